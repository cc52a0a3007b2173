/*
 * Holds a payment record returned for the payments/create request. PaymentCreator passes this
 * class to RequestHelper, and OrderCreateCallback.onSuccess reads its id.
 */
package com.dornero.android.charge.yeepay;

import com.s1.lib.internal.BaseBean;

public class Payment extends BaseBean {
	
	public int code;

	public String id;

	public String game_id;

	public String payment_url;

	public int paymethod;
	
	public String player_id;
	
	public int playercoins;
	
	public int type;

	public float price;
	
	public float amount;

	public int quantity;

	public long created;

	public long updated;

	public float discount_amount;
	
	public Product product;
	
	public boolean orderstate;
	
	public boolean productstate;
	
	public boolean paymentstate;
	
	public boolean decutcoinstate;
	
	public String extra;
	
	public boolean buycoinstate;
	

}
