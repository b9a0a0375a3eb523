/*
 * Records a new debt against one contact, either as one or more money amounts or as one or more
 * lent objects, and stores each filled row as its own Debt. init clears the choices held on
 * SolreLorApplication, and onCreate then wires the widgets. The contact, reminder and category
 * screens leave their picks on that shared object, and onRestart copies them into the fields. The
 * save button, or confirming on Back, runs createMoneyDebt or createObjectDebt according to
 * moneyCheck. These validate the form, append debts to the ItemSinglton list, schedule
 * notifications and start an XMLUtil.SaveTask, then close the screen or move on to
 * DetailContactActivity.
 */
package com.solrelor.gui;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.bean.ObjectItem;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.bean.StatusEnum;
import com.solrelor.bean.Summa;
import com.solrelor.util.Constants;
import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.ReminderHelper;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Category;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.Reminder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Form values live only in the widgets and are read back at save time. Dates, for example, are
 * parsed from the text of startDateTextView and endDateTextView, and the status from the text of
 * statusEdit.
 */
public class AddDebtActivity extends CommonActivity {

    private CheckBox youOweCheck;
    private CheckBox contactOweCheck;
    private TextView startDateTextView;
    private Button startDateButton;
    private EditText contactText;
    private CheckBox moneyCheck;
    private CheckBox objectCheck;
    /**
     * Backs the money list and starts with one zero-amount row in the default currency. The list
     * can later shrink to nothing through deleteSumma.
     */
    private List<Summa> summaList;
    private AddDebtMoneyItemAdapter moneyAdapter;
    private ListView summaListView; // Control list money
    private LinearLayout moneyLinearLayout; // Layout listMoney
    private LinearLayout objectLinearLayout; // Layout listObject
    /**
     * Checked means the debt has no return date: the end date row is hidden and the save methods
     * store endDate false. Unchecked shows the row, and its date is stored as the return date.
     */
    private CheckBox endDateCheck;
    private LinearLayout endDateLayout;
    private TextView endDateTextView;
    private Button endDateButton;
    private Button reminderEdit;
    private Button statusEdit;
    private Button categoryEdit;
    private TextView categoryText;
    private EditText addInfoEdit;

    /**
     * One dialog id serves both date buttons. isStartDate tells mDateSetListener which text view
     * receives the picked date.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;

    /**
     * Today's date, taken once in init, is passed to the DatePickerDialog as its starting date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Set to true by the start date button and to false by the end date button, each just before
     * showDialog.
     */
    private boolean isStartDate;
    private Typeface type;

    /**
     * Object rows; a row counts as empty when both its name and its photo path are empty, and
     * empty rows are skipped on save.
     */
    private List<ObjectItem> objectList;
    private ListView objectListView; // Control list object
    private AddDebtObjectItemAdapter objectAdapter;
    private Button saveButton;
    private Typeface typeBold;

