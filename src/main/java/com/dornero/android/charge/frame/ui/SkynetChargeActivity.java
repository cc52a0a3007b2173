/*
 * Hosts the charge page. onCreate leaves at once unless the shared cache is ready and the user
 * plugin reports an authorized user. Otherwise it builds the charge view, restores the last chosen
 * method from preferences, shows a request dialog and asks the server for the payment profile,
 * whose reply goes to ServerMethodsResponseHandler. Back presses first close the help fragment,
 * then defer to chargeInterface, and only then fall back to a prompt or to finishing. F1Service
 * runs only while the page is stopped, and a result for request code 10 can mark the charge
 * successful.
 */
package com.dornero.android.charge.frame.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedex.track.CalbeDexAPI;
import com.s1.stat.StatTracker;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.dynload.service.F1Service;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.utils.DisplayUtils;
import com.dornero.android.charge.frame.ChargeMethod;
import com.dornero.android.charge.frame.ChargePlugin;
import com.dornero.android.charge.frame.bean.ServerMethods;

import java.util.HashMap;

public class SkynetChargeActivity extends FragmentActivity implements ChargeUiContract.ChargeUiHost, NoNetworkFragment.OnNetworkRetryListener
{
	private static final String TAG = "SkynetChargeActivity";

	float scale;
	SharedPreferences prefs;
	boolean landscape;
	ChargeUiView chargeView;
	ChargeInterface chargeInterface;
	ChargePlugin plugin;
	ServerMethods methods;
	/**
	 * Method id read from key last_method of the charge_v2 preferences, or 0 when none was saved.
	 */
	private int lastMethodId;

	ChargeMethod currentMethod;

	static final int REQUEST_TAG = 881227;
	/**
	 * This request code is matched in onActivityResult, and pay_result is the extra read from that
	 * result intent.
	 */
	public static final int UPMP_STARTE_UPPAY = 10;
	public static final String UPMP_PAY_RESULT = "pay_result";

	/**
	 * An overlay that hides itself on any touch and returns true, so the touch does not reach the
	 * views beneath it.
	 */
	private final class DismissOverlay extends RelativeLayout
	{

		@Override
		public final boolean onTouchEvent(MotionEvent event)
		{
			if (SkynetConfig.DEBUG_VERSION)
			{
				Log.i(TAG, "onTouch, action=" + event.getAction());
			}
			this.setVisibility(View.GONE);
			return true;
		}

		private DismissOverlay(Context context)
		{
			super(context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (SkynetConfig.DEBUG_VERSION)
		{
			Log.i(TAG, "onCreate");
		}
		try
		{
			// If SkynetCache.get throws, the cache is not set up, so the page finishes before the
			// profile request or onResume can read the cache.
			SkynetCache.get();
		}
		catch (Exception e)
		{
			Log.e(TAG, "process killed, or this activity is launched unexpectedly");
			Log.e(TAG, "try to destroy self");
			this.finish();
			return;
		}

		// plugin is set before the login check, so a page closed for lack of login still reaches
		// plugin.onChargePageFinished in onDestroy.
		plugin = ChargePlugin.getInstance();

		UserInterface userInterface = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
		if (!userInterface.isAuthorized())
		{
			plugin.makeToast(plugin.getString("charge_not_logged_in"));
			this.finish();
			return;
		}
		if (SkynetConfig.DEBUG_VERSION)
		{
			Log.i(TAG, "onRechargeEvent, type=2001");
		}
		scale = DisplayUtils.getDensity(this);
		prefs = getSharedPreferences("charge_v2", Context.MODE_PRIVATE);
		lastMethodId = prefs.getInt("last_method", 0);

		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The created view becomes the content view at setContentView, so it must be a View
		// subclass.
		chargeView = ChargeCallbacks.from(this.getAssets()).createView(this);
		chargeView.setChargeUiListener(chargeUiListener);
		chargeView.setLastMethodId(lastMethodId);
		chargeView.setOnChargeMethodChangedListener(new ChargeSelectionBridge(this));

		this.setContentView((View) chargeView);

		chargeView.showRequestDialog();
		requestPaymentProfile(new ServerMethodsResponseHandler(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if (SkynetConfig.DEBUG_VERSION)
		{
			Log.i(TAG, "onSaveInstanceState");
		}
	}

	private void requestPaymentProfile()
	{
		chargeView.showRequestDialog();
		requestPaymentProfile(new ServerMethodsResponseHandler(this));
	}

	/**
	 * Builds the GET query for the paymentprofile endpoint from the user plugin's GID extend value
	 * and the cache's channel and config values; the reply goes to cb.
	 */
	private void requestPaymentProfile(RequestCallback cb)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();

		UserInterface userInterface = (UserInterface) PluginManager.getDefault(this).findPlugin("user");

		params.put("game_id", userInterface.getExtendValue("GID"));
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("type", "1");
		params.put("pack_ver", 1);
		params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
		params.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));
		RequestHelper.request("GET", "paymentprofile", params, 1048833, null, cb);
	}

