/*
 * Currencies offered for amounts, each constant paired with a three-letter code; getId gives the
 * constant name and getCode gives the code.
 */
package com.solrelor.bean;

public enum CurrencyEnum {
	
    EURO("EUR"),
    DOLLAR("USD"),
    FUNT("GBP"),
    RUBLE("RUB"),
    BELRUBLE("BYR"),
    GRIVNA("UAH"),
    JENA("JPY"),
    VONA("KPW");
    	
	
	private String code; 
	
	CurrencyEnum(String code) {
		this.code = code;
	}
	
    public String getId() {
        return name();
    }
    public String getCode() {
    	return code;
    }

}
