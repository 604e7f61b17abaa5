/*
 * Stand-in for the platform's community screens (outside code): friends, messages, game
 * recommendations, achievements and rankings, other members' pages, the customer center and
 * the HSPUI:// pages such as the friend picker. It shows the action (or the HSPUI:// address) and
 * the extras it was given.
 */
package com.nhn.hangame.android.nomad.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class CommunityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		StringBuilder text = new StringBuilder(intent.getData() != null ? intent.getDataString() : intent.getAction());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				text.append('\n').append(key).append(" = ").append(extras.get(key));
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
