/*
 * A list screen that walks the file system and hands a chosen path back to its caller. showDir
 * records currentDir and rebuilds two parallel lists for the folder shown: the File objects in
 * files and the display rows for the adapter. A list tap looks the File up by position and either
 * shows that folder or ends the screen through returnPath with RESULT_OK; the select button, when
 * enabled, returns currentDir the same way.
 */
package com.solrelor.gui.filechoser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solrelor.gui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Browses folders from START_PATH. A tap on a folder opens it, a tap on a file (of a FORMAT_FILTER
 * type, when one is given) returns its path in RESULT_PATH. With CAN_SELECT_DIR the select button
 * returns the folder shown.
 */
public class FileDialog extends ListActivity {

    public static final String START_PATH = "START_PATH";
    public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
    public static final String FORMAT_FILTER = "FORMAT_FILTER";
    public static final String RESULT_PATH = "RESULT_PATH";

    private static final String ITEM_NAME = "name";
    private static final String ITEM_IMAGE = "image";
    private static final String PARENT = "..";

    private String[] formatFilter;
    private File currentDir;
    /**
     * Kept in step with the adapter's rows, so entry n is the File behind row n and
     * onListItemClick can index it by position; showDir clears and refills both together.
     */
    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_dialog_main);
        formatFilter = getIntent().getStringArrayExtra(FORMAT_FILTER);

        Button selectButton = (Button) findViewById(R.id.fdButtonSelect);
        if (getIntent().getBooleanExtra(CAN_SELECT_DIR, false)) {
            selectButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    returnPath(currentDir);
                }
            });
        } else {
            selectButton.setVisibility(View.GONE);
        }

        String startPath = getIntent().getStringExtra(START_PATH);
        File start = startPath == null ? null : new File(startPath);
        // A missing extra, or a path that is not an existing folder (one naming a file, say),
        // falls back to the root.
        showDir(start != null && start.isDirectory() ? start : new File("/"));
    }

    private void showDir(File dir) {
        currentDir = dir;
        ((TextView) findViewById(R.id.path)).setText(dir.getAbsolutePath());

        files.clear();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The ".." row comes first whenever there is a parent; at "/" there is none, so the list
        // starts with the folders.
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
            rows.add(row(PARENT, R.drawable.folder));
        }
        // listFiles gives null for a folder it cannot read, and then only the ".." row is listed.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorted once and read in two passes, so all folders come before all files, each group
            // in sorted order; folders are listed whatever the filter.
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    files.add(child);
                    rows.add(row(child.getName(), R.drawable.folder));
                }
            }
            for (File child : children) {
                if (child.isFile() && matchesFilter(child.getName())) {
                    files.add(child);
                    rows.add(row(child.getName(), R.drawable.file));
                }
            }
        }
        setListAdapter(new SimpleAdapter(this, rows, R.layout.file_dialog_row,
                new String[]{ITEM_NAME, ITEM_IMAGE}, new int[]{R.id.fdrowtext, R.id.fdrowimage}));
    }

    private Map<String, Object> row(String name, int image) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put(ITEM_NAME, name);
        row.put(ITEM_IMAGE, image);
        return row;
    }

    /**
     * Case-insensitive suffix test on "." plus each format: with the filter {"jpg"}, "Photo.JPG"
     * passes but "jpg" and "photo.jpeg" do not. A null filter accepts every file.
     */
    private boolean matchesFilter(String fileName) {
        if (formatFilter == null) {
            return true;
        }
        for (String format : formatFilter) {
            if (fileName.toLowerCase().endsWith("." + format.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            showDir(file);
        } else {
            returnPath(file);
        }
    }

    private void returnPath(File file) {
        Intent result = new Intent();
        result.putExtra(RESULT_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }
}
