/*
 * Speaks text through one lazily built speech synthesizer. getInstance creates it from the
 * application context on its first call, and later calls return the same object whatever context
 * they pass. playText starts speaking with this object as listener, and completion is only logged.
 */
package com.sysavia.readygo.extend.map;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.sysavia.readygo.util.Logger;

/**
 * 语音播报：把文字交给语音合成
 */
public class TTSController implements SynthesizerListener {
	private static TTSController instance;
	private SpeechSynthesizer synthesizer;

	private TTSController(Context context) {
		synthesizer = SpeechSynthesizer.createSynthesizer(context.getApplicationContext());
	}

	public static TTSController getInstance(Context context) {
		if (instance == null)
			instance = new TTSController(context);
		return instance;
	}

	public void playText(String text) {
		synthesizer.startSpeaking(text, this);
	}

	@Override
	public void onCompleted() {
		Logger.i("TTSController", "播报完毕");
	}
}
