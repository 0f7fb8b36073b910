// Stand-in for the speech SDK's recognition listener: the text heard.
package com.iflytek.cloud;

public interface RecognizerListener {
	void onResult(String text);
}
