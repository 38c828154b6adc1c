/*
 * Carries one order history record shown by YzHistoryAdapter; there are no setters, so values come
 * only from the five-argument constructor, and all of them are kept as strings.
 */
package com.allanor.sxkshops.entity;

public class YzHistory {
	
	private String tihuoQue;
	private String dingdanNum;
	/**
	 * Amount in fen as decimal text, e.g. "1250" is displayed as ¥12.5.
	 */
	private String dingdanPrice;
	private String time;
	private String merchantName;

    public YzHistory(){

    }
	
	public YzHistory(String tihuoQue, String dingdanNum, String dingdanPrice,
			String time,String merchantName) {
		super();
		this.tihuoQue = tihuoQue;
		this.dingdanNum = dingdanNum;
		this.dingdanPrice = dingdanPrice;
		this.time = time;
		this.merchantName = merchantName;
	}

	/**提货券类型*/
	public String getTihuoQue() {
		return tihuoQue;
	}

	/**交易单号*/
	public String getDingdanNum() {
		return dingdanNum;
	}

	/**订单金额*/
	public String getDingdanPrice() {
		return dingdanPrice;
	}

	/**交易时间*/
	public String getTime() {
		return time;
	}

	/**商家名称 */
	public String getMerchantName() {
		return merchantName;
	}
 
}