	/**
	 * Assigned when the object is constructed, so it is already set when onCreate hands it to the
	 * view.
	 */
	private ChargeCallbacks.ChargeViewListener chargeUiListener = new NoticeLinkClickListener(this);

	public ServerMethods getMethods()
	{
		return methods;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The service is started here and stopped in onStart and onDestroy, so it runs only while
		// the page is out of sight; its action names this class.
		Intent intent = new Intent(this, F1Service.class);
		intent.setAction(getClass().getName());
		startService(intent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		stopService(new Intent(this, F1Service.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// A step back, such as closing the help fragment or going back inside chargeInterface,
			// uses the key before the prompt is considered.
			if (handleBack())
			{
				return true;
			}
			ChargeFrameInterface feature = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
			// With no successful charge recorded, the prompt dialog is shown and the key is
			// consumed, so the page stays until the dialog's answer.
			if (!feature.getCharegeSuccess())
			{
				ChargePromptDialog dialog = new ChargePromptDialog(SkynetChargeActivity.this);
				dialog.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onChargeMethodChanged(ChargeMethod source)
	{
		if (SkynetConfig.DEBUG_VERSION)
		{
			Log.i(TAG, "onChargeMethodChanged, method=" + source.methodId);
		}
		prefs.edit().putInt("last_method", source.methodId).commit();
	}

	@Override
	public void onBack()
	{
		if (!handleBack())
		{
			finish();
		}
	}

	/**
	 * Returns true when a step back was taken: an attached help fragment is detached, or else
	 * chargeInterface.goBack decides; it returns false when neither applies, including when
	 * chargeInterface is null.
	 */
	private boolean handleBack()
	{
		boolean handled = false;
		final FragmentManager fm = this.getSupportFragmentManager();
		Fragment helpFragment = fm.findFragmentByTag("help");
		if (null != helpFragment && !helpFragment.isDetached())
		{
			final FragmentTransaction ft = fm.beginTransaction();
			ft.detach(helpFragment);
			ft.commit();
			handled = true;
		}
		else
		{
			if (SkynetConfig.DEBUG_VERSION)
			{
				Log.i(TAG, "mInterface is " + chargeInterface);
			}
			if (null != chargeInterface)
			{
				handled = chargeInterface.goBack();
			}
		}
		return handled;
	}

	@Override
	public void onHelp()
	{
		if (SkynetConfig.DEBUG_VERSION)
		{
			Log.i(TAG, "onRechargeEvent, type=2004");
		}
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("type", 2004);
		CalbeDexAPI.onRechargeEvent(extra);
		StatTracker.onEvent("2004");

		FragmentManager fm = this.getSupportFragmentManager();
		Fragment current = fm.findFragmentByTag("help");
		FragmentTransaction ft = fm.beginTransaction();

		// A detached help fragment is attached again instead of being recreated, while a first one
		// goes into a container id picked by orientation.
		if (null != current)
		{
			ft.attach(current);
		}
		else
		{
			ft.add(landscape ? 103 : 113, HelpFragment.newInstance(null), "help");
		}
		ft.commit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SkynetCache.get().setCurrentActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopService(new Intent(this, F1Service.class));
		if (SkynetConfig.DEBUG_VERSION)
		{
			Log.i(TAG, "onDestroy");
		}
		if (null != currentMethod)
		{
			onChargeMethodChanged(currentMethod);
		}
		StatTracker.onEvent("2007");
		// plugin is still null when onCreate left on a cache failure, because it is assigned after
		// that check.
		if (plugin != null)
			plugin.onChargePageFinished();
	}

	@Override
	public void onNetWork(View v)
	{
		// A retry from the no-network fragment shows the request dialog again and repeats the
		// profile request.
		requestPaymentProfile();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case UPMP_STARTE_UPPAY:
			if (resultCode == RESULT_OK)
			{
				// With RESULT_OK the result intent is expected to be non-null; only success
				// changes state, while fail and cancel leave the page as it is.
				String result = data.getStringExtra(UPMP_PAY_RESULT);
				if (result != null)
				{
					if (result.equals("success"))
					{
						ChargeFrameInterface feature = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
						if (feature != null)
							feature.setCharegeSuccess(true);

						// When the charge plugin is set to charge once, a success closes the page
						// after telling the plugin that the page has finished.
						if (feature != null && feature.getCharegeOnce())
						{
							feature.onChargePageFinished();
							SkynetChargeActivity.this.finish();
						}
					}
					else if (result.equals("fail"))
					{
					}
					else if (result.equals("cancel"))
					{
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
