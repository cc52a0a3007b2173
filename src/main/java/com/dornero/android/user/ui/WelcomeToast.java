/*
 * Shows a long-lasting toast near the top of the screen that greets the current user with a logo,
 * the user name from the user helper, and a localized welcome-back string in one centred row. The
 * constructor caches the plugin's helpers, sets the duration and position, then builds the
 * background container and fills it. The name shown is therefore the one available when the toast
 * is constructed.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.DeviceHelper;
import com.dornero.android.user.account.DpHelper;
import com.dornero.android.user.impl.UserHelper;
import com.dornero.android.user.impl.UserPlugin;

public final class WelcomeToast extends Toast {
	private UserPlugin plugin;
	private UserHelper userHelper;
	private DpHelper uiTool;
	protected ResourceManager resourceManager;
	private final String pageName = "WelcomePage";
	/**
	 * Text size in sp for both text views; the constructor sets it to 15.
	 */
	private int textSize;
	private int duration = Toast.LENGTH_LONG;

	private LinearLayout rootLayout;
	private Context context;

	public WelcomeToast(Context context) {
		super(context);
		this.context = context;
		this.plugin = UserPlugin.getInstance();
		this.userHelper = plugin.getUserHelper();
		this.uiTool = plugin.getUiTool();
		this.resourceManager = plugin.getResourceManager();
		this.textSize = Integer.valueOf(15);
		this.setDuration(duration);
		// The offset from the top is 120 scaled units in landscape and 240 otherwise, with the
		// toast centred horizontally.
		this.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, DeviceHelper.isLandscape(this.context) ? this.uiTool.scaleSize(120) : this.uiTool.scaleSize(240));
		buildView();
	}
	
	private void updateGravity(){
		this.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, DeviceHelper.isLandscape(this.context) ? this.uiTool.scaleSize(120) : this.uiTool.scaleSize(240));
	}
	
	/**
	 * Creates the padded background container and sets it as the toast's view before filling it,
	 * so fillView always has a root to add to.
	 */
	private void buildView() {
		rootLayout = new LinearLayout(context);
		rootLayout.setBackgroundDrawable(resourceManager.getDrawable("dgc_window_bg.9.png"));
		rootLayout.setPadding(uiTool.scaleSize(15), uiTool.scaleSize(15), uiTool.scaleSize(15), uiTool.scaleSize(15));
		this.setView(rootLayout);
		
		fillView();
	}
	
	private void fillView(){
            // Clearing existing children lets fillView run again without adding a second logo and
            // second copies of the texts.
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            LinearLayout contextlayout = new LinearLayout(context);
            contextlayout.setGravity(Gravity.CENTER);
            // The content row has a fixed scaled width of 400 and centres its children, so short
            // names leave space on both sides.
            int availableWidth = uiTool.scaleSize(400);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(availableWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.addView(contextlayout, params);

            ImageView logoIv = new ImageView(context);
            logoIv.setBackgroundDrawable(resourceManager.getDrawable("dgc_icon_logo.png"));
            LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(uiTool.scaleSize(46), uiTool.scaleSize(46));
            contextlayout.addView(logoIv, logoLp);

            TextView textView = new TextView(context);
            // The name sits 10 scaled units right of the logo, and the welcome text sits 15 units
            // right of the name.
            textView.setText(userHelper.getUserName());
            textView.setTextColor(Color.parseColor("#e6710a"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textlp.leftMargin = uiTool.scaleSize(10);
            contextlayout.addView(textView, textlp);

            textView = new TextView(context);
            textView.setText(plugin.getString("dgc_welcome_back"));
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textlp.leftMargin = uiTool.scaleSize(15);
            contextlayout.addView(textView, textlp);
	}
}
