// Stand-in for the Melrerel push/inbox SDK's client error (com.melrerel.exceptions.MelrerelClientException), unchecked.
package com.melrerel.exceptions;

public class MelrerelClientException extends RuntimeException {
	public MelrerelClientException(String message) {
		super(message);
	}
}
