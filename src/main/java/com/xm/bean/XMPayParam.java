/*
 * Mutable holder for one purchase: game, product, price, order id and extra info.
 */
package com.xm.bean;

/**
 * 支付参数
 */
public final class XMPayParam {
	public String gameName;
	public String productId;
	public String productName;
	public float price;
	public String productDesc;
	public String cpOrderId;
	public String extInfo;
}
