/*
 * Handles the server's reply to a Yeepay card order request. On success it closes the dialog,
 * reports the order id to the charge plugin, clears the card fields, asks the player to wait, and
 * logs a 2003 recharge event to two trackers. It then marks the charge successful and, if the
 * charge is set to run once, ends the charge page and finishes the current activity. On failure it
 * shows the error as a toast and closes the dialog.
 */
package com.dornero.android.charge.yeepay;

import android.app.ProgressDialog;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.stat.StatTracker;

import java.util.HashMap;

final class OrderCreateCallback implements RequestCallback {
	final YeepayFragment fragment;
	final ProgressDialog dialog;
	final float amount;

	OrderCreateCallback(YeepayFragment f, ProgressDialog dialog, float amount) {
		this.fragment = f;
		this.dialog = dialog;
		this.amount = amount;
	}

	@Override
	public final void onSuccess(Object result) {
		// Any exception from dismiss is ignored, so the order is still reported.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		
		Payment payment = (Payment) result;

		ChargeFrameInterface chargeCallback = ((ChargeFrameInterface) PluginManager
				.getDefault(null).findPlugin("charge"));
		chargeCallback.orderCreated(payment.id);
		
        // With both fields cleared, another submit needs the card number and password entered
        // again.
        fragment.cardNumberEdit.setText("");
        fragment.cardPasswordEdit.setText("");
        
        // The message is looked up by its key in the charge frame's strings.
        fragment.chargeFrame.makeToast(fragment.chargeFrame.getString("tips_wait_charge_result"));
        
        if (SkynetConfig.DEBUG_VERSION) {
            Log.i("YeepayFragment", "onRechargeEvent, type=2003");
        }
        // Recharge event 2003 carries the fragment's pay type and the amount from the constructor.
        HashMap<String,Object> mapForCalbeDex = new HashMap<String, Object>();
        mapForCalbeDex.put("type", 2003);
        mapForCalbeDex.put("pay_type", fragment.payType);
        mapForCalbeDex.put("pay_money", amount);
        CalbeDexAPI.onRechargeEvent(mapForCalbeDex);
        
        // This is the same data as the map above, with every value as a String for StatTracker.
        HashMap<String,String>mapForStat= new HashMap<String, String>();
        mapForStat.put("pay_type", String.valueOf(fragment.payType));
        mapForStat.put("pay_money", String.valueOf(amount));
        StatTracker.onEvent("2003", mapForStat);

        // The success flag is set before the once-only check, so it is already in place when the
        // page closes.
        if (chargeCallback != null){
            chargeCallback.setCharegeSuccess(true);
        }

        // Finish the charge page right away when set to charge only once
        if(chargeCallback != null && chargeCallback.getCharegeOnce()){
            chargeCallback.onChargePageFinished();
            // If there is no current activity, only the page-finished callback runs.
            if (SkynetCache.get().getCurrentActivity() != null){
                SkynetCache.get().getCurrentActivity().finish();
            }
        }
	}

	@Override
	public final void onFailure(ServerError result) {
		fragment.chargeFrame.makeToast(result.toString());
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
