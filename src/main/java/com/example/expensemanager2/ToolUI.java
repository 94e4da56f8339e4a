/*
 * Shows a short-lived Toast whose text comes from a string resource id, on the given context.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages for the user.
 */
public class ToolUI {

	public static void showHint(Context context, int resid) {
		Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
	}
}
