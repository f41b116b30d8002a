// Stand-in for the Melrerel push/inbox SDK's observer (com.melrerel.MelrerelObserver).
package com.melrerel;

public interface MelrerelObserver {
	void onRegistrationCompleted();

	void onMessagesUpdateCompleted();
}
