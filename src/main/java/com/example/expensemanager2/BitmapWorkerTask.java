/*
 * Background task that turns an expense's stored picture bytes into a bitmap for an ImageView and
 * caches the result in VM.mMemoryCache, keyed by the expense's insertdatetime. onPostExecute shows
 * the view when a picture was found and hides it otherwise.
 */
package com.example.expensemanager2;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Calendar;

public class BitmapWorkerTask extends AsyncTask<Expense, Void, Bitmap> {
	private ImageView image;
	private Expense e = new Expense();
	boolean has = false;
	final Calendar today;

	public BitmapWorkerTask(ImageView image) {
		this.image = image;
		today = VM.getCalendar(VM.getCurrentDate());
		has = false;
	}

	@Override
	protected Bitmap doInBackground(Expense... params) {

		e = params[0];
		Bitmap myB = null;
		if (e.pic.length > 0) {
			has = true;
			String index = e.insertdatetime;
			myB = VM.mMemoryCache.get(index);
			if (myB == null) {
				myB = VM.Bytes2Bimap(e.pic,
						VM.PICTUREWITH_HISTORY);
				// The picture is grayscaled when VM.getDuration from the expense date to today is
				// positive; the cached copy keeps that look on later hits.
				if (VM
						.getDuration(VM.getCalendar(e.date), today) > 0) {
					myB = VM.toGrayscale(myB);
				}
				VM.mMemoryCache.put(index, myB);
			}

		} else {
			has = false;
		}
		return myB;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (image != null && bitmap != null) {
			if (has) {
				if (image != null) {
					image.setImageBitmap(bitmap);
					image.setVisibility(android.view.View.VISIBLE);
				}
			} else {
				image.setVisibility(android.view.View.GONE);
			}
		} else {
			image.setVisibility(android.view.View.GONE);
		}

	}
}
