// Stand-in for the speech SDK's synthesis listener: speaking has finished.
package com.iflytek.cloud;

public interface SynthesizerListener {
	void onCompleted();
}
