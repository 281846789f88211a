package com.belvovio.viewer.fonts;

/**
 * Which folders of a {@link FolderFontSource} are searched for fonts.
 */
public enum SearchOption {
    /**
     * Only the folder itself.
     */
    TOP_FOLDER_ONLY,
    /**
     * The folder and all its subfolders.
     */
    ALL_FOLDERS
}
