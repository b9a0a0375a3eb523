/*
 * Money amount held as a BigDecimal together with a free-text currency; the amount may be null.
 */
package com.solrelor.bean;

import com.solrelor.util.SelectionUtil;

import java.math.BigDecimal;

public class Summa {
	
	private BigDecimal summa;
	private String currency;
	
	public BigDecimal getSumma() {
		return summa;
	}
	public void setSumma(BigDecimal summa) {
		this.summa = summa;
	}
	@Deprecated
	public void setSumma(int summa) {
		this.summa = new BigDecimal(summa);
	}
	public void setSumma(String summa) {
		// Empty text clears the amount. Other text goes to the BigDecimal constructor, which
		// throws NumberFormatException on text like "12,5" and leaves the old value in place.
		if(SelectionUtil.isEmpty(summa))
			this.summa = null;
		else 
			this.summa = new BigDecimal(summa);
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public boolean isEmpty() {
		// Null, zero and negative amounts all count as empty.
		return summa == null || (summa.compareTo(BigDecimal.ZERO) <= 0);
	}
	@Override
	public String toString() {
		// A null amount prints as an empty string; the currency is never included.
		String toString = "";
		if(summa != null) {
			toString = summa.toString();
		}
		return toString;
	}

}
