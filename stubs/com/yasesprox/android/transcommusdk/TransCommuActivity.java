// Stand-in for the TransCommu translation-help SDK (not served by any registry here): a plain screen showing the application code.
package com.yasesprox.android.transcommusdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TransCommuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra("ApplicationCode");
		TextView tv = new TextView(this);
		tv.setPadding(16, 16, 16, 16);
		tv.setText(code == null ? "" : code);
		setContentView(tv);
	}
}
