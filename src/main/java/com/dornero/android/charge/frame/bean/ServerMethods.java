/*
 * Holds the list of payment methods in its result field.
 */
package com.dornero.android.charge.frame.bean;

import com.s1.lib.internal.BaseBean;

import java.util.ArrayList;

public class ServerMethods extends BaseBean
{
	public ArrayList<ServerMethod> result;
}
