/*
 * Lets the user set a preference and start a recording. Record first checks the microphone
 * permission; without it, record() only asks, and onRequestPermissionsResult() calls record()
 * again after a grant. With the permission, a background thread reads SAMPLES samples, writes them
 * as text into the app's private files folder, then starts Result on the UI thread with that
 * file's name.
 */
package com.lanmero.soft.nema;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's start: records 5 s from the microphone at 8000 Hz, the rate that Result assumes, and
 * hands the samples to Result. The "Narrow bands" box is the "mode" setting that Result's show()
 * reads.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * 40000 = 5 s * 8000 Hz; the buffer size and the file's first line both follow from it.
	 */
	public static final int SAMPLES = 40000;
	private static final String FILE_NAME = "samples.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final SharedPreferences pref = getSharedPreferences("info", MODE_PRIVATE);
		CheckBox narrow = (CheckBox) findViewById(R.id.narrow);
		// Any nonzero stored value counts as ticked; with nothing stored yet the box starts
		// unticked.
		narrow.setChecked(pref.getInt("mode", 0) != 0);
		narrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// apply() updates the value in memory at once and writes it to disk in the
				// background.
				pref.edit().putInt("mode", checked ? 1 : 0).apply();
			}
		});

		findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record();
			}
		});
	}

	private void record() {
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			return;
		}
		// Reading 5 s of audio blocks, so it runs off the UI thread; on an IOException the message
		// is printed and Result is never started.
		new Thread(new Runnable() {
			public void run() {
				try {
					saveSamples(recordSamples());
				} catch (IOException e) {
					System.out.println(e.getMessage());
					return;
				}
				// startActivity runs back on the UI thread, only after the file has been closed.
				runOnUiThread(new Runnable() {
					public void run() {
						Intent i = new Intent(getApplicationContext(), Result.class);
						i.putExtra("fileName", FILE_NAME);
						i.putExtra("visual", 1);
						startActivity(i);
					}
				});
			}
		}).start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A cancelled request gives an empty array, so nothing is retried then.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			record();
		}
	}

	private short[] recordSamples() {
		// The size is in bytes and each 16-bit sample takes two, so 2 * 40000 = 80000 bytes holds
		// the whole recording unless the device's minimum is larger.
		int size = Math.max(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 2 * SAMPLES);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		short[] samples = new short[SAMPLES];
		recorder.startRecording();
		int read = 0;
		// read() may return fewer samples than asked, hence the loop; zero or a negative error
		// code stops it and leaves the remaining samples at 0.
		while (read < SAMPLES) {
			int got = recorder.read(samples, read, SAMPLES - read);
			if (got <= 0) {
				break;
			}
			read += got;
		}
		recorder.stop();
		recorder.release();
		return samples;
	}

	// The form that Result.loadSamples() reads: the count, then one sample a line.
	private void saveSamples(short[] samples) throws IOException {
		// Each recording overwrites the same file.
		Writer output = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(new File(getFilesDir(), FILE_NAME)), "UTF8"));
		output.append(Integer.toString(samples.length)).append("\n");
		for (short sample : samples) {
			output.append(Short.toString(sample)).append("\n");
		}
		output.close();
	}
}
