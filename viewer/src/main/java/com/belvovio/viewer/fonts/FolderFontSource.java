package com.belvovio.viewer.fonts;

/**
 * Fonts read from a folder, optionally with its subfolders.
 */
public class FolderFontSource implements FontSource {
    private final String folderPath;
    private final SearchOption searchOption;

    /**
     * Creates a font source for a folder.
     *
     * @param folderPath   the folder.
     * @param searchOption whether subfolders are searched too.
     */
    public FolderFontSource(final String folderPath, final SearchOption searchOption) {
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
     *
     * @return the folder path.
     */
    public String getFolderPath() {
        return this.folderPath;
    }

    /**
     * Gets whether subfolders are searched too.
     *
     * @return the search option.
     */
    public SearchOption getSearchOption() {
        return this.searchOption;
    }

    /**
     * Tells whether subfolders are searched too.
     *
     * @return true for {@link SearchOption#ALL_FOLDERS}.
     */
    public boolean isScanSubfolders() {
        return this.searchOption == SearchOption.ALL_FOLDERS;
    }
}
