/*
 * Static helpers for a debt-tracking app, built around the shared store that ItemSinglton holds.
 * The list getters walk that store's debts and filter them by the whoseDebt setting read from
 * SolreLorApplication, by open state, by money versus object debt and by category, then sort the
 * result by creation date. Contact helpers match debts to the device address book through the
 * Contacts provider, then to the app's own contact list, then to a name stored on the debt. Other
 * helpers work out remaining balances from part payments, close debts and save through
 * XMLUtil.SaveTask, format and parse dates, and build reminder, notification and CSV text.
 */
package com.solrelor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.bean.ContactBean;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.bean.StatusEnum;
import com.solrelor.gui.CommonActivity;
import com.solrelor.gui.R;
import com.solrelor.xmlbean.Category;
import com.solrelor.xmlbean.Contact;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.PartMoneyDeptItem;
import com.solrelor.xmlbean.Reminder;
import com.solbevia.core.utils.SelectionUtilBase;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionUtil extends SelectionUtilBase {
	
	/**
	 * Opens the address-book entry by appending the id to the contacts content URI and sending an
	 * ACTION_VIEW intent; a contact without an id is ignored.
	 */
	public static void openContactInPhonebook(Context context, ContactBean contact) {
		if(contact.getId() != null) {
			Intent contViewIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(contact.getId()));
			contViewIntent.setData(uri);
			context.startActivity(contViewIntent);
		}
	}
	
	/**
	 * Gives the contact's content URI with the id appended as a path segment, for example id 42
	 * becomes the contacts URI followed by "/42"; the resolver argument takes no part in building
	 * it.
	 */
	public static Uri getContactPhotoURI(ContentResolver contentResolver, Long contactId) {
	    return ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
	}
	
	/**
	 * Reads only the id and display name columns of every device contact, sorted by display name
	 * with the locale's collation, and returns one bean per row.
	 */
	public static List<ContactBean> getContacts(Activity activity){
		List<ContactBean> result = new ArrayList<ContactBean>();		
		Uri uri = Contacts.CONTENT_URI;
		String[] projection = new String[]{
				Contacts._ID,
				Contacts.DISPLAY_NAME
		};
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		Cursor cursor = activity.getContentResolver().query(uri,
				projection,
				selection,
				selectionArgs,
				sortOrder);
		// The cursor is read only when the query returned one and it has a first row, so an empty
		// address book gives an empty list.
		if((cursor != null) && cursor.moveToFirst() && !cursor.isClosed()){
			do {
				ContactBean contact = new ContactBean();
				contact.setName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
				contact.setId(cursor.getLong(cursor.getColumnIndex(Contacts._ID)));
				result.add(contact);
			} while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Copies the id and name of each contact in the app's own store into fresh beans, open or not.
	 */
	public static List<ContactBean> getAllOtherContact(){
		List<ContactBean> resultList = new ArrayList<ContactBean>();		
		for(Contact item: ItemSinglton.getInstance().getAllDebts().getAllContact()){
			ContactBean contact = new ContactBean();
			contact.setId(item.getId());
			contact.setName(item.getName());
			resultList.add(contact);
		}
		return resultList;
	}
	
	/**
	 * Looks up one device contact by id and returns the first matching row as a bean, or null when
	 * the query gives no cursor or no row.
	 */
	private static ContactBean getContact(Context context, String contactId) {
		Uri uri = Contacts.CONTENT_URI;
		ContactBean contact = new ContactBean();
		Cursor cursor = context.getContentResolver().query(uri,
				null,
				Contacts._ID + "=" + contactId,
				null,
				null);	
		if((cursor != null) && !cursor.isClosed()){
			// The loop body returns on its first pass, so at most one row is read and the cursor
			// is closed before that return.
			while(cursor.moveToNext()){
				contact.setName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
				contact.setId(cursor.getLong(cursor.getColumnIndex(Contacts._ID)));
				cursor.close();
				return contact;
			}
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Tries the device address book first, then the app's own contacts, and only then builds a
	 * bean from the given id and name, so the result is never null.
	 */
	public static ContactBean getContactById(Context context, Long id, String name){
		ContactBean resultContact = getContact(context, String.valueOf(id));
		if(resultContact == null) {
			// A contact from the app's store is returned as stored, without applying the given
			// name.
			for(ContactBean item : getAllOtherContact()) {
				if(item.getId().equals(id)) {
					return item;
				}
			}
			resultContact = new ContactBean(id, name);
		} else if(notEmpty(name)) {
			resultContact.setName(name);
		}
		return resultContact;
	}
	
	/**
	 * Prefers the name stored on the debt and looks the contact up only when that name is blank,
	 * falling back to "--" when the lookup gives no name.
	 */
	public static String getContactNameByDebt(Context context, Debt debt){
		String contactName = "";
		if(notEmpty(debt.getContactName())){
			contactName = debt.getContactName();
		} else {
			// The name passed here is blank at this point, so the lookup never overrides the name
			// it finds.
			ContactBean contact = getContactById(context, debt.getContactId(), debt.getContactName());
			if((contact != null) && (contact.getName() != null)) {
				contactName = contact.getName();
			} else {
				contactName = "--";
			}
		}
		return contactName;
	}
	
	/**
	 * Same fallback order as getContactNameByDebt, applied to a bean: its own name, then a lookup
	 * by id, then "--".
	 */
	public static String getContactNameByContact(Context context, ContactBean contact){
		String name = "";
		if(notEmpty(contact.getName())){
			name = contact.getName();
		} else {
			ContactBean result = getContactById(context, contact.getId(), contact.getName());
			if((result != null) && (result.getName() != null)) {
				name = result.getName();
			} else {
				name = "--";
			}
		}
		return name;
	}
	
	/**
	 * Builds one bean per contact that has an open debt matching the current whoseDebt setting,
	 * taking the first matching debt for each contact id in store order.
	 */
	public static List<ContactBean> getListOfContactWithDebt(Activity activity) {
		List<ContactBean> resultList = new ArrayList<ContactBean>();
		Set<Long> contactIds = new HashSet<Long>();		
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			// The contactIds set keeps each contact to a single entry even when it has several
			// open debts.
			if(item != null && SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT && item.isOpen() && item.isMyDept() && !contactIds.contains(item.getContactId())) {
				ContactBean contact = getContactById(activity, item.getContactId(), item.getContactName());
				if (contact != null) {
					contact = updateLastUpdate(contact, item);
					resultList.add(contact);
					contactIds.add(item.getContactId());
				}
			}
			// Debts owed to me, that is those not marked as my debt.
			if(item != null && Constants.DEBTORS_DEBT == SolreLorApplication.getInstance().getWhoseDebt() && item.isOpen() && !item.isMyDept() && !contactIds.contains(item.getContactId())) {
				ContactBean contact = getContactById(activity, item.getContactId(), item.getContactName());
				if (contact != null) {
					contact = updateLastUpdate(contact, item);
					resultList.add(contact);
					contactIds.add(item.getContactId());
				}
			}
			// BOTH_DEBT accepts any open debt, whichever side owes it.
			if(item != null && Constants.BOTH_DEBT == SolreLorApplication.getInstance().getWhoseDebt() && item.isOpen() && !contactIds.contains(item.getContactId())) {
				ContactBean contact = getContactById(activity, item.getContactId(), item.getContactName());
				if (contact != null) {
					contact = updateLastUpdate(contact, item);
					resultList.add(contact);
					contactIds.add(item.getContactId());
				}
			}
		}
		// Sorts contacts by the date set through updateLastUpdate, earliest first, with contacts
		// that have no date first.
		Collections.sort(resultList, new Comparator<ContactBean>() {
            @Override
            public int compare(ContactBean lhs, ContactBean rhs) {
                return compareDates(lhs.getLastUpdateDate(), rhs.getLastUpdateDate());
            }
        });
		return resultList;
	}
	
	/**
	 * Money debts of one contact whose open state equals isOpen; notEmpty on the Long id skips
	 * debts with no contact before equals is called.
	 */
	public static List<Debt> getContactDebtMoney(Activity activity, Long id, boolean isOpen){
		List<Debt> resultList = new ArrayList<Debt>();
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(notEmpty(item.getContactId()) && item.getContactId().equals(id) && item.isMoneyDept() && (item.isOpen() == isOpen)){
				if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT && item.isMyDept()){
					resultList.add(item);
				}
				// The contact, money and open checks repeat the enclosing condition, so only the
				// side check decides here.
				if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT && !item.isMyDept() && item.getContactId().equals(id) && item.isMoneyDept() && (item.isOpen() == isOpen)){
					resultList.add(item);
				}
			}
		}
		return sortDebts(resultList);
	}
	
	/**
	 * Object (non-money) debts of one contact; this loop calls equals on each debt's contact id
	 * without a null check, so every debt needs one.
	 */
	public static List<Debt> getContactDebtObject(Activity activity, Long id, boolean isOpen){
		List<Debt> resultList = new ArrayList<Debt>();
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT && item.isMyDept() && item.getContactId().equals(id) && !item.isMoneyDept() && (item.isOpen() == isOpen)){
				resultList.add(item);
			}
			if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT && !item.isMyDept() && item.getContactId().equals(id) && !item.isMoneyDept() && (item.isOpen() == isOpen)){
				resultList.add(item);
			}
		}
		return sortDebts(resultList);
	}
	
	/**
	 * Only whoseDebt MY_DEBT or DEBTORS_DEBT (owed to me) adds items, so any other value gives an
	 * empty list. The same rule applies to the other list getters here, except getAllCloseDebt,
	 * and getListOfContactWithDebt, which also takes BOTH_DEBT.
	 */
	public static List<Debt> getMoneyDebt(boolean isOpen){
		List<Debt> resultList = new ArrayList<Debt>();
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT && item.isMyDept() && item.isMoneyDept() && (item.isOpen() == isOpen)){
				resultList.add(item);
			}
			if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT && !item.isMyDept() && item.isMoneyDept() && (item.isOpen() == isOpen)){
				resultList.add(item);
			}
		}
		return sortDebts(resultList);
	}
	
	/**
	 * Uses the "all" category id, which turns the category filter off but still skips debts that
	 * have no category.
	 */
	public static List<Debt> getObjectDebt(boolean isOpen){
		return getObjectDebt(isOpen, CategoryEnum.all.getId());
	}
	
	/**
	 * A debt passes the category filter when its category id equals categoryId or when categoryId
	 * is the "all" id; debts with a null category are always left out.
	 */
	public static List<Debt> getObjectDebt(boolean isOpen, String categoryId){
		List<Debt> resultList = new ArrayList<Debt>();
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()) {
			if((item.getCategory() != null) && (item.getCategory().getId().equals(categoryId) || categoryId.equals(CategoryEnum.all.getId()))) {			
				if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT && item.isMyDept() && !item.isMoneyDept() && (item.isOpen() == isOpen)){
					resultList.add(item);
				}
				if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT && !item.isMyDept() && !item.isMoneyDept() && (item.isOpen() == isOpen)){
					resultList.add(item);
				}
			}
		}
		return sortDebts(resultList);
	}
	
	/**
	 * Open debts of either kind for the current whoseDebt side, sorted by creation date.
	 */
	public static List<Debt> getAllOpenDebt(){
		List<Debt> resultList = new ArrayList<Debt>();
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.MY_DEBT && item.isMyDept() && item.isOpen()){
				resultList.add(item);
			}
			if(SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT && !item.isMyDept() && item.isOpen()){
				resultList.add(item);
			}
		}
		return sortDebts(resultList);
	}
	
	/**
	 * Closed debts of both sides, with no check of the whoseDebt setting.
	 */
	public static List<Debt> getAllCloseDebt(){
		List<Debt> resultList = new ArrayList<Debt>();
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(!item.isOpen()){
				resultList.add(item);
			}
		}
		return sortDebts(resultList);
	}
	
	/**
	 * Keeps the earlier of the bean's date and the debt's creation date: a null date is replaced,
	 * and a later date is replaced by an earlier creation date.
	 */
	private static ContactBean updateLastUpdate(ContactBean bean, Debt debt){
		if(bean.getLastUpdateDate() == null){
			bean.setLastUpdateDate(debt.getCreationDate());
		} else if(bean.getLastUpdateDate().compareTo(debt.getCreationDate()) > 0){
			bean.setLastUpdateDate(debt.getCreationDate());
		}
		return bean;
	}
	
	/**
	 * Sorts the given list in place and returns the same list: creation date ascending with null
	 * dates first, and on equal dates by last update timestamp with a missing timestamp first.
	 */
	private static List<Debt> sortDebts(List<Debt> debts){
		Collections.sort(debts, new Comparator<Debt>() {
            @Override
            public int compare(Debt lhs, Debt rhs) {                
            	Date lhsDate = lhs.getCreationDate();
                Date rhsDate = rhs.getCreationDate();    
                int result = compareDates(lhsDate, rhsDate);
                // Example: two debts created on the same day where only the first has a timestamp
                // give 1, so the one without a timestamp comes first.
                if (result == 0) {
                    if (lhs.getLastUpdateTimestamp() != null && rhs.getLastUpdateTimestamp() != null) {
                        result = lhs.getLastUpdateTimestamp().compareTo(rhs.getLastUpdateTimestamp());
                    } else if (lhs.getLastUpdateTimestamp() != null && rhs.getLastUpdateTimestamp() == null) {
                        result = 1;
                    } else if (lhs.getLastUpdateTimestamp() == null && rhs.getLastUpdateTimestamp() != null) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }            
        });
		return debts;		
	}
	
	/**
	 * Counts open money debts for the side passed in, not the app's current setting; any value
	 * other than MY_DEBT or DEBTORS_DEBT gives 0.
	 */
	public static int getCountMoney(int whoseDebt){
		int result = 0;
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(whoseDebt == Constants.MY_DEBT && item.isMyDept() && item.isOpen() && item.isMoneyDept()){
				result++;
			}
			if(whoseDebt == Constants.DEBTORS_DEBT && !item.isMyDept() && item.isOpen() && item.isMoneyDept()){
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Adds up the remaining balances of open money debts on the given side in the given currency;
	 * balances in other currencies are added up only to decide whether ", ..." is appended.
	 */
	public static String getAllSummaTotal(String currency, int whoseDebt){
		BigDecimal result = new BigDecimal(0);
		BigDecimal others = new BigDecimal(0);
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(whoseDebt == Constants.MY_DEBT && item.isMyDept() && item.isOpen() && item.isMoneyDept()){
				// currency must not be null; a debt whose currency is null is counted with the
				// other currencies.
				if(currency.equals(item.getCurrency())){
					result = result.add(countBalance(item));
				} else {
					others = others.add(countBalance(item));
				}
			}
			if(whoseDebt == Constants.DEBTORS_DEBT && !item.isMyDept() && item.isOpen() && item.isMoneyDept()){
				if(currency.equals(item.getCurrency())){
					result = result.add(countBalance(item));
				} else {
					others = others.add(countBalance(item));
				}
			}
		}
		String resultString = "" + result;
		// Example: EUR balances 100 and 20 plus a USD balance of 5, asked in EUR, give "120, ...".
		// Other-currency balances that add up to exactly zero add no suffix.
		if(BigDecimal.ZERO.compareTo(others) != 0){
			resultString += ", ...";
		}
		return resultString;
	}
	
	/**
	 * Same as getAllSummaTotal, limited to debts of one contact.
	 */
	public static String getAllSumma(String currency, int whoseDebt, long contactId){
		BigDecimal result = new BigDecimal(0);
		BigDecimal others = new BigDecimal(0);
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			// The debt's Long contact id is unboxed to compare with the primitive, so debts on the
			// chosen side must have a contact id.
			if(whoseDebt == Constants.MY_DEBT && item.isMyDept() && item.isOpen() && item.isMoneyDept() && (item.getContactId() == contactId)){
				if(currency.equals(item.getCurrency())){
					result = result.add(countBalance(item));
				} else {
					others = others.add(countBalance(item));
				}
			}
			if(whoseDebt == Constants.DEBTORS_DEBT && !item.isMyDept() && item.isOpen() && item.isMoneyDept() && (item.getContactId() == contactId)){
				if(currency.equals(item.getCurrency())){
					result = result.add(countBalance(item));
				} else {
					others = others.add(countBalance(item));
				}
			}
		}
		String resultString = "" + result;
		if(BigDecimal.ZERO.compareTo(others) != 0){
			resultString += ", ...";
		}
		return resultString;
	}
	
	/**
	 * Same whoseDebt rule as getCountMoney, counting object debts instead of money debts.
	 */
	public static int getAllCountObject(int whoseDebt){
		int result = 0;
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(whoseDebt == Constants.MY_DEBT && item.isMyDept() && item.isOpen() && !item.isMoneyDept()){
				result++;
			}
			if(whoseDebt == Constants.DEBTORS_DEBT && !item.isMyDept() && item.isOpen() && !item.isMoneyDept()){
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Remaining balance of one debt: its total minus its part payments.
	 */
	public static BigDecimal countBalance(Debt debt){
		return countBalance(debt.getPartMoneyList(), debt.getAllSumma());
	}
	
	/**
	 * Sums the non-null part amounts, skipping null entries, and subtracts them from the total,
	 * for example 100 with parts 30 and 20 gives 50; paying more than the total gives a negative
	 * result.
	 */
	public static BigDecimal countBalance(List<PartMoneyDeptItem> listDebt, BigDecimal allSumma){
		BigDecimal result = new BigDecimal(0);		
		for(PartMoneyDeptItem item : listDebt){
			if(item != null && item.getSumma() != null){
				result = result.add(item.getSumma());
			}
		}
		return allSumma.subtract(result);
	}
	
	/**
	 * Drops the last space-separated word and tries again until the text fits the view's measured
	 * width or only one word is left, for example "red green blue" becomes "red green", then
	 * "red".
	 */
	public static String getCorrectLengthString(TextView text, String newText){
		String s = fixNull(newText);
		float textWidth = text.getPaint().measureText(s);		
		// Needs a measured view: a width of 0 makes every text too wide, so the text is cut down
		// to its first word.
		if(textWidth >= text.getMeasuredWidth()){
			String[] arrayStr = s.split(" ");
			String newString = "";
			if(arrayStr.length != 1){
				for(int i=0; i < arrayStr.length-1; i++){
					newString += arrayStr[i] + " ";
				}
				newString = newString.trim();
				s = getCorrectLengthString(text, newString);
			}
		}
		return s;
	}
	
	/**
	 * Marks the debt closed and dated now, then starts the asynchronous save, so the fields must
	 * be set before execute is called.
	 */
	public static void closeObjectDebt(Activity activity, Debt debt){
		debt.setOpen(false);
		debt.setEndDate(new Date());
		new XMLUtil.SaveTask().execute(new Context[]{activity});
	}
    
    /**
     * A null date gives an empty string; otherwise the system date format setting is used if
     * present, else the locale's medium date format.
     */
    public static String formatLocalizedDate(Context context, Date date) {
    	String text;
    	if(date == null) {
    		text = "";
    	} else {
    		String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
	    	DateFormat dateFormat;
	    	if (TextUtils.isEmpty(format)) {
	            dateFormat = android.text.format.DateFormat.getMediumDateFormat(context.getApplicationContext());
	        }
	    	else {
	            dateFormat = new SimpleDateFormat(format);
	        }
	    	text = dateFormat.format(date);
    	}
        return text;
    }
    
    /**
     * Starts from the current time and sets only year, month and day, so the time of day is the
     * current one; monthOfYear is zero-based as Calendar uses it.
     */
    public static String formatLocalizedDate(Context context, int year, int monthOfYear, int dayOfMonth) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, year);
    	calendar.set(Calendar.MONTH, monthOfYear);
    	calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return formatLocalizedDate(context, calendar.getTime());
    }
    
    /**
     * Picks the format the same way as formatLocalizedDate, so that method's output parses back
     * here.
     */
    public static Date parseLocalizedDate(Context context, String date) {
        Date result = new Date();
        String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        DateFormat dateFormat;
        if (TextUtils.isEmpty(format)) {
            dateFormat = android.text.format.DateFormat.getMediumDateFormat(context.getApplicationContext());
        } else {
            dateFormat = new SimpleDateFormat(format);
        }
        try {
            // On a parse error the result stays the current date created above, after the error is
            // passed to handleError.
            result = dateFormat.parse(date);
        } catch (ParseException e) {
            System.out.println(e);
            handleError(context, e);
        }
        return result;
    }
	
	/**
	 * Calendar month is zero-based, so 2020, 0, 15 stands for January 15; the time of day stays
	 * the current one.
	 */
	public static String formatXmlDate2(int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
    	calendar.set(year, monthOfYear, dayOfMonth);
        return _formatXMLDate(calendar.getTime());
	}
	
	/**
	 * Formats with Constants.XML_DATE_FORMAT, the pattern parseXmlDate reads back.
	 */
	public static String _formatXMLDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(Constants.XML_DATE_FORMAT);
        return formatter.format(date);
	}
	
	/**
	 * Pads hour and minute to two digits and joins them with a dot, for example 9 and 5 give
	 * "09.05", 14 and 30 give "14.30".
	 */
	public static String formatTime(int hourOfDay, int minute) {
		String result = new String();
		if(hourOfDay < 10){
			result = "0" + hourOfDay;
		} else {
			result += hourOfDay;
		}
		if(minute < 10){
			result += ".0" + minute;
		} else {
			result += "." + minute;
		}
        return result;
	}
	
	/**
	 * Parses an XML-format date into a Calendar; text that fails to parse is reported with a null
	 * context and replaced by the current date.
	 */
	public static Calendar parseXmlDate(String date) {
		Calendar calendar = Calendar.getInstance();
		Date result;
		SimpleDateFormat formatter = new SimpleDateFormat(Constants.XML_DATE_FORMAT);
        try {
            result = formatter.parse(date);
        } catch (ParseException e) {
        	handleError(null, e);
    		result = new Date();
    	}
        calendar.setTime(result);
        return calendar;
	}
	
	/**
	 * When the payment equals the remaining balance the debt is closed: the Pro build keeps it,
	 * closed and dated today, and other builds remove it from the list. Any other amount is
	 * recorded as a part payment dated now. compareTo ignores scale, so 50 and 50.00 both close a
	 * balance of 50.
	 */
	public static void closeMoneyDebt(CommonActivity activity, Debt debt, BigDecimal summa){
		if(countBalance(debt).compareTo(summa) == 0){		
			if(activity.isProVersion()){
				debt.setOpen(false);
				debt.setEndDate(new Date());
			} else {
				ItemSinglton.getInstance().getAllDebts().getAllDebts().remove(debt);
			}
		} else {
			PartMoneyDeptItem part = new PartMoneyDeptItem();
			part.setSumma(summa);
			part.setReturnDate(new Date());
			debt.getPartMoneyList().add(part);
		}
		// Saves in both branches, whether the debt was closed, removed or given a part payment.
		new XMLUtil.SaveTask().execute(new Context[]{activity});
	}
	
	/**
	 * Null or whitespace-only counts as empty; the CharSequence, String and Editable overloads
	 * apply the same rule.
	 */
	public static boolean isEmpty(CharSequence value) {
		return value == null || "".equals(value.toString().trim());
	}

	public static boolean isEmpty(String value) {
		return value == null || "".equals(value.trim());
	}
	
	public static boolean notEmpty(String value) {
		return !isEmpty(value);
	}
	
	/**
	 * Only null counts as empty, so 0 is not empty.
	 */
	public static boolean notEmpty(Long value) {
		return value == null ? false : true; 
	}
	
	public static boolean isEmpty(Editable value) {
		return value == null || "".equals(value.toString().trim());
	}

	/**
	 * Open categories only; the "all" pseudo-category, matched by id ignoring case, is left out
	 * unless isShowAllCategory is true.
	 */
	public static List<Category> getOpenCategory(boolean isShowAllCategory) {
		List<Category> resultList = new ArrayList<Category>();
		for(Category item : ItemSinglton.getInstance().getAllDebts().getCategoryList()){
			if(item.isOpen()){
				if((isShowAllCategory == false) && (item.getId().equalsIgnoreCase(CategoryEnum.all.getId()) == false)){
					resultList.add(item);
				} else if (isShowAllCategory){
					resultList.add(item);
				}
			}
		}
		return resultList;
	}

	/**
	 * Compares the name against category ids, ignoring case, and only among open categories.
	 */
	public static boolean isExistCategory(String categoryName) {
		for(Category item : ItemSinglton.getInstance().getAllDebts().getCategoryList()){
			if(item.getId().toLowerCase().equals(categoryName.toLowerCase()) && item.isOpen()){
				return true;
			}
		}
		return false;
	}
	
	public static List<Contact> getOpenContact(){
		List<Contact> resultList = new ArrayList<Contact>();
		for(Contact item : ItemSinglton.getInstance().getAllDebts().getAllContact()){
			if(item.isOpen()){
				resultList.add(item);
			}
		}
		return resultList;
	}
	
	/**
	 * Matches contact names ignoring case, only among open contacts; closed contacts with the same
	 * name do not count.
	 */
	public static boolean isExistContact(String contactName) {
		for(Contact item : ItemSinglton.getInstance().getAllDebts().getAllContact()){
			if(item.getName().toLowerCase().equals(contactName.toLowerCase()) && item.isOpen()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * NEVER shows only the repeat name. DAILY adds the time. WEEKLY and MONTHLY add the date as
	 * dd.MM.yyyy and the time, and so do ONCE and ANNUALLY.
	 */
	public static String createTextFieldReminder(Reminder reminder, Activity activity){
		// Any repeat kind other than the five checked below shows only its name.
		String result = new String();
		result += ReminderEnum.getById(reminder.getReminder()).getNameById(activity);
		if(!(ReminderEnum.getById(reminder.getReminder()) == ReminderEnum.NEVER)){
			if(ReminderEnum.getById(reminder.getReminder()) == ReminderEnum.DAILY){
				result += " " + activity.getString(R.string.in) + " " + reminder.getTime();
			} else if (ReminderEnum.getById(reminder.getReminder()) == ReminderEnum.WEEKLY){
				result += ", " + _formatXMLDate(reminder.getDate()) + " " + activity.getString(R.string.in) + " " + reminder.getTime();
			} else if (ReminderEnum.getById(reminder.getReminder()) == ReminderEnum.MONTHLY){
				result += ", " + _formatXMLDate(reminder.getDate()) + " " + activity.getString(R.string.in) + " " + reminder.getTime();
			} else if (ReminderEnum.getById(reminder.getReminder()) == ReminderEnum.ONCE || ReminderEnum.getById(reminder.getReminder()) == ReminderEnum.ANNUALLY){
				result += ", " + _formatXMLDate(reminder.getDate()) + " " + activity.getString(R.string.in) + " " + reminder.getTime();
			}
		}
		return result;
	}

	/**
	 * Sets the debt's side from isMyDebt and stores notification text as "!"-separated fields:
	 * contact name, side label, 1 for a debt owed to me or 0 for my debt, then the contact id, for
	 * example "name!label!0!42".
	 */
	public static void createTextObjectReminder(Debt editDebt, Activity activity, boolean isMyDebt) {
		String text = getContactNameByDebt(activity, editDebt);
		if(!isMyDebt) {
			editDebt.setMyDept(false);
			text += "!" + activity.getString(R.string.debtors_notification);
			text += "!1";
		} else {
			editDebt.setMyDept(true);
			text += "!" + activity.getString(R.string.my_notification);
			text += "!0";
		}
		text += "!" + editDebt.getContactId();
		editDebt.setTextNotification(text);
	}
	
	/**
	 * Upper-cases the first character and lower-cases the rest, for example "hELLO" becomes
	 * "Hello"; the string must have at least one character.
	 */
	public static String bigFirstChar(String value) {
		return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
	}
	
	/**
	 * Both blank gives false; a blank first value with a set second gives true; a set first value
	 * gives true unless it equals the second exactly, so only first is trimmed when checked for
	 * blank.
	 */
	public static boolean isDifferent(String first, String second) {
		boolean isDiffer = true;
		if((isEmpty(first) == true) && (isEmpty(second) == false)) {
			// only the second value is set
		} else if (isEmpty(first) == false) {
			if(first.equals(second)) {
				isDiffer = false;
			}
		} else {
			isDiffer = false;
		}
		return isDiffer;
	}
	
	/**
	 * Puts double quotes around a value so that a semicolon inside it stays within one CSV cell.
	 */
	private static String wrap(String value) {
		return "\"" + value + "\"";
	}

	/**
	 * Builds a semicolon-separated export of all debts: a header row of twelve quoted column
	 * titles and one row per debt with the same twelve fields, where fields that do not apply are
	 * left empty between separators.
	 */
	public static String generateExportCsv(Activity activity) {
		String result = wrap(activity.getResources().getString(R.string.whose_debtor)) + ";";
		result += wrap(activity.getResources().getString(R.string.contact)) + ";";
		result += wrap(activity.getResources().getString(R.string.type_debt)) + ";";
		result += wrap(activity.getResources().getString(R.string.state_debt)) + ";";
		result += wrap(activity.getResources().getString(R.string.return_date)) + ";";
		result += wrap(activity.getResources().getString(R.string.debt_date)) + ";";
		result += wrap(activity.getResources().getString(R.string.term_of_return)) + ";";
		result += wrap(activity.getResources().getString(R.string.debt_status)) + ";";
		result += wrap(activity.getResources().getString(R.string.add_info)) + ";";
		result += wrap(activity.getResources().getString(R.string.summa_dot)) + ";";
		result += wrap(activity.getResources().getString(R.string.part_date)) + ";";
		result += wrap(activity.getResources().getString(R.string.balance_dot));
		result += "\n";
		for(Debt item : ItemSinglton.getInstance().getAllDebts().getAllDebts()){
			if(item.isMyDept()) {
				result += wrap(activity.getResources().getString(R.string.my_debt).toLowerCase());
			} else {
				result += wrap(activity.getResources().getString(R.string.debtors).toLowerCase());
			}
			result += ";" + wrap(getContactNameByDebt(activity,item)) + ";";
			if(item.isMoneyDept()) {
				result += wrap(activity.getResources().getString(R.string.money).toLowerCase());
			} else {
				result += wrap(activity.getResources().getString(R.string.object).toLowerCase() + ": " + SelectionUtil.fixNull(item.getObjectName()));
			}
			result += ";";
			if(item.isOpen()){
				result += wrap(activity.getResources().getString(R.string.open_debt).toLowerCase());
			} else {
				result += wrap(activity.getResources().getString(R.string.close_debt).toLowerCase());
			}
			result += ";";
			// The close date is written only for closed debts; open debts leave this cell empty.
			if(item.isOpen() == false) {
				result += wrap(SelectionUtil.fixNull(item.getEndDateRawString()));				
			}
			result += ";";
			result += wrap(item.getCreationDateRawString());
			result += ";";
			if(item.isEndDate()){
				result += wrap(item.getReturnDateRawString());
			} else {
				result += wrap(activity.getResources().getString(R.string.no_time).toLowerCase());
			}
			result += ";";
			result += wrap(StatusEnum.getById(item.getStatus()).getNameById(activity));
			result += ";";
			result += wrap(SelectionUtil.fixNull(item.getAddInfo()));
			result += ";";
			// Amount, part payments and balance are written only for money debts.
			if(item.isMoneyDept()) {
				result += wrap(item.getAllSumma().toString() + " " + item.getCurrency());
			}
			result += ";";
			if(item.isMoneyDept() && item.getPartMoneyList().size() > 0) {							
				String parts = "";
				for(PartMoneyDeptItem itemPart : item.getPartMoneyList()) {
					// Zero part payments are left out; each other part becomes "date - amount
					// currency. " inside one cell.
					if(BigDecimal.ZERO.equals(itemPart.getSumma()) == false) {
						parts += itemPart.getReturnDate() + " - " + itemPart.getSumma() + " " + item.getCurrency() + ". ";
					}
				}									
				result += wrap(parts);
			}
			result += ";";
			if(item.isMoneyDept()) {
				result += wrap(countBalance(item).toString() + " " + item.getCurrency());
			}
			result += "\n";
		}
		return result;
	}

	public static boolean isExistCurrency(String currency) {
		for(String item : ItemSinglton.getInstance().getAllDebts().getCurrencyList()){
			if(item.toLowerCase().equals(currency.toLowerCase())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pro is detected by comparing the app's package name, ignoring case, with a fixed package
	 * name.
	 */
	public static boolean isProVersion(Activity activity) {
		return "com.solrelor.pro".equalsIgnoreCase(activity.getPackageName());
	}
	
	public static String getVersionPostfix(Activity activity) {
		return isProVersion(activity) ? "Pro" : "Lite"; 
	}
	
	public static String getFullAppTitle(Activity activity) {
		return isProVersion(activity) ? activity.getText(R.string.app_name_pro).toString() : activity.getText(R.string.app_name_lite).toString(); 
	}
	
	/**
	 * Gives "(unknown)" when the package lookup fails.
	 */
	public static String getAppVersion(Activity activity) {
		String versionName = "(unknown)";
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			handleError(activity, e);
		}
		return versionName;
	}
	
	public static void sendEmail(Activity activity) {
		String email = "feedback@support.example";
		// The subject holds the app title, version, device model and OS release.
		String title = getFullAppTitle(activity) + " " + getAppVersion(activity) + " feedback [" + Build.MODEL + ", " + Build.VERSION.RELEASE + "]";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		try {
			// The chooser lets the user pick a mail app; when none can take the intent, a toast is
			// shown.
			Intent intentChooser = Intent.createChooser(intent, "Send mail...");
			activity.startActivity(intentChooser);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
		// Logs a warning through the Fabric logger after each call, whether or not a mail app was
		// opened.
		Fabric.getLogger().w("title", activity.getClass().getCanonicalName(), new Exception("send email"));
	}
	
	/**
	 * Turns null into an empty string and returns any other value unchanged.
	 */
	public static final String fixNull(String value) {
		return value == null ? "" : value;
	}
	
	public static final String fixNull(Editable value) {
		return value == null ? "" : fixNull(value.toString());
	}
	
	// null dates sort before all others
	public static final int compareDates(Date left, Date right) {
		if(left == null && right == null) {
			return 0;
		} else if(left != null && right == null) {
			return 1;
		} else if(left == null && right != null) {
			return -1;
		}
		// Both dates set: plain Date order, earliest first.
		return left.compareTo(right);
	}
}
