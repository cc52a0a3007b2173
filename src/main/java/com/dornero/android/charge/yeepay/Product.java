package com.dornero.android.charge.yeepay;

import com.s1.lib.internal.BaseBean;

/**
 * Holds the product record nested in a Payment, with its names, descriptions, price and timestamps
 * as public fields. The two constants give values that type may take.
 */
public class Product extends BaseBean {

	public static final int TYPE_ACTIVATION = 0;
	
	public static final int TYPE_CONSUMABLE = 1;
	
	public String id;
	
	public String name;
	
	public String description;
	
	public String description_ct;
	
	public String description_cm;
	
	public String icon;
	
	public String identifier;
	
	public int type;
	
	public int duration;
	
	/**
	 * max limit per player
	 */
	public int maxperplayer;
	
	public float price;
	
	public long created;
	
	public long updated;
	
}
