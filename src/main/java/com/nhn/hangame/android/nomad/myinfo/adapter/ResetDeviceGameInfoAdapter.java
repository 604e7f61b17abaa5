/*
 * Builds list rows for the games a device reset would clear. Each row is a TextView with the
 * game's name, plus a localized playing tag when that game was played last and the owning
 * activity's isOnline flag is set.
 */
package com.nhn.hangame.android.nomad.myinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.myinfo.activity.ResetDeviceInfoActivity;
import com.nhn.hangame.android.nomad.myinfo.model.InstalledGame;

import java.util.List;

/**
 * A row a game whose saved data the device reset deletes; the game played last is marked while
 * the member is online.
 */
public class ResetDeviceGameInfoAdapter extends ArrayAdapter<InstalledGame> {
	private final ResetDeviceInfoActivity activity;

	public ResetDeviceGameInfoAdapter(Context context, int resource, List<InstalledGame> games, ResetDeviceInfoActivity activity) {
		super(context, resource, games);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if it is a TextView. Any other view, or null, gets a fresh
		// TextView, so the cast never fails.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		InstalledGame game = getItem(position);
		String playing = game.recentlyPlayed && activity.isOnline
				? StringUtil.getFormatString(getContext(), "nomad_myinfo_text_playing") : "";
		row.setText(game.gameName + playing);
		row.setPadding(16, 16, 16, 16);
		return row;
	}
}
