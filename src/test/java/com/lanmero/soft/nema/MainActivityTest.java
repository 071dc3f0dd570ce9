/*
 * Drives MainActivity under Robolectric. feedMicrophone() swaps the microphone for a fixed sample
 * source, and started() pumps the main looper until the recording thread has opened Result. The
 * tests then check the saved file, the intent's extras and the "mode" preference that the check
 * box writes.
 */
package com.lanmero.soft.nema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioRecord;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Feeds the microphone with these samples, then silence. */
	static void feedMicrophone(final short[] samples) {
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			@Override
			public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
				return new ShadowAudioRecord.AudioRecordSource() {
					// Each new AudioRecord gets its own source, starting again at the first
					// sample.
					int next = 0;

					@Override
					public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
						for (int k = 0; k < size; k++, next++) {
							data[offset + k] = next < samples.length ? samples[next] : 0;
						}
						// Always reporting the full size as read lets recordSamples()'s loop
						// finish in one call.
						return size;
					}
				};
			}
		});
	}

	/** Waits for the recording thread to start the next screen, and returns its intent. */
	static Intent started(MainActivity main) throws InterruptedException {
		// A one-element array, because the lambda can only assign through an effectively final
		// variable.
		final Intent[] next = new Intent[1];
		// Idling the main looper runs the task that the recording thread posted with
		// runOnUiThread().
		ResultTest.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void recordHandsFiveSecondsToResult() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		short[] tone = new short[MainActivity.SAMPLES];
		for (int k = 0; k < tone.length; k++) {
			// A 440 Hz sine at amplitude 8000 fills all 40000 samples.
			tone[k] = (short) (8000 * Math.sin(2 * Math.PI * 440 * k / 8000));
		}
		feedMicrophone(tone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.record).performClick();
		Intent intent = started(main);

		assertEquals(Result.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("visual", 0));
		List<String> lines = Files.readAllLines(new File(main.getFilesDir(), intent.getStringExtra("fileName")).toPath());
		assertEquals("40000", lines.get(0));
		assertEquals(40001, lines.size());
		// The file's first line holds the count, so its third line holds the second sample,
		// tone[1].
		assertEquals(Short.toString(tone[1]), lines.get(2));
		// 56 = 9 * 6 + 2: note row 9 (A, counting C as 0) and column 2 (octave 4, as columns start
		// at octave 2).
		assertEquals("A, octave 4", 9 * 6 + 2, ResultTest.loudest(ResultTest.analyse(intent)));
	}

	@Test
	public void narrowBandsIsTheModeSetting() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CheckBox narrow = (CheckBox) main.findViewById(R.id.narrow);
		assertFalse(narrow.isChecked());
		narrow.performClick();
		assertEquals(1, main.getSharedPreferences("info", 0).getInt("mode", 0));
		narrow.performClick();
		// A default of 1 here proves that 0 was really stored, not just defaulted.
		assertEquals(0, main.getSharedPreferences("info", 0).getInt("mode", 1));
		narrow.performClick();
		// The third click left the box ticked, and a fresh activity reads the stored 1 back.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.narrow)).isChecked());
	}
}
