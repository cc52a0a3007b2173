/*
 * Shows the server-supplied charge methods as a vertical single-choice tab list in landscape, and
 * swaps the content area to the matching plugin's fragment when a tab is picked. On first view
 * creation, setupList reads the activity's ServerMethods, builds the adapter and preselects the
 * tab whose identifier matches the id given to newInstance, falling back to position 0.
 * showChargeForPosition handles both that preselection and later clicks. It clears the activity's
 * chargeInterface, asks the named plugin for a fragment built from the method's values, notifies
 * the listener and replaces the content container. It uses NotSupportedFragment when no plugin
 * fragment was produced. The initial selection reaches the listener only if setListener was called
 * before the view is created.
 */
package com.dornero.android.charge.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ChargeInterface;
import com.s1.lib.utils.DisplayUtils;
import com.dornero.android.charge.frame.ChargeMethod;
import com.dornero.android.charge.frame.ChargePlugin;
import com.dornero.android.charge.frame.bean.ChargeNotice;
import com.dornero.android.charge.frame.bean.ServerMethod;
import com.dornero.android.charge.frame.bean.ServerMethods;

import java.util.ArrayList;

/** 横屏模式下的tab list */
public final class LandTabFragment extends ListFragment {

	private static final String TAG = "LandTabFragment";

	/**
	 * Taken in onAttach; used to turn the 60 dp row height and the 15 dp left padding into pixels.
	 */
	private float density;

	/**
	 * Identifier of the method to preselect; 0 means none was given, and the first tab is shown.
	 */
	private int lastMethodId;

	private LandTabAdapter adapter;

	private OnMethodSelectedListener listener;

	public static LandTabFragment newInstance(int lastMethodId) {
		LandTabFragment f = new LandTabFragment();

		Bundle args = new Bundle();
		args.putInt("last_method", lastMethodId);
		f.setArguments(args);

		return f;
	}

