/*
 * Checks how the debts are kept in two files, one in the app's files and one on external storage:
 * adding a debt writes both, a new start reads the copy changed last, and a copy that will not
 * parse is set aside while the other is used.
 */
package com.solrelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrelor.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

public class XMLUtilTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File workFile = new File(context.getFilesDir(), "work_file_mydebt.xml");
    private final File sdcardFile = XMLUtil.getSdcardFile();

    /** A new start: the process ends, the next one loads the data from the files. */
    private void restart() throws Exception {
        // With the static state dropped only the files remain, so the next debts() call must load
        // them.
        resetStaticState();
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @Test
    public void whatOneStartSavesTheNextLoads() throws Exception {
        addMoneyDebt(true, "12.50", "EUR", 3, "Carl");
        assertTrue(workFile.exists());
        assertTrue(sdcardFile.exists());
        restart();
        assertEquals(1, debts().size());
        assertEquals("Carl", debts().get(0).getContactName());
        assertEquals("12.50", debts().get(0).getAllSumma().toPlainString());
    }

    @Test
    public void theNewerCopyIsRead() throws Exception {
        addObjectDebt(true, "Old book", 1, "Anna");
        restart();
        write(sdcardFile, "<allDebts><allDebts class=\"java.util.ArrayList\"><debt isOpen=\"true\">"
                + "<objectName>New book</objectName></debt></allDebts></allDebts>");
        // Writing sets the file's time, so the time is pushed one minute ahead afterwards, clear
        // of coarse file time steps, making this copy the newer one.
        sdcardFile.setLastModified(workFile.lastModified() + 60000);
        assertEquals("New book", debts().get(0).getObjectName());

        restart();
        workFile.setLastModified(sdcardFile.lastModified() + 60000);
        write(sdcardFile, "<allDebts/>");
        // The empty document is written first and then made older than the work file, so the work
        // file's data is the one read.
        sdcardFile.setLastModified(workFile.lastModified() - 60000);
        assertEquals("New book", debts().get(0).getObjectName());
    }

    @Test
    public void anUnreadableCopyIsSetAsideAndTheOtherTakesOver() throws Exception {
        addObjectDebt(true, "Tent", 1, "Anna");
        restart();
        write(sdcardFile, "not xml at all");
        sdcardFile.setLastModified(workFile.lastModified() + 60000);
        assertEquals("Tent", debts().get(0).getObjectName());
        // A copy with the .broken ending now exists beside the file that failed to parse.
        assertTrue(new File(sdcardFile.getPath() + ".broken").exists());

        restart();
        write(workFile, "not xml at all");
        workFile.setLastModified(sdcardFile.lastModified() + 60000);
        assertEquals("Tent", debts().get(0).getObjectName());
        assertTrue(new File(workFile.getPath() + ".broken").exists());

        restart();
        workFile.delete();
        write(sdcardFile, "<broken");
        // With no readable copy the debts start empty, yet the currency list is still filled.
        assertTrue(debts().isEmpty());
        assertFalse(ItemSinglton.getInstance().getAllDebts().getCurrencyList().isEmpty());
    }
}
