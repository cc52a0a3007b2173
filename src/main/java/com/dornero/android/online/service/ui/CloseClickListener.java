/*
 * Click handler for the close button that finishes the Activity behind the given
 * CustomerServiceView, whose context must therefore be that Activity.
 */
package com.dornero.android.online.service.ui;

import android.app.Activity;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final CustomerServiceView customerServiceView;
	
	CloseClickListener(CustomerServiceView customerServiceView){
		this.customerServiceView = customerServiceView;
	}
	
	@Override
	public final void onClick(View v) {
		((Activity) customerServiceView.getContext()).finish();
	}
}
