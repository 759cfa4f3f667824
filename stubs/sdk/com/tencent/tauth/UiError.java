// Stand-in for the QQ open SDK error.
package com.tencent.tauth;

public class UiError {

	public UiError(int errorCode, String errorMessage) {
	}
}
