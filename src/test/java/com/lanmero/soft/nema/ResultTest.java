/*
 * Tests Result both end to end and piece by piece. The end-to-end helpers write a tone file, start
 * Result with the same extras MainActivity passes, and pump the main looper until p1 turns
 * visible, taken as the sign that onStart's background analysis has reached the screen. table()
 * and loudest() then parse the 12 note rows. created() builds Result without starting it and sets
 * its sizes by hand, so f2b(), fft(), removeTone() and show() run directly on arrays the test
 * fills, all indexed from 1.
 */
package com.lanmero.soft.nema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	/**
	 * Thirteen row views; table() reads only the first 12, with p1_t as C and p2_t as C#.
	 */
	static final int[] ROWS = { R.id.p1_t, R.id.p2_t, R.id.p3_t, R.id.p4_t, R.id.p5_t, R.id.p6_t, R.id.p7_t,
			R.id.p8_t, R.id.p9_t, R.id.p10_t, R.id.p11_t, R.id.p12_t, R.id.p13_t };

	/** Runs the main looper until done holds, as the UI thread would while a background thread works. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// A 30 s cap makes a stalled background thread fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// Sleeping lets the background thread progress; idling then runs whatever it posted to
			// the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Intent intent(String fileName) {
		return new Intent(RuntimeEnvironment.getApplication(), Result.class).putExtra("fileName", fileName)
				.putExtra("visual", 1);
	}

	/** Starts Result as MainActivity does and waits for onStart's analysis to reach the screen. */
	static Result analyse(Intent intent) throws InterruptedException {
		// setup() goes through create, start and resume, so onStart begins the analysis.
		final Result result = Robolectric.buildActivity(Result.class, intent).setup().get();
		idleUntil(() -> result.findViewById(R.id.p1).getVisibility() == View.VISIBLE);
		return result;
	}

	/** Writes 2.2 s of a tone at 8000 Hz (silence for 0 Hz) in loadSamples()'s form, and analyses it. */
	static Result analyse(double hz) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.txt");
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			// 17600 samples are 2.2 s at 8000 Hz; with hz = 0 every sine term is 0, giving
			// silence, and each call overwrites the same file.
			out.println(17600);
			for (int k = 0; k < 17600; k++) {
				out.println(Math.round(8000 * Math.sin(2 * Math.PI * hz * k / 8000)));
			}
		}
		return analyse(intent("test.txt"));
	}

	/** The table as shown: 12 notes by octaves 2 to 7. */
	static int[][] table(Result result) {
		int[][] cells = new int[12][6];
		for (int row = 0; row < 12; row++) {
			String text = text(result, ROWS[row]);
			// Keeps the text after the last colon; trim() drops the leading padding, which would
			// otherwise make an empty first word, so "C#:     0 0 0 0 0 0" gives six zeros.
			String[] words = text.substring(text.lastIndexOf(':') + 1).trim().split(" +");
			assertEquals(6, words.length);
			for (int col = 0; col < 6; col++) {
				cells[row][col] = Integer.parseInt(words[col]);
			}
		}
		return cells;
	}

	/** The largest cell of the table, as note * 6 + octave - 2. */
	static int loudest(Result result) {
		int[][] cells = table(result);
		int best = 0;
		// Scans the 72 cells row by row; the strict > keeps the earliest cell on ties, so an
		// all-zero table gives 0.
		for (int k = 1; k < 72; k++) {
			if (cells[k / 6][k % 6] > cells[best / 6][best % 6]) {
				best = k;
			}
		}
		return best;
	}

	static String text(Result result, int id) {
		return ((TextView) result.findViewById(id)).getText().toString();
	}

	@Test
	public void aToneLandsOnItsNoteAndOctave() throws Exception {
		Result result = analyse(440);
		assertEquals("A, octave 4", 9 * 6 + 2, loudest(result));
		// t.p holds one value per line, and its first five must equal notes_a[0..4] as
		// Double.toString writes them.
		List<String> top = Files.readAllLines(new File(result.getFilesDir(), "t.p").toPath());
		for (int k = 0; k < 5; k++) {
			assertEquals(Double.toString(result.notes_a[k]), top.get(k));
		}
	}

	@Test
	public void narrowBandsLeaveOutANearbyTone() throws Exception {
		// A 430 Hz tone, near A4: notes_a[38] is about 95 in the default mode and about 22 once
		// mode is 1, each within 2.
		assertEquals(95, analyse(430).notes_a[38], 2);
		// commit() stores synchronously, so the next analysis already sees mode 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putInt("mode", 1).commit();
		assertEquals(22, analyse(430).notes_a[38], 2);
	}

	@Test
	public void theToggleSwitchesBetweenTableAndChart() throws Exception {
		Result result = analyse(440);
		View toggle = result.findViewById(R.id.img);
		PieChart pie = (PieChart) result.findViewById(R.id.piechart);

		toggle.performClick();
		for (int id : ROWS) {
			assertEquals(View.GONE, result.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, pie.getVisibility());
		// Twelve slices, one per note, read straight from the chart's public data field.
		assertEquals(12, pie.data.set.entries.size());
		assertEquals(View.VISIBLE, result.findViewById(R.id.basstreble).getVisibility());
		int sum = 0;
		for (int id : new int[] { R.id.bass, R.id.middle, R.id.treble }) {
			sum += Integer.parseInt(text(result, id).replace("%", ""));
		}
		// The three rounded band percentages must add up to exactly 100.
		assertEquals(100, sum);
		assertEquals(R.drawable.btn7, shadowOf(toggle.getBackground()).getCreatedFromResId());

		toggle.performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.p12_t).getVisibility());
		assertEquals(View.GONE, pie.getVisibility());
		assertEquals(R.drawable.btn2, shadowOf(toggle.getBackground()).getCreatedFromResId());

		// Toggled to the chart and back while onStart's analysis still runs
		Result early = Robolectric.buildActivity(Result.class, intent("test.txt")).create().start().get();
		early.findViewById(R.id.img).performClick();
		early.findViewById(R.id.img).performClick();
		idleUntil(() -> early.findViewById(R.id.p1).getVisibility() == View.VISIBLE);
		assertEquals(9 * 6 + 2, loudest(early));
	}

	@Test
	public void shareSendsTheTableAsCsv() throws Exception {
		Result result = analyse(440);
		result.findViewById(R.id.share).performClick();

		List<String> csv = Files.readAllLines(new File(result.getFilesDir(), "nema_" + result.ts + ".csv").toPath());
		// A header line plus one line per note; the header comes first, so A (note 9) is the
		// eleventh line, index 10.
		assertEquals(13, csv.size());
		assertEquals("Octave;2;3;4;5;6;7", csv.get(0));
		assertTrue(csv.get(10).startsWith("A:;"));
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual send intent travels inside the chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/csv", send.getType());
		// This grant lets the receiving app read the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("com.lanmero.soft.nema.provider", stream.getAuthority());
	}

	@Test
	public void eachBandOpensItsHelp() throws Exception {
		Result result = analyse(440);
		ViewGroup bands = (ViewGroup) result.findViewById(R.id.basstreble);
		int[][] help = { { R.string.bass, R.string.bass_a }, { R.string.mid, R.string.mid_a },
				{ R.string.treble, R.string.treble_a } };
		for (int k = 0; k < 3; k++) {
			// Children 0, 2 and 4 of basstreble are clicked, paired in turn with bass, middle and
			// treble help.
			bands.getChildAt(2 * k).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(result.getString(help[k][0]), shadowOf(dialog).getTitle().toString());
			assertEquals(result.getString(help[k][1]), shadowOf(dialog).getMessage().toString());
		}
	}

	@Test
	public void homeGoesBackToTheStart() throws Exception {
		Result result = analyse(440);
		result.findViewById(R.id.img2).performClick();
		Intent home = shadowOf(result).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// With CLEAR_TOP, an existing MainActivity in the task is brought back and the screens
		// above it are closed.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void silenceGivesAnEmptyTable() throws Exception {
		Result result = analyse(0);
		for (int[] row : table(result)) {
			for (int cell : row) {
				assertEquals(0, cell);
			}
		}
		assertEquals("0%", text(result, R.id.bass));
		// With no energy anywhere, the split shown is 0/100/0.
		assertEquals("100%", text(result, R.id.middle));
		assertEquals("0%", text(result, R.id.treble));
	}

	@Test
	public void aMissingFileIsReportedWithoutACrash() throws Exception {
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on the background thread reaches the default handler and is captured here;
		// finally restores the old handler so later tests are unaffected.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			Result result = Robolectric.buildActivity(Result.class, intent("missing.txt")).setup().get();
			idleUntil(() -> crash[0] != null || ShadowToast.getLatestToast() != null);
			assertNull(crash[0]);
			assertEquals("No file error", ShadowToast.getTextOfLatestToast());
			// After the failure p1 stays INVISIBLE, which is why analyse() can use its visibility
			// as the done signal.
			assertEquals(View.INVISIBLE, result.findViewById(R.id.p1).getVisibility());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** Result as the app creates it, before onStart's analysis, with the sizes that loadSamples() sets. */
	static Result created() {
		// create() alone never runs onStart, so no analysis starts and "none" is never read.
		Result result = Robolectric.buildActivity(Result.class, intent("none")).create().get();
		result.Fs = 8000;
		result.n = 14;
		// 16384 = 2^14, matching n.
		result.NFft = 16384;
		return result;
	}

	@Test
	public void f2bGivesOneBasedBinsUpToHalfTheFft() {
		Result result = created();
		// Both values fit floor(hz * NFft / Fs) + 1: 440 * 16384 / 8000 = 901.12 gives 902, and
		// 3999 gives 8189.95, so 8190.
		assertEquals(902, result.f2b(440));
		assertEquals(8190, result.f2b(3999));
	}

	@Test
	public void fftPeaksAtTheTonesBin() {
		Result result = created();
		// Index 0 stays unused; the samples fill 1..16384.
		result.real = new double[16385];
		result.imaginary = new double[16385];
		for (int k = 1; k <= 16384; k++) {
			// A cosine at zero-based bin 901, which should peak at one-based bin 902.
			result.real[k] = Math.cos(2 * Math.PI * 901 * (k - 1) / 16384);
		}
		result.fft();
		int peak = 1;
		// Only the lower half is searched, since the spectrum of a real input mirrors above NFft /
		// 2.
		for (int k = 2; k <= 8192; k++) {
			if (Math.hypot(result.real[k], result.imaginary[k]) > Math.hypot(result.real[peak], result.imaginary[peak])) {
				peak = k;
			}
		}
		assertEquals(902, peak);
		// A unit cosine over N points gives magnitude N / 2 = 8192 at its bin.
		assertEquals(8192, Math.hypot(result.real[902], result.imaginary[902]), 1);
	}

	@Test
	public void removeToneDropsTheFirst108ms() {
		Result result = created();
		result.noSamples = 1000;
		result.sig = new double[1001];
		for (int k = 1; k <= 1000; k++) {
			result.sig[k] = k;
		}
		result.removeTone();
		// 108 ms at 8000 Hz is 864 samples, so 1000 - 864 = 136 remain; sig[1] now holds the
		// former 865th value and sig[136] the last.
		assertEquals(136, result.noSamples);
		assertEquals(865, result.sig[1], 0);
		assertEquals(1000, result.sig[136], 0);
	}

	@Test
	public void showRoundsTheBandsAndPrefixesEachRowByItsOwnValue() {
		Result result = created();
		// 8193 slots cover one-based bins 1..8192, half of NFft, and all ones give every bin equal
		// energy.
		result.mag_mean = new double[8193];
		Arrays.fill(result.mag_mean, 1);
		result.show();
		// Rounding keeps the total at 100: 33 + 34 + 33.
		assertEquals("33%", text(result, R.id.bass));
		assertEquals("34%", text(result, R.id.middle));
		assertEquals("33%", text(result, R.id.treble));

		// D#2, F#2, G#2 and A#2 loud, C#2 quiet
		for (int hz : new int[] { 78, 92, 104, 116 }) {
			// Sets one bin per note in octave 2, found through f2b().
			result.mag_mean[result.f2b(hz)] = 1000;
		}
		result.show();
		assertTrue(text(result, R.id.p2_t).startsWith("C#:     0"));
		for (int id : new int[] { R.id.p4_t, R.id.p7_t, R.id.p9_t, R.id.p11_t }) {
			// A two-character note, a colon, two spaces, then a two-digit first value: the padding
			// follows each row's own first value, so the quiet C# row gets five spaces before its
			// 0.
			assertTrue(text(result, id).matches("..:  \\d\\d(.|\\n)*"));
		}
	}
}
