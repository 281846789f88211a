package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Folder creation mode
 *
 */
public final class FolderMode extends EnumBase {
    /**
     * Folder will be added for a single file.
     */
    public static final int ADD_FOLDER_FOR_SINGLE_FILE = 0;
    /**
     * Folder will be added for all files.
     */
    public static final int ADD_FOLDER_FOR_ALL = 1;
    /**
     * Folder will be replaced for a single file.
     */
    public static final int REPLACE_FOLDER_FOR_SINGLE_FILE = 2;
    /**
     * Folder will be replaced for all files.
     */
    public static final int REPLACE_FOLDER_FOR_ALL = 3;

    static {
        // Registering in the static initializer makes the name table available as soon as the
        // class loads.
        register(new Registration());
    }

    /**
     * Not instantiable; the values are the int constants.
     */
    private FolderMode() {
    }

    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(FolderMode.class, Integer.class);
            // Each registered name must stay paired with its field's value, 0..3; the names are
            // the string forms used for lookup.
            addConstant("AddFolderForSingleFile", (long) ADD_FOLDER_FOR_SINGLE_FILE);
            addConstant("AddFolderForAll", (long) ADD_FOLDER_FOR_ALL);
            addConstant("ReplaceFolderForSingleFile", (long) REPLACE_FOLDER_FOR_SINGLE_FILE);
            addConstant("ReplaceFolderForAll", (long) REPLACE_FOLDER_FOR_ALL);
        }
    }
}
