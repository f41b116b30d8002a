// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {

	public SFSException() {
	}

	public SFSException(String message) {
		super(message);
	}
}
