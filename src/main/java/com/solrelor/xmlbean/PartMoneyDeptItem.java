/*
 * One partial payment in a Debt's part list, holding a return date as XML date text and an amount.
 * An amount may be stored under either the "summa" or the "amount" element. getSumma moves a value
 * found only in amount into summa and clears amount, so the next save writes it only as summa.
 */
package com.solrelor.xmlbean;

import com.solrelor.util.SelectionUtil;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PartMoneyDeptItem
{
    @Element(name = "returnDate", required = false)
    private String     returnDate;
    @Element(name = "summa", required = false)
    private BigDecimal summa;
    @Element(name = "amount", required = false)
    private BigDecimal amount;

    public Date getReturnDate()
    {
        return SelectionUtil.notEmpty( returnDate ) ? SelectionUtil.parseXmlDate( returnDate ).getTime() : null;
    }

    public void setReturnDate( Date returnDate )
    {
        if ( returnDate == null )
        {
            this.returnDate = null;
        } else
        {
            this.returnDate = SelectionUtil._formatXMLDate( returnDate );
        }
    }

    public BigDecimal getSumma()
    {
        // Example: summa null and amount 50 give summa 50 and amount null. When both are set,
        // summa is returned and amount stays as it is.
        if ( this.summa == null && amount != null )
        {
            summa = amount;
            amount = null;
        }
        return summa;
    }

    public void setSumma( BigDecimal summa )
    {
        this.summa = summa;
    }

    /**
     * Reads the field directly, so an item whose value is still only in amount counts as empty
     * until getSumma has run.
     */
    public boolean isEmpty()
    {
        return summa == null;
    }

    /**
     * Equal when the dates compare as 0 and both sums are non-null and equal under
     * BigDecimal.equals, where 5.0 and 5.00 differ by scale. Calling getSumma on both also moves
     * each amount into summa. Any other type falls back to identity.
     */
    @Override
    public boolean equals( Object o )
    {
        if ( o instanceof PartMoneyDeptItem )
        {
            PartMoneyDeptItem item = (PartMoneyDeptItem) o;
            return SelectionUtil.compareDates( item.getReturnDate(), this.getReturnDate() ) == 0
                    && this.getSumma() != null && this.getSumma().equals( item.getSumma() );
        }
        return super.equals( o );
    }
}
