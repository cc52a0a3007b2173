package com.dornero.android.user.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
  private List<LedouAccounts> accounts;
  private ResourceManager stringLoader;
  AccountSelectListener listener;
  private DpHelper uiTool;

  public AccountListAdapter(Context paramContext, List<LedouAccounts> accounts,
      ResourceManager paramResourceLoader, AccountSelectListener paramAccountSelectListener)
  {
    this.context = paramContext;
    this.accounts = accounts;
    this.stringLoader = paramResourceLoader;
    this.listener = paramAccountSelectListener;

    this.uiTool = UserPlugin.getInstance().getUiTool();
  }

  public final int getCount()
  {
    return this.accounts.size();
  }

  public final Object getItem(int paramInt)
  {
    return this.accounts.get(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  private static ColorStateList createTextColorList(int paramInt1, int paramInt2)
  {
    int[] arrayOfInt = { paramInt2, paramInt2, paramInt1, paramInt2, paramInt1, paramInt1 };
    int[][] arrayOfInt1 = { { 16842919, 16842910 }, { 16842910, 16842908 }, { 16842910 }, { 16842908 }, { 16842909 }, new int[0] };
    return new ColorStateList(arrayOfInt1, arrayOfInt);
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      RelativeLayout localRelativeLayout = new RelativeLayout(this.context);
      paramView = localRelativeLayout;
      localRelativeLayout.setLayoutParams(new AbsListView.LayoutParams(-1, uiTool.dpToPx(60.0F)));
      localRelativeLayout.setBackgroundDrawable(DisplayHelper.createStateDrawable(new ColorDrawable(Color.parseColor("#00000000")), new ColorDrawable(Color.parseColor("#ffe1dfdf"))));

      ImageView localImageView = new ImageView(this.context);
      localImageView.setId(2);
      localImageView.setClickable(true);
      localImageView.setBackgroundDrawable(DisplayHelper.createStateDrawable(this.stringLoader.getDrawable("dgc_edit_clear.png"), 
        this.stringLoader.getDrawable("dgc_edit_clear_action.png")));
      RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
      localLayoutParams1.rightMargin = uiTool.dpToPx(20.0F);
      localLayoutParams1.leftMargin = uiTool.dpToPx(20.0F);
      localLayoutParams1.addRule(11, -1);
      localLayoutParams1.addRule(15, -1);
      localRelativeLayout.addView(localImageView, localLayoutParams1);

      TextView localTextView = new TextView(this.context);
      localTextView.setId(1);
      localTextView.setTextColor(createTextColorList(Color.parseColor("#ff888888"), Color.parseColor("#ff557cb6")));
      localTextView.setTextSize(2, 14.0F);
      localTextView.setGravity(16);
      localTextView.setSingleLine();
      localTextView.setEllipsize(TextUtils.TruncateAt.END);
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -1);
      localLayoutParams2.leftMargin = uiTool.dpToPx(20.0F);
      localLayoutParams2.addRule(9, -1);
      localLayoutParams2.addRule(15, -1);
      localLayoutParams2.addRule(0, 2);
      localRelativeLayout.addView(localTextView, localLayoutParams2);

      RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-1, 1);
      localLayoutParams3.addRule(12, -1);
      View localView = new View(this.context);
      localView.setId(3);
      localView.setBackgroundColor(Color.parseColor("#ffe1dfdf"));
      localRelativeLayout.addView(localView, localLayoutParams3);
    }
    String str = accounts.get(paramInt).username;

    ((TextView)paramView.findViewById(1)).setText(str);
    // the divider is hidden on the last row
    View localView = paramView.findViewById(3);
    if (paramInt == this.accounts.size() - 1)
      localView.setVisibility(8);
    else {
      localView.setVisibility(0);
    }
    paramView.findViewById(2).setOnClickListener(new DeleteAccountClickListener(this, str));

    return paramView;
  }

  /**
   * Drops the account from the list shown.
   */
  final void removeAccount(String username)
  {
    for (int i = 0; i < this.accounts.size(); i++) {
      if (this.accounts.get(i).username.equals(username)) {
        this.accounts.remove(i);
        break;
      }
    }
    notifyDataSetChanged();
  }

  public static abstract interface AccountSelectListener
  {
    public abstract void onAccountSelected(String paramString);
  }
}
