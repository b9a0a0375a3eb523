/*
 * Exercises backup, restore and export as started from Settings, with one phone contact and two
 * debts set up before each test. Backup writes a timestamped XML file and shares it through a
 * chooser whose first extra choice is BackupActivity. That activity asks FileDialog for a folder
 * and moves the file there. Restore asks FileDialog for an XML file under REQUEST_SAVE, replaces
 * the data and reports the count, or reports a failure and keeps the data. Export writes a UTF-8
 * CSV and shares it the same way.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrelor.AppTestSupport;
import com.solrelor.gui.filechoser.FileDialog;
import com.solrelor.util.ItemSinglton;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.AllDebts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backup, restore and export, started from Settings; FileDialog answered by tapping its rows. */
public class DataToolsTest extends AppTestSupport {

    /**
     * Robolectric's external storage folder, which holds the files these tests create and the
     * folders FileDialog shows.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void addAnnasDebts() {
        // These two debts are what later checks count: a backup of size 2, a restore back to 2,
        // and two CSV rows.
        long anna = addPhoneContact("Anna");
        addMoneyDebt(false, "50", "EUR", anna, null);
        addObjectDebt(true, "Drill", anna, null);
    }

    /**
     * Each adapter item is a Map whose "name" entry is the shown file name; the list is in adapter
     * order, so an index equals the row position.
     */
    private static List<String> rows(FileDialog dialog) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = dialog.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) ((Map<?, ?>) adapter.getItem(i)).get("name"));
        }
        return names;
    }

    private static void tapRow(FileDialog dialog, String name) {
        ListView list = dialog.getListView();
        int position = rows(dialog).indexOf(name);
        // The position also serves as the row id, and no row view is passed.
        list.performItemClick(null, position, position);
    }

    /**
     * Unwraps the chooser to its inner ACTION_SEND intent and turns the shared stream Uri's path
     * into a File, asserting both actions on the way.
     */
    private static File shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void backupIsSharedAndMovedIntoAFolderPickedInFileDialog() throws Exception {
        File folder = new File(storage, "Backups");
        folder.mkdirs();
        PreferencesActivity settings = openSettings();
        tap(settings, "backup");

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        File backup = shared(chooser);
        // The name is "solrelor_backup_" followed by eight digits, an underscore and six digits.
        assertTrue(backup.getName().matches("solrelor_backup_\\d{8}_\\d{6}\\.xml"));
        assertEquals(2, new Persister().read(AllDebts.class, backup).getAllDebts().size());

        // Starting the chooser's first initial intent directly stands for the user choosing "save
        // to a folder" in the chooser.
        Intent toFolder = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Activity backupActivity = start(BackupActivity.class, toFolder);
        ShadowActivity.IntentForResult pick = shadowOf(backupActivity).getNextStartedActivityForResult();
        FileDialog dialog = start(FileDialog.class, pick.intent);
        tapRow(dialog, "Backups");
        dialog.findViewById(R.id.fdButtonSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The folder chosen in FileDialog is passed back to BackupActivity as its result, which
        // triggers the move.
        shadowOf(backupActivity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

        File moved = new File(folder, backup.getName());
        assertTrue(moved.exists());
        assertFalse(backup.exists());
        // The toast begins with the file_name string, a space and the backup's name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(settings.getString(R.string.file_name) + " " + backup.getName()));
        assertTrue(backupActivity.isFinishing());
    }

    @Test
    public void aBackupKeptInTheStorageFolderReachedByALinkStaysWhole() throws Exception {
        File link = new File(storage, "sdcard"); // leads back to the storage folder
        // The link leads back to the storage folder itself, so choosing it names the folder the
        // backup already sits in under another path.
        Files.createSymbolicLink(link.toPath(), storage.toPath());
        PreferencesActivity settings = openSettings();
        tap(settings, "backup");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        File backup = shared(chooser);
        long size = backup.length();

        Intent toFolder = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Activity backupActivity = start(BackupActivity.class, toFolder);
        ShadowActivity.IntentForResult pick = shadowOf(backupActivity).getNextStartedActivityForResult();
        shadowOf(backupActivity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(FileDialog.RESULT_PATH, link.getAbsolutePath()));
        assertEquals(size, backup.length());
        // A positive size makes the equality above meaningful, since moving a file onto itself
        // must not empty it.
        assertTrue(size > 0);
    }

    @Test
    public void restoreReplacesTheDataWithTheXmlFileChosen() throws Exception {
        File old = new File(storage, "old_backup.xml");
        // The snapshot is taken while only Anna's two debts exist, before Ben's book is added, so
        // restoring it should bring the count back to two.
        XMLUtil.backupInXml(RuntimeEnvironment.getApplication(), old);
        // A non-XML file checks that FileDialog lists only .xml files.
        new File(storage, "notes.txt").createNewFile();
        addObjectDebt(false, "Book", addPhoneContact("Ben"), null);
        PreferencesActivity settings = openSettings();
        tap(settings, "restore");

        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UIUtil.REQUEST_SAVE, pick.requestCode);
        FileDialog dialog = start(FileDialog.class, pick.intent);
        assertTrue(rows(dialog).contains("old_backup.xml"));
        assertFalse(rows(dialog).contains("notes.txt"));
        tapRow(dialog, "old_backup.xml");
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        // Runs work posted to the main thread so the restore's result alert exists before it is
        // read.
        ShadowLooper.idleMainLooper();

        // The message is the restored string, the restored debt count in parentheses and the
        // file's path.
        assertEquals(settings.getString(R.string.restored) + " (2) " + old.getAbsolutePath(), alertMessage());
        assertEquals(2, reloaded().size());
    }

    @Test
    public void aFileThatIsNoBackupIsReportedAndTheDataStays() throws Exception {
        File broken = new File(storage, "broken.xml");
        try (FileWriter out = new FileWriter(broken)) {
            // Not a backup: the root element is not closed and no debt data is present.
            out.write("<shopping><item>milk</item>");
        }
        PreferencesActivity settings = openSettings();
        tap(settings, "restore");
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(FileDialog.RESULT_PATH, broken.getAbsolutePath()));
        ShadowLooper.idleMainLooper();

        assertEquals(settings.getString(R.string.not_restored) + " " + broken.getAbsolutePath(), alertMessage());
        // Both the data in memory and the data read back from storage keep their two debts.
        assertEquals(2, ItemSinglton.getInstance().getAllDebts().getAllDebts().size());
        assertEquals(2, reloaded().size());
    }

    @Test
    public void exportWritesACsvWithByteOrderMarkAndOneRowPerDebt() throws Exception {
        PreferencesActivity settings = openSettings();
        tap(settings, "export");

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        File csv = shared(chooser);
        assertTrue(csv.getName().matches("solrelor_export_\\d{8}_\\d{6}\\.csv"));
        byte[] bytes = Files.readAllBytes(csv.toPath());
        // The file starts with the UTF-8 byte order mark, which is skipped before the text is
        // decoded.
        assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, java.util.Arrays.copyOf(bytes, 3));
        String[] lines = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8).split("\n");
        // One header line plus one line per debt gives three lines for the two debts.
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("\"" + settings.getString(R.string.whose_debtor) + "\";"));
        // Fields are quoted and separated by semicolons; Anna's 50 EUR debt, added with false,
        // falls under "debtors".
        assertTrue(lines[1].startsWith("\"debtors\";\"Anna\";\"money\";\"open\";"));
        assertTrue(lines[2].startsWith("\"my debts\";\"Anna\";\"object: Drill\";\"open\";"));
        // Export offers the same BackupActivity choice as backup.
        assertEquals(BackupActivity.class.getName(), ((Intent) chooser
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getComponent().getClassName());
    }
}
