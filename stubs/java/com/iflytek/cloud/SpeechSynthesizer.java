// Stand-in for the speech SDK's synthesizer (speaker and speech service): it logs the text it would
// speak and reports completion to the listener on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {
	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public void startSpeaking(String text, final SynthesizerListener listener) {
		Log.i("SpeechSynthesizer", "speak: " + text);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCompleted();
			}
		});
	}
}
