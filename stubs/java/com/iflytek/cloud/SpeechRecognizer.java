// Stand-in for the speech SDK's recognizer (microphone and speech service): it "hears" the text of the
// system property readygo.voice (default "租车") and hands it to the listener on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public void startListening(final RecognizerListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onResult(System.getProperty("readygo.voice", "租车"));
			}
		});
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
