/*
 * Holds four string amounts through getter/setter pairs with no checks or conversion, so any text,
 * including null, is stored and returned unchanged.
 */
package com.lorrerix.bean;

public class MoneyBean {
    private String total;
    private String earn;
    private String yearn;
    private String money;
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getEarn() {
		return earn;
	}
	public void setEarn(String earn) {
		this.earn = earn;
	}
	public String getYearn() {
		return yearn;
	}
	public void setYearn(String yearn) {
		this.yearn = yearn;
	}
	
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
    
}
