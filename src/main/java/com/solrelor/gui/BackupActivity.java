/*
 * Receives a file shared through an ACTION_SEND intent, lets the user pick a target folder with
 * FileDialog, and moves the file there. onCreate keeps the stream URI and starts the picker for a
 * result; onActivityResult does the move and then finishes the activity whatever the outcome. The
 * file is moved only when its parent folder is the external storage root. If the chosen folder is
 * the one the file is already in, only its name and size are shown; otherwise it is copied there
 * and the source is deleted.
 */
package com.solrelor.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.solrelor.gui.filechoser.FileDialog;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BackupActivity extends Activity {

	/**
	 * Lets onActivityResult tell the picker's result apart.
	 */
	private static final int REQUEST_CODE = 353;

	/**
	 * Set in onCreate before the picker starts and read only after it returns.
	 */
	private Uri receivedUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Any other action, or a send without a stream, shows an error and finishes at once.
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND)
				&& intent.hasExtra(Intent.EXTRA_STREAM)) {
			receivedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			Intent sdcardIntent = new Intent(this, FileDialog.class);
			sdcardIntent.putExtra(FileDialog.CAN_SELECT_DIR, true);
			sdcardIntent.putExtra(FileDialog.START_PATH, Environment
					.getExternalStorageDirectory().getPath());
			startActivityForResult(sdcardIntent, REQUEST_CODE);
		} else {
			Toast.makeText(this, getString(R.string.err),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			try {
				// The URI's path is used directly as a file path.
				File receivedFile = new File(receivedUri.getPath());
				String receivedFileName = new File(receivedUri.getPath())
						.getName();
				String targetFolderName = SelectionUtil.fixNull(data.getExtras()
						.getString(FileDialog.RESULT_PATH));
				File targetFolder = new File(targetFolderName);
				// Only a file the app wrote into the storage root, a backup or an export, is moved.
				if (!Environment.getExternalStorageDirectory().getCanonicalFile()
						.equals(receivedFile.getCanonicalFile().getParentFile())) {
					Toast.makeText(this, getString(R.string.err),
							Toast.LENGTH_LONG).show();
				} else if (targetFolder.isDirectory()) {
					// Canonical paths are compared ignoring case; picking the folder the file
					// already sits in leaves it in place and only reports its name and size.
					if (targetFolder.getCanonicalPath().equalsIgnoreCase(receivedFile
							.getParentFile().getCanonicalPath())) {
						long size = receivedFile.length();
						Toast.makeText(
								this,
								getString(R.string.file_name) + " "
										+ receivedFile.getName() + " "
										+ UIUtil.humanReadableByteCount(size),
								Toast.LENGTH_LONG).show();
					} else {
						File newFile = new File(targetFolderName,
								receivedFileName);
						// The source is deleted only after copy returns; if copy throws, the catch
						// reports the error and the source is left as it was.
						long size = copy(receivedFile, newFile);
						receivedFile.delete();
						Toast.makeText(
								this,
								getString(R.string.file_name) + " "
										+ newFile.getName() + " "
										+ UIUtil.humanReadableByteCount(size),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, getString(R.string.cant_read_folder),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				SelectionUtil.handleError(this, e);
			}
		}
		// Runs for every result, including a cancelled picker, so this screen never stays open.
		finish();
	}

	@Deprecated
	public long copy(File src, File dst) throws Exception {
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		long size = 0;
		try {
			out = new FileOutputStream(dst);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				size = size + len;
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		return size;
	}

}