    /**
     * Writes the picked date in localized form to one of the two date views. That text is the only
     * record of the date and is parsed back by the save methods.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            if (isStartDate) {
                startDateTextView.setText(SelectionUtil.formatLocalizedDate(AddDebtActivity.this, year, monthOfYear, dayOfMonth));
            } else {
                endDateTextView.setText(SelectionUtil.formatLocalizedDate(AddDebtActivity.this, year, monthOfYear, dayOfMonth));
            }
        }
    };

    /**
     * Runs from onCreate before any view is bound. The save methods and onRestart read the
     * contact, category and reminder from SolreLorApplication, so they are cleared here to keep
     * picks from an earlier visit out of this form.
     */
    private void init() {
        typeBold = UIUtil.getBoldTypeface(this);
        type = UIUtil.getBoldTypeface(this);
        isStartDate = true;
        SolreLorApplication.getInstance().setDebtContact(null);
        SolreLorApplication.getInstance().setSelectedCategory(null);
        SolreLorApplication.getInstance().setReminder(null);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so mMonth is
        // passed on unchanged.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        summaList = new ArrayList<Summa>();
        Summa summaItem = new Summa();
        summaItem.setSumma(BigDecimal.ZERO);
        summaItem.setCurrency(SolreLorApplication.getInstance().getDefaultCurrency());
        summaList.add(summaItem);

        objectList = new ArrayList<ObjectItem>();
        ObjectItem objectItem = new ObjectItem();
        // Each blank object row gets a non-null Category from the start; addObject builds its rows
        // the same way.
        objectItem.setCategory(new Category());
        objectItem.setName("");
        objectItem.setPhotoPath("");
        objectList.add(objectItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_debt);
        init();

        youOweCheck = (CheckBox) findViewById(R.id.youOweCheckBoxADS);
        contactOweCheck = (CheckBox) findViewById(R.id.contactOweCheckBoxADS);
        // Keeps the keyboard hidden when the screen opens; the contact field and the date views
        // are not typed into.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView dateLabel = (TextView) findViewById(R.id.dateTextViewADS);
        dateLabel.setTypeface(typeBold);
        startDateTextView = (TextView) findViewById(R.id.startDateTextViewADS);
        // Disabled so the date text is display-only and changes only through the picker.
        startDateTextView.setEnabled(false);
        startDateTextView.setText(SelectionUtil.formatLocalizedDate(this, new Date()));
        startDateTextView.setTypeface(type);
        startDateButton = (Button) findViewById(R.id.startDateButtonADS);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = true;
                showDialog(DATE_DIALOG_ID);
            }
        });

        LinearLayout whoseDebtLayout = (LinearLayout) findViewById(R.id.whoseDebtLinearLayoutADS);
        // UNKNOWN_DEBTORS shows the owe choice to the user. Any other value fixes the direction:
        // MY_DEBT checks youOweCheck, anything else checks contactOweCheck, and the choice is
        // hidden.
        if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.UNKNOWN_DEBTORS) {
            TextView youOweText = (TextView) findViewById(R.id.youOweTextViewADS);
            youOweText.setTypeface(typeBold);
            TextView contactOweText = (TextView) findViewById(R.id.contactOweTextViewADS);
            contactOweText.setTypeface(typeBold);
            youOweCheck.setChecked(true);
            // Unchecking one owe box checks the other, so exactly one stays checked. The nested
            // setChecked fires the other listener, which sets this box to the state it already
            // has. CompoundButton does not notify when the state is unchanged, so the pair does
            // not loop.
            youOweCheck
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                contactOweCheck.setChecked(false);
                            } else {
                                contactOweCheck.setChecked(true);
                            }
                        }
                    });
            contactOweCheck.setChecked(false);
            contactOweCheck
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                youOweCheck.setChecked(false);
                            } else {
                                youOweCheck.setChecked(true);
                            }
                        }
                    });
        } else {
            if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT) {
                youOweCheck.setChecked(true);
                contactOweCheck.setChecked(false);
            } else {
                contactOweCheck.setChecked(true);
                youOweCheck.setChecked(false);
            }
            whoseDebtLayout.setVisibility(View.GONE);
        }

        TextView contactLabelText = (TextView) findViewById(R.id.contactTextViewADS);
        contactLabelText.setTypeface(typeBold);
        contactText = (EditText) findViewById(R.id.contactEditTextADS);
        // Not focusable, so a tap reaches the click listener instead of opening a keyboard.
        contactText.setFocusable(false);
        // With a work contact set and general view off, that contact is used and no click listener
        // is attached, so it cannot be changed here. Otherwise a tap opens
        // PhoneBookContactsActivity, and its pick is shown in onRestart.
        if (SolreLorApplication.getInstance().getWorkContact() != null &&
                !SolreLorApplication.getInstance().isGeneralView()) {
            SolreLorApplication.getInstance().setDebtContact(SolreLorApplication.getInstance().getWorkContact());
            String name = SelectionUtil.getContactNameByContact(this, SolreLorApplication.getInstance().getDebtContact());
            contactText.setText(name);
        } else {
            contactText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNewActivity(PhoneBookContactsActivity.class);
                }
            });
        }

        TextView moneyLabel = (TextView) findViewById(R.id.moneyTextViewADS);
        moneyLabel.setTypeface(typeBold);
        TextView objectLabel = (TextView) findViewById(R.id.objectTextViewADS);
        objectLabel.setTypeface(typeBold);
        // programmatically set initial view visibility
        moneyLinearLayout = (LinearLayout) findViewById(R.id.moneyItemLinearLayoutADS);
        moneyLinearLayout.setVisibility(View.VISIBLE);
        objectLinearLayout = (LinearLayout) findViewById(R.id.objectItemLinearLayoutADS);
        objectLinearLayout.setVisibility(View.GONE);
        moneyCheck = (CheckBox) findViewById(R.id.moneyCheckBoxADS);
        moneyCheck.setChecked(true);
        // Money and object modes exclude each other in the same way as the owe boxes. This
        // listener uses objectCheck, categoryEdit and categoryText, which are assigned further
        // down. It only runs on later changes, because each initial setChecked is made before its
        // listener is attached.
        moneyCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            moneyLinearLayout.setVisibility(View.VISIBLE);
                            // Unchecking objectCheck runs its listener, which also hides
                            // categoryText, so both category views disappear even though only
                            // categoryEdit is hidden here.
                            objectCheck.setChecked(false);
                            categoryEdit.setVisibility(View.GONE);
                        } else {
                            moneyLinearLayout.setVisibility(View.GONE);
                            categoryEdit.setVisibility(View.VISIBLE);
                            objectCheck.setChecked(true);
                        }
                    }
                });
        objectCheck = (CheckBox) findViewById(R.id.objectCheckBoxADS);
        objectCheck.setChecked(false);
        objectCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            objectLinearLayout.setVisibility(View.VISIBLE);
							categoryEdit.setVisibility(View.VISIBLE);
							categoryText.setVisibility(View.VISIBLE);
                            moneyCheck.setChecked(false);
                        } else {
                            objectLinearLayout.setVisibility(View.GONE);
                            moneyCheck.setChecked(true);
							categoryEdit.setVisibility(View.GONE);
							categoryText.setVisibility(View.GONE);
                        }

                    }
                });
        // Load summaList
        summaListView = (ListView) findViewById(R.id.moneyListViewADS);
        // The adapter wraps summaList; the save methods read rows back through
        // moneyAdapter.getSummaList.
        moneyAdapter = new AddDebtMoneyItemAdapter(this,
				R.layout.summa_list_item, summaList);
        summaListView.setAdapter(moneyAdapter);
        // Sizes the list to its rows so every row is shown; this is done again after each add or
        // delete.
        UIUtil.setListViewHeightBasedOnChildren(summaListView);
        // Load objectList
        objectListView = (ListView) findViewById(R.id.objectListViewADS);
        objectAdapter = new AddDebtObjectItemAdapter(this,
                R.layout.object_list_item, objectList);
        objectListView.setAdapter(objectAdapter);
        UIUtil.setListViewHeightBasedOnChildren(objectListView);

        TextView timeLabel = (TextView) findViewById(R.id.isEndDateLabelTextViewADS);
        timeLabel.setTypeface(typeBold);
        endDateCheck = (CheckBox) findViewById(R.id.endDateCheckBoxADS);
        endDateCheck.setChecked(true);
        endDateCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            endDateLayout.setVisibility(View.GONE);
                        } else {
                            endDateLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        TextView endDateLabel = (TextView) findViewById(R.id.endDateLabelTextViewADS);
        endDateLabel.setTypeface(typeBold);
        endDateLayout = (LinearLayout) findViewById(R.id.endDateLinearLayoutADS);
        endDateLayout.setVisibility(View.GONE);
        endDateButton = (Button) findViewById(R.id.endDateButtonADS);
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = false;
                showDialog(DATE_DIALOG_ID);
            }
        });
        endDateTextView = (TextView) findViewById(R.id.endDateTextViewADS);
        endDateTextView.setEnabled(false);
        // Both date texts start at today, so with no picking the creation date and any return date
        // are both today.
        endDateTextView.setText(SelectionUtil.formatLocalizedDate(this, new Date()));

        TextView reminderText = (TextView) findViewById(R.id.reminderTextViewADS);
        reminderText.setTypeface(type);
        reminderEdit = (Button) findViewById(R.id.reminderEditTextADS);
        // Shows NEVER until a picked reminder replaces the text in onRestart.
        reminderEdit.setText(ReminderEnum.NEVER.getNameById(this));
        reminderEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reminder picking is only open in the pro version; otherwise the go-pro dialog
                // appears and the debt keeps a NEVER reminder.
                if (isProVersion()) {
                    callNewActivity(ReminderActivity.class);
                } else {
                    UIUtil.showGotoProDialog(AddDebtActivity.this);
                }

            }
        });
        TextView statusText = (TextView) findViewById(R.id.statusTextViewADS);
        statusText.setTypeface(type);
        statusEdit = (Button) findViewById(R.id.statusEditTextADS);
        // The status is kept as its localized name on the button and is turned back into a
        // StatusEnum with getByName at save time.
        statusEdit.setText(StatusEnum.NOT_SOON.getNameById(this));
        statusEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusDialog();
            }
        });
        categoryText = (TextView) findViewById(R.id.categoryTextViewADS);
        categoryText.setTypeface(type);
        categoryEdit = (Button) findViewById(R.id.categoryEditTextADS);
        categoryEdit.setText(CategoryEnum.another.getNameById(this));
        categoryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the showAllCategoryItem flag before CategoryActivity opens. The pick
                // comes back through getSelectedCategory, read in onRestart and at save.
                SolreLorApplication.getInstance().setShowAllCategoryItem(false);
                callNewActivity(CategoryActivity.class);
            }
        });

        TextView additionallyText = (TextView) findViewById(R.id.additionallyTextViewADS);
        additionallyText.setTypeface(type);
        addInfoEdit = (EditText) findViewById(R.id.additionallyEditTextADS);

        saveButton = (Button) findViewById(R.id.saveButtonADS);
        saveButton.setTypeface(typeBold);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two mode boxes exclude each other, so an unchecked moneyCheck means object
                // mode.
                if (moneyCheck.isChecked()) {
                    createMoneyDebt();
                } else {
                    createObjectDebt();
                }
            }
        });
    }

    /**
     * Makes one Debt from each non-empty money row, and saves and leaves the screen when at least
     * one was made. A failed contact or status check shows an alert and returns before anything is
     * added.
     */
    private void createMoneyDebt() {
        int emptyRowCount = 0;
        boolean isFinish = true;
        // Each non-empty row becomes its own Debt with that row's currency and amount. With rows
        // 100 EUR, empty and 50 USD, two debts are added and emptyRowCount ends at 1.
        for (Summa item : moneyAdapter.getSummaList()) {
            // Summa.isEmpty decides which rows are skipped; areAllRowsEmpty applies the same test.
            if (item.isEmpty()) {
                emptyRowCount++;
            } else {
                Debt debt = new Debt();
                debt.setMoneyDept(true);
                debt.setOpen(true);
                // The contact and status checks do not depend on the row, so a failure happens at
                // the first non-empty row, before any debt is added, and the user can correct the
                // form and save again.
                if (SelectionUtil.isEmpty(contactText.getText())
                        || SolreLorApplication.getInstance().getDebtContact() == null) {
                    UIUtil.showAllertDialog(this,
                            getString(R.string.allert_contact));
                    return;
                }
                // With no return date, the IN_TIME status is refused and nothing is saved. It is
                // checked before the pending reminder and whoseDebt are taken, so a retry keeps them.
                if (endDateCheck.isChecked() && StatusEnum
                        .getByName(this, statusEdit.getText().toString()) == StatusEnum.IN_TIME) {
                    UIUtil.showAllertDialog(this,
                            getString(R.string.allert_status));
                    return;
                }
                debt.setContactId(SolreLorApplication.getInstance().getDebtContact().getId());
                debt.setContactName(SelectionUtil.fixNull(SolreLorApplication.getInstance().getDebtContact().getName()));
                // Only the first non-empty row gets the picked reminder, because it is cleared
                // right after. Later rows each get a new Reminder set to NEVER.
                if (SolreLorApplication.getInstance().getReminder() != null) {
                    debt.setReminder(SolreLorApplication.getInstance().getReminder());
                    SolreLorApplication.getInstance().setReminder(null);
                } else {
                    final Reminder reminder = new Reminder();
                    reminder.setReminder(ReminderEnum.NEVER.getId()); // never
                    debt.setReminder(reminder);
                }
                // whoseDebt must be read here, before it is overwritten just below; once it is set
                // to MY_DEBT or DEBTORS_DEBT, later rows cannot reset isFinish, so the first
                // non-empty row decides whether the screen finishes or opens DetailContactActivity.
                if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.UNKNOWN_DEBTORS) {
                    isFinish = false;
                }
                // whoseDebt is stored from the owe checkbox before the reminder text is built from
                // it. MY_DEBT builds it with true, DEBTORS_DEBT with false.
                if (youOweCheck.isChecked()) {
                    SolreLorApplication.getInstance().setWhoseDebt(Constants.MY_DEBT);
                } else {
                    SolreLorApplication.getInstance().setWhoseDebt(Constants.DEBTORS_DEBT);
                }
                if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT) {
                    SelectionUtil.createTextObjectReminder(debt, this, true);
                } else {
                    SelectionUtil.createTextObjectReminder(debt, this, false);
                }
                // The creation date is parsed from the text shown in startDateTextView, not taken
                // from the picker.
                debt.setCreationDate(SelectionUtil.parseLocalizedDate(this, startDateTextView.getText().toString()));
                // A new debt starts with an empty part-payment list.
                debt.setPartMoneyList(new ArrayList<>());
                debt.setCurrency(item.getCurrency());
                if (addInfoEdit != null) {
                    debt.setAddInfo(addInfoEdit.getText().toString());
                }
                // Unchecked endDateCheck means a return date is wanted; its date is parsed from
                // endDateTextView.
                if (!endDateCheck.isChecked()) {
                    debt.setEndDate(true);
                    debt.setReturnDate(SelectionUtil.parseLocalizedDate(this, endDateTextView.getText().toString()));
                } else {
                    debt.setEndDate(false);
                }
                // Turns the button's localized text back into the status id stored on the debt.
                debt.setStatus(StatusEnum.getByName(this,
                        statusEdit.getText().toString()).getId());
                debt.setAllSumma(item.getSumma());
                // Appended to the shared in-memory list; nothing is written out until the SaveTask
                // after the loop.
                ItemSinglton.getInstance().getAllDebts().getAllDebts().add(debt);
                // A notification is set up for each created debt, with the reminder it was given
                // above.
                ReminderHelper.createNotification(this, debt);
            }
        }
        // Equal counts mean no debt was made, and so does an empty list after every row was
        // deleted (0 == 0). In that case the alert shows and nothing is saved.
        if (moneyAdapter.getSummaList().size() == emptyRowCount) {
            UIUtil.showAllertDialog(this,getString(R.string.allert_empty_summa));
        } else {
            // save to .xml file
            new XMLUtil.SaveTask().execute(this);
            // The work contact becomes this debt's contact, so the next screen shows the same
            // person.
            SolreLorApplication.getInstance().setWorkContact(SolreLorApplication.getInstance().getDebtContact());
            // isFinish is false only when the screen was opened with UNKNOWN_DEBTORS.
            // DetailContactActivity then replaces this screen instead of it simply closing.
            if (isFinish) {
                this.finish();
            } else {
                callNewActivityAndFinishCurrent(DetailContactActivity.class);
            }
        }
    }

    /**
     * Follows the same flow as createMoneyDebt for object rows. A row counts if it has a name or a
     * photo path, and each such row becomes its own non-money Debt. The same contact and status
     * checks stop the save before anything is added.
     */
    private void createObjectDebt() {
        int emptyRowCount = 0;
        boolean isFinish = true;
        for (ObjectItem item : objectAdapter.getObjectList()) {
            // Same emptiness rule as the object branch of areAllRowsEmpty.
            if (SelectionUtil.isEmpty(item.getName()) && SelectionUtil.isEmpty(item.getPhotoPath())) {
                emptyRowCount++;
            } else {
                Debt debt = new Debt();
                debt.setMoneyDept(false);
                debt.setOpen(true);
                if (SelectionUtil.isEmpty(contactText.getText())
                        || SolreLorApplication.getInstance().getDebtContact() == null) {
                    UIUtil.showAllertDialog(this, getString(R.string.allert_contact));
                    return;
                }
                if (endDateCheck.isChecked() && StatusEnum.getByName(this, statusEdit.getText().toString()) == StatusEnum.IN_TIME) {
                    UIUtil.showAllertDialog(this,
                            getString(R.string.allert_status));
                    return;
                }
                debt.setContactId(SolreLorApplication.getInstance().getDebtContact().getId());
                debt.setContactName(SelectionUtil.fixNull(SolreLorApplication.getInstance().getDebtContact().getName()));
                // As with money, only the first saved object gets the picked reminder; the rest
                // get NEVER.
                if (SolreLorApplication.getInstance().getReminder() != null) {
                    debt.setReminder(SolreLorApplication.getInstance().getReminder());
                    SolreLorApplication.getInstance().setReminder(null);
                } else {
                    final Reminder reminder = new Reminder();
                    reminder.setReminder(ReminderEnum.NEVER.getId()); // never
                    debt.setReminder(reminder);
                }
                if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.UNKNOWN_DEBTORS) {
                    isFinish = false;
                }
                if (youOweCheck.isChecked()) {
                    SolreLorApplication.getInstance().setWhoseDebt(Constants.MY_DEBT);
                } else {
                    SolreLorApplication.getInstance().setWhoseDebt(Constants.DEBTORS_DEBT);

                }
                if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT) {
                    SelectionUtil.createTextObjectReminder(debt, this, true);
                } else {
                    SelectionUtil.createTextObjectReminder(debt, this, false);
                }
                debt.setCreationDate(SelectionUtil.parseLocalizedDate(this, startDateTextView.getText().toString()));
				// Every object debt gets a category: the picked one, or else a new Category with
				// the id of CategoryEnum.another, which is also the label categoryEdit starts
				// with.
				if (SolreLorApplication.getInstance().getSelectedCategory() != null) {
					debt.setCategory(SolreLorApplication.getInstance().getSelectedCategory());
				} else {
					Category category = new Category();
					category.setId(CategoryEnum.another.getId());
					debt.setCategory(category);
				}
                if (addInfoEdit != null) {
                    debt.setAddInfo(addInfoEdit.getText().toString());
                }
                if (!endDateCheck.isChecked()) {
                    debt.setEndDate(true);
                    debt.setReturnDate(SelectionUtil.parseLocalizedDate(this, endDateTextView.getText().toString()));
                } else {
                    debt.setEndDate(false);
                }
                debt.setStatus(StatusEnum.getByName(this,statusEdit.getText().toString()).getId());
                // The name is stored with its first character upper-cased. A row with only a photo
                // gets no object name, and a row with only a name gets no photo URI.
                if (SelectionUtil.notEmpty(item.getName())) {
                    debt.setObjectName(SelectionUtil.bigFirstChar(item.getName()));
                }

                if (SelectionUtil.notEmpty(item.getPhotoPath())) {
                    debt.setPhotoUri(item.getPhotoPath());
                }
                ItemSinglton.getInstance().getAllDebts().getAllDebts().add(debt);
                ReminderHelper.createNotification(this, debt);
            }
        }
        // When every row lacks both a name and a photo, the allert_object alert shows and nothing
        // is saved.
        if (objectAdapter.getObjectList().size() == emptyRowCount) {
            UIUtil.showAllertDialog(this, getString(R.string.allert_object));
        } else {
            new XMLUtil.SaveTask().execute(this);
            SolreLorApplication.getInstance().setWorkContact(
                    SolreLorApplication.getInstance().getDebtContact());
            if (isFinish) {
                this.finish();
            } else {
                callNewActivityAndFinishCurrent(DetailContactActivity.class);
            }
        }
    }

    /**
     * Lists every StatusEnum value by its localized name in enum order and preselects the one
     * whose name matches the button text. If the button shows the third value's name, index 2 is
     * checked. If nothing matches, selected stays -1 and no item is preselected.
     */
    private void showStatusDialog() {
        StatusEnum selectedStatus = StatusEnum.getByName(this, statusEdit
                .getText().toString());
        int selected = -1;
        int index = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<String> statusList = new ArrayList<String>();
        for (StatusEnum item : StatusEnum.values()) {
            statusList.add(item.getNameById(this));
            if (item.equals(selectedStatus)) {
                selected = index;
            }
            index++;
        }
        builder.setTitle(R.string.status);
        builder.setSingleChoiceItems(
                statusList.toArray(new CharSequence[statusList.size()]),
                selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        statusEdit.setText(statusList.get(item));
                        // The dialog has no OK button; the first tap writes the choice to the
                        // button and closes the dialog.
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * The picker screens return their choices through SolreLorApplication, so the fields are
     * refreshed from it when this screen comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        SolreLorApplication app = SolreLorApplication.getInstance();
        // The contact name is shortened with getCorrectLengthString to fit the field. With no
        // contact, the field is cleared, and only written to when it is not already empty.
        if (app.getDebtContact() != null) {
            contactText.setText(SelectionUtil.getCorrectLengthString(contactText, app.getDebtContact().getName()));
        } else {
            if(contactText.getText().length() !=0)
            contactText.setText("");
        }

        // The text changes only when a reminder was picked; otherwise the button keeps NEVER.
        if (app.getReminder() != null) {
            reminderEdit.setText(SelectionUtil.createTextFieldReminder(app.getReminder(), this));
        }
        if (app.getSelectedCategory() != null) {
			// For a category whose isMy() is true, its id is shown as the label. Other categories
			// are looked up in CategoryEnum by id to get a localized name.
			if (app.getSelectedCategory().isMy()) {
				categoryEdit.setText(app.getSelectedCategory().getId());
			} else {
		  categoryEdit.setText(CategoryEnum.getById(app.getSelectedCategory().getId()).getNameById(this));
			}
        }
    }

    /**
     * Binds a new adapter over objectList so the rows show changes to their ObjectItem values,
     * such as a new photo path. onActivityResult calls it after a camera or gallery result.
     */
    public void refreshObjectsList() {
        // Load objectList
        objectListView = (ListView) findViewById(R.id.objectListViewADS);
        objectAdapter = new AddDebtObjectItemAdapter(this, R.layout.object_list_item, objectList);
        objectListView.setAdapter(objectAdapter);
        objectListView.invalidate();
    }

    public void addSumma() {
        // Takes the adapter's list first so the values already entered in the rows are kept. It
        // then appends a zero row in the default currency, so one row becomes two, and binds a new
        // adapter.
        summaList = moneyAdapter.getSummaList();
        // add new sum to list
        Summa summaItem = new Summa();
        summaItem.setSumma(BigDecimal.ZERO);
        summaItem.setCurrency(SolreLorApplication.getInstance().getDefaultCurrency());
        summaList.add(summaItem);
        moneyAdapter = new AddDebtMoneyItemAdapter(this,
                R.layout.summa_list_item, summaList);
        // update listView
        summaListView.setAdapter(moneyAdapter);
        // Resizes the list to its new row count before it is redrawn.
        UIUtil.setListViewHeightBasedOnChildren(summaListView);
        summaListView.invalidate();
    }

    public void deleteSumma(Summa sum) {
        // Removing the last row leaves an empty list, which the save then reports as
        // allert_empty_summa.
        summaList.remove(sum);
        moneyAdapter = new AddDebtMoneyItemAdapter(this,
                R.layout.summa_list_item, summaList);
        // update listView
        summaListView.setAdapter(moneyAdapter);
        summaListView.invalidate();
        UIUtil.setListViewHeightBasedOnChildren(summaListView);
    }

    public void addObject() {
        // Appends a blank row with an empty name, an empty photo path and a new Category to the
        // adapter's list. A blank row is skipped on save until it is filled in.
        objectList = objectAdapter.getObjectList();
        // add new object to list
        ObjectItem objectItem = new ObjectItem();
        objectItem.setCategory(new Category());
        objectItem.setName("");
        objectItem.setPhotoPath("");
        objectList.add(objectItem);
        AddDebtObjectItemAdapter newAdapter = new AddDebtObjectItemAdapter(this,
                R.layout.object_list_item, objectList);
        // update listView
        objectListView.setAdapter(newAdapter);
        objectListView.invalidate();
        UIUtil.setListViewHeightBasedOnChildren(objectListView);
    }

    public void deleteObject(ObjectItem item) {
        // Removes the row from objectList and binds a new adapter, then resizes the list.
        objectList.remove(item);
        AddDebtObjectItemAdapter newAdapter = new AddDebtObjectItemAdapter(
                this, R.layout.object_list_item, objectList);
        // update listView
        objectListView.setAdapter(newAdapter);
        objectListView.invalidate();
        UIUtil.setListViewHeightBasedOnChildren(objectListView);
    }

    /**
     * Applies the save methods' emptiness tests to the current mode's rows only. True means a save
     * would make no debt, so Back can close the screen without asking.
     */
    private boolean areAllRowsEmpty() {
        int emptyRowCount = 0;
        if (moneyCheck.isChecked()) {
            for (Summa item : moneyAdapter.getSummaList()) {
                if (item.isEmpty()) {
                    emptyRowCount++;
                }
            }
            return emptyRowCount == moneyAdapter.getSummaList().size();
        } else {
            for (ObjectItem item : objectAdapter.getObjectList()) {
                if (SelectionUtil.isEmpty(item.getName())
                        && SelectionUtil.isEmpty(item.getPhotoPath())) {
                    emptyRowCount++;
                }
            }
            return emptyRowCount == objectAdapter.getObjectList().size();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID builds a dialog, and any other id returns null. A dialog shown
        // through showDialog is created once and then reused for both date buttons.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat while Back is held, so the prompt opens once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // With nothing entered the screen closes at once; otherwise the user is asked whether
            // to save.
            if (areAllRowsEmpty()) {
                this.finish();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.save_debt)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        // Saves through the same path as the save button. If
                                        // validation fails, its alert shows and the screen stays
                                        // open.
                                        if (moneyCheck.isChecked()) {
                                            createMoneyDebt();
                                        } else {
                                            createObjectDebt();
                                        }
                                    }

                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        // Cancel discards the form and closes the screen.
                                        dialog.cancel();
                                        AddDebtActivity.this.finish();
                                    }
                                });
                builder.show();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful camera result reloads the object rows; any other result is
        // just logged.
        if (requestCode == Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                refreshObjectsList();
            } else {
                Log.v(Constants.LOG_TAG, "picture was not taken requestCode " + requestCode + " result " + resultCode);
            }
        }
        if (requestCode == Constants.PICK_IMAGE_REQUEST_CODE) {
            // For a gallery pick, the returned content Uri is resolved to a file path through the
            // MediaStore DATA column. The path is stored on the ObjectItem held by
            // SolreLorApplication, and the object list is rebuilt.
            String imageFilePath = null;
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // If the query returns null, moveToFirst throws inside the try and handleError
                    // receives the exception. finally closes the cursor only when it is not null.
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imageFilePath = cursor.getString(columnIndex);
                        SolreLorApplication.getInstance().getObjectItem().setPhotoPath(imageFilePath);
                        refreshObjectsList();
                        Log.v(Constants.LOG_TAG, "gallary picture " + imageFilePath);
                    } catch (Exception e) {
                        SelectionUtil.handleError(this, e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        // Cleared after every result, whatever the request code or outcome, including a cancelled
        // pick.
        SolreLorApplication.getInstance().setObjectItem(null);
    }
}
