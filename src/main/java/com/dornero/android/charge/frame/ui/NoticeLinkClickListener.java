package com.dornero.android.charge.frame.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.s1.lib.internal.SkynetCache;
import com.dornero.android.charge.frame.bean.ChargeNotice;

/**
 * Opens the cached charge notice's link in a viewing activity when the view with id 120 is
 * clicked; onReset does nothing.
 */
final class NoticeLinkClickListener implements ChargeCallbacks.ChargeViewListener {

	final SkynetChargeActivity activity;

	NoticeLinkClickListener(final SkynetChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onViewClick(View clickView) {
		switch (clickView.getId()) {

		case 120:
			ChargeNotice notice = (ChargeNotice)SkynetCache.get().get("key_charge_notice");
			if (!notice.content_url.contains("http://") && !notice.content_url.contains("https://"))
				notice.content_url = "http://" + notice.content_url;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(notice.content_url));
			activity.startActivity(intent);
			break;
		}
	}

}
