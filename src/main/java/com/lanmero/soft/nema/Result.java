/*
 * Displays how a recorded sample file's energy spreads over musical notes. onCreate reads the file
 * name and a "visual" flag from the intent and starts a spinner. onStart then runs a worker
 * thread: loadSamples parses the samples, drops the first 108 ms and subtracts the mean, and
 * analyzeSpectrum averages Hamming-windowed FFT magnitudes over overlapping windows. The worker
 * posts show() to the UI thread through handler. show() turns the averaged spectrum into 72
 * note-band percentages (twelve pitch classes over octaves 2 to 7). It fills a text table, a pie
 * chart of pitch-class totals and bass/mid/treble shares, and Share exports the same table as a
 * semicolon-separated file.
 */
package com.lanmero.soft.nema;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Result extends FragmentActivity {
	
	/**
	 * Spinner animation on imageView1: endless in onCreate, replaced by a single two-second turn
	 * in show() when noFFT is 1.
	 */
	public RotateAnimation rotation;
	public ImageView nemaImage;
	/**
	 * Number of radix-2 passes in fft(); loadSamples sets it to 14, matching NFft = 2^14.
	 */
	public int n;
	/**
	 * Samples indexed from 1, so sig[0] is never read; after loadSamples it holds noSamples
	 * mean-free values.
	 */
	public double[] sig;
	/**
	 * FFT work buffers of NFft + 1 slots, used 1-based, overwritten for every window.
	 */
	public double[] real;
	public double[] imaginary;
	/**
	 * Bin centre frequencies: freq[k] = (k - 1) * Fs / NFft, so each bin is 8000 / 16384 =
	 * 0.48828125 Hz wide.
	 */
	public double[] freq;
	/**
	 * Running sum of per-window magnitudes, divided by n_windows at the end of analyzeSpectrum.
	 */
	public double[] mag;
	/**
	 * One-sided magnitude spectrum of the window currently being added to mag.
	 */
	public double[] mag_rect;
	/**
	 * Averaged spectrum read by show() on the UI thread; volatile so the worker's single reference
	 * write is seen there, and null means analysis has not finished.
	 */
	public volatile double[] mag_mean;
	/**
	 * Note-band percentages: for pitch class p (C = 0 to B = 11), octaves 2 to 5 sit at 4p to 4p +
	 * 3 and octaves 6 and 7 at 48 + 2p and 49 + 2p; for example, A is 36 to 39, 66 and 67.
	 */
	public double[] notes_a;
	/**
	 * Count of NFft-sample windows that fit in the samples when each starts shift samples after
	 * the previous one.
	 */
	public int n_windows;
	public int shift;
	/**
	 * Hamming-weighted copy of one window of sig, 1-based like sig.
	 */
	public double[] window;
	public int NFft;
	public int Fs;
	/**
	 * Set from the "visual" extra; 1 makes the first show() fade in the table and spin the logo
	 * once, then show() resets it to 0.
	 */
	public int noFFT = 0;
	public String fileName = "";
	/**
	 * RMS of the samples after the leading cut but before the mean is removed.
	 */
	public double rms;
	/**
	 * RMS of successive sample differences, with the sum of squares divided by noSamples rather
	 * than by the number of differences.
	 */
	public double rms2;
	/**
	 * Number of leading samples dropped; removeTone sets it from Fs before using it.
	 */
	public int toneShift = 38;

	/**
	 * Created while the activity is constructed, on the main thread, so posted tasks run where
	 * views may be touched.
	 */
	public final Handler handler = new Handler();
	/**
	 * Posted by the worker in onStart once mag_mean is ready.
	 */
	final Runnable updateTask = new Runnable() {
		public void run() {
			show();
		}
	};

	/**
	 * Writes notes_a as a table with one row per pitch class and one column per octave (2 to 7) to
	 * private storage as nema_<ts>.csv, the name Share later looks up.
	 */
	private void saveCSV() {
		String filenameCSV = "nema_" + ts + ".csv";

		// MODE_PRIVATE replaces any earlier file of the same name, and ts is fixed per activity
		// instance, so repeated shares rewrite one file.
		try (FileOutputStream output = openFileOutput(filenameCSV, MODE_PRIVATE)) {
			StringBuilder sb = new StringBuilder();

			// Header row: the first cell labels the column, and the next six name octaves 2 to 7
			// in the order the values follow.
			sb.append("Octave;");
			sb.append("2");
			sb.append(";");
			sb.append("3");
			sb.append(";");
			sb.append("4");
			sb.append(";");
			sb.append("5");
			sb.append(";");
			sb.append("6");
			sb.append(";");
			sb.append("7");
			sb.append("\n");

			// getBytes uses the platform default charset; every character written here is ASCII.
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			// Octaves 2 to 5 of C come from indices 0 to 3 and octaves 6 and 7 from 48 and 49,
			// following the notes_a layout.
			sb.append("C:;");
			// Values are rounded to whole percents; if show() has not filled notes_a yet, this
			// first lookup throws after the header row is already written.
			sb.append(String.format("%.0f", notes_a[0]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[1]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[2]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[3]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[48]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[49]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("C#:;");
			sb.append(String.format("%.0f", notes_a[4]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[5]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[6]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[7]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[50]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[51]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("D:;");
			sb.append(String.format("%.0f", notes_a[8]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[9]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[10]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[11]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[52]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[53]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("D#:;");
			sb.append(String.format("%.0f", notes_a[12]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[13]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[14]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[15]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[54]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[55]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("E:;");
			sb.append(String.format("%.0f", notes_a[16]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[17]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[18]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[19]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[56]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[57]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("F:;");
			sb.append(String.format("%.0f", notes_a[20]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[21]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[22]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[23]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[58]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[59]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("F#:;");
			sb.append(String.format("%.0f", notes_a[24]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[25]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[26]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[27]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[60]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[61]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("G:;");
			sb.append(String.format("%.0f", notes_a[28]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[29]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[30]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[31]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[62]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[63]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("G#:;");
			sb.append(String.format("%.0f", notes_a[32]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[33]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[34]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[35]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[64]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[65]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("A:;");
			sb.append(String.format("%.0f", notes_a[36]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[37]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[38]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[39]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[66]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[67]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("A#:;");
			sb.append(String.format("%.0f", notes_a[40]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[41]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[42]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[43]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[68]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[69]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();
			sb.setLength(0);
			sb.append("B:;");
			sb.append(String.format("%.0f", notes_a[44]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[45]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[46]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[47]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[70]));
			sb.append(";");
			sb.append(String.format("%.0f", notes_a[71]));
			sb.append("\n");
			output.write(sb.toString().getBytes());
			output.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Regenerates the CSV and hands it to whatever app the user picks from a chooser.
	 */
	public void Share(View v) {
		saveCSV();
		// getUriForFile needs the authority of a FileProvider whose configured paths cover
		// getFilesDir(); the file name must match what saveCSV just wrote.
		Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.lanmero.soft.nema.provider", new File(getFilesDir(), "nema_"
				+ ts + ".csv"));
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		// Without this flag the receiving app could not open the content URI.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.setType("application/csv");
		startActivity(Intent.createChooser(shareIntent, "Share results..."));
	}

	/**
	 * Fills window[1..n2] from sig starting at index a, with a weight falling from 1.0 at the
	 * centre to 0.08 at both ends; n2 must be at least 2 or the cosine term divides by zero.
	 */
	public void swindow(int a, int n2) {
		int k;
		window = null;
		window = new double[n2 + 1];
		// Hamming window over sig[a .. a + n2 - 1]
		for (k = 1; k <= n2; k++) {
			// Example: swindow(4096, 16384) gives window[1] = sig[4096] * 0.08 and window[16384] =
			// sig[20479] * 0.08.
			window[k] = sig[k + a - 1] * (0.54 - 0.46 * Math.cos(6.28318531 * (k - 1) / (n2 - 1)));
		}
	}

	/**
	 * RMS of mag_mean over bins a to b inclusive, used to sum up one frequency band as a single
	 * level.
	 */
	public double rms_r(int a, int b) {
		double rr = 0;
		for (int k = a; k <= b; k++) {
			rr = rr + Math.pow(mag_mean[k], 2);
		}
		// Divides by the inclusive bin count, so a == b returns that bin's absolute magnitude; b <
		// a would divide by zero or a negative count.
		rr = rr / (b - a + 1);
		rr = Math.sqrt(rr);
		return rr;
	}

	/**
	 * Maps a frequency in Hz to the 1-based bin whose centre is at or just below it, using integer
	 * division. Example: 65 * 16384 / 8000 = 133, plus 1, gives bin 134, centred at 133 * 0.488 =
	 * 64.9 Hz.
	 */
	public int f2b(int f) {
		// The highest frequency passed in, 3999 Hz, maps to bin 8190. The last index mag_mean holds
		// is NFft / 2 = 8192, so an f of 4000 Hz or more would run past the array.
		return f * NFft / Fs + 1;
	}

	/**
	 * Help dialog explaining the bass percentage; cMid and cTreble do the same for their bands.
	 */
	public void cBass(View v) {

		new AlertDialog.Builder(this).setTitle(R.string.bass).setMessage(R.string.bass_a)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					// The button only dismisses the dialog.
					public void onClick(DialogInterface dialog, int which) {
					
					}
				}).setIcon(R.drawable.ic_help_outline_white_24dp).show();
	}

	public void cMid(View v) {

		new AlertDialog.Builder(this).setTitle(R.string.mid).setMessage(R.string.mid_a)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
					}
				}).setIcon(R.drawable.ic_help_outline_white_24dp).show();
	}

	public void cTreble(View v) {

		new AlertDialog.Builder(this).setTitle(R.string.treble).setMessage(R.string.treble_a)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
					}
				}).setIcon(R.drawable.ic_help_outline_white_24dp).show();
	}

	// In-place radix-2 FFT on real/imaginary (1-based, NFft = 2^n points)
	public void fft() {
		// Decimation-in-frequency passes leave the output in bit-reversed order, which the loop
		// after them undoes. real and imaginary need NFft + 1 slots, index 0 unused, and NFft must
		// equal 2^n for the passes and the reorder to line up.
		int i, le, ip, l, le1, j, k;
		int m;
		double yi, tt, ua, c, s;
		double temp;

		// One pass per factor of two; each pass halves the butterfly span le.
		m = n;
		le = NFft;

		for (i = 1; i <= m; i++) {

			le1 = le / 2;
			// Angle step for the current span, so pass 1 with le = 16384 steps 2π / 16384 per j.
			ua = 6.28318531 / le;
			tt = 0;

			for (j = 1; j <= le1; j++) {

				// The cosine and sine use tt before it is advanced, so group j uses angle (j - 1)
				// * ua, starting at 0.
				c = Math.cos(tt);
				s = Math.sin(tt);
				tt = j * ua;

				// Pairs each l with l + le1 in every block of le elements; the top gets the sum,
				// and the bottom gets the difference rotated by the twiddle.
				for (l = j; l <= NFft; l = l + le) {
					ip = l + le1;
					temp = real[l] - real[ip];
					real[l] = real[l] + real[ip];
					yi = imaginary[l] - imaginary[ip];
					imaginary[l] = imaginary[l] + imaginary[ip];
					// Multiplies (temp + i·yi) by (c - i·s), that is by e^(-iθ), which gives the
					// forward transform's sign.
					real[ip] = c * temp + s * yi;
					imaginary[ip] = yi * c - temp * s;
				}
			}
			// The next pass works on half-size blocks; after n passes le reaches 1.
			le = le1;

		}
		// Reorder outputs (bit reversal)
		m = NFft - 1;
		// j tracks the bit-reversed counterpart of i in 1-based form. For NFft = 8, i = 2 pairs
		// with j = 5, i.e. 0-based 001 with 100.
		j = 1;
		for (i = 1; i <= m; i++) {

			// Swapping only when i < j exchanges each pair once; a second swap would undo the
			// first.
			if (i < j) {
				tt = real[j];
				real[j] = real[i];
				real[i] = tt;
				tt = imaginary[j];
				imaginary[j] = imaginary[i];
				imaginary[i] = tt;
			}
			// Adds 1 to j in reversed bit order: it clears leading set bits from the top down,
			// then sets the first clear one.
			k = NFft / 2;
			while (k < j) {

				j = j - k;
				k = k / 2;
			}
			j = j + k;
		}
	}

	public void show() {

		// Until onStart's worker has analysed the samples there is nothing to show; it calls
		// show() itself when it is done.
		if (mag_mean == null) {
			return;
		}

		// Preference "mode" picks the band layout: nonzero uses narrow bands around each note, 0
		// uses wide adjacent bands.
		SharedPreferences pref = getSharedPreferences("info", MODE_PRIVATE);
		int mode = pref.getInt("mode", 0);

		// Rebuilt from mag_mean on every call, so the table, pie chart, file t.p and a later CSV
		// export all reflect the same pass.
		notes_a = new double[72];
		String nema = "";
		

		// Narrow bands: A4 spans f2b(437) = 895 to f2b(443) = 908, 14 bins, and frequencies
		// between neighbouring notes' bands count toward no note.
		if (mode != 0) {
			notes_a[0] = rms_r(f2b(65), f2b(66));
			notes_a[1] = rms_r(f2b(130), f2b(132));
			notes_a[2] = rms_r(f2b(260), f2b(263)); // c4
			notes_a[3] = rms_r(f2b(520), f2b(526));
			notes_a[48] = rms_r(f2b(1041), f2b(1053)); // c6
			notes_a[49] = rms_r(f2b(2080), f2b(2106));

			notes_a[4] = rms_r(f2b(69), f2b(70));
			notes_a[5] = rms_r(f2b(138), f2b(139));
			notes_a[6] = rms_r(f2b(276), f2b(279));
			notes_a[7] = rms_r(f2b(551), f2b(558));
			notes_a[50] = rms_r(f2b(1102), f2b(1116));
			notes_a[51] = rms_r(f2b(2204), f2b(2230));

			notes_a[8] = rms_r(f2b(73), f2b(74));
			notes_a[9] = rms_r(f2b(146), f2b(148));
			notes_a[10] = rms_r(f2b(292), f2b(295));
			notes_a[11] = rms_r(f2b(584), f2b(591));
			notes_a[52] = rms_r(f2b(1168), f2b(1182));
			notes_a[53] = rms_r(f2b(2335), f2b(2363));

			notes_a[12] = rms_r(f2b(77), f2b(78));
			notes_a[13] = rms_r(f2b(155), f2b(157));
			notes_a[14] = rms_r(f2b(309), f2b(313));
			notes_a[15] = rms_r(f2b(619), f2b(626));
			notes_a[54] = rms_r(f2b(1238), f2b(1252));
			notes_a[55] = rms_r(f2b(2474), f2b(2504));

			notes_a[16] = rms_r(f2b(82), f2b(83));
			notes_a[17] = rms_r(f2b(164), f2b(166));
			notes_a[18] = rms_r(f2b(328), f2b(332));
			notes_a[19] = rms_r(f2b(655), f2b(663));
			notes_a[56] = rms_r(f2b(1311), f2b(1327));
			notes_a[57] = rms_r(f2b(2621), f2b(2653));

			notes_a[20] = rms_r(f2b(87), f2b(88));
			notes_a[21] = rms_r(f2b(174), f2b(176));
			notes_a[22] = rms_r(f2b(347), f2b(351));
			notes_a[23] = rms_r(f2b(694), f2b(703));
			notes_a[58] = rms_r(f2b(1389), f2b(1405));
			notes_a[59] = rms_r(f2b(2777), f2b(2811));

			notes_a[24] = rms_r(f2b(92), f2b(93));
			notes_a[25] = rms_r(f2b(184), f2b(186));
			notes_a[26] = rms_r(f2b(368), f2b(372));
			notes_a[27] = rms_r(f2b(736), f2b(744));
			notes_a[60] = rms_r(f2b(1471), f2b(1489));
			notes_a[61] = rms_r(f2b(2942), f2b(2978));

			notes_a[28] = rms_r(f2b(97), f2b(99));
			notes_a[29] = rms_r(f2b(195), f2b(197));
			notes_a[30] = rms_r(f2b(390), f2b(394));
			notes_a[31] = rms_r(f2b(779), f2b(789));
			notes_a[62] = rms_r(f2b(1559), f2b(1577));
			notes_a[63] = rms_r(f2b(3117), f2b(3155));

			notes_a[32] = rms_r(f2b(103), f2b(104));
			notes_a[33] = rms_r(f2b(206), f2b(209));
			notes_a[34] = rms_r(f2b(413), f2b(418));
			notes_a[35] = rms_r(f2b(826), f2b(836));
			notes_a[64] = rms_r(f2b(1651), f2b(1671));
			notes_a[65] = rms_r(f2b(3302), f2b(3342));

			notes_a[36] = rms_r(f2b(109), f2b(111));
			notes_a[37] = rms_r(f2b(219), f2b(221));
			notes_a[38] = rms_r(f2b(437), f2b(443));
			notes_a[39] = rms_r(f2b(875), f2b(885));
			notes_a[66] = rms_r(f2b(1749), f2b(1771));
			notes_a[67] = rms_r(f2b(3499), f2b(3541));

			notes_a[40] = rms_r(f2b(116), f2b(117));
			notes_a[41] = rms_r(f2b(232), f2b(234));
			notes_a[42] = rms_r(f2b(463), f2b(469));
			notes_a[43] = rms_r(f2b(930), f2b(941));
			notes_a[68] = rms_r(f2b(1854), f2b(1876));
			notes_a[69] = rms_r(f2b(3707), f2b(3751));

			notes_a[44] = rms_r(f2b(123), f2b(124));
			notes_a[45] = rms_r(f2b(245), f2b(248));
			notes_a[46] = rms_r(f2b(491), f2b(497));
			notes_a[47] = rms_r(f2b(982), f2b(994));
			notes_a[70] = rms_r(f2b(1964), f2b(1988));
			notes_a[71] = rms_r(f2b(3927), f2b(3975));
		} else {

			// Wide bands: each band's upper frequency is the next note's lower one (67, 71, 76
			// ...), so every boundary bin counts toward both notes. A4 spans f2b(428) = 877 to
			// f2b(453) = 928, 52 bins.
			notes_a[0] = rms_r(f2b(62), f2b(67));
			notes_a[1] = rms_r(f2b(127), f2b(135));
			notes_a[2] = rms_r(f2b(254), f2b(269)); // c4
			notes_a[3] = rms_r(f2b(509), f2b(539));
			notes_a[48] = rms_r(f2b(1017), f2b(1078)); // c6
			notes_a[49] = rms_r(f2b(2035), f2b(2155));

			notes_a[4] = rms_r(f2b(67), f2b(71));
			notes_a[5] = rms_r(f2b(135), f2b(143));
			notes_a[6] = rms_r(f2b(269), f2b(285));
			notes_a[7] = rms_r(f2b(539), f2b(571));
			notes_a[50] = rms_r(f2b(1078), f2b(1142));
			notes_a[51] = rms_r(f2b(2155), f2b(2283));

			notes_a[8] = rms_r(f2b(71), f2b(76));
			notes_a[9] = rms_r(f2b(143), f2b(151));
			notes_a[10] = rms_r(f2b(285), f2b(302));
			notes_a[11] = rms_r(f2b(571), f2b(605));
			notes_a[52] = rms_r(f2b(1142), f2b(1210));
			notes_a[53] = rms_r(f2b(2283), f2b(2419));

			notes_a[12] = rms_r(f2b(76), f2b(80));
			notes_a[13] = rms_r(f2b(151), f2b(160));
			notes_a[14] = rms_r(f2b(302), f2b(320));
			notes_a[15] = rms_r(f2b(605), f2b(641));
			notes_a[54] = rms_r(f2b(1210), f2b(1282));
			notes_a[55] = rms_r(f2b(2419), f2b(2563));

			notes_a[16] = rms_r(f2b(80), f2b(85));
			notes_a[17] = rms_r(f2b(160), f2b(170));
			notes_a[18] = rms_r(f2b(320), f2b(339));
			notes_a[19] = rms_r(f2b(641), f2b(679));
			notes_a[56] = rms_r(f2b(1282), f2b(1358));
			notes_a[57] = rms_r(f2b(2563), f2b(2716));

			notes_a[20] = rms_r(f2b(85), f2b(90));
			notes_a[21] = rms_r(f2b(170), f2b(180));
			notes_a[22] = rms_r(f2b(339), f2b(360));
			notes_a[23] = rms_r(f2b(679), f2b(719));
			notes_a[58] = rms_r(f2b(1358), f2b(1439));
			notes_a[59] = rms_r(f2b(2716), f2b(2877));

			notes_a[24] = rms_r(f2b(90), f2b(95));
			notes_a[25] = rms_r(f2b(180), f2b(191));
			notes_a[26] = rms_r(f2b(360), f2b(381));
			notes_a[27] = rms_r(f2b(719), f2b(762));
			notes_a[60] = rms_r(f2b(1439), f2b(1524));
			notes_a[61] = rms_r(f2b(2877), f2b(3048));

			notes_a[28] = rms_r(f2b(95), f2b(101));
			notes_a[29] = rms_r(f2b(191), f2b(202));
			notes_a[30] = rms_r(f2b(381), f2b(404));
			notes_a[31] = rms_r(f2b(762), f2b(807));
			notes_a[62] = rms_r(f2b(1524), f2b(1615));
			notes_a[63] = rms_r(f2b(3048), f2b(3229));

			notes_a[32] = rms_r(f2b(101), f2b(107));
			notes_a[33] = rms_r(f2b(202), f2b(214));
			notes_a[34] = rms_r(f2b(404), f2b(428));
			notes_a[35] = rms_r(f2b(807), f2b(855));
			notes_a[64] = rms_r(f2b(1615), f2b(1711));
			notes_a[65] = rms_r(f2b(3229), f2b(3421));

			notes_a[36] = rms_r(f2b(107), f2b(113));
			notes_a[37] = rms_r(f2b(214), f2b(227));
			notes_a[38] = rms_r(f2b(428), f2b(453));
			notes_a[39] = rms_r(f2b(855), f2b(906));
			notes_a[66] = rms_r(f2b(1711), f2b(1813));
			notes_a[67] = rms_r(f2b(3421), f2b(3625));

			notes_a[40] = rms_r(f2b(113), f2b(120));
			notes_a[41] = rms_r(f2b(227), f2b(240));
			notes_a[42] = rms_r(f2b(453), f2b(480));
			notes_a[43] = rms_r(f2b(906), f2b(960));
			notes_a[68] = rms_r(f2b(1813), f2b(1921));
			notes_a[69] = rms_r(f2b(3625), f2b(3840));

			notes_a[44] = rms_r(f2b(120), f2b(127));
			notes_a[45] = rms_r(f2b(240), f2b(254));
			notes_a[46] = rms_r(f2b(480), f2b(509));
			notes_a[47] = rms_r(f2b(960), f2b(1017));
			notes_a[70] = rms_r(f2b(1921), f2b(2035));
			notes_a[71] = rms_r(f2b(3840), f2b(3960));

		}

		// The total over all 72 bands is the base for the percentages below.
		double denom = 0;
		for (int kk = 0; kk < 72; kk++) {
			denom = denom + notes_a[kk];
		}

		// With a silent spectrum every band is 0; dividing by 1 keeps them 0 instead of producing
		// NaN.
		if (denom == 0) {
			denom = 1;
		}

		for (int kk = 0; kk < 72; kk++) {
			// Each band becomes its share of the total, so the 72 values sum to 100. Example: 0.05
			// out of a total of 0.5 gives 10.
			notes_a[kk] = (notes_a[kk] * 100) / denom;

		}
	
		// Runs after normalization, so t.p receives percentages rather than raw magnitudes.
		saveTopValues();

		// Animation
		if (noFFT == 1) {
			// Fades the table in for one second after a half-second delay, only on the first
			// display when the caller asked for visuals.
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setStartOffset(500);
			anim.setDuration(1000);
			ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
			scroll.startAnimation(anim);
		}
		
		// Reveals the results block.
		LinearLayout l = (LinearLayout) findViewById(R.id.p1);
		l.setVisibility(View.VISIBLE);

		TextView tv2 = (TextView) findViewById(R.id.p1_t);

		tv2.setTextColor(Color.parseColor("#FFBEBEBE")); 
		
		// The first row carries the title and the octave header above the C values, so p1_t holds
		// three lines.
		nema = getString(R.string.nem) + " \n\n"+
		"          " + "2" +
		"    " + "3" +
		"    " + "4" +
		"    " + "5" +
		"    " + "6" +
		"    " + "7" +"  "+ getString(R.string.octave) + " \n"+
		"C:   " +spacingFor(notes_a[0]) + String.format("%.0f", notes_a[0]) +spacingFor(notes_a[1])+ String.format("%.0f", notes_a[1])+
		spacingFor(notes_a[2]) + String.format("%.0f", notes_a[2])+
		spacingFor(notes_a[3]) + String.format("%.0f", notes_a[3])+
		spacingFor(notes_a[48])  + String.format("%.0f", notes_a[48])+
		spacingFor(notes_a[49]) + String.format("%.0f", notes_a[49]);
		tv2.setText(nema);

		tv2 = (TextView) findViewById(R.id.p2_t);
		// Sharp rows have a shorter label than natural rows; prefixFor adds one space when the
		// first value is a single digit.
		tv2.setText("C#:"+prefixFor(notes_a[4]) + spacingFor(notes_a[4]) + String.format("%.0f", notes_a[4]) +spacingFor(notes_a[5])+ String.format("%.0f", notes_a[5])+
		spacingFor(notes_a[6]) + String.format("%.0f", notes_a[6])+
		spacingFor(notes_a[7]) + String.format("%.0f", notes_a[7])+
		spacingFor(notes_a[50]) + String.format("%.0f", notes_a[50])+
		spacingFor(notes_a[51]) + String.format("%.0f", notes_a[51]));

		tv2 = (TextView) findViewById(R.id.p3_t);
		tv2.setText("D:   " + spacingFor(notes_a[8]) + String.format("%.0f", notes_a[8])+ spacingFor(notes_a[9]) + String.format("%.0f", notes_a[9])+
		spacingFor(notes_a[10]) + String.format("%.0f", notes_a[10])+
		spacingFor(notes_a[11]) + String.format("%.0f", notes_a[11])+
		spacingFor(notes_a[52]) + String.format("%.0f", notes_a[52])+
		spacingFor(notes_a[53]) + String.format("%.0f", notes_a[53]));

		tv2 = (TextView) findViewById(R.id.p4_t);
		tv2.setText("D#:"+prefixFor(notes_a[12]) + spacingFor(notes_a[12]) + String.format("%.0f", notes_a[12])+ spacingFor(notes_a[13]) + String.format("%.0f", notes_a[13])+
		spacingFor(notes_a[14]) + String.format("%.0f", notes_a[14])+
		spacingFor(notes_a[15]) + String.format("%.0f", notes_a[15])+
		spacingFor(notes_a[54]) + String.format("%.0f", notes_a[54])+
		spacingFor(notes_a[55]) + String.format("%.0f", notes_a[55]));

		tv2 = (TextView) findViewById(R.id.p5_t);
		tv2.setText("E:   " + spacingFor(notes_a[16]) + String.format("%.0f", notes_a[16]) + spacingFor(notes_a[17]) + String.format("%.0f", notes_a[17])+
		spacingFor(notes_a[18]) + String.format("%.0f", notes_a[18])+
		spacingFor(notes_a[19])+ String.format("%.0f", notes_a[19])+
		spacingFor(notes_a[56]) + String.format("%.0f", notes_a[56])+
		spacingFor(notes_a[57]) + String.format("%.0f", notes_a[57]));

	
		tv2 = (TextView) findViewById(R.id.p6_t);
		tv2.setText("F:   " + spacingFor(notes_a[20]) + String.format("%.0f", notes_a[20])+ spacingFor(notes_a[21]) + String.format("%.0f", notes_a[21])+
		spacingFor(notes_a[22]) + String.format("%.0f", notes_a[22])+
		spacingFor(notes_a[23])+ String.format("%.0f", notes_a[23])+
		spacingFor(notes_a[58]) + String.format("%.0f", notes_a[58])+
		spacingFor(notes_a[59]) + String.format("%.0f", notes_a[59]));

		
		tv2 = (TextView) findViewById(R.id.p7_t);
		tv2.setText("F#:"+prefixFor(notes_a[24]) + spacingFor(notes_a[24]) + String.format("%.0f", notes_a[24]) + spacingFor(notes_a[25]) + String.format("%.0f", notes_a[25])+
		spacingFor(notes_a[26]) + String.format("%.0f", notes_a[26])+
		spacingFor(notes_a[27])+ String.format("%.0f", notes_a[27])+
		spacingFor(notes_a[60]) + String.format("%.0f", notes_a[60])+
		spacingFor(notes_a[61]) + String.format("%.0f", notes_a[61]));

		tv2 = (TextView) findViewById(R.id.p8_t);
		tv2.setText("G:   " + spacingFor(notes_a[28]) + String.format("%.0f", notes_a[28]) + spacingFor(notes_a[29]) + String.format("%.0f", notes_a[29])+
		spacingFor(notes_a[30]) + String.format("%.0f", notes_a[30])+
		spacingFor(notes_a[31])+ String.format("%.0f", notes_a[31])+
		spacingFor(notes_a[62]) + String.format("%.0f", notes_a[62])+
		spacingFor(notes_a[63]) + String.format("%.0f", notes_a[63]));
		
		
		tv2 = (TextView) findViewById(R.id.p9_t);
		tv2.setText("G#:"+prefixFor(notes_a[32]) + spacingFor(notes_a[32]) + String.format("%.0f", notes_a[32]) + spacingFor(notes_a[33]) + String.format("%.0f", notes_a[33])+
		spacingFor(notes_a[34]) + String.format("%.0f", notes_a[34])+
		spacingFor(notes_a[35])+ String.format("%.0f", notes_a[35])+
		spacingFor(notes_a[64]) + String.format("%.0f", notes_a[64])+
		spacingFor(notes_a[65]) + String.format("%.0f", notes_a[65]));

		tv2 = (TextView) findViewById(R.id.p10_t);
		tv2.setText("A:   " + spacingFor(notes_a[36]) + String.format("%.0f", notes_a[36]) + spacingFor(notes_a[37]) + String.format("%.0f", notes_a[37])+
		spacingFor(notes_a[38]) + String.format("%.0f", notes_a[38])+
		spacingFor(notes_a[39])+ String.format("%.0f", notes_a[39])+
		spacingFor(notes_a[66]) + String.format("%.0f", notes_a[66])+
		spacingFor(notes_a[67]) + String.format("%.0f", notes_a[67]));

		tv2 = (TextView) findViewById(R.id.p11_t);
		tv2.setText("A#:"+prefixFor(notes_a[40]) + spacingFor(notes_a[40]) + String.format("%.0f", notes_a[40]) + spacingFor(notes_a[41]) + String.format("%.0f", notes_a[41])+
		spacingFor(notes_a[42]) + String.format("%.0f", notes_a[42])+
		spacingFor(notes_a[43])+ String.format("%.0f", notes_a[43])+
		spacingFor(notes_a[68]) + String.format("%.0f", notes_a[68])+
		spacingFor(notes_a[69]) + String.format("%.0f", notes_a[69]));

		tv2 = (TextView) findViewById(R.id.p12_t);
		tv2.setText("B:   " + spacingFor(notes_a[44]) + String.format("%.0f", notes_a[44]) + spacingFor(notes_a[45]) + String.format("%.0f", notes_a[45])+
		spacingFor(notes_a[46]) + String.format("%.0f", notes_a[46])+
		spacingFor(notes_a[47])+ String.format("%.0f", notes_a[47])+
		spacingFor(notes_a[70]) + String.format("%.0f", notes_a[70])+
		spacingFor(notes_a[71]) + String.format("%.0f", notes_a[71]));

		tv2 = (TextView) findViewById(R.id.p13_t);
		// Row 13 is cleared on every pass.
		tv2.setText("");

		float b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12;
		// Each pitch class total adds its six octave percentages, so the twelve slices together
		// sum to 100 unless the spectrum was silent.
		b1 = (float) (notes_a[0] + notes_a[1] + notes_a[2] + notes_a[3]+ notes_a[48] + notes_a[49]);
		b2 = (float) (notes_a[4] + notes_a[5] + notes_a[6] + notes_a[7]+ notes_a[50] + notes_a[51]);
		b3 = (float) (notes_a[8] + notes_a[9] + notes_a[10] + notes_a[11]+ notes_a[52] + notes_a[53]);
		b4 = (float) (notes_a[12] + notes_a[13] + notes_a[14] + notes_a[15]+ notes_a[54] + notes_a[55]);
		b5 = (float) (notes_a[16] + notes_a[17] + notes_a[18] + notes_a[19]+ notes_a[56] + notes_a[57]);
		b6 = (float) (notes_a[20] + notes_a[21] + notes_a[22] + notes_a[23]+ notes_a[58] + notes_a[59]);
		b7 = (float) (notes_a[24] + notes_a[25] + notes_a[26] + notes_a[27]+ notes_a[60] + notes_a[61]);
		b8 = (float) (notes_a[28] + notes_a[29] + notes_a[30] + notes_a[31]+ notes_a[62] + notes_a[63]);
		b9 = (float) (notes_a[32] + notes_a[33] + notes_a[34] + notes_a[35]+ notes_a[64] + notes_a[65]);
		b10 = (float) (notes_a[36] + notes_a[37] + notes_a[38] + notes_a[39]+ notes_a[66] + notes_a[67]);
		b11 = (float) (notes_a[40] + notes_a[41] + notes_a[42] + notes_a[43]+ notes_a[68] + notes_a[69]);
		b12 = (float) (notes_a[44] + notes_a[45] + notes_a[46] + notes_a[47]+ notes_a[70] + notes_a[71]);
		// Pie chart

		PieChart pieChart = (PieChart) findViewById(R.id.piechart);
		// No hole and no legend; each slice carries its own label.
		pieChart.setDrawHoleEnabled(false);
		pieChart.getLegend().setEnabled(false);
		pieEntries = new ArrayList<>();
		noteLabels = new ArrayList<>();
		noteLabels.add("C");
		noteLabels.add("C#");
		noteLabels.add("D");
		noteLabels.add("D#");
		noteLabels.add("E");
		noteLabels.add("F");
		noteLabels.add("F#");
		noteLabels.add("G");
		noteLabels.add("G#");
		noteLabels.add("A");
		noteLabels.add("A#");
		noteLabels.add("B");
		// Entry order matches noteLabels and the C-to-B row order of the table.
		pieEntries.add(new PieEntry(b1, "C"));
		pieEntries.add(new PieEntry(b2, "C#"));
		pieEntries.add(new PieEntry(b3, "D"));
		pieEntries.add(new PieEntry(b4, "D#"));
		pieEntries.add(new PieEntry(b5, "E"));
		pieEntries.add(new PieEntry(b6, "F"));
		pieEntries.add(new PieEntry(b7, "F#"));
		pieEntries.add(new PieEntry(b8, "G"));
		pieEntries.add(new PieEntry(b9, "G#"));
		pieEntries.add(new PieEntry(b10, "A"));
		pieEntries.add(new PieEntry(b11, "A#"));
		pieEntries.add(new PieEntry(b12, "B"));

		TextView bass = (TextView) findViewById(R.id.bass);
		TextView mid = (TextView) findViewById(R.id.middle);
		TextView treble = (TextView) findViewById(R.id.treble);
		int bmt[] = new int[3];

		// Bands 20–250, 251–2000 and 2001–3999 Hz. Multiplying by 100 and truncating to int turns
		// any band whose RMS is below 0.01 into 0.
		bmt[0] = (int) (rms_r(f2b(20), f2b(250)) * 100);
		bmt[1] = (int) (rms_r(f2b(251), f2b(2000)) * 100);
		bmt[2] = (int) (rms_r(f2b(2001), f2b(3999)) * 100);
		int den_bmt = bmt[0]+bmt[1]+bmt[2];
		
		if(den_bmt == 0){
			den_bmt = 1;
		}
		
		for (int km = 0; km < 3; km++) {
			// Integer division truncates each share. Example: raw 1, 1, 1 gives 33 each.
			bmt[km] = (bmt[km] * 100) / den_bmt;
		}
		
		// Whatever truncation lost goes to the mid band so the three labels add up to 100: in the
		// example mid becomes 34. If all three were 0, mid shows 100%.
		int res = 100 - (bmt[0]+bmt[1]+bmt[2]);
		
		if(res!=0){
			bmt[1]= bmt[1] + res;
		}
		bass.setText(bmt[0] + "%");
		mid.setText(bmt[1] + "%");
		treble.setText(bmt[2] + "%");

		// A fresh data set each call replaces whatever the chart showed before.
		pieDataSet = new PieDataSet(pieEntries, "");
		pieData = new PieData(pieDataSet);

		// Slice values are already percentages of the total; the formatter only controls how they
		// are printed.
		pieData.setValueFormatter(new PercentFormatter());

		pieDataSet.setColors(ColorTemplate.MATERIAL_COLORS);

		pieChart.setData(pieData);
		pieChart.getDescription().setEnabled(false);

		pieChart.getPaint(PieChart.PAINT_DESCRIPTION).setColor(Color.WHITE);
		pieData.setValueTextSize(14f);
		pieData.setValueTextColor(Color.WHITE);
		
		
		ImageView img=(ImageView) findViewById(R.id.imageView1);
		if(noFFT==1){
			
			// Replaces the endless spin from onCreate with one two-second turn; when noFFT is not
			// 1 the endless spin keeps running.
			rotation = new RotateAnimation(0f, 360f,
        	        Animation.RELATIVE_TO_SELF, 0.5f,
        	        Animation.RELATIVE_TO_SELF, 0.5f);
			rotation.setDuration(2000);
			rotation.setRepeatCount(0);
			img.startAnimation(rotation);

        	// Later show() calls from the details toggle then skip both the fade and the turn.
        	noFFT=0;
		}

	}

	PieDataSet pieDataSet;
	PieData pieData;
	ArrayList<PieEntry> pieEntries;
	ArrayList<String> noteLabels;
	/**
	 * 0 while the per-octave text table is shown, 1 while the pie chart and bass/mid/treble panel
	 * are shown.
	 */
	int detailsShow = 0;
	/**
	 * Timestamp fixed in onCreate that names the exported CSV.
	 */
	public String ts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		// Add spinning nema
		rotation = new RotateAnimation(0f,358f,
    	        Animation.RELATIVE_TO_SELF, 0.5f,
    	        Animation.RELATIVE_TO_SELF, 0.5f);
		// The spinner runs until show() replaces it or the activity ends.
		nemaImage=(ImageView) findViewById(R.id.imageView1);
		rotation.setInterpolator(new LinearInterpolator());
	    rotation.setRepeatCount(Animation.INFINITE);
	    rotation.setDuration(2000);
	    nemaImage.startAnimation(rotation);
	    
	    
	    // Button that switches between the table and the chart; its image shows which view a press
	    // leads to.
	    ImageView im = (ImageView) findViewById(R.id.img);
		im.setBackgroundResource(R.drawable.btn2);
		
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// Name of the sample file inside getFilesDir(), read by loadSamples on the worker thread.
		fileName = extras.getString("fileName");
		// getInt returns 0 when the extra is absent, which turns the reveal animations off.
		noFFT = extras.getInt("visual");
		// Uses the device's default locale and local time.
		ts = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());

		ImageView img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// CLEAR_TOP returns to an existing MainActivity in the task and closes the
				// activities above it, this one included.
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		
		im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides all thirteen table rows and shows the chart with a 1.4-second draw
				// animation.
				if (detailsShow == 0) {
					TextView tv = (TextView) findViewById(R.id.p1_t);
					tv.setVisibility(View.GONE);
					TextView tv2 = (TextView) findViewById(R.id.p2_t);
					tv2.setVisibility(View.GONE);
					TextView tv3 = (TextView) findViewById(R.id.p3_t);
					tv3.setVisibility(View.GONE);
					TextView tv4 = (TextView) findViewById(R.id.p4_t);
					tv4.setVisibility(View.GONE);
					TextView tv5 = (TextView) findViewById(R.id.p5_t);
					tv5.setVisibility(View.GONE);
					TextView tv6 = (TextView) findViewById(R.id.p6_t);
					tv6.setVisibility(View.GONE);
					TextView tv7 = (TextView) findViewById(R.id.p7_t);
					tv7.setVisibility(View.GONE);
					TextView tv8 = (TextView) findViewById(R.id.p8_t);
					tv8.setVisibility(View.GONE);
					TextView tv9 = (TextView) findViewById(R.id.p9_t);
					tv9.setVisibility(View.GONE);
					TextView tv10 = (TextView) findViewById(R.id.p10_t);
					tv10.setVisibility(View.GONE);
					TextView tv11 = (TextView) findViewById(R.id.p11_t);
					tv11.setVisibility(View.GONE);
					TextView tv12 = (TextView) findViewById(R.id.p12_t);
					tv12.setVisibility(View.GONE);
					TextView tv13 = (TextView) findViewById(R.id.p13_t);
					tv13.setVisibility(View.GONE);

					PieChart pie = (PieChart) findViewById(R.id.piechart);
					pie.setVisibility(View.VISIBLE);
					LinearLayout l3 = (LinearLayout) findViewById(R.id.basstreble);
					l3.setVisibility(View.VISIBLE);
					
					
					pie.animateXY(1400, 1400);

					ImageView im = (ImageView) findViewById(R.id.img);
					im.setBackgroundResource(R.drawable.btn7);
					detailsShow = 1;
					
				} else {
					TextView tv = (TextView) findViewById(R.id.p1_t);
					tv.setVisibility(View.VISIBLE);
					TextView tv2 = (TextView) findViewById(R.id.p2_t);
					tv2.setVisibility(View.VISIBLE);
					TextView tv3 = (TextView) findViewById(R.id.p3_t);
					tv3.setVisibility(View.VISIBLE);
					TextView tv4 = (TextView) findViewById(R.id.p4_t);
					tv4.setVisibility(View.VISIBLE);
					TextView tv5 = (TextView) findViewById(R.id.p5_t);
					tv5.setVisibility(View.VISIBLE);
					TextView tv6 = (TextView) findViewById(R.id.p6_t);
					tv6.setVisibility(View.VISIBLE);
					TextView tv7 = (TextView) findViewById(R.id.p7_t);
					tv7.setVisibility(View.VISIBLE);
					TextView tv8 = (TextView) findViewById(R.id.p8_t);
					tv8.setVisibility(View.VISIBLE);
					TextView tv9 = (TextView) findViewById(R.id.p9_t);
					tv9.setVisibility(View.VISIBLE);
					TextView tv10 = (TextView) findViewById(R.id.p10_t);
					tv10.setVisibility(View.VISIBLE);
					TextView tv11 = (TextView) findViewById(R.id.p11_t);
					tv11.setVisibility(View.VISIBLE);
					TextView tv12 = (TextView) findViewById(R.id.p12_t);
					tv12.setVisibility(View.VISIBLE);
					TextView tv13 = (TextView) findViewById(R.id.p13_t);
					tv13.setVisibility(View.VISIBLE);

					// Recomputes and redraws from mag_mean before showing the table; noFFT is 0 by
					// then, so no animation replays.
					show();
					PieChart pie = (PieChart) findViewById(R.id.piechart);
					pie.setVisibility(View.GONE);
					LinearLayout l3 = (LinearLayout) findViewById(R.id.basstreble);
					l3.setVisibility(View.GONE);
					ImageView im = (ImageView) findViewById(R.id.img);
					im.setBackgroundResource(R.drawable.btn2);
					detailsShow = 0;
					
				}

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed and does nothing else.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The file parsing and FFTs run off the UI thread; each onStart starts a new worker, so
		// returning to the activity repeats the analysis.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Load samples
				loadSamples(fileName);
				// A missing or unreadable file leaves sig unset: there is nothing to analyse.
				if (sig == null) {
					return;
				}
				// Average the spectrum over overlapping windows
				analyzeSpectrum();
				// show() reads views, so it must run on the main thread, which handler gives it.
				handler.post(updateTask);
			}
		});
		thread.start();
	}

	/**
	 * Averages one-sided magnitude spectra over windows of NFft samples that overlap by three
	 * quarters. It needs loadSamples to have set NFft, n, Fs, sig and noSamples first, and
	 * noSamples >= NFft so that at least one whole window fits. mag_mean is replaced only once the
	 * new mean is complete, so show() on the UI thread reads either the old mean or the new one.
	 */
	public synchronized void analyzeSpectrum() {
		
		// Buffers are reallocated per call and mean is a separate array, so mag_mean never points
		// at a half-filled array.
		real =new double[NFft+1];
		imaginary =new double[NFft+1];
		freq =new double[NFft/2+1];
		mag =new double[NFft/2+1];
		mag_rect =new double[NFft/2+1];
		double[] mean =new double[NFft/2+1];
		// The first window starts at sig[1]; its spectrum initializes mag, and later windows are
		// added to it.
		swindow(1, NFft);
		shift = NFft / 4;
		// Example: 40000 samples give (40000 - 16384) / 4096 + 1 = 6 windows, with the last ending
		// at sig[36863], so trailing samples that fill no whole window are left out.
		n_windows = (noSamples - NFft) / shift + 1;

		for (int i = 1; i <= NFft; i++) {
			imaginary[i] = 0;
			real[i] = window[i];
		}
		// fft
		fft();
		for (int k = 1; k <= NFft / 2; k++) {
			freq[k] = ((double) Fs / NFft) * (k - 1);

			// Bin 1 (DC) has no mirror, so it is only scaled; the other bins are doubled to fold
			// in the negative-frequency half.
			if (k == 1)
				mag[k] = Math.sqrt(Math.pow(real[k], 2)
						+ Math.pow(imaginary[k], 2))
						/ (NFft - 1);
			else
				mag[k] = (Math.sqrt(Math.pow(real[k], 2)
						+ Math.pow(imaginary[k], 2))
						/ (NFft - 1)) * 2;
		}
		// Runs no times when only one window fits.
		for (int ss = 2; ss <= n_windows; ss++) {
			// Window ss starts at sig[(ss - 1) * shift], e.g. sig[4096] for ss = 2.
			swindow((ss - 1) * shift, NFft);
			for (int i = 1; i <= NFft; i++) {
				imaginary[i] = 0;
				real[i] = window[i];
			}
			// fft
			fft();
			for (int k = 1; k <= NFft / 2; k++) {
				if (k == 1)
					mag_rect[k] = Math.sqrt(Math.pow(real[k], 2)
							+ Math.pow(imaginary[k], 2))
							/ (NFft - 1);
				else
					mag_rect[k] = (Math.sqrt(Math.pow(real[k], 2)
							+ Math.pow(imaginary[k], 2))
							/ (NFft - 1)) * 2;
			}
			for (int k = 1; k <= NFft / 2; k++) {
				mag[k] = mag[k] + (mag_rect[k]);
			}
		}
		// Record the mean magnitudes
		for (int k = 1; k <= NFft / 2; k++) {
			// Turns the sum into the per-bin average across all n_windows windows.
			mag[k] = mag[k] / n_windows;
		}
		for (int k = 1; k <= NFft / 2; k++) {
			mean[k] = mag[k];
		}
		// A single reference write publishes the finished mean to show().
		mag_mean = mean;
	}

	// Drops the first 108 ms of samples
	public void removeTone() {
		// At Fs = 8000 this is 108 * 8000 / 1000 = 864 samples; Fs must already be set, which
		// loadSamples does before calling this.
		toneShift = 108;
		toneShift = (toneShift * Fs / 1000);
		// Moves samples toneShift places down in place; ascending order is safe because each
		// source index is read before anything writes to it.
		for (int k = 1; k <= (noSamples - toneShift); k++) {
			sig[k] = sig[k + toneShift];
		}
		noSamples = noSamples - toneShift;
	}

	public int noSamples;

	/**
	 * The file's first line holds the sample count and each following line holds one sample. A
	 * missing file only raises a toast and a bad parse is only printed, so sig and the sizes can
	 * be left unset; onStart's worker then stops before analyzeSpectrum.
	 */
	public synchronized void loadSamples(String fileName) {

		// Resolves the name against the app's private files directory.
		File file = new File(getFilesDir(), fileName);

		if (file.exists()) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"))) {

				// A first line that is missing or not a whole number throws here, before any sizes
				// are set.
				noSamples = Integer.parseInt(br.readLine());
				// Sampling rate and transform size are fixed here, not read from the file; NFft
				// and n must stay consistent (NFft = 2^n).
				Fs = 8000;
				NFft = (int) Math.pow(2.0, 14);
				n = 14;
				// One extra slot because samples are stored from index 1.
				sig = new double[noSamples + 1];

				for (int k = 1; k <= noSamples; k++) {
					sig[k] = Double.parseDouble(br.readLine());
				}
				rms = 0;
				rms2 = 0;
				double em = 0;

				// The cut happens before the statistics, so the mean and both RMS values describe
				// only the remaining samples.
				removeTone();

				for (int k = 1; k <= noSamples; k++) {
					em = em + sig[k];
					rms = rms + sig[k] * sig[k];
				}

				// Starts at 2 because each term needs the previous sample.
				for (int k = 2; k <= noSamples; k++) {
					rms2 = rms2 + Math.pow(sig[k] - sig[k - 1], 2);
				}

				em = em / noSamples;
				rms = rms / noSamples;
				rms = Math.sqrt(rms);

				rms2 = rms2 / noSamples;
				rms2 = Math.sqrt(rms2);

				// Removing the mean takes the constant offset out of the spectrum's DC bin.
				for (int k = 1; k <= noSamples; k++) {
					sig[k] = sig[k]-em;
				}
			} catch (UnsupportedEncodingException e) {
				System.out.println(e.getMessage());

			} catch (IOException e) {
				System.out.println(e.getMessage());
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		} else {
			// This runs on onStart's worker thread, which has no looper for a toast.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "No file error", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Values below 9.4 round to one digit under "%.0f", so they get two extra spaces to line up
	 * with two-digit values.
	 */
	public String spacingFor(double value) {
		if (value < 9.4) {
			return "    ";
		} else {
			return "  ";
		}
	}
	
	/**
	 * Extra space for sharp-note rows whose first value is a single digit.
	 */
	public String prefixFor(double value) {
		if (value < 9.4) {
			return " ";
		} else {
			return "";
		}
	}
	
	/**
	 * Writes the first five entries of notes_a, one per line as Double.toString text, to the
	 * private file t.p; notes_a must already be filled and normalized.
	 */
	public void saveTopValues() {
		File file2write;
		int index=0;
		
		file2write=new File(getFilesDir(),"t.p");
		try {
			// createNewFile only reports whether it created the file; the stream below creates or
			// truncates it either way.
			file2write.createNewFile();
	   } catch (IOException e) {
			
			// show() runs on the main thread, so the toast can be raised directly.
			Toast.makeText(this.getApplicationContext(), "File error", Toast.LENGTH_SHORT).show();
		}

		// FileOutputStream without append truncates, so t.p always holds just the latest five
		// values.
		try (Writer output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file2write), "UTF8"))) {
		    
		    // Indices 0 to 4 are C in octaves 2 to 5 and C# in octave 2, following the notes_a
		    // layout.
		    while(index<5){
		    	output.append(Double.toString(notes_a[index])).append("\n");
		    	index++;
		    	}
	        
	        output.flush();
		    
		    } catch (UnsupportedEncodingException e) {
				System.out.println(e.getMessage());

			} catch (IOException e) {
				System.out.println(e.getMessage());
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		
		
	}
	
}
