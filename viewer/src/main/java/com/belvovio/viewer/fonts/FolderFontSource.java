package com.belvovio.viewer.fonts;

/**
 * Fonts read from a folder, optionally with its subfolders.
 */
public class FolderFontSource implements FontSource {
    private final String folderPath;
    private final SearchOption searchOption;

    /**
     * Creates a font source for a folder.
     */
    public FolderFontSource(String folderPath, SearchOption searchOption) {
        if (folderPath == null || folderPath.isEmpty()) {
            throw new IllegalArgumentException("folderPath");
        }
        if (searchOption == null) {
            throw new IllegalArgumentException("searchOption");
        }
        this.folderPath = folderPath;
        this.searchOption = searchOption;
    }

    /**
     * Gets the folder.
     */
    public String getFolderPath() {
        return this.folderPath;
    }

    /**
     * Gets whether subfolders are searched too.
     */
    public SearchOption getSearchOption() {
        return this.searchOption;
    }

    /**
     * Tells whether subfolders are searched too.
     */
    public boolean isScanSubfolders() {
        return this.searchOption == SearchOption.ALL_FOLDERS;
    }
}
