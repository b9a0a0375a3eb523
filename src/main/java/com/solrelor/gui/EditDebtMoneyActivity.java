/*
 * Lets the user edit an existing money debt held by the application singleton, and writes the
 * edits back into that same Debt object when Back is pressed. onCreate fills the views from the
 * debt, keeps copies of its part payments and wires up the pickers. Contact and reminder choices
 * travel through SolreLorApplication to other activities and come back in onResume. The
 * part-payment rows live in a list the activity shares with EditDebtMoneyItemAdapter. saveDebt
 * checks the input, copies each field into the debt and records in isChange whether anything
 * differs, and only a change starts the XML save task. A closed debt is shown read-only, and Back
 * just finishes.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.bean.ContactBean;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.Constants;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.ReminderHelper;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.PartMoneyDeptItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both onCreate and onResume take their debt from SolreLorApplication.getInstance().getEditDebt().
 * A missing debt, or one without a contact id, sends the user to MainActivity instead.
 */
public class EditDebtMoneyActivity extends CommonActivity {

    /**
     * Rebuilt by deleteSumma, so it is not fixed for the activity's lifetime. saveDebt and
     * refreshSumma read the current rows through adapter.getSummaList().
     */
    private EditDebtMoneyItemAdapter adapter;
    /**
     * Inverted meaning: checked means the debt has no end date, so the box starts as
     * !editDebt.isEndDate().
     */
    private CheckBox endDateCheck;
    private LinearLayout endDateLayout;
    private EditText additionallyEdit;
    /**
     * Bold typeface from UIUtil, applied to every label in onCreate.
     */
    private Typeface type;
    private TextView startDateTextView;
    private Button startDateButton;
    private TextView endDateTextView;
    private Button endDateButton;
    private Button contactText;
    private Button reminderEdit;
    private Button statusEdit;
    private EditText balanceEdit;
    private ListView summaListView;
    /**
     * The same Debt instance the application singleton holds, so every setter in saveDebt changes
     * the shared object directly, even before the XML save runs.
     */
    private Debt editDebt;
    /**
     * The rows shown in the list: the stored parts plus one blank trailing row added by init.
     */
    private List<PartMoneyDeptItem> summaList;
    /**
     * Starts false, is only ever set to true by the comparisons in saveDebt, and decides there
     * whether the debt is persisted.
     */
    private boolean isChange = false;
    /**
     * Copies of summa and return date taken in onCreate, so later edits to the live rows do not
     * touch them.
     */
    private List<PartMoneyDeptItem> openedParts;
    private TextView closeLabel;
    private TextView timeLabel;
    /**
     * The id passed to showDialog for the end-date picker and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;
    /**
     * Receives the end-date picker's result and only rewrites endDateTextView. The debt itself
     * changes when saveDebt parses that text.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Passes the picker's year, zero-based month and day straight to the localized
                // formatter, without building a Date.
                endDateTextView.setText(SelectionUtil.formatLocalizedDate(EditDebtMoneyActivity.this, year,
                        monthOfYear, dayOfMonth));
            }
        };

    /**
     * Rebuilds summaList from the debt's stored parts each time it runs, so it never shares a list
     * object with the Debt. It also stores the name resolved from the debt's contact on the debt.
     */
    private void init() {
        final String name = SelectionUtil.getContactNameByDebt(this, editDebt);
        editDebt.setContactName(name);
        summaList = new ArrayList<PartMoneyDeptItem>();
        summaList.addAll(editDebt.getPartMoneyList());
        // empty trailing row for entering a new part payment
        final PartMoneyDeptItem summaItem = new PartMoneyDeptItem();
        // A zero summa marks this row as blank, and saveDebt drops rows whose summa equals
        // BigDecimal.ZERO before storing.
        summaItem.setSumma(BigDecimal.ZERO);
        summaItem.setReturnDate(new Date());
        summaList.add(summaItem);
    }

