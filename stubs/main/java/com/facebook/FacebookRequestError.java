// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError: the error of a failed request.
package com.facebook;

public final class FacebookRequestError {
	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
