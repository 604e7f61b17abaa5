package com.nhn.hangame.android.nomad.myinfo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nhn.hangame.android.nomad.myinfo.model.InstalledGame;

import java.util.List;

/**
 * The games another member has played.
 */
public class UserInstalledGameAdapter extends ArrayAdapter<InstalledGame> {

	public UserInstalledGameAdapter(Context context, List<InstalledGame> games) {
		super(context, 0, games);
	}

	/** Closes the dialog a row opened; the rows open none. */
	public void closeDialog() {
	}
}
