/*
 * Lets the user view and edit a non-money debt that another screen has placed in the
 * SolreLorApplication singleton, and saves it when the back key is pressed. onCreate reads the
 * debt, clears any contact and category left in the singleton, and fills the views. Child screens
 * (contact, reminder, category, photo) exchange values with this screen only through the
 * singleton, and onResume copies what they left onto the buttons. saveDebt compares each field
 * with the debt, writes the changes into it and checks the input. If anything differs, it starts
 * the XML save and opens the contact detail screen. A closed debt is shown read-only, and back
 * simply closes it.
 */
package com.solrelor.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.bean.ContactBean;
import com.solrelor.bean.ObjectItem;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.CameraHelper;
import com.solrelor.util.Constants;
import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.ReminderHelper;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Debt;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * When the debt is closed, the fields are shown read only
 * */
public class EditDebtObjectActivity extends CommonActivity {

    /**
     * The debt being edited, shared with the rest of the app through the singleton; the views are
     * filled from it and saveDebt writes into it.
     */
    private Debt editDebt;
    private Button contactText;
    private TextView reminderText;
    private TextView createDateText;
    private TextView contactLabelText;
    private Button reminderEdit;
    private EditText additionallyEdit;
    private Button categoryEdit;
    private Button statusEdit;

    private TextView startDateTextView;

    private TextView endDateTextView;

    private Button startDateButton;

    /**
     * Stored inverted: checked means the debt has no end date, so it is set from !isEndDate() and
     * saveDebt reads it the same way.
     */
    private CheckBox endDateCheck;
    private TextView timeLabel;

    private Button endDateButton;

    private TextView endDateLabel;

    private LinearLayout endDateLayout;

    private LinearLayout closeLayout;

    private EditText nameText;

    private ImageView photoObjectView;

    /**
     * Working copy of the photo path, category and name, rebuilt from editDebt by every init()
     * call, so a photo change must first be stored on editDebt or the next onResume drops it.
     */
    private ObjectItem editObjectItem;

    private Button photoButton;
    private TextView closeLabel;
    private Typeface type;

    /**
     * This is set by saveDebt when any field differs, and by onActivityResult when a photo comes
     * back. Only then is the data written and the detail screen opened.
     */
    private boolean isChange = false;

    /**
     * Id passed to showDialog for the end-date picker, which onCreateDialog builds.
     */
    static final int DATE_DIALOG_ID = 0;

