/*
 * Full-screen activity, opened from the goal widget, that shows the chosen goal's picture in a
 * transparent window with a close button. It also computes a profit sum into VM.ifm.sum through
 * its own database helper and colours it by sign. It lets the user hand that sum to GoalActivity
 * for allocation.
 */
package com.example.expensemanager2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

public class WidgetPictureViewer extends Activity {

	Bitmap myBitmap1 = null;
	SM sm;
	double sum = 0.0;
	Goal g;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widgetpictureviewer);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The goal arrives as a serializable extra under the key goal; without extras, g stays
			// null and no picture is set.
			g = (Goal) getIntent().getSerializableExtra("goal");
		}

		// A transparent window, so the home screen shows around the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		MyImageView1 picture1 = (MyImageView1) findViewById(R.id.miv_picture);
		ImageView iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetPictureViewer.this.finish();
			}
		});

		if (g != null) {
			Bitmap myBitmap1 = VM.Bytes2Bimap(g.picture);
			picture1.setBitmap(myBitmap1, WidgetPictureViewer.this);
		}

		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);

		TextView tv_allocate = (TextView) findViewById(R.id.tv_allocate);

		if (sm == null) {
			sm = new SM(this, SM.db_name, null, 1);
		}
		// The sum is kept in VM.ifm so openActivityGoal can pass it on as the amount to allocate.
		VM.ifm.sum = sm.getSUMofExpenseWithAccountToToday(
			VM.current_cy.name, VM.computemode1);

		// A sum of zero or more shows green, and a loss shows red.
		if (VM.ifm.sum >= 0) {
			tv_amount.setTextColor(getResources().getColor(R.color.Green_Deep));
		} else {
			tv_amount.setTextColor(getResources().getColor(R.color.Red));
		}
		
		
		tv_amount.setText(getResources().getString(R.string.profit) + " "
			+ VM.formatMoneyDecimalPoint(VM.ifm.sum,
					VM.current_cy.point));
		
		tv_allocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivityGoal();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is opened once in onCreate and is closed here only if it is still open.
		if (sm != null && sm.db.isOpen()) {
			sm.db.close();
		}
	}

	public void openActivityGoal() {
		final ProgressDialog pd = ProgressDialog.show(WidgetPictureViewer.this, "", getResources().getString(R.string.addedandgoal), true);
		// Sets the shared VM goal fields (balance mode, the profit sum as the amount, no
		// accounts), then starts GoalActivity, dismisses the dialog and finishes this viewer.
		new Thread(new Runnable() {
			public void run() {
				VM.goalmode = VM.GOALMODE_BALANCE;
				VM.money_for_allocate = VM.ifm.sum;
				VM.goalaccounts = "";
				Intent intent = new Intent(WidgetPictureViewer.this,GoalActivity.class);
				intent.putExtra("comefrom", VM.FROMWIDGETPICTUREVIEWERACTIVITY);
				startActivityForResult(intent,VM.FROMWIDGETPICTUREVIEWERACTIVITY);
				pd.dismiss();
				WidgetPictureViewer.this.finish();
			}
		}).start();	
	}	
}
