package com.game.common;

/**
 * 支付参数。只作为 BaseGameEntryActivity.pay 的参数类型使用。
 */
public class LdsgPayBean {

}
