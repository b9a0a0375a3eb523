/*
 * Builds debts with fixed dates, runs generateExportCsv from a launched activity and reads the
 * second line, the first debt after the header. In order, the cells are: side, name, kind, state,
 * end date, creation date, deadline, urgency, note, amount, parts and balance.
 */
package com.solrelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.StatusEnum;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.PartMoneyDeptItem;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Date;

/** The CSV rows export writes: every cell quoted, ";" between, money columns only for money. */
public class ExportCsvTest extends AppTestSupport {

    /**
     * Parses a dd.MM.yyyy string with the app's own XML date parser, so the test dates match the
     * format the export writes.
     */
    private static Date day(String ddMMyyyy) {
        return SelectionUtil.parseXmlDate(ddMMyyyy).getTime();
    }

    @Test
    public void aReturnedMoneyDebtShowsItsEndDateTermPartsAndBalance() throws Exception {
        Debt debt = addMoneyDebt(true, "100", "EUR", 0, "Anna");
        debt.setCreationDate(day("01.02.2026"));
        debt.setEndDate(true);
        debt.setReturnDate(day("01.03.2026"));
        debt.setStatus(StatusEnum.QUICKLY.getId());
        debt.setAddInfo("rent");
        PartMoneyDeptItem part = new PartMoneyDeptItem();
        part.setReturnDate(day("15.02.2026"));
        part.setSumma(new BigDecimal("30"));
        debt.getPartMoneyList().add(part);
        debt.setOpen(false);
        debt.setEndDate(day("20.03.2026"));

        // A limit of -1 keeps trailing empty cells, so a row still splits into all 12 when its
        // last cells are blank.
        String[] row = SelectionUtil.generateExportCsv(launch()).split("\n")[1].split(";", -1);

        assertEquals(12, row.length);
        assertEquals("\"my debts\";\"Anna\";\"money\";\"closed\";\"20.03.2026\";\"01.02.2026\";\"01.03.2026\";"
                + "\"Urgent\";\"rent\";\"100 EUR\"", String.join(";", java.util.Arrays.copyOf(row, 10)));
        // Only the tail of the parts cell is checked, which ends with the part's amount; the
        // balance is then 100 − 30 = 70 EUR.
        assertTrue(row[10], row[10].endsWith(" - 30 EUR. \""));
        assertEquals("\"70 EUR\"", row[11]);
    }

    @Test
    public void anOpenObjectDebtHasNoReturnDateAndNoMoneyCells() throws Exception {
        Debt debt = addObjectDebt(false, "Drill", 0, "Ben");
        debt.setCreationDate(day("05.01.2026"));

        String csv = SelectionUtil.generateExportCsv(launch());

        // An open object debt leaves end date, amount, parts and balance as bare empty cells,
        // while an empty note is still written as "".
        assertEquals("\"debtors\";\"Ben\";\"object: Drill\";\"open\";;\"05.01.2026\";\"no deadline\";\"Not urgent\";\"\";;;",
                csv.split("\n")[1]);
    }
}