    /**
     * The item takes the stored contact name before that name is replaced by the one looked up for
     * the debt.
     */
    private void init() {
        // onCreate and onResume both call this, so it runs twice when the screen first opens and
        // again each time the user returns from a child screen.
        editObjectItem = new ObjectItem();
        editObjectItem.setPhotoPath(editDebt.getPhotoUri());
        editObjectItem.setCategory(editDebt.getCategory());
        editObjectItem.setName(editDebt.getContactName());
        String name = SelectionUtil.getContactNameByDebt(this, editDebt);
        editDebt.setContactName(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume because a child screen may have replaced the debt in the
        // singleton; with no debt or no contact id the screen falls back to the main activity.
        editDebt = SolreLorApplication.getInstance().getEditDebt();
        if (editDebt == null || editDebt.getContactId() == null) {
            callNewActivityAndFinishCurrent(MainActivity.class);
        } else {
            init();
            // A contact chosen in the phone-book screen is shown at once, but editDebt takes it
            // only in saveDebt.
            if (SolreLorApplication.getInstance().getDebtContact() != null) {
                String name = SelectionUtil.getContactNameByContact(this,
                        SolreLorApplication.getInstance().getDebtContact());
                contactText.setText(name);
            }

            if (SolreLorApplication.getInstance().getReminder() != null) {
                reminderEdit.setText(SelectionUtil.createTextFieldReminder(SolreLorApplication.getInstance()
                        .getReminder(), this));
            }
            if (SolreLorApplication.getInstance().getSelectedCategory() != null) {
                // A user-defined category (isMy) shows its id as the label, while a built-in one
                // shows the localized name looked up through CategoryEnum.
                if (SolreLorApplication.getInstance().getSelectedCategory().isMy()) {
                    categoryEdit.setText(SolreLorApplication.getInstance().getSelectedCategory().getId());
                } else {
                    categoryEdit.setText(CategoryEnum.getById(
                            SolreLorApplication.getInstance().getSelectedCategory().getId()).getNameById(this));
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_debt_object);
        type = UIUtil.getBoldTypeface(this);
        // Clears contact and category choices left by an earlier screen so that onResume and
        // saveDebt do not take them as edits to this debt; the reminder is not cleared here.
        SolreLorApplication.getInstance().setDebtContact(null);
        SolreLorApplication.getInstance().setSelectedCategory(null);
        editDebt = SolreLorApplication.getInstance().getEditDebt();
        if (editDebt == null || editDebt.getContactId() == null) {
            callNewActivityAndFinishCurrent(MainActivity.class);
        } else {
            init();
            // Keeps the soft keyboard closed on entry, since the first field is a text input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            closeLabel = (TextView) findViewById(R.id.closeTextViewEDO);
            closeLabel.setTypeface(type);
            photoObjectView = (ImageView) findViewById(R.id.photoObjectImageViewEDO);
            photoObjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-size view opens only when a photo path exists, and the path is
                    // passed to PhotoActivity through the singleton.
                    if (SelectionUtil.notEmpty(editObjectItem.getPhotoPath())) {
                        SolreLorApplication.getInstance().setPhotoPath(editObjectItem.getPhotoPath());
                        callNewActivity(PhotoActivity.class);
                    }
                }
            });
            updateImage();
            photoButton = (Button) findViewById(R.id.photoButtonEDO);
            photoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adding or changing a photo is offered only in the pro version; otherwise the
                    // upgrade dialog appears.
                    if (isProVersion()) {
                        CameraHelper.callViewPhotoDialog(EditDebtObjectActivity.this, editObjectItem);
                    } else {
                        UIUtil.showGotoProDialog(EditDebtObjectActivity.this);
                    }
                }
            });
            closeLayout = (LinearLayout) findViewById(R.id.closeLinearLayoutEDO);
            closeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIUtil.closeAllDebtDialog(editDebt, EditDebtObjectActivity.this);
                }
            });
            nameText = (EditText) findViewById(R.id.objectEditTextEDO);
            nameText.setText(editDebt.getObjectName());
            createDateText = (TextView) findViewById(R.id.createDateTextViewEDO);
            createDateText.setTypeface(type);
            startDateTextView = (TextView) findViewById(R.id.startDateTextViewEDO);
            // The start date cannot be typed; it changes only through the picker below, and
            // saveDebt parses it back from this text.
            startDateTextView.setEnabled(false);
            startDateTextView.setTypeface(type);
            startDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getCreationDate()));
            startDateButton = (Button) findViewById(R.id.startDateButtonADS);

            View.OnClickListener sDateListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar mcurrentDate = Calendar.getInstance();
                    // The picker starts from the date currently shown, parsed back from its
                    // localized text rather than read from the debt.
                    mcurrentDate.setTime(SelectionUtil.parseLocalizedDate(EditDebtObjectActivity.this,
                            startDateTextView.getText().toString()));
                    int mYear = mcurrentDate.get(Calendar.YEAR);
                    int mMonth = mcurrentDate.get(Calendar.MONTH);
                    int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker =
                            new DatePickerDialog(EditDebtObjectActivity.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker datepicker, int selectedyear,
                                                int selectedmonth, int selectedday) {
                                            // Calendar.getInstance keeps the current time of day
                                            // and only year, month and day are replaced; the month
                                            // is zero-based, so selectedmonth 0 is January.
                                            Calendar myCalendar = Calendar.getInstance();
                                            myCalendar.set(Calendar.YEAR, selectedyear);
                                            myCalendar.set(Calendar.MONTH, selectedmonth);
                                            myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);
                                            startDateTextView.setText(SelectionUtil.formatLocalizedDate(EditDebtObjectActivity.this,
                                                    myCalendar.getTime()));
                                        }
                                    }, mYear, mMonth, mDay);
                    mDatePicker.show();
                }
            };
            startDateButton.setOnClickListener(sDateListener);

            timeLabel = (TextView) findViewById(R.id.isEndDateLabelTextViewEDO);
            timeLabel.setTypeface(type);
            endDateCheck = (CheckBox) findViewById(R.id.endDateCheckBoxEDO);
            endDateCheck.setChecked(!editDebt.isEndDate());
            endDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking hides the end-date row; unchecking shows it and puts today's date
                    // in the field only when the field is empty, so an earlier pick is kept.
                    if (isChecked) {
                        endDateLayout.setVisibility(View.GONE);
                    } else {
                        endDateLayout.setVisibility(View.VISIBLE);
                        if (SelectionUtil.isEmpty(endDateTextView.getText().toString())) {
                            endDateTextView.setText(SelectionUtil.formatLocalizedDate(EditDebtObjectActivity.this, new Date()));
                        }
                    }
                }
            });

            endDateLabel = (TextView) findViewById(R.id.endDateLabelTextViewEDO);
            endDateLabel.setTypeface(type);
            endDateLayout = (LinearLayout) findViewById(R.id.endDateLinearLayoutEDO);

            endDateButton = (Button) findViewById(R.id.endDateButtonEDO);
            endDateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // showDialog caches the dialog, so onCreateDialog runs only on the first press
                    // and later presses reopen the same picker.
                    showDialog(DATE_DIALOG_ID);

                }
            });
            endDateTextView = (TextView) findViewById(R.id.endDateTextViewEDO);
            // When there is no end date, the hidden field is filled from getEndDate(), the closing
            // date, which an open debt lacks, so unchecking the box fills in today.
            if (!editDebt.isEndDate()) {
                // With the row hidden, the field still holds a value so that unchecking the box
                // later shows a date.
                endDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getEndDate()));
                endDateLayout.setVisibility(View.GONE);
            } else {

                endDateLayout.setVisibility(View.VISIBLE);
                endDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getReturnDate()));
            }

            contactLabelText = (TextView) findViewById(R.id.contactTextViewEDO);
            contactLabelText.setTypeface(type);
            contactText = (Button) findViewById(R.id.contactEditTextEDO);
            // Shows the contact name that init() looked up, not the stored name that init() kept
            // in editObjectItem.
            contactText.setText(editDebt.getContactName());
            contactText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hands the current contact to the phone-book screen through the singleton;
                    // saveDebt later compares the id of whatever contact is left there with the
                    // debt's contact id.
                    SolreLorApplication.getInstance().setDebtContact(
                            SelectionUtil.getContactById(EditDebtObjectActivity.this, editDebt.getContactId(), editDebt
                                    .getContactName()));
                    callNewActivity(PhoneBookContactsActivity.class);
                }
            });

            reminderText = (TextView) findViewById(R.id.reminderTextViewEDO);
            reminderText.setTypeface(type);
            reminderEdit = (Button) findViewById(R.id.reminderEditTextEDO);
            reminderEdit.setText(SelectionUtil.createTextFieldReminder(editDebt.getReminders(), this));
            reminderEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only existing reminders are handed over; the reminder screen's result comes
                    // back through the singleton and onResume.
                    if (editDebt.getReminders() != null) {
                        SolreLorApplication.getInstance().setReminder(editDebt.getReminders());
                    }
                    callNewActivity(ReminderActivity.class);
                }
            });

            TextView statusText = (TextView) findViewById(R.id.statusTextViewEDO);
            statusText.setTypeface(type);
            statusEdit = (Button) findViewById(R.id.statusEditTextEDO);
            // The status is kept on the debt as an id but shown as a localized name, and saveDebt
            // turns that name back into an id.
            statusEdit.setText(StatusEnum.getById(editDebt.getStatus()).getNameById(this));
            statusEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showStatusDialog();
                }
            });

            TextView categoryText = (TextView) findViewById(R.id.categoryTextViewEDO);
            categoryText.setTypeface(type);
            categoryEdit = (Button) findViewById(R.id.categoryEditTextEDO);
            if (editDebt.getCategory().isMy()) {
                categoryEdit.setText(editDebt.getCategory().getId());
            } else {
                categoryEdit.setText(CategoryEnum.getById(editDebt.getCategory().getId()).getNameById(this));
            }
            categoryEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Seeds the category picker with the debt's own category object; saveDebt
                    // treats only a different object left in the singleton as a change.
                    SolreLorApplication.getInstance().setSelectedCategory(editDebt.getCategory());
                    SolreLorApplication.getInstance().setShowAllCategoryItem(false);
                    callNewActivity(CategoryActivity.class);
                }
            });

            TextView additionallyText = (TextView) findViewById(R.id.additionallyTextViewEDO);
            additionallyText.setTypeface(type);
            additionallyEdit = (EditText) findViewById(R.id.additionallyEditTextEDO);
            if (!SelectionUtil.isEmpty(editDebt.getAddInfo())) {
                additionallyEdit.setText(editDebt.getAddInfo());
            }
            // A closed debt is filled like an open one first, then disableFields hides or locks
            // its editing controls.
            if (!editDebt.isOpen()) {
                disableFields();
            }
        }
    }

    /**
     * Without a photo path the image view is left unchanged.
     */
    private void updateImage() {
        if (SelectionUtil.notEmpty(editObjectItem.getPhotoPath())) {
            ImageHelper.displayImage(this, new File(editObjectItem.getPhotoPath()), photoObjectView, R.drawable.object);
        }
    }

    /**
     * Writes the debt in the order the fields appear, setting isChange for each difference. The
     * two validation returns below come after contact, category, reminder and note have already
     * been written into editDebt and their singleton values cleared, so a rejected save keeps
     * those edits in memory while the screen stays open.
     */
    private void saveDebt() {
        // Every debt saved here is marked as an object debt and as open; onKeyDown calls this only
        // for debts that are already open.
        editDebt.setMoneyDept(false);
        editDebt.setOpen(true);
        if (!SelectionUtil.parseLocalizedDate(this, startDateTextView.getText().toString()).equals(editDebt.getCreationDate())) {
            isChange = true;
            editDebt.setCreationDate(SelectionUtil.parseLocalizedDate(this, startDateTextView.getText().toString()));
        }
        if (editDebt.getCategory() != null) {
            // Compared by reference: the category screen starts from the debt's own object, so
            // only a replacement counts, and a null selection (nothing picked) never does.
            if ((editDebt.getCategory() != SolreLorApplication.getInstance().getSelectedCategory())
                    && (SolreLorApplication.getInstance().getSelectedCategory() != null)) {
                isChange = true;
                editDebt.setCategory(SolreLorApplication.getInstance().getSelectedCategory());
            }
        } else {
            if (SolreLorApplication.getInstance().getSelectedCategory() != null) {
                isChange = true;
                editDebt.setCategory(SolreLorApplication.getInstance().getSelectedCategory());
            }
        }
        // The selection is consumed whether or not it was applied, so it cannot leak into the next
        // edit.
        SolreLorApplication.getInstance().setSelectedCategory(null);

        if ((SolreLorApplication.getInstance().getReminder() != null)
                && (editDebt.getReminders() != SolreLorApplication.getInstance().getReminder())) {
            isChange = true;
            editDebt.setReminder(SolreLorApplication.getInstance().getReminder());
        }
        SolreLorApplication.getInstance().setReminder(null);

        // All remaining checks and the save happen only when a contact is shown; otherwise an
        // alert appears and nothing is written.
        if (SelectionUtil.notEmpty(contactText.getText().toString())) {
            ContactBean updateContact = SolreLorApplication.getInstance().getDebtContact();
            if (updateContact != null) {
                // Contacts are matched by id. A null name from the picker becomes a value from
                // SelectionUtil.fixNull before it is stored on the debt.
                if (!editDebt.getContactId().equals(updateContact.getId())) {
                    updateContact.setName(SelectionUtil.fixNull(updateContact.getName()));
                    isChange = true;
                    editDebt.setContactId(updateContact.getId());
                    editDebt.setContactName(updateContact.getName());
                }
            }
            SolreLorApplication.getInstance().setDebtContact(null);
            // the reminder text depends on whose debt this is; a whoseDebt value other than
            // MY_DEBT or DEBTORS_DEBT leaves it untouched.
            if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT) {
                SelectionUtil.createTextObjectReminder(editDebt, this, true);
            } else {
                if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT) {
                    SelectionUtil.createTextObjectReminder(editDebt, this, false);
                }
            }

            // Spaces at the ends of the note are trimmed before comparing and storing, so added
            // padding alone is not a change.
            if (SelectionUtil.isDifferent(editDebt.getAddInfo(), additionallyEdit.getText().toString().trim())) {
                isChange = true;
            }
            editDebt.setAddInfo(additionallyEdit.getText().toString().trim());

            // Because the box is stored inverted, equal values mean the user flipped it. For
            // example, a debt with an end date starts unchecked (false); checking it gives true ==
            // true, which counts as a change.
            if (editDebt.isEndDate() == endDateCheck.isChecked()) {
                isChange = true;
            }
            if (!endDateCheck.isChecked()) {
                editDebt.setEndDate(true);
                Date endDate = SelectionUtil.parseLocalizedDate(this, endDateTextView.getText().toString());
                // A different date marks a change, but the parsed date is stored either way.
                if (SelectionUtil.compareDates(endDate, editDebt.getReturnDate()) != 0) {
                    isChange = true;
                }
                editDebt.setReturnDate(endDate);
            } else {
                // Having no end date is rejected when the status is IN_TIME; the alert appears and
                // the screen stays open with nothing saved.
                if (StatusEnum.getByName(this, statusEdit.getText().toString()) == StatusEnum.IN_TIME) {
                    UIUtil.showAllertDialog(this, getString(R.string.allert_status));
                    return;
                } else {
                    editDebt.setEndDate(false);
                }
            }
            // The button text is mapped back to a StatusEnum by its localized name and the id is
            // stored.
            if (SelectionUtil.isDifferent(editDebt.getStatus(), StatusEnum.getByName(this, statusEdit.getText().toString()
                    .trim()).getId())) {
                isChange = true;
            }
            editDebt.setStatus(StatusEnum.getByName(this, statusEdit.getText().toString().trim()).getId());
            if (SelectionUtil.isDifferent(editDebt.getPhotoUri(), editObjectItem.getPhotoPath())) {
                isChange = true;
                editDebt.setPhotoUri(editObjectItem.getPhotoPath());
            }
            if (SelectionUtil.isDifferent(editDebt.getObjectName(), nameText.getText().toString())) {
                isChange = true;
            }
            // An empty name is allowed only when the debt has a photo, counting one just copied
            // from editObjectItem above; otherwise an alert appears and the save stops.
            if (SelectionUtil.notEmpty(nameText.getText().toString())) {
                editDebt.setObjectName(nameText.getText().toString());
            } else {
                if (SelectionUtil.isEmpty(editDebt.getPhotoUri())) {
                    UIUtil.showAllertDialog(this, getString(R.string.allert_object));
                    return;
                }
            }

            // Reminder notifications are rebuilt on every save that passes validation, even when
            // nothing changed.
            ReminderHelper.createNotification(this, editDebt);

            // Only a change starts the asynchronous XML save and opens the contact detail screen;
            // in every case the work contact is set to the debt's contact and this screen
            // finishes.
            if (isChange) {
                new XMLUtil.SaveTask().execute(this);
                Toast.makeText(this, R.string.change_save, Toast.LENGTH_SHORT).show();
                callNewActivityAndFinishCurrent(DetailContactActivity.class);
            }
            SolreLorApplication.getInstance().setWorkContact(new ContactBean(editDebt.getContactId(), editDebt.getContactName()));
            finish();
        } else {

            UIUtil.showAllertDialog(this, getString(R.string.allert_contact));
        }

    }

    /**
     * Lists every StatusEnum by its localized name and preselects the one matching the button
     * text; if none matches, selected stays -1 and no item is marked.
     */
    private void showStatusDialog() {
        StatusEnum selectedStatus = StatusEnum.getByName(EditDebtObjectActivity.this, statusEdit.getText().toString());
        int selected = -1;
        int index = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<String> statusList = new ArrayList<String>();
        for (StatusEnum item : StatusEnum.values()) {
            statusList.add(item.getNameById(EditDebtObjectActivity.this));
            if (item.equals(selectedStatus)) {
                selected = index;
            }
            index++;
        }

        builder.setTitle(R.string.status);
        builder.setSingleChoiceItems(statusList.toArray(new CharSequence[statusList.size()]), selected,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Only the button text changes here; the status reaches the debt when
                        // saveDebt maps the text back.
                        statusEdit.setText(statusList.get(item));
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                Calendar date = Calendar.getInstance();
                // The picker starts at the stored return date, or at today when there is none;
                // since the dialog is cached, later openings do not follow changes to the text
                // field.
                if (editDebt.getReturnDate() == null) {
                    date.setTime(new Date());
                } else {
                    date.setTime(editDebt.getReturnDate());
                }
                dialog =
                        new DatePickerDialog(this, mDateSetListener, date.get(Calendar.YEAR),
                                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the text field is updated; saveDebt parses it into the return date.
            endDateTextView.setText(SelectionUtil.formatLocalizedDate(EditDebtObjectActivity.this, year, monthOfYear, dayOfMonth));
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Makes a closed debt read-only by hiding the buttons that open editors or pickers and
     * disabling the two text inputs; the end-date field is switched to the closing date.
     */
    private void disableFields() {
        endDateButton.setVisibility(View.INVISIBLE);
        endDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getEndDate()));
        endDateCheck.setVisibility(View.GONE);
        contactText.setVisibility(View.GONE);
        reminderEdit.setVisibility(View.GONE);
        statusEdit.setVisibility(View.GONE);
        additionallyEdit.setEnabled(false);
        closeLayout.setVisibility(View.GONE);
        categoryEdit.setVisibility(View.GONE);
        nameText.setEnabled(false);
        photoButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateLists() {
        // Runs the base class's list refresh, then closes this screen.
        super.updateLists();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first key event, so holding back does not run
        // saveDebt several times. For an open debt, saveDebt decides whether the screen closes,
        // since a failed check keeps it open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (editDebt.isOpen()) {
                saveDebt();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // onActivityResult runs before onResume, so the path is copied onto the debt here;
                // onResume's init() then rebuilds editObjectItem from the debt without losing the
                // new photo.
                editDebt.setPhotoUri(editObjectItem.getPhotoPath());
                isChange = true;
                updateImage();
                // Registers the captured file with the gallery so it appears there.
                CameraHelper.galleryAddPic(this, ImageHelper.getUriByFilename(editObjectItem.getPhotoPath()));
                Log.i(Constants.LOG_TAG, "capture picture " + editObjectItem.getPhotoPath());
            } else {
                Log.i(Constants.LOG_TAG, "picture was not taken requestCode " + requestCode + " result " + resultCode);
            }
        }

        // This branch handles a picked image. The file path is read from the media store DATA
        // column and stored on the debt, so a later init() picks it up and saveDebt writes it.
        if (requestCode == Constants.PICK_IMAGE_REQUEST_CODE && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The picked image's file path is read from the DATA column of the first row the
                // content resolver returns; a failure anywhere in the read is passed to
                // SelectionUtil.handleError.
                Cursor cursor = this.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imageFilePath = cursor.getString(columnIndex);
                    SolreLorApplication.getInstance().getObjectItem().setPhotoPath(imageFilePath);
                    editDebt.setPhotoUri(imageFilePath);
                    isChange = true;
                    updateImage();
                    Log.i(Constants.LOG_TAG, "gallary picture " + editObjectItem.getPhotoPath());
                } catch (Exception e) {
                    SelectionUtil.handleError(this, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // The shared object item is cleared after every result, whatever the request code.
        SolreLorApplication.getInstance().setObjectItem(null);
    }

}
