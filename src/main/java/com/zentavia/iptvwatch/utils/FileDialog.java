/*
 * Lets the user walk the file system one folder at a time in a list dialog. showDialog lists the
 * current folder. Picking a folder replaces currentPath and opens a fresh dialog. Picking a file
 * calls every listener in the order they were added. Set the filter and the listeners before
 * calling showDialog.
 */
package com.zentavia.iptvwatch.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of "..", the folders and the matching files of a folder. A folder opens in its place; a
 * file is handed to the listeners.
 */
public class FileDialog {
    private static final String PARENT_DIR = "..";
    private final Activity activity;
    private final List<FileSelectedListener> listeners = new ArrayList<>();
    private File currentPath;
    /**
     * Lower-cased suffix; when it is null every file is listed.
     */
    private String fileEndsWith;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileDialog(Activity activity, File path) {
        this.activity = activity;
        this.currentPath = path;
    }

    public void setFileEndsWith(String fileEndsWith) {
        // The suffix is stored in lower case and compared with lower-cased names, so ".M3U" still
        // matches "tv.m3u". A null argument throws here.
        this.fileEndsWith = fileEndsWith.toLowerCase();
    }

    public void addFileListener(FileSelectedListener listener) {
        listeners.add(listener);
    }

    public void showDialog() {
        final List<String> names = new ArrayList<>();
        // A root folder has no parent, so it gets no ".." row.
        if (currentPath.getParentFile() != null) {
            names.add(PARENT_DIR);
        }
        // listFiles returns null when the folder can't be read, which leaves at most the ".." row.
        File[] files = currentPath.listFiles();
        if (files != null) {
            // File ordering compares path names, so folders and files are mixed in name order and
            // not grouped.
            Arrays.sort(files);
            for (File file : files) {
                // Folders always show so they can be opened. With the suffix ".m3u", "tv.m3u" is
                // listed and "notes.txt" is not.
                if (file.isDirectory() || fileEndsWith == null || file.getName().toLowerCase().endsWith(fileEndsWith)) {
                    names.add(file.getName());
                }
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(currentPath.getPath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = names.get(which);
                        // listFiles never returns "." or "..", so a row reading ".." can only be
                        // the parent row added above.
                        File chosen = PARENT_DIR.equals(name) ? currentPath.getParentFile() : new File(currentPath, name);
                        if (chosen.isDirectory()) {
                            currentPath = chosen;
                            // Each step opens a new dialog, and the old one closes because a click
                            // on a list item dismisses it.
                            showDialog();
                        } else {
                            for (FileSelectedListener listener : listeners) {
                                listener.fileSelected(chosen);
                            }
                        }
                    }
                })
                .show();
    }
}
