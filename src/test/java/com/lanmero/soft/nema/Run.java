package com.lanmero.soft.nema;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host as a user would: mvn -q test -Dtest=Run -Dmic=tone.wav [-Dnarrow=true].
 * The microphone hears the 8 kHz mono 16-bit WAV file (silence without one); the user ticks Narrow
 * bands when asked, taps Record, grants the microphone, and reads the result screen, then taps the
 * toggle for the bass, middle and treble figures. Not part of mvn test's own run.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {

	@Test
	public void run() throws Exception {
		// Without -Dmic the array stays empty, and feedMicrophone() gives only zeros.
		short[] mic = new short[0];
		if (System.getProperty("mic") != null) {
			byte[] wav = AudioSystem.getAudioInputStream(new File(System.getProperty("mic"))).readAllBytes();
			// Two bytes per sample, low byte first; an odd last byte is dropped by the halving.
			mic = new short[wav.length / 2];
			ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(mic);
		}
		MainActivityTest.feedMicrophone(mic);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Boolean.getBoolean is true only for the system property narrow set to "true".
		if (Boolean.getBoolean("narrow")) {
			main.findViewById(R.id.narrow).performClick();
		}
		main.findViewById(R.id.record).performClick();
		// Record opened the system's permission dialog; the user allows the microphone.
		shadowOf(main).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Request code 1, as record() uses; this call stands for the user's answer.
		main.onRequestPermissionsResult(1, new String[] { Manifest.permission.RECORD_AUDIO },
				new int[] { PackageManager.PERMISSION_GRANTED });

		Result result = ResultTest.analyse(MainActivityTest.started(main));
		for (int id : ResultTest.ROWS) {
			System.out.println(ResultTest.text(result, id));
		}
		// The toggle shows the chart and the bass, middle and treble figures.
		result.findViewById(R.id.img).performClick();
		System.out.println(result.getString(R.string.bass) + " " + ResultTest.text(result, R.id.bass) + ", "
				+ result.getString(R.string.mid) + " " + ResultTest.text(result, R.id.middle) + ", "
				+ result.getString(R.string.treble) + " " + ResultTest.text(result, R.id.treble));
	}
}
