package com.solrelor.gui.filechoser;

/**
 * Holds the int codes that tell the file chooser whether a file is chosen for creating or for
 * opening.
 */
public class SelectionMode {

    /**
     * Indicates that the user has to select a file for creation
     */
    public static final int MODE_CREATE = 0;
    /**
     * Indicates that the user can only select a file for opening
     */
    public static final int MODE_OPEN = 1;
}