    /**
     * Runs after onCreate and again on return from PhoneBookContactsActivity or ReminderActivity,
     * which hand back their choice through the application singleton.
     */
    @Override
    public void onResume() {
        super.onResume();
        editDebt = SolreLorApplication.getInstance().getEditDebt();
        if (editDebt != null && editDebt.getContactId() != null) {
            // Re-runs init, rebuilding summaList from the stored parts, on every resume.
            init();
            // Non-null only once a contact has been picked, because onCreate clears this value and
            // saveDebt clears it again.
            if (SolreLorApplication.getInstance().getDebtContact() != null) {
                final String name = SelectionUtil.getContactNameByContact(this, SolreLorApplication.getInstance()
                        .getDebtContact());
                contactText.setText(name);
            }
            // A reminder set in the singleton, by the reminder button or ReminderActivity,
            // replaces the button text. saveDebt later stores it on the debt.
            if (SolreLorApplication.getInstance().getReminder() != null) {
                reminderEdit.setText(SelectionUtil.createTextFieldReminder(SolreLorApplication.getInstance()
                        .getReminder(), this));
            }
        } else {
            callNewActivityAndFinishCurrent(MainActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_debt_money);
        type = UIUtil.getBoldTypeface(this);
        // Clears any contact left from an earlier screen, so onResume shows only a contact chosen
        // from this one.
        SolreLorApplication.getInstance().setDebtContact(null);

        editDebt = SolreLorApplication.getInstance().getEditDebt();
        if (editDebt != null && editDebt.getContactId() != null) {

            init();
            // The rows are the stored parts themselves and take the edits, so saveDebt compares
            // their count and values with these copies of the parts as they were opened.
            openedParts = new ArrayList<PartMoneyDeptItem>();
            for (PartMoneyDeptItem part : editDebt.getPartMoneyList()) {
                final PartMoneyDeptItem openedPart = new PartMoneyDeptItem();
                openedPart.setSumma(part.getSumma());
                openedPart.setReturnDate(part.getReturnDate());
                openedParts.add(openedPart);
            }

            startDateTextView = (TextView) findViewById(R.id.startDateTextViewEDM);
            startDateTextView.setEnabled(false);
            startDateTextView.setTypeface(type);
            startDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getCreationDate()));

            startDateButton = (Button) findViewById(R.id.startDateButtonADS);

            // Opens a picker at the date currently shown, parsed back from the localized text. A
            // new choice is written only to the text view.
            final View.OnClickListener selectDateListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date startDate = SelectionUtil.parseLocalizedDate(EditDebtMoneyActivity.this,
                            startDateTextView.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    int mYear = calendar.get(Calendar.YEAR);
                    int mMonth = calendar.get(Calendar.MONTH);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog mDatePicker = new DatePickerDialog(EditDebtMoneyActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datepicker, int selectedyear,
                                                  int selectedmonth, int selectedday) {
                                // Starts from the current time and overwrites year, month and day,
                                // so the formatted date keeps today's time of day.
                                Calendar myCalendar = Calendar.getInstance();
                                myCalendar.set(Calendar.YEAR, selectedyear);
                                myCalendar.set(Calendar.MONTH, selectedmonth);
                                myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);
                                startDateTextView.setText(SelectionUtil.formatLocalizedDate(
                                    EditDebtMoneyActivity.this, myCalendar.getTime()));
                            }
                        }, mYear, mMonth, mDay);
                    mDatePicker.show();
                }
            };

            startDateButton.setOnClickListener(selectDateListener);
            // Keeps the soft keyboard hidden when the screen opens, although it has editable
            // fields.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            closeLabel = (TextView) findViewById(R.id.closeTextViewEDM);
            closeLabel.setTypeface(type);
            closeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the whole debt is handled by UIUtil.closeAllDebtDialog for this
                    // debt.
                    UIUtil.closeAllDebtDialog(editDebt, EditDebtMoneyActivity.this);
                }

            });

            timeLabel = (TextView) findViewById(R.id.isEndDateLabelTextViewEDM);
            timeLabel.setTypeface(type);

            endDateCheck = (CheckBox) findViewById(R.id.endDateCheckBoxEDM);
            endDateCheck.setChecked(!editDebt.isEndDate());
            endDateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked means no end date, so the row is hidden. The text view keeps its old
                    // text, but saveDebt ignores it while the box is checked.
                    if (isChecked) {
                        endDateLayout.setVisibility(View.GONE);
                    } else {
                        endDateLayout.setVisibility(View.VISIBLE);

                        // Fills today's date only when the field is empty, so a date chosen
                        // earlier survives toggling the box.
                        if (SelectionUtil.isEmpty(endDateTextView.getText().toString())) {
                            endDateTextView.setText(SelectionUtil.formatLocalizedDate(
                                EditDebtMoneyActivity.this, new Date()));
                        }

                    }
                }
            });
            final TextView endDateLabel = (TextView) findViewById(R.id.endDateLabelTextViewEDM);
            endDateLabel.setTypeface(type);
            endDateLayout = (LinearLayout) findViewById(R.id.endDateLinearLayoutEDM);

            endDateButton = (Button) findViewById(R.id.endDateButtonEDM);
            endDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses Activity's managed dialogs. onCreateDialog builds the dialog the first
                    // time this id is shown, and the dialog is reused after that.
                    showDialog(DATE_DIALOG_ID);
                }
            });
            endDateTextView = (TextView) findViewById(R.id.endDateTextViewEDM);

            // When the debt has no end date, the end-date row stays hidden. Its text comes from
            // getEndDate(), the closing date, which an open debt lacks, so unchecking the box
            // fills in today.
            if (!editDebt.isEndDate()) {
                endDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getEndDate()));
                endDateLayout.setVisibility(View.GONE);
            } else {
                endDateLayout.setVisibility(View.VISIBLE);
                endDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getReturnDate()));
            }

            final TextView contactLabelText = (TextView) findViewById(R.id.contactTextViewEDM);
            contactLabelText.setTypeface(type);

            contactText = (Button) findViewById(R.id.contactEditTextEDM);
            final String name = SelectionUtil.getContactNameByDebt(this, editDebt);
            contactText.setText(name);
            contactText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Hands the debt's current contact to the contact picker through the
                    // singleton. The picker's choice comes back through getDebtContact in
                    // onResume.
                    SolreLorApplication.getInstance().setDebtContact(SelectionUtil.getContactById(
                            EditDebtMoneyActivity.this, editDebt.getContactId(), editDebt.getContactName()));
                    callNewActivity(PhoneBookContactsActivity.class);
                }
            });

            final TextView reminderText = (TextView) findViewById(R.id.reminderTextViewEDM);
            reminderText.setTypeface(type);

            reminderEdit = (Button) findViewById(R.id.reminderEditTextEDM);
            reminderEdit.setText(SelectionUtil.createTextFieldReminder(editDebt.getReminders(), this));
            reminderEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reminders are only editable in the pro version. Otherwise a dialog offering
                    // the upgrade is shown.
                    if (isProVersion()) {
                        if (editDebt.getReminders() != null) {
                            // Seeds the reminder screen with the debt's existing reminder when
                            // there is one.
                            SolreLorApplication.getInstance().setReminder(editDebt.getReminders());
                        }
                        callNewActivity(ReminderActivity.class);
                    } else {
                        UIUtil.showGotoProDialog(EditDebtMoneyActivity.this);
                    }

                }
            });

            final TextView statusText = (TextView) findViewById(R.id.statusTextViewEDM);
            statusText.setTypeface(type);

            statusEdit = (Button) findViewById(R.id.statusEditTextEDM);
            // The button shows the localized name of the stored status id. saveDebt maps that text
            // back to an id with StatusEnum.getByName.
            statusEdit.setText(StatusEnum.getById(editDebt.getStatus()).getNameById(EditDebtMoneyActivity.this));
            statusEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showStatusDialog();
                }
            });

            final TextView allSummaText = (TextView) findViewById(R.id.allSummaTextViewEDM);
            allSummaText.setTypeface(type);
            final EditText allSummaEdit = (EditText) findViewById(R.id.allSummaEditTextEDM);
            allSummaEdit.setEnabled(false);
            // Read-only total shown as amount, a space, then currency.
            allSummaEdit.setText(editDebt.getAllSumma() + " " + editDebt.getCurrency());

            final TextView partSummaTextView = (TextView) findViewById(R.id.partSummaTextViewEDM);
            partSummaTextView.setTypeface(type);

            summaListView = (ListView) findViewById(R.id.summaListViewEDM);
            adapter = new EditDebtMoneyItemAdapter(this, summaList);
            summaListView.setAdapter(adapter);
            // Sizes the list view from its rows. deleteSumma repeats this after replacing the
            // adapter.
            UIUtil.setListViewHeightBasedOnChildren(summaListView);

            final TextView balanceText = (TextView) findViewById(R.id.balanceTextViewEDM);
            balanceText.setTypeface(type);
            balanceEdit = (EditText) findViewById(R.id.balanceEditTextEDM);
            // Initial balance is computed from the debt's stored parts. refreshSumma and
            // deleteSumma later compute it from the on-screen rows and the total.
            balanceEdit.setText(SelectionUtil.countBalance(editDebt) + " " + editDebt.getCurrency());
            balanceEdit.setEnabled(false);

            final TextView additionallyText = (TextView) findViewById(R.id.additionallyTextViewEDM);
            additionallyText.setTypeface(type);
            additionallyEdit = (EditText) findViewById(R.id.additionallyEditTextEDM);
            if (!SelectionUtil.isEmpty(editDebt.getAddInfo())) {
                additionallyEdit.setText(editDebt.getAddInfo());
            }

            // A closed debt gets a read-only screen, and onKeyDown then finishes without saving.
            if (!editDebt.isOpen()) {
                disableFields();
            }
        } else {
            callNewActivityAndFinishCurrent(MainActivity.class);
        }
    }

    /**
     * Runs from the Back key for open debts only. It validates the input, copies every field into
     * editDebt and saves when isChange is set, then leaves the screen. An alert instead keeps the
     * user on the screen.
     */
    private void saveDebt() {
        // A negative balance of the rows on screen blocks the whole save and leaves editDebt untouched.
        if (SelectionUtil.countBalance(summaList, editDebt.getAllSumma()).compareTo(BigDecimal.ZERO) < 0) {
            UIUtil.showAllertDialog(this, getString(R.string.allert_negotiv_summa));
        } else {
            // Each save that passes the balance check marks the debt as a money debt and as open,
            // whatever it was before.
            editDebt.setMoneyDept(true);
            editDebt.setOpen(true);
            final Date startDate = SelectionUtil.parseLocalizedDate(this, startDateTextView.getText().toString());
            // Compares exact Date values. Any difference, including time of day, counts as a
            // change.
            if (!startDate.equals(editDebt.getCreationDate())) {
                isChange = true;
                editDebt.setCreationDate(startDate);
            }

            // Compared by reference with !=, so a reminder counts as changed only when the
            // singleton holds a different object from the debt's own.
            if (SolreLorApplication.getInstance().getReminder() != null
                    && editDebt.getReminders() != SolreLorApplication.getInstance().getReminder()) {
                isChange = true;
                editDebt.setReminder(SolreLorApplication.getInstance().getReminder());
            }
            // Cleared whether or not it was used, so a later edit screen does not pick it up.
            SolreLorApplication.getInstance().setReminder(null);
            // With an empty contact button nothing below runs, and the alert at the end is shown
            // instead.
            if (SelectionUtil.notEmpty(contactText.getText().toString())) {
                ContactBean updateContact = SolreLorApplication.getInstance().getDebtContact();
                // A chosen contact replaces the debt's contact only when its id differs. Its name
                // goes through fixNull before it is stored.
                if (updateContact != null && !editDebt.getContactId().equals(updateContact.getId())) {
                    updateContact.setName(SelectionUtil.fixNull(updateContact.getName()));
                    isChange = true;
                    editDebt.setContactId(updateContact.getId());
                    editDebt.setContactName(updateContact.getName());
                }
                SolreLorApplication.getInstance().setDebtContact(null);

                // Only MY_DEBT and DEBTORS_DEBT regenerate the reminder text, with true and false
                // respectively. Any other value leaves it as is.
                if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT) {
                    SelectionUtil.createTextObjectReminder(editDebt, this, true);
                } else if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT) {
                    SelectionUtil.createTextObjectReminder(editDebt, this, false);
                }

                if (adapter.getSummaList() != null) {
                    // drop empty rows before comparing with the stored parts
                    final List<PartMoneyDeptItem> partList = new ArrayList<PartMoneyDeptItem>();
                    partList.addAll(adapter.getSummaList());
                    for (PartMoneyDeptItem item : adapter.getSummaList()) {
                        // Blank rows, such as the trailing one added by init, are removed from the
                        // copy by object.
                        if (BigDecimal.ZERO.equals(item.getSumma())) {
                            partList.remove(item);
                        }
                    }

                    // A different count marks a change without comparing rows. Otherwise rows are
                    // compared by position against the parts as they were opened.
                    if (openedParts.size() != partList.size()) {
                        isChange = true;
                    } else {
                        for (int i = 0; i < openedParts.size(); i++) {
                            // The loop keeps going after the first mismatch. Only the flag
                            // matters, and it stays true.
                            if (!openedParts.get(i).equals(partList.get(i))) {
                                isChange = true;
                            }
                        }
                    }
                    // The filtered list always replaces the stored parts, changed or not.
                    editDebt.setPartMoneyList(partList);
                }
                if (SelectionUtil.isDifferent(editDebt.getAddInfo(), additionallyEdit
                        .getText().toString().trim())) {
                    isChange = true;
                }
                // Stored trimmed, and the comparison above uses the same trimmed text.
                editDebt.setAddInfo(additionallyEdit.getText().toString().trim());
                // Because checked means no end date, equal values mean the user flipped the state.
                // For example, a debt with an end date starts unchecked (false), and checking the
                // box gives true == true, which is a change.
                if (editDebt.isEndDate() == endDateCheck.isChecked()) {
                    isChange = true;
                }

                if (!endDateCheck.isChecked()) {
                    // An unchecked box means the debt has an end date, parsed from the shown text
                    // and stored as the return date.
                    editDebt.setEndDate(true);
                    Date enddate = SelectionUtil.parseLocalizedDate(this, endDateTextView.getText().toString());
                    if (SelectionUtil.compareDates(editDebt.getReturnDate(), enddate) != 0) {
                        isChange = true;
                    }
                    editDebt.setReturnDate(enddate);
                } else {
                    // A debt without an end date may not keep status IN_TIME. The alert returns
                    // before the status, notification and save steps, and the screen stays open.
                    if (StatusEnum.getByName(this, statusEdit.getText().toString()) == StatusEnum.IN_TIME) {
                        UIUtil.showAllertDialog(this, getString(R.string.allert_status));
                        return;
                    }
                    editDebt.setEndDate(false);
                }
                if (SelectionUtil.isDifferent(editDebt.getStatus(), StatusEnum.getByName(this, statusEdit.getText()
                        .toString().trim()).getId())) {
                    isChange = true;
                }
                // The status is stored as the id of the enum whose localized name matches the
                // trimmed button text.
                editDebt.setStatus(StatusEnum.getByName(this, statusEdit.getText().toString().trim()).getId());

                // Rebuilt from the edited debt on every successful pass, even when isChange is
                // false.
                ReminderHelper.createNotification(this, editDebt);

                if (isChange) {
                    // The XML save runs as an AsyncTask given this activity. Then
                    // DetailContactActivity replaces this screen.
                    new XMLUtil.SaveTask().execute(this);
                    Toast.makeText(this, R.string.change_save, Toast.LENGTH_SHORT).show();
                    callNewActivityAndFinishCurrent(DetailContactActivity.class);
                }
                // Records the debt's contact, possibly just changed, as the application's work
                // contact before the screen closes.
                SolreLorApplication.getInstance().setWorkContact(
                        new ContactBean(editDebt.getContactId(), editDebt.getContactName()));
                finish();
            } else {
                UIUtil.showAllertDialog(this, getString(R.string.allert_contact));
            }
        }
    }

    /**
     * Offers every StatusEnum value in declaration order, with the one matching the button text
     * pre-checked. The choice only changes the button text until saveDebt stores it.
     */
    private void showStatusDialog() {
        StatusEnum selectedStatus = StatusEnum.getByName(this, statusEdit.getText().toString());
        // Stays -1 when no name matches, and AlertDialog then shows no item checked.
        int selected = -1;
        int index = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<String> statusList = new ArrayList<String>();
        for (StatusEnum item : StatusEnum.values()) {
            statusList.add(item.getNameById(EditDebtMoneyActivity.this));
            if (item.equals(selectedStatus)) {
                selected = index;
            }
            index++;
        }
        builder.setTitle(R.string.status);
        builder.setSingleChoiceItems(statusList.toArray(new CharSequence[statusList.size()]),
                selected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        statusEdit.setText(statusList.get(item));
                        // Closes the dialog as soon as an item is picked, so no confirm button is
                        // needed.
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker opens at the debt's stored return date, or today if there is none.
                // Because the dialog is managed, this date is read only when the dialog is first
                // built.
                Date date = editDebt.getReturnDate();
                if (date == null) {
                    date = new Date();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return new DatePickerDialog(this, mDateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    /**
     * Re-reads the rows from the adapter and shows the new balance. A negative balance shows an
     * alert instead and leaves the previous balance text in place.
     */
    public void refreshSumma() {
        summaList = adapter.getSummaList();
        if (SelectionUtil.countBalance(summaList, editDebt.getAllSumma()).compareTo(BigDecimal.ZERO) >= 0) {
            balanceEdit.setText(SelectionUtil.countBalance(summaList, editDebt.getAllSumma()) + " "
                    + editDebt.getCurrency());
        } else {
            UIUtil.showAllertDialog(this, getString(R.string.allert_negotiv_summa));
        }
    }

    /**
     * Removes the row from summaList and shows the recomputed balance, which is not checked for a
     * negative value here. It then builds a new adapter over the same list and re-measures the
     * list view.
     */
    public void deleteSumma(final PartMoneyDeptItem item) {
        summaList.remove(item);
        balanceEdit.setText(SelectionUtil.countBalance(summaList, editDebt.getAllSumma()) + " "
                + editDebt.getCurrency());
        adapter = new EditDebtMoneyItemAdapter(this, summaList);
        summaListView.setAdapter(adapter);
        summaListView.invalidate();
        UIUtil.setListViewHeightBasedOnChildren(summaListView);
    }

    /**
     * Exposes the debt's currency code to callers outside the activity.
     */
    public String getCurrency() {
        return editDebt.getCurrency();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Hides the controls that would change the debt and disables the text and list fields. The
     * end-date text is switched to the closing date from getEndDate.
     */
    private void disableFields() {

        endDateButton.setVisibility(View.INVISIBLE);
        endDateTextView.setText(SelectionUtil.formatLocalizedDate(this, editDebt.getEndDate()));
        endDateCheck.setVisibility(View.GONE);
        timeLabel.setVisibility(View.GONE);
        contactText.setVisibility(View.GONE);
        reminderEdit.setVisibility(View.GONE);
        statusEdit.setVisibility(View.GONE);
        additionallyEdit.setEnabled(false);
        summaListView.setEnabled(false);
        closeLabel.setVisibility(View.GONE);
    }

    /**
     * Whatever refresh the parent class does is followed by closing this screen.
     */
    @Override
    public void updateLists() {
        super.updateLists();
        this.finish();
    }

    /**
     * Only the first Back press of a hold is handled; key repeats are ignored. An open debt goes
     * through saveDebt, which may finish the screen or show an alert, while a closed one just
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (editDebt.isOpen()) {
                saveDebt();
            } else {
                finish();
            }
        }
        // Returns false for every key without calling super.onKeyDown.
        return false;
    }
}
