/*
 * Backs a list of remembered accounts in which each row shows a username, a delete icon on the
 * right and a one-pixel divider below. getView builds a row's views only when no recycled view is
 * supplied. On every call it rebinds the text, the divider visibility and the delete handler,
 * finding the children by the fixed ids 1, 2 and 3. removeAccount edits the list passed to the
 * constructor and then refreshes the list view.
 */
package com.dornero.android.user.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.DisplayHelper;
import com.dornero.android.user.account.DpHelper;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.impl.UserPlugin;

import java.util.List;

public final class AccountListAdapter extends BaseAdapter
{
  private Context context;
  /**
   * The caller's list is kept by reference, so removeAccount changes it for the caller as well.
   */
  private List<LedouAccounts> accounts;
  private ResourceManager stringLoader;
  AccountSelectListener listener;
  private DpHelper uiTool;

  public AccountListAdapter(Context context, List<LedouAccounts> accounts,
      ResourceManager resourceManager, AccountSelectListener listener)
  {
    this.context = context;
    this.accounts = accounts;
    this.stringLoader = resourceManager;
    this.listener = listener;

    this.uiTool = UserPlugin.getInstance().getUiTool();
  }

  public final int getCount()
  {
    return this.accounts.size();
  }

  public final Object getItem(int position)
  {
    return this.accounts.get(position);
  }

  public final long getItemId(int position)
  {
    // Ids are positions, so they shift after a removal.
    return position;
  }

  private static ColorStateList createTextColorList(int normalColor, int pressedColor)
  {
    // ColorStateList uses the first state set the view matches, so order matters. A pressed
    // enabled row, an enabled focused row or a disabled focused row gets pressedColor; a plain
    // enabled row gets normalColor; the empty set at the end is the fallback.
    int[] colors = { pressedColor, pressedColor, normalColor, pressedColor, normalColor, normalColor };
    int[][] states = { { android.R.attr.state_pressed, android.R.attr.state_enabled }, { android.R.attr.state_enabled, android.R.attr.state_focused }, { android.R.attr.state_enabled }, { android.R.attr.state_focused }, { android.R.attr.state_window_focused }, new int[0] };
    return new ColorStateList(states, colors);
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Children are created only for a fresh row; a recycled row keeps its children and is only
    // rebound below.
    if (convertView == null)
    {
      RelativeLayout row = new RelativeLayout(this.context);
      convertView = row;
      // The row height is 60 dp converted to pixels by DpHelper.
      row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, uiTool.dpToPx(60.0F)));
      row.setBackgroundDrawable(DisplayHelper.createStateDrawable(new ColorDrawable(Color.parseColor("#00000000")), new ColorDrawable(Color.parseColor("#ffe1dfdf"))));

      ImageView deleteButton = new ImageView(this.context);
      // Fixed ids let findViewById locate the children on recycled rows and let the name view be
      // placed relative to the icon.
      deleteButton.setId(2);
      deleteButton.setClickable(true);
      deleteButton.setBackgroundDrawable(DisplayHelper.createStateDrawable(this.stringLoader.getDrawable("dgc_edit_clear.png"), 
        this.stringLoader.getDrawable("dgc_edit_clear_action.png")));
      RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      deleteParams.rightMargin = uiTool.dpToPx(20.0F);
      deleteParams.leftMargin = uiTool.dpToPx(20.0F);
      deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      deleteParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      row.addView(deleteButton, deleteParams);

      TextView nameView = new TextView(this.context);
      nameView.setId(1);
      nameView.setTextColor(createTextColorList(Color.parseColor("#ff888888"), Color.parseColor("#ff557cb6")));
      nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      nameView.setGravity(Gravity.CENTER_VERTICAL);
      nameView.setSingleLine();
      nameView.setEllipsize(TextUtils.TruncateAt.END);
      RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      nameParams.leftMargin = uiTool.dpToPx(20.0F);
      nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      // Placing the name LEFT_OF the icon keeps long names from running under it, and the single
      // line with end ellipsis trims them.
      nameParams.addRule(RelativeLayout.LEFT_OF, 2);
      row.addView(nameView, nameParams);

      // Height 1 here is one pixel, not one dp.
      RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
      dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      View divider = new View(this.context);
      divider.setId(3);
      divider.setBackgroundColor(Color.parseColor("#ffe1dfdf"));
      row.addView(divider, dividerParams);
    }
    String username = accounts.get(position).username;

    ((TextView)convertView.findViewById(1)).setText(username);
    // the divider is hidden on the last row
    View divider = convertView.findViewById(3);
    if (position == this.accounts.size() - 1)
      divider.setVisibility(View.GONE);
    else {
      // The else is needed because a recycled view may come from a row that was the last one
      // before.
      divider.setVisibility(View.VISIBLE);
    }
    // A new listener is bound on every call so that a recycled icon acts on the username now
    // shown, not the one it was first built for.
    convertView.findViewById(2).setOnClickListener(new DeleteAccountClickListener(this, username));

    return convertView;
  }

  /**
   * Drops the account from the list shown.
   */
  final void removeAccount(String username)
  {
    // Only the first matching entry is removed, and the list view is refreshed even when nothing
    // matched.
    for (int i = 0; i < this.accounts.size(); i++) {
      if (this.accounts.get(i).username.equals(username)) {
        this.accounts.remove(i);
        break;
      }
    }
    notifyDataSetChanged();
  }

  /**
   * The callback type held in listener, which receives a chosen username.
   */
  public static abstract interface AccountSelectListener
  {
    public abstract void onAccountSelected(String username);
  }
}
