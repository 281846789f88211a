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
     *
     * @return the value.
     */
    public String getFolder() {
        return this.folder;
    }

    /**
     * Sets the folder of the archive to render; null renders the root.
     *
     * @param folder the value.
     */
    public void setFolder(final String folder) {
        this.folder = folder;
    }

    /**
     * Gets the file name shown in the header of rendered pages.
     *
     * @return the value.
     */
    public FileName getFileName() {
        return this.fileName;
    }

    /**
     * Sets the file name shown in the header of rendered pages.
     *
     * @param fileName the value.
     */
    public void setFileName(final FileName fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets the number of archive items on one page.
     *
     * @return the value.
     */
    public int getItemsPerPage() {
        return this.itemsPerPage;
    }

    /**
     * Sets the number of archive items on one page.
     *
     * @param itemsPerPage the value.
     */
    public void setItemsPerPage(final int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
