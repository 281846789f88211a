package com.belvovio.viewer.options;

/**
 * Options for rendering archives.
 */
public class ArchiveOptions {
    private String folder;
    private FileName fileName = FileName.SOURCE;
    private int itemsPerPage = 16;

    /**
     * Creates the options with their defaults.
     */
    public ArchiveOptions() {
    }

    /**
     * Gets the folder of the archive to render; null renders the root.
     */
    public String getFolder() {
        return this.folder;
    }

    /**
     * Sets the folder of the archive to render; null renders the root.
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * Gets the file name shown in the header of rendered pages.
     */
    public FileName getFileName() {
        return this.fileName;
    }

    /**
     * Sets the file name shown in the header of rendered pages.
     */
    public void setFileName(FileName fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets the number of archive items on one page.
     */
    public int getItemsPerPage() {
        return this.itemsPerPage;
    }

    /**
     * Sets the number of archive items on one page.
     */
    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
