/*
 * Drives the add screen the way a user does, through the helpers of AppTestSupport. Contacts are
 * picked on the phone-book screen and brought back with returnTo, amount and object rows are
 * filled in through their list rows, and choices are made in dialogs. After a save, reloaded()
 * clears the static data so that the debts are read back from the saved file. A refused save is
 * checked by the message of the last alert shown.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.Summa;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.Reminder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class AddDebtActivityTest extends AppTestSupport {

    /** A tap on the contact field, then on the phone book's contact of that name. */
    private void pickPhoneContact(AddDebtActivity add, String name) throws Exception {
        // follow starts the phone-book screen that the add screen asked for. After the row tap,
        // returnTo runs the add screen through pause, stop, restart and resume, after which the
        // tests expect the contact field to hold the name.
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        rowWithText(book, R.id.phoneBookContactsList, name).performClick();
        returnTo(add);
    }

    /**
     * rows() lays the list out again on each call, so the index must be read after every add or
     * delete.
     */
    private static View summaRow(AddDebtActivity add, int index) {
        return rows(add, R.id.moneyListViewADS).get(index);
    }

    /**
     * The button opens an alert with a list, and clickOnItem picks the entry at that index,
     * counted from 0.
     */
    private static void chooseInDialog(View button, int item) {
        button.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void savesOneMoneyDebtPerAmountAndOpensTheContactsDebts() throws Exception {
        long anna = addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        pickPhoneContact(add, "Anna");
        assertEquals("Anna", text(add, R.id.contactEditTextADS));
        add.findViewById(R.id.reminderEditTextADS).performClick();
        // Only the started intent is checked; the reminder screen itself is not started here.
        assertEquals(ReminderActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("100");
        // Row 0 is the only row, so its button adds one, making two. Row 1 is then the last row
        // and its button adds a third. Tapping row 1 again, now in the middle, removes it and
        // leaves the 100 row and one empty row.
        summaRow(add, 0).findViewById(R.id.addButtonSLI).performClick();
        summaRow(add, 1).findViewById(R.id.addButtonSLI).performClick();
        assertEquals(3, rows(add, R.id.moneyListViewADS).size());
        summaRow(add, 1).findViewById(R.id.addButtonSLI).performClick(); // a middle row's button deletes it
        assertEquals(2, rows(add, R.id.moneyListViewADS).size());
        ((EditText) summaRow(add, 1).findViewById(R.id.summaEditTextSLI)).setText("50.5");
        chooseInDialog(summaRow(add, 1).findViewById(R.id.currencyButtonSLI), 0); // EUR

        chooseInDialog(add.findViewById(R.id.statusEditTextADS), 2); // in time
        add.findViewById(R.id.endDateCheckBoxADS).performClick(); // a return date
        add.findViewById(R.id.endDateButtonADS).performClick();
        // Calendar months start at 0; only the day, 15, is checked later.
        pickDate(2030, Calendar.MARCH, 15);
        ((EditText) add.findViewById(R.id.additionallyEditTextADS)).setText("lunch");
        add.findViewById(R.id.saveButtonADS).performClick();

        // A successful save starts the contact's detail screen and finishes the add screen.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(DetailContactActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());
        List<Debt> saved = reloaded();
        // Two filled rows give two debts that share the contact, kind, status, note and return
        // date.
        assertEquals(2, saved.size());
        Calendar due = Calendar.getInstance();
        for (Debt debt : saved) {
            assertEquals(anna, (long) debt.getContactId());
            assertEquals("Anna", debt.getContactName());
            assertTrue(debt.isMoneyDept() && debt.isMyDept() && debt.isEndDate());
            assertEquals("IN_TIME", debt.getStatus());
            assertEquals("lunch", debt.getAddInfo());
            due.setTime(debt.getReturnDate());
            assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
        }
        // Row 0 never had a currency chosen and is saved with USD; the debts come back in the
        // order of their rows.
        assertEquals("100 USD", saved.get(0).getAllSumma() + " " + saved.get(0).getCurrency());
        assertEquals("50.5 EUR", saved.get(1).getAllSumma() + " " + saved.get(1).getCurrency());
    }

    @Test
    public void savesAnObjectDebtWithACameraPhotoAndACategory() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's memory card
        addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        pickPhoneContact(add, "Anna");
        add.findViewById(R.id.objectCheckBoxADS).performClick();

        // The photo button opens a dialog. Its camera entry starts a capture for result with an
        // EXTRA_OUTPUT URI, and takePicture writes a small JPEG into the file behind that URI.
        rows(add, R.id.objectListViewADS).get(0).findViewById(R.id.photoButtonOLI).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.callCameraLinearLayoutSPD).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        takePicture((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera answers RESULT_OK with no data, so the picture exists only in the file behind
        // EXTRA_OUTPUT.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        View row = rows(add, R.id.objectListViewADS).get(0);
        // The name is typed while the field has focus, and focus then moves on, the way a user
        // leaves a field.
        row.findViewById(R.id.objectEditTextOLI).requestFocus();
        ((EditText) row.findViewById(R.id.objectEditTextOLI)).setText("drill");
        add.findViewById(R.id.additionallyEditTextADS).requestFocus(); // on to the note

        add.findViewById(R.id.categoryEditTextADS).performClick();
        Activity categories = follow(add);
        rowWithText(categories, R.id.categoryListC, "Books").performClick();
        returnTo(add);
        assertEquals("Books", text(add, R.id.categoryEditTextADS));

        rows(add, R.id.objectListViewADS).get(0).findViewById(R.id.objectImage).performClick();
        Activity full = follow(add);
        assertTrue(full instanceof PhotoActivity);
        full.findViewById(R.id.photoLinearLayoutP).performClick();
        assertTrue(full.isFinishing());
        returnTo(add);

        add.findViewById(R.id.saveButtonADS).performClick();
        Debt debt = reloaded().get(0);
        // Typed as "drill", stored as "Drill".
        assertEquals("Drill", debt.getObjectName());
        File photo = new File(debt.getPhotoUri());
        assertTrue(photo.length() > 0);
        assertEquals("book", debt.getCategory().getId());
        assertTrue(!debt.isMoneyDept() && reloaded().size() == 1);
        // The first broadcast sent during the test has the photo file's URI as its data.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(photo), scan.getData()); // the media scanner gets the photo's URI
    }

    /**
     * Refusals come in this order: an amount of 0 counts as missing; with an amount, the missing
     * contact; with both, status 2 without a return date. After all three the screen stays open
     * and the file holds no debt.
     */
    @Test
    public void refusesToSaveWithoutAnAmountAContactOrAReturnDateForInTime() throws Exception {
        addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("0");
        add.findViewById(R.id.saveButtonADS).performClick();
        assertEquals(add.getString(R.string.allert_empty_summa), alertMessage());

        ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("10");
        add.findViewById(R.id.saveButtonADS).performClick();
        assertEquals(add.getString(R.string.allert_contact), alertMessage());

        pickPhoneContact(add, "Anna");
        chooseInDialog(add.findViewById(R.id.statusEditTextADS), 2); // in time, and no return date
        add.findViewById(R.id.saveButtonADS).performClick();
        assertEquals(add.getString(R.string.allert_status), alertMessage());
        assertFalse(add.isFinishing());
        assertTrue(reloaded().isEmpty());
    }

    @Test
    public void aSaveRefusedForOnTimeKeepsTheChosenReminderAndTheWayToTheContactsDebts() throws Exception {
        addPhoneContact("Anna");
        // One pass saves a money debt and one an object debt. The saved file is kept between
        // passes, so the second pass finds two debts, with its own at index 1.
        for (boolean object : new boolean[] {false, true}) {
            AddDebtActivity add = openAddScreen();
            pickPhoneContact(add, "Anna");
            add.findViewById(R.id.reminderEditTextADS).performClick();
            assertEquals(ReminderActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
            // The reminder screen's pick is set on the application object directly, one hour
            // (3,600,000 ms) ahead, before the add screen is brought back.
            Reminder daily = new Reminder();
            daily.setReminder(ReminderEnum.DAILY.getId());
            daily.setNextReminder(System.currentTimeMillis() + 3600000L);
            SolreLorApplication.getInstance().setReminder(daily);   // the reminder screen's pick
            returnTo(add);
            if (object) {
                add.findViewById(R.id.objectCheckBoxADS).performClick();
                View row = rows(add, R.id.objectListViewADS).get(0);
                row.findViewById(R.id.objectEditTextOLI).requestFocus();
                ((EditText) row.findViewById(R.id.objectEditTextOLI)).setText("drill");
                add.findViewById(R.id.additionallyEditTextADS).requestFocus();
            } else {
                ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("10");
            }
            chooseInDialog(add.findViewById(R.id.statusEditTextADS), 2); // in time, and no return date
            add.findViewById(R.id.saveButtonADS).performClick();
            assertEquals(add.getString(R.string.allert_status), alertMessage());

            // Only the box is ticked and no date is picked. The second save goes through and still
            // carries the daily reminder set before the refusal.
            add.findViewById(R.id.endDateCheckBoxADS).performClick(); // a return date
            add.findViewById(R.id.saveButtonADS).performClick();
            assertEquals(DetailContactActivity.class.getName(),
                    shadowOf(add).getNextStartedActivity().getComponent().getClassName());
            Debt saved = reloaded().get(object ? 1 : 0);
            assertEquals(object, !saved.isMoneyDept());
            assertEquals(ReminderEnum.DAILY.getId(), saved.getReminders().getReminder());
        }
    }

    @Test
    public void aRecycledAmountRowShowsItsOwnAmountAndParsesEachEditOnce() throws Exception {
        AddDebtActivity add = openAddScreen();
        ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("100");
        summaRow(add, 0).findViewById(R.id.addButtonSLI).performClick(); // a second, empty row
        ListView list = (ListView) add.findViewById(R.id.moneyListViewADS);
        // Rows are built through the adapter directly. Row 0's view is reused for position 1 and
        // must show that item's empty amount, not the 100 it showed before; it is then bound to
        // position 1 a second time.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("100", text(row, R.id.summaEditTextSLI));
        row = list.getAdapter().getView(1, row, list); // the list hands the row on to the empty amount
        assertEquals("", text(row, R.id.summaEditTextSLI));
        row = list.getAdapter().getView(1, row, list); // and binds it again

        // One edit to "." raises exactly one toast, although the row was bound twice; the next
        // edit, "5", lands in item 1's Summa.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) row.findViewById(R.id.summaEditTextSLI)).setText(".");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        ((EditText) row.findViewById(R.id.summaEditTextSLI)).setText("5");
        assertEquals("5", ((Summa) list.getAdapter().getItem(1)).getSumma().toString());
    }

    @Test
    public void anObjectRowCountsWithAPhotoFromTheGalleryAndNoName() throws Exception {
        // A media store picture whose data column holds this path; the saved photo is this path,
        // not the content URI.
        Uri bike = addPhonePicture("/sdcard/DCIM/bike.jpg");
        addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        pickPhoneContact(add, "Anna");
        add.findViewById(R.id.objectCheckBoxADS).performClick();
        // An object row with neither a name nor a photo is refused with the object alert.
        add.findViewById(R.id.saveButtonADS).performClick();
        assertEquals(add.getString(R.string.allert_object), alertMessage());

        rows(add, R.id.objectListViewADS).get(0).findViewById(R.id.photoButtonOLI).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.callLibraryLinearLayoutSPD).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        // The started intent wraps the ACTION_PICK intent in EXTRA_INTENT, and the result hands
        // back the picture's URI as its data.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(bike));
        rows(add, R.id.objectListViewADS).get(0).findViewById(R.id.addButtonOLI).performClick(); // a second row
        ListView list = (ListView) add.findViewById(R.id.objectListViewADS);
        // Row 0's view, which has a photo, is reused for row 1, which has none, and the reused
        // picture must lose its click listener.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertFalse(recycled.findViewById(R.id.objectImage).hasOnClickListeners()); // no photo to open
        add.findViewById(R.id.saveButtonADS).performClick();

        // The photo alone makes the row count. No name is saved, and with no category picked the
        // id is "another".
        Debt debt = reloaded().get(0);
        assertEquals("/sdcard/DCIM/bike.jpg", debt.getPhotoUri());
        assertNull(debt.getObjectName());
        assertEquals("another", debt.getCategory().getId());
    }

    @Test
    public void theCheckedKindDecidesWhatIsShownAndSaved() throws Exception {
        addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        pickPhoneContact(add, "Anna");
        ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("10");
        // The two kind boxes exclude each other. Ticking object unticks money, hides the amount
        // rows and shows the object rows and the category field.
        add.findViewById(R.id.objectCheckBoxADS).performClick();
        assertFalse(((CheckBox) add.findViewById(R.id.moneyCheckBoxADS)).isChecked());
        assertEquals(View.GONE, add.findViewById(R.id.moneyItemLinearLayoutADS).getVisibility());
        assertTrue(add.findViewById(R.id.objectItemLinearLayoutADS).isShown());
        assertTrue(add.findViewById(R.id.categoryEditTextADS).isShown());
        add.findViewById(R.id.saveButtonADS).performClick(); // the amount is not an object
        assertEquals(add.getString(R.string.allert_object), alertMessage());

        // Back to money: the amount typed earlier, 10, is still there and is what gets saved.
        add.findViewById(R.id.moneyCheckBoxADS).performClick();
        assertFalse(((CheckBox) add.findViewById(R.id.objectCheckBoxADS)).isChecked());
        assertFalse(add.findViewById(R.id.categoryEditTextADS).isShown());
        add.findViewById(R.id.saveButtonADS).performClick();
        assertEquals("10", reloaded().get(0).getAllSumma().toString());
    }

    @Test
    public void backLeavesAnEmptyFormAndAsksBeforeDroppingAFilledOne() throws Exception {
        AddDebtActivity empty = openAddScreen();
        // With nothing entered, Back finishes the screen at once.
        pressBack(empty);
        assertTrue(empty.isFinishing());

        AddDebtActivity add = openAddScreen();
        ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("10");
        // With an amount typed, Back asks whether to save. The negative button finishes the screen
        // without saving, so the file stays empty.
        pressBack(add);
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.save_debt), alertMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(add.isFinishing());
        assertTrue(reloaded().isEmpty());
    }

    @Test
    public void aNewAddForgetsThePicksOfAnEarlierOne() throws Exception {
        addPhoneContact("Anna");
        SolreLorApplication.getInstance().setShowAllCategoryItem(true); // the object list's filter
        // Books is picked on the category screen before any add screen opens, and Anna is picked
        // on an add screen that Back then drops.
        rowWithText(start(CategoryActivity.class), R.id.categoryListC, "Books").performClick();
        AddDebtActivity discarded = openAddScreen();
        pickPhoneContact(discarded, "Anna");
        pressBack(discarded);

        AddDebtActivity add = openAddScreen();
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        pressBack(book); // nobody picked
        returnTo(add);
        // Leaving the phone book with Back picks nobody, and no contact comes over from the
        // dropped screen.
        assertEquals("", text(add, R.id.contactEditTextADS));
        add.findViewById(R.id.objectCheckBoxADS).performClick();
        View row = rows(add, R.id.objectListViewADS).get(0);
        row.findViewById(R.id.objectEditTextOLI).requestFocus();
        ((EditText) row.findViewById(R.id.objectEditTextOLI)).setText("drill");
        add.findViewById(R.id.additionallyEditTextADS).requestFocus();
        add.findViewById(R.id.saveButtonADS).performClick();
        assertEquals(add.getString(R.string.allert_contact), alertMessage());

        pickPhoneContact(add, "Anna");
        add.findViewById(R.id.saveButtonADS).performClick();
        // Neither earlier pick carries over: the save needs a contact again, and the saved
        // category is "another", not "book".
        assertEquals("another", reloaded().get(0).getCategory().getId());
    }
}