	/**
	 * Position currently shown, -1 until the first selection, so any real position passes the
	 * repeat check in showChargeForPosition.
	 */
	private int selectedPosition = -1;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		if (args != null) {
			lastMethodId = args.getInt("last_method");
		}
	}

	/**
	 * 设置支付方式选中事件监听器
	 *
	 * @param listener
	 */
	public final void setListener(final OnMethodSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		density = DisplayUtils.getDensity(activity);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The list is set up and the initial selection made only on a fresh creation, not when
		// restoring from saved state.
		if (savedInstanceState == null) {
			setupList();
		}
	}

	private void setupList() {
		final SkynetChargeActivity activity = (SkynetChargeActivity) getActivity();
		final ChargePlugin plugin = ChargePlugin.getInstance();

		final ServerMethods methods = activity.getMethods();
		// Without a method list there is nothing to show, so the activity is closed instead of
		// showing an empty list.
		if (methods == null || methods.result == null) {
			activity.finish();// 取消当前Activity
		} else {
			final ArrayList<ServerMethod> items = methods.result;
			adapter = new LandTabAdapter(items, activity);
			setListAdapter(adapter);
			final ListView lv = getListView();
			lv.setVerticalFadingEdgeEnabled(false);
			lv.setVerticalScrollBarEnabled(false);
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setDivider(plugin.getDrawable("dgc_charge_tab_line_land.png"));
			// In single choice mode setItemChecked marks one row, and the ListView passes that
			// state to the Checkable LandTabButton rows, which restyle themselves.
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 使用透明背景去掉选中item时的选中框

			if (lastMethodId == 0) {
				showChargeForPosition(0);
			} else {// 指定了上次使用的支付方式
				boolean hasData = false;

				// Linear search by identifier: with items whose identifiers are 3, 7 and 9 and
				// lastMethodId 7, position 1 is shown; with no match the loop ends and hasData
				// stays false.
				for (int i = 0, size = items.size(); i < size; i++) {
					final ServerMethod m = items.get(i);
					if (m.identifier == lastMethodId) {
						// 找到了要显示的item
						showChargeForPosition(i);
						hasData = true;
						break;
					}
				}

				if (!hasData) {
					// 如果没找到最后一次使用的方式，则显示0
					showChargeForPosition(0);
				}
			}
		}
	}

	private void showChargeForPosition(final int position) {
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(TAG, "old pos = " + selectedPosition + ", new pos = " + position);
		if (selectedPosition == position)
			return;

		getListView().setItemChecked(position, true);
		final SkynetChargeActivity activity = (SkynetChargeActivity) getActivity();
		// Cleared first so that a failed plugin lookup leaves no interface from the previous tab
		// in the activity.
		activity.chargeInterface = null;

		final ServerMethod sm = (ServerMethod) adapter.getItem(position);

		Fragment f = null;

		final ChargeMethod cm = activity.plugin.getChargeMethod(sm.identifier);
		// An unknown method, or one without a plugin name, ends up showing NotSupportedFragment.
		if (cm == null || cm.pluginName == null) {
			// 不进行任何处理
		} else {
			if (SkynetConfig.DEBUG_VERSION)
				Log.i(TAG, "server method=" + sm.identifier + ", charge method, plugin=" + cm.pluginName);
			// Any failure while building the plugin fragment is swallowed; the tab still switches
			// and NotSupportedFragment is shown.
			try {
				// The Bundle carries the method's preset amounts, limits and pay codes, plus the
				// plugin-wide price and description, to the plugin's fragment.
				final ChargePlugin plg = ChargePlugin.getInstance();
				final Bundle args = new Bundle();
				args.putBoolean("landscape", true);// 横板
				args.putFloatArray("values", sm.list_values);
				args.putInt("methodId", sm.identifier);// 当前的支付方式ID
				args.putFloat("default_value", sm.default_value);// 默认填充的充值金额
				args.putFloat("price", plg.getPrice());
				args.putString("desc", plg.getDesc());
				args.putFloat("limit_price", sm.max_value);
				args.putFloatArray("support_value", sm.support_values);
				args.putString("pay_codes", sm.getCodeJosonStr());

				final ChargeNotice notice = (ChargeNotice) SkynetCache.get().get("key_charge_notice");
				if (notice != null && notice.money_identifier != null)
					args.putString("money_identifier", notice.money_identifier);

				// A plugin of another type fails the cast with ClassCastException, which the catch
				// below absorbs.
				final ChargeInterface plug = (ChargeInterface) PluginManager.getDefault(activity).findPlugin(cm.pluginName);
				final ChargeInterface.FragmentCallback cb = plug.getChargeFragment(args);
				cb.setCallback(plug);
				f = cb.getFragment();
				// Set only once a fragment was obtained, so the field stays null whenever the tab
				// falls back to NotSupportedFragment.
				activity.chargeInterface = plug;
				if (SkynetConfig.DEBUG_VERSION)
					Log.i(TAG, "set ChargeInterface=" + plug);

				// Runs after the activity field is set; with ChargeSelectionBridge it writes the
				// same plugin again, together with the ChargeMethod.
				if (listener != null) {
					listener.onMethodSelected(plug, cm);
				}
			} catch (Exception e) {
				if (SkynetConfig.DEBUG_VERSION)
					e.printStackTrace();
			}
		}

		if (f == null)
			f = new NotSupportedFragment();
		final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// The container id depends on the activity's landscape flag: 101 when set, otherwise 112.
		ft.replace(
				activity.landscape ? 101 : 112,
				f, "land_content");
		// Allows the swap even after the activity state was saved, at the cost of the change being
		// lost if the state is restored.
		ft.commitAllowingStateLoss();

		// Recorded even when NotSupportedFragment was shown, so clicking the same failing tab again does
		// not retry.
		selectedPosition = position;
	}

	@Override
	public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		if (SkynetConfig.DEBUG_VERSION)
			Log.i(TAG, "onListItemClick, pos=" + position);
		showChargeForPosition(position);
	}

	public interface OnMethodSelectedListener {
		public void onMethodSelected(ChargeInterface intf, ChargeMethod method);
	}

	/**
	 * Adapter over the server methods; the item id is simply the position.
	 */
	private final class LandTabAdapter extends BaseAdapter {

		private ArrayList<ServerMethod> items;

		private SkynetChargeActivity activity;

		public LandTabAdapter(final ArrayList<ServerMethod> items, final SkynetChargeActivity activity) {
			this.items = items;
			this.activity = activity;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(final int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, final ViewGroup parent) {
			final ServerMethod m = (ServerMethod) getItem(position);
			LandTabButton btn;
			// Rows are reused; a new LandTabButton is made only without a convertView, with a 60
			// dp height, for example 120 px at density 2.0.
			if (convertView == null) {
				convertView = btn = new LandTabButton(activity);
				btn.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (60 * density)));
			} else {
				btn = (LandTabButton) convertView;
			}
			btn.setText(m.name);

			return convertView;
		}

	}

	private final class LandTabButton extends CompoundButton {

		public LandTabButton(final Context context) {
			super(context);
			setGravity(Gravity.CENTER_VERTICAL);
			setSingleLine();
			setEllipsize(TextUtils.TruncateAt.END);
		}

		/**
		 * Called with the list's check state; the background is set before the padding because a
		 * nine-patch background can replace the view's padding, so the 15 dp left inset is applied
		 * again in both states.
		 */
		@Override
		public final void setChecked(final boolean checked) {
			super.setChecked(checked);
			final float density = LandTabFragment.this.density;
			final ChargePlugin plugin = ChargePlugin.getInstance();
			if (checked) {
				setBackgroundDrawable(plugin.getDrawable("dgc_charge_tab_land.9.png"));
				setPadding((int) (density * 15), 0, 0, 0);
				setTextColor(plugin.getColor("selected_charge_text"));
			} else {
				setBackgroundDrawable(plugin.getDrawable("dgc_charge_tab_bg_land.9.png"));
				setPadding((int) (density * 15), 0, 0, 0);
				setTextColor(plugin.getColor("unselected_charge_text"));
			}
		}
	}
}
