/*
 * Relays a broadcast's "data" DriverInfo extra into FeedbackFromActivity, which then asks the user
 * to rate that driver.
 */
package com.selvivel.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvivel.datamodels.DriverInfo;

public class FeedbackReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DriverInfo info = (DriverInfo) intent.getExtras().getSerializable(
				"data");
		Intent intent1 = new Intent(context, FeedbackFromActivity.class);
		// A receiver's context is not an activity, so starting one from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent1.putExtra("data", info);
		context.startActivity(intent1);
	}

}
