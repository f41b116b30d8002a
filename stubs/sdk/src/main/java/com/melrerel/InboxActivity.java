// Stand-in for the Melrerel push/inbox SDK's inbox screen: a plain list of the messages held.
package com.melrerel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InboxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (String text : Melrerel.MESSAGES) {
			TextView message = new TextView(this);
			message.setText(text);
			list.addView(message);
		}
		setContentView(list);
	}
}
