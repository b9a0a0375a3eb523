/*
 * Gathers the app's shared UI helpers: formatting byte counts, simple alert dialogs, slide
 * animations, list sizing, dialogs that close a debt, status colours, CSV export, XML backup and
 * restore. Debts are read from and written to the shared ItemSinglton store, and changes are
 * persisted with XMLUtil.SaveTask or XMLUtil.writeInXml. Export and backup both write a
 * timestamped file to the external storage root and then open a share chooser that also lists
 * BackupActivity. Restore takes two steps: restoreInit opens a file picker, and a RestoreTask
 * built with an activity and a file name then reads that backup in the background and reports the
 * outcome.
 */
package com.solrelor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.solrelor.bean.StatusEnum;
import com.solrelor.gui.BackupActivity;
import com.solrelor.gui.CommonActivity;
import com.solrelor.gui.R;
import com.solrelor.gui.filechoser.FileDialog;
import com.solrelor.gui.filechoser.SelectionMode;
import com.solrelor.xmlbean.Debt;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UIUtil {

    /**
     * Request code that restoreInit passes to startActivityForResult, so the calling activity gets
     * the picker's result back under this code.
     */
    public static final int REQUEST_SAVE = 2525;

    /**
     * Works in base 1024: exp is the whole number of 1024 powers in bytes and picks the prefix
     * letter. For example, 1536 gives exp 1 and "1.5 KB". Any value below 1024, including negative
     * ones, comes back as plain bytes. Long.MAX_VALUE gives exp 6, the last letter, so the index
     * stays in range. String.format uses the default locale, so the decimal separator may be a
     * comma.
     */
    public static String humanReadableByteCount(long bytes) {
	int unit = 1024;
	if (bytes < unit)
	    return bytes + " B";
	int exp = (int) (Math.log(bytes) / Math.log(unit));
	String pre = "" + ("KMGTPE").charAt(exp - 1);
	return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Shows a single OK button. Because it is not cancelable, back and outside taps do nothing,
     * and OK is the only way out.
     */
    public static void showAllertDialog(Activity context, String message) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setMessage(message)
		.setCancelable(false)
		.setNegativeButton(R.string.ok,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,
				    int id) {
				dialog.cancel();
			    }
			});
	builder.show();
    }
    
    /**
     * Same as the two-argument form, plus a title whose first character goes through
     * SelectionUtil.bigFirstChar.
     */
    public static void showAllertDialog(Activity context, String message, String title) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setMessage(message)
		.setCancelable(false)
		.setNegativeButton(R.string.ok,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,
				    int id) {
				dialog.cancel();
			    }
			});
	builder.setTitle(SelectionUtil.bigFirstChar(title));
	builder.show();
    }

    /**
     * Loads the bundled condensed bold font. If the asset can't be loaded, the error is reported
     * and the system bold typeface is returned instead.
     */
    public static Typeface getBoldTypeface(Activity context) {
	Typeface tf = null;
	try {
	    tf = Typeface.createFromAsset(context.getAssets(),
		    "Roboto-BoldCondensed.ttf");
	} catch (Exception e) {
	    SelectionUtil.handleError(context, e);
	    tf = Typeface.defaultFromStyle(Typeface.BOLD);
	}
	return tf;
    }

    /**
     * Offsets are fractions of the parent width: the view starts one full width to the right and
     * slides to its place in 500 ms, speeding up. The four animations differ only in their start
     * and end offsets.
     */
    public static Animation inFromRightAnimation() {
	Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, +1.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
		0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
	inFromRight.setDuration(500);
	inFromRight.setInterpolator(new AccelerateInterpolator());
	return inFromRight;

    }

    /**
     * Slides the view from its place to one parent width to the left.
     */
    public static Animation outToLeftAnimation() {
	Animation outtoLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
		0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
	outtoLeft.setDuration(500);
	outtoLeft.setInterpolator(new AccelerateInterpolator());
	return outtoLeft;

    }

    /**
     * Mirror of inFromRightAnimation: starts one parent width to the left.
     */
    public static Animation inFromLeftAnimation() {
	Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, -1.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
		0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
	inFromLeft.setDuration(500);
	inFromLeft.setInterpolator(new AccelerateInterpolator());
	return inFromLeft;
    }

    /**
     * Mirror of outToLeftAnimation: ends one parent width to the right.
     */
    public static Animation outToRightAnimation() {
	Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
		0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
	outtoRight.setDuration(500);
	outtoRight.setInterpolator(new AccelerateInterpolator());
	return outtoRight;
    }

    /**
     * Fixes the list height to the sum of all its rows, so a list inside a scrolling parent shows
     * every row. Example: 3 rows of 48 px with a 2 px divider give 144 + 2·2 = 148 px. Nothing
     * changes when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
	Adapter listAdapter = listView.getAdapter();
	if (listAdapter != null) {
	    int totalHeight = 0;
	    for (int i = 0; i < listAdapter.getCount(); i++) {
		View listItem = listAdapter.getView(i, null, listView);
		// measure(0, 0) passes an UNSPECIFIED spec in both directions, so each row reports its
		// natural height.
		listItem.measure(0, 0);
		totalHeight += listItem.getMeasuredHeight();
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight
		    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
    }

    /**
     * Dialog for paying back all or part of a money debt. The checkbox pays off the whole balance.
     * An empty amount closes without change. An amount up to the balance is paid, so with a
     * balance of 100, entering 30 pays 30. A larger amount, such as 150, shows an alert and the
     * dialog stays open.
     */
    public static void closeMoneyDebtDialog(final Debt item,
	    final CommonActivity activity) {
	final Dialog dialog = new Dialog(activity);
	dialog.setContentView(R.layout.close_money_debt_dialog);
	dialog.setTitle(activity.getString(R.string.return_debt_dialog));
	final EditText summaText = (EditText) dialog
		.findViewById(R.id.summaEditTextCMDD);
	final CheckBox isAllChekBox = (CheckBox) dialog
		.findViewById(R.id.allSummaCheckBoxCMDD);
	// While the all-amount box is checked, the amount field is disabled, because the typed value
	// is ignored then.
	isAllChekBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			if (isChecked) {
			    summaText.setEnabled(false);
			} else {
			    summaText.setEnabled(true);
			}
		    }
		});

	Button cancel = (Button) dialog.findViewById(R.id.canselButtonCMDD);
	cancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.cancel();
	    }
	});
	Button ok = (Button) dialog.findViewById(R.id.okButtonCMDD);
	ok.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// An amount that is no number, such as a lone separator, shows the empty-amount alert and
		// keeps the dialog open.
		try {
		    // The checkbox is checked first, so it wins over any typed text.
		    if (isAllChekBox.isChecked()) {
			SelectionUtil.closeMoneyDebt(activity, item,
				SelectionUtil.countBalance(item));
			dialog.cancel();
			activity.updateLists();
		    } else if (SelectionUtil.isEmpty(summaText.getText().toString())) {
			dialog.cancel();
		    } else if (new BigDecimal(summaText.getText().toString().trim())
			    .compareTo(SelectionUtil.countBalance(item)) <= 0) {

			// The text is parsed a second time here. The value was already accepted against the
			// balance above.
			SelectionUtil.closeMoneyDebt(activity, item, new BigDecimal(
				summaText.getText().toString().trim()));
			dialog.cancel();
			activity.updateLists();
		    } else {
			UIUtil.showAllertDialog(activity,
				activity.getString(R.string.allert_summa));
		    }
		} catch (NumberFormatException e) {
		    UIUtil.showAllertDialog(activity,
			    activity.getString(R.string.allert_empty_summa));
		}

	    }
	});
	dialog.show();

    }

    /**
     * Asks for confirmation before closing a non-money debt. On OK the debt is closed and the
     * lists are refreshed; the builder dismisses the dialog by itself.
     */
    public static void closeAllDebtDialog(final Debt item,
	    final CommonActivity activity) {
	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	builder.setMessage(R.string.question_close_all_debt)
		.setCancelable(false)
		.setPositiveButton(R.string.ok,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
				SelectionUtil.closeObjectDebt(activity, item);
				activity.updateLists();

			    }
			})
		.setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			    }
			});
	builder.show();
    }

    /**
     * Red for NO_LONGER_NEEDED and QUICKLY, amber for IN_TIME and STILL_NEEDED, and green for
     * every other status.
     */
    public static int getTrueColor(Debt item) {
	int color;
	switch (StatusEnum.getById(item.getStatus())) {
	
	case NO_LONGER_NEEDED:
	case QUICKLY:
	    color = Color.rgb(201, 42, 46);

	    break;
	case IN_TIME:
	case STILL_NEEDED:

	    color = Color.rgb(170, 118, 33);
	    break;

	default:

	    color = Color.rgb(93, 129, 33);
	    break;
	}
	return color;
    }
    
    /**
     * On OK, opens the store page of the full version. If no app can handle the view intent, the
     * error is reported and the dialog stays open, since cancel comes after startActivity.
     */
    public static void showGotoProDialog(final Context activity) {
	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	builder.setMessage(activity.getText(R.string.limited_version))
		.setCancelable(true)
		.setPositiveButton(R.string.ok,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			try {
			    String url = "https://play.google.com/store/apps/details?id=com.solrelor.pro";
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse(url));
			    activity.startActivity(i);
			    dialog.cancel();
			} catch (ActivityNotFoundException e) {
			    SelectionUtil.handleError(activity, e);
			}
			    }
			})
		.setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			    }
			});
	builder.show();
    }

    /**
     * Writes all debts as CSV to a timestamped file, then offers it through a share chooser. Any
     * failure, whether writing or starting the chooser, is reported and shown in an alert.
     */
    public static void exportToCsv(final Activity activity) {
	final String UTF8 = "utf8";
	try {

	    File root = Environment.getExternalStorageDirectory();
	    File csvFile = new File(
		    root,
		    "solrelor_export_"
			    + new SimpleDateFormat("yyyyMMdd_HHmmss")
				    .format(new Date()) + ".csv");
	    BufferedWriter bw = new BufferedWriter(
		    new OutputStreamWriter(new FileOutputStream(csvFile), UTF8),
		    8192);
	    // A UTF-8 byte order mark at the start of the file helps spreadsheet programs detect the
	    // encoding.
	    char BOM = 0xFEFF;
	    try {
		bw.write(BOM);
		bw.write(SelectionUtil.generateExportCsv(activity));
	    } finally {
		// Closing in finally flushes the buffer and releases the file even when generating the CSV
		// throws.
		bw.close();
	    }

	    Uri fileUri = Uri.fromFile(csvFile);
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/html");
	    intent.putExtra(Intent.EXTRA_SUBJECT, "Export all debts");
	    intent.putExtra(Intent.EXTRA_STREAM, fileUri);

	    Intent sdcardIntent = new Intent(activity, BackupActivity.class);
	    sdcardIntent.setAction(Intent.ACTION_SEND);
	    sdcardIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

	    Intent chooser = Intent.createChooser(intent,
		    activity.getText(R.string.share));
	    // EXTRA_INITIAL_INTENTS adds BackupActivity as an extra chooser entry, next to the apps
	    // that accept the send intent.
	    Intent[] intentArray = { sdcardIntent };
	    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
	    activity.startActivity(chooser);
	} catch (Exception e) {
	    SelectionUtil.handleError(activity, e);
	    showAllertDialog(activity, activity.getText(R.string.err) + "\n"
		    + e.getLocalizedMessage());
	}
    }
    
    /**
     * Shows the "what's new" message once per upgrade: only when the installed versionCode is
     * greater than the stored version, or when no debts are loaded. It then stores the new version
     * and saves it. If the package lookup fails, version stays 0, so the message appears only when
     * data is missing.
     */
    public static void showChangeHistory(Activity activity) {
	int version = 0;
	try {
	    version = activity.getPackageManager().getPackageInfo(
		    activity.getPackageName(), 0).versionCode;
	} catch (Exception e) {
	    SelectionUtil.handleError(activity, e);
	}
	if (ItemSinglton.getInstance() == null
		|| ItemSinglton.getInstance().getAllDebts() == null
		|| version > ItemSinglton.getInstance().getAllDebts()
			.getVersion()) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setMessage(R.string.what_is_new).setCancelable(false)
		    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.cancel();

			}
		    });
	    builder.show();
	    // Guarded because the checks above also let this branch run when the debts are null.
	    try {
		ItemSinglton.getInstance().getAllDebts().setVersion(version);
		new XMLUtil.SaveTask().execute(activity);
	    } catch (Exception e) {
		SelectionUtil.handleError(activity, e);
	    }
	}
    }

    /**
     * XMLUtil.backupInXml writes the file before any intent is built, so a failed backup never
     * opens the chooser and shows the cannot-create-backup alert instead.
     */
    public static void backup(final Activity activity) {
	try {
	    File root = Environment.getExternalStorageDirectory();
	    String fileName = "solrelor_backup_"
		    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
		    + ".xml";
	    File backupFile = new File(root, fileName);
	    XMLUtil.backupInXml(activity, backupFile);
	    Uri fileUri = Uri.fromFile(backupFile);
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/xml");
	    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.backup));
	    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
	    Intent sdcardIntent = new Intent(activity,
		    BackupActivity.class);
	    sdcardIntent.setAction(Intent.ACTION_SEND);
	    sdcardIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
	    
	    Intent chooser = Intent.createChooser(intent, activity.getText(R.string.share));
	    Intent[] intentArray = {sdcardIntent}; 
	    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray); 
	    activity.startActivity(chooser);
	   
	    
	} catch (Exception e) {
	    SelectionUtil.handleError(activity, e);
	    UIUtil.showAllertDialog(activity, activity.getText(R.string.cant_create_backup)+"\n"+e.getLocalizedMessage());
	}

	
    }

    /**
     * Opens the file picker at the external storage root. Only files with the xml extension can be
     * picked, and folders can't be chosen. The result returns under REQUEST_SAVE.
     */
    public static void restoreInit(final Activity context) {
	Intent intentRestore = new Intent(context, FileDialog.class);
	intentRestore.putExtra(FileDialog.START_PATH, Environment.getExternalStorageDirectory().getPath());
        intentRestore.putExtra(FileDialog.CAN_SELECT_DIR, false);
        intentRestore.putExtra(FileDialog.FORMAT_FILTER, new String[]{"xml"});
        intentRestore.putExtra("SELECTION_MODE", SelectionMode.MODE_OPEN);
        context.startActivityForResult(intentRestore, REQUEST_SAVE);
    }

    /**
     * Runs a restore off the UI thread. A progress dialog shows first. The background step returns
     * the caught exception instead of throwing it, and onPostExecute, on the UI thread, chooses
     * the success or failure message from it.
     */
    public static class RestoreTask extends AsyncTask<Activity, Void, Exception> {

	private Activity parent;
	/**
	 * Set in doInBackground and read in onPostExecute. AsyncTask makes the background writes
	 * visible to onPostExecute.
	 */
	private int count;
	private String fileName;
	private ProgressDialog dialog;

	public RestoreTask(Activity context, String fileName) {
	    parent = context;
	    this.fileName = fileName;
	}

	protected void onPreExecute() {
	    dialog = ProgressDialog.show(parent, "",
		    parent.getText(R.string.restoring), true);
	}

	protected Exception doInBackground(Activity... param) {
	    Exception res = null;
	    try {
		// The read comes first, so if reading the backup throws, the main XML is not written.
		count = XMLUtil.readFromBackup(parent, fileName);
		XMLUtil.writeInXml(parent);
	    } catch (Exception e) {
		e.printStackTrace();
		res = e;
		SelectionUtil.handleError(this,e);
		// The logging call has its own guard, so a failure while logging can't replace the restore
		// error that is returned.
		try {
		    Fabric.getLogger().e("backup file name:"+ fileName, this.getClass().getCanonicalName(), e);
		} catch (Exception e2) {
		    e.printStackTrace();
		}
	    }
	    return res;
	}

	protected void onPostExecute(Exception ex) {
	    try {
		// A failure while closing the progress dialog is only reported, so the result message
		// still appears.
		dialog.cancel();
	    } catch (Exception e) {
		SelectionUtil.handleError(this,e);
	    }
	    if (ex == null) {
		UIUtil.showAllertDialog(parent, parent.getText(R.string.restored)
			+ " (" + count + ") " + fileName);
	    } else {
		Fabric.getLogger().e("backup file name:"+ fileName, this.getClass().getCanonicalName(), ex);
		UIUtil.showAllertDialog(parent,
			parent.getText(R.string.not_restored) + " " + fileName);
	    }

	}

    }
}
