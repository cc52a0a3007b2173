/*
 * Holds one charge notice: a start and end date, a money identifier, and content text with a link.
 */
package com.dornero.android.charge.frame.bean;

import com.s1.lib.internal.BaseBean;

public class ChargeNotice extends BaseBean
{
	public static final String KEY_CHARGE_NOTICE = "key_charge_notice";
	public String start_date;
	public String end_date;
	public String money_identifier;
	public String content;
	public String content_url;
}
