/*
 * Builds an account summary bar that shows a title, the user's nickname, and a security level
 * drawn as a partly filled bar with a numeric label. The constructor and onConfigurationChanged
 * choose the portrait or landscape builder from the current orientation. Each builder clears all
 * children, recreates them, and points the nickname, bar and level fields at the new views.
 * setNickName and refreshSafeLevel then update those fields in place, so a layout must have been
 * built before they are called. All sizes come from the plugin's dp converter, and all images and
 * strings come from its resource manager.
 */
package com.dornero.android.user.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornero.android.user.impl.UserPlugin;

public final class AccountInfoView extends RelativeLayout {
    
    /**
     * View id given to the title, so the portrait layout can place the nickname to its right with
     * a RIGHT_OF rule.
     */
    private static final int titleViewId = 10001;
    
    /**
     * Plugin singleton that supplies sizes, resources, the nickname and the security level; only
     * the public constructor sets it.
     */
    private UserPlugin plugin;
    
    private Context context;
    
    /**
     * These three fields hold the nickname, filled bar and level label; each build replaces them
     * with new views, and they stay null until a build runs.
     */
    private TextView nickNameView;
    
    private ImageView safeProgressView;
    
    private TextView safeLevelView;
    
    public AccountInfoView(Context context) {
        super(context);
        this.plugin = UserPlugin.getInstance();
        this.context = context;
        // Only landscape and portrait trigger a build; any other orientation value leaves the view
        // without children.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buildLandscapeLayout();
        }else if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            buildPortraitLayout();
        }
    }

    /**
     * This constructor only stores the context; it neither sets the plugin nor builds a layout.
     */
    private AccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the whole layout on rotation; exceptions thrown by the super call or by a
        // builder are caught and discarded.
        try {
            super.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
              buildLandscapeLayout();
            }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
              buildPortraitLayout();
            }               
        }catch(Exception e) {
        }
   }
    
    /**
     * Replaces the nickname shown in the current layout; the next rebuild loads it again from the
     * plugin's NICK_NAME value.
     */
    public final void setNickName(String nickName) {
        nickNameView.setText(nickName);
    }
    
    /**
     * Resizes the filled bar to the current level's share of the 56dp track and rewrites the
     * label, reusing the existing views instead of rebuilding them.
     */
    public final void refreshSafeLevel() {
        ViewGroup.LayoutParams layoutParams = safeProgressView.getLayoutParams();
        // Multiplying before dividing keeps integer precision: with a 112px track and level 75,
        // 112*75 is 8400, and 8400/100 gives 84px; level 0 gives width 0, and any fraction is
        // truncated.
        layoutParams.width = plugin.getUiTool().dpToPx(56) * plugin.caculateSafeLevel() / 100;
        safeProgressView.setLayoutParams(layoutParams);
        safeLevelView.setText(plugin.caculateSafeLevel() + "分");
    }
    
    
    /**
     * Places the title at the left, the nickname to its right, and the security group against the
     * right edge, all vertically centred in this relative layout.
     */
    private void buildPortraitLayout() {
        this.removeAllViews();
        this.setBackgroundDrawable(this.plugin.getResourceManager().getDrawable("dgc_setting_bg2.png"));
        this.setPadding(this.plugin.getUiTool().dpToPx(8), this.plugin.getUiTool().dpToPx(8), this.plugin.getUiTool().dpToPx(8), this.plugin.getUiTool().dpToPx(8));
        
        TextView title = new TextView(context);
        title.setId(titleViewId);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        title.setText(this.plugin.getResourceManager().getString("string_ledou_accounts"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(title, params);//accounts
        
        nickNameView = new TextView(context);
        nickNameView.setTextColor(Color.parseColor("#4178c9"));
        nickNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        nickNameView.setText((String)this.plugin.getExtendValue("NICK_NAME"));
        // Raw display width in pixels: above 330 the nickname is capped at 8 ems, otherwise at
        // 100dp; in both cases a longer name is cut to one line ending in an ellipsis.
        int screenWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        if(screenWidth > 330){
            nickNameView.setMaxEms(8);
        }else{
            nickNameView.setMaxWidth(this.plugin.getUiTool().dpToPx(100));
        }
        nickNameView.setEllipsize(TextUtils.TruncateAt.END);	
        nickNameView.setSingleLine();
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, titleViewId);
        this.addView(nickNameView, params);//nickName
        
        // Horizontal group pinned to the right edge that holds the security label, the progress
        // track and the numeric level.
        LinearLayout llLayout = new LinearLayout(context);
        llLayout.setGravity(Gravity.CENTER_VERTICAL);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(llLayout, params);//安全等级：
        
        TextView safeLevel = new TextView(context);
        safeLevel.setTextColor(Color.parseColor("#666666"));
        safeLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        safeLevel.setText(this.plugin.getResourceManager().getString("string_security_level"));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        llLayout.addView(safeLevel, params);
        
        // Track with a fixed 56dp width whose background shows the empty bar; the filled bar
        // inside it is sized as a share of this width.
        LinearLayout safeProgressLayout = new LinearLayout(context);
        params = new LayoutParams(this.plugin.getUiTool().dpToPx(56), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        safeProgressLayout.setBackgroundDrawable(this.plugin.getResourceManager().getDrawable("dgc_safe_progress_bg.9.png"));
        llLayout.addView(safeProgressLayout, params);
        
        safeProgressView = new ImageView(context);
        safeProgressView.setBackgroundDrawable(this.plugin.getResourceManager().getDrawable("dgc_safe_progress_tab.9.png"));
        // The initial bar width uses the same formula as refreshSafeLevel, so both give the same
        // share of the track.
        params = new LayoutParams(this.plugin.getUiTool().dpToPx(56) * this.plugin.caculateSafeLevel() / 100, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        safeProgressLayout.addView(safeProgressView, params);
        
        safeLevelView = new TextView(context);
        safeLevelView.setTextColor(Color.parseColor("#d87f17"));
        safeLevelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        // Shows the level as a number followed by a fixed suffix character, the same text that
        // refreshSafeLevel writes.
        safeLevelView.setText(plugin.caculateSafeLevel() + "分");
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        llLayout.addView(safeLevelView, params);
    }
    
    /**
     * Puts the title, nickname and security group in one horizontal row centred in this view; here
     * the nickname is capped at 8 ems without the screen width check.
     */
    private void buildLandscapeLayout() {
        // Clearing first lets each rebuild replace the previous layout instead of stacking a
        // second copy.
        this.removeAllViews();
        this.setBackgroundDrawable(this.plugin.getResourceManager().getDrawable("dgc_setting_bg2.png"));
        this.setPadding(this.plugin.getUiTool().dpToPx(8), this.plugin.getUiTool().dpToPx(8), this.plugin.getUiTool().dpToPx(8), this.plugin.getUiTool().dpToPx(8));
        //rootLayout
        LinearLayout rootLayout = new LinearLayout(this.context);
        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(rootLayout, rootLayoutParams);
        
        TextView title = new TextView(context);
        title.setId(titleViewId);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        title.setText(this.plugin.getResourceManager().getString("string_ledou_accounts"));
        LayoutParams tlp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayout.addView(title, tlp);//accounts
        
        nickNameView = new TextView(context);
        nickNameView.setTextColor(Color.parseColor("#4178c9"));
        nickNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        nickNameView.setText((String)this.plugin.getExtendValue("NICK_NAME"));
        nickNameView.setMaxEms(8);
        nickNameView.setEllipsize(TextUtils.TruncateAt.END);	
        nickNameView.setSingleLine();
        tlp = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayout.addView(nickNameView, tlp );//nickName
        
        LinearLayout llLayout = new LinearLayout(context);
        llLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        // 40dp gap between the nickname and the security group.
        llParams.leftMargin = this.plugin.getUiTool().dpToPx(40);
        rootLayout.addView(llLayout, llParams);//安全等级：
        
        TextView safeLevel = new TextView(context);
        safeLevel.setTextColor(Color.parseColor("#666666"));
        safeLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        safeLevel.setText(this.plugin.getResourceManager().getString("string_security_level"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        llLayout.addView(safeLevel, params);
        
        LinearLayout safeProgressLayout = new LinearLayout(context);
        params = new LayoutParams(this.plugin.getUiTool().dpToPx(56), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        safeProgressLayout.setBackgroundDrawable(this.plugin.getResourceManager().getDrawable("dgc_safe_progress_bg.9.png"));
        llLayout.addView(safeProgressLayout, params);
        
        safeProgressView = new ImageView(context);
        safeProgressView.setBackgroundDrawable(this.plugin.getResourceManager().getDrawable("dgc_safe_progress_tab.9.png"));
        params = new LayoutParams(this.plugin.getUiTool().dpToPx(56) * this.plugin.caculateSafeLevel() / 100, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        safeProgressLayout.addView(safeProgressView, params);
        
        safeLevelView = new TextView(context);
        safeLevelView.setTextColor(Color.parseColor("#d87f17"));
        safeLevelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.333333f);
        safeLevelView.setText(plugin.caculateSafeLevel() + "分");
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        llLayout.addView(safeLevelView, params);
    }
    
    private int getScreenWidth() {
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
}
