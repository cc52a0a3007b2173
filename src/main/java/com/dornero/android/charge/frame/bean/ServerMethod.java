/*
 * Describes one payment method: its identifier, name, amount limits and choices, and a list of
 * code entries that getCodeJosonStr writes out as a JSON string by hand, without a JSON library.
 */
package com.dornero.android.charge.frame.bean;

import com.s1.lib.internal.BaseBean;

public class ServerMethod extends BaseBean
{
	// 支付方式标識
	public int identifier;
	// 支付方式名称
	public String name;
	// 单笔最大充值
	public float max_value;
	// 默认充值的金额
	public float default_value;
	// 支持充值的金额列表
	public float[] list_values;
	public float[] support_values;
	public Codes[] codes;

	public static class Codes extends BaseBean
	{
		public String payCode;
		// 游戏秘钥
		public String appKey;
		// 游戏id
		public String appId;
	}

	/**
	 * <p>
	 * 获取 json 结构的 计费代码特殊参数
	 * 
	 * <p>
	 * {"codes":[{"payCode":"...","appKey":"...","appId":"..."},
	 * {"payCode":"...","appKey":"...","appId":"..."},...]}
	 * 
	 * <p>
	 * codes 为空时返回 “{}”
	 * 
	 * @return json话后的结果
	 */
	public String getCodeJosonStr()
	{
		String json = "{}";
		if (this.codes.length > 0)
		{
			int i = 0;
			StringBuilder sb = new StringBuilder();
			sb.append("{\"codes\":[");
			for (Codes code : this.codes)
			{
				sb.append("{");
				sb.append("\"payCode\":\"").append(code.payCode).append("\",");
				sb.append("\"appKey\":\"").append(code.appKey).append("\",");
				sb.append("\"appId\":\"").append(code.appId).append("\"");
				sb.append("}");
				// i counts the commas written, so every entry except the last gets one: with three
				// codes the first two append a comma and raise i to 1 and then 2, and for the
				// third the test 2 < 2 fails.
				if (i < this.codes.length - 1)
				{
					sb.append(",");
					i++;
				}
			}
			sb.append("]}");
			json = sb.toString();
		}
		return json;
	}
}
