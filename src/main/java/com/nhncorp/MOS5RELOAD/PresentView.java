package com.nhncorp.MOS5RELOAD;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class PresentView extends ListActivity {
	static int memberCounter = 0;
	long endmsg = 0;

	static long[] memberNo;
	static String[] nicknames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("HWAN2", "====PresentView onCreate");
		
		setTitle(getText(R.string.MOS5FRIEND));

		// nicknames must be filled before this activity starts, and memberNo must hold the member
		// number at the same index as each name. A later answer replaces both, so the list keeps
		// the pair it was shown with.
		final String[] names = nicknames;
		final long[] members = memberNo;
		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_item, names));
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		Log.i("HWAN2", "memberCounter = " + memberCounter);

		// An empty list still shows, with only this notice.
		if (memberCounter <= 0) {
			Toast.makeText(getApplicationContext(), "등록된 친구가 없습니다", Toast.LENGTH_LONG).show();
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
				// The text filter renumbers the positions but shows the very String objects of
				// names, so the chosen one's own slot indexes members, even among equal names.
				int slot = 0;
				while (names[slot] != parent.getItemAtPosition(position)) {
					slot++;
				}
				final int index = slot;
				AlertDialog.Builder builder = new AlertDialog.Builder(PresentView.this);
				// Not cancelable, so the dialog closes only through YES or NO, and both end the
				// activity.
				builder.setMessage(((TextView) view).getText() + "님께 선물을 보내시겠습니까?").setCancelable(false);
				DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("HWAN2", "OK handler");
						Mos5JNILib.SetReceiverMemberNo(members[index], ((TextView) view).getText().toString());
						Log.i("HWAN2", "memberNo = " + members[index]);
						Log.i("HWAN2", "memberName = " + ((TextView) view).getText().toString());
						PresentView.this.finish();
					}
				};
				DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("HWAN2", "CANCEL handler");
						PresentView.this.finish();
					}
				};
				builder.setPositiveButton("YES", yesListener);
				builder.setNeutralButton("NO", noListener);

				builder.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.i("HWAN2", "PresentView onDestroy()");

		finish();
		super.onDestroy();
	}


}
