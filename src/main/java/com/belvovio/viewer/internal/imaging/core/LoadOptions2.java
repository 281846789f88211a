package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.common.api.imaging.Color;

/**
 * Base class for any image loading options.
 *
 */
public class LoadOptions2 {

    /** The start page **/
    private int startPage = 0;
    /** The end page **/
    private int endPage = 0;
    /** The image specific color. **/
    private final Color backgroundColor = Color.getKnownColorId164();
    /** User data object or structure you can pass to image handlers **/
    private Object userData;
    /** Whether caches are used and released together with the image. **/
    private boolean cacheable = true;
    /** The loading enabled flag. **/
    private boolean loadingEnabled = true;
    /**
     * Defaults to an empty array, not null. RasterImage2 treats the two differently: empty leaves
     * font folders alone, while null reloads the font collection.
     */
    private String[] fileNames = new String[0];

    /**
     * Gets a value indicating whether cache should be used or not.
     * 
     * @return <b>true</b> if cache should be used; otherwise, <b>false</b>.
     */
    public final boolean isCacheable() {
        // With true, the default, releasing a loaded image also releases its caches and clears
        // ImageCache.
        return this.cacheable;
    }

    /**
     * Sets a value indicating whether cache should be used or not.
     * 
     * @param value The value.
     */
    public final void setCacheable(boolean value) {
        this.cacheable = value;
    }


    /**
     * Gets the loading enabled flag.
     */
    public final boolean isLoadingEnabled() {
        return this.loadingEnabled;
    }

    /**
     * Sets the loading enabled flag.
     * 
     * @param value The value.
     */
    public final void setLoadingEnabled(boolean value) {
        this.loadingEnabled = value;
    }

    /**
     * Gets or sets the load flags.
     */
    private int loadFlags = 0;
    /**
     * RasterImage2 reads these values. 0 and 1 keep the existing font folders after the file
     * names, and 0 and 2 restore the saved folders on release. 0, the default, does both.
     */
    public final int getLoadFlags() {
        return this.loadFlags;
    }
    public final void setLoadFlags(int value) {
        this.loadFlags = value;
    }

    /**
     * Optional file names used during the load process.
     */
    public final String[] getFileNames() {
        return this.fileNames;
    }

    /**
     * Optional file names used during the load process.
     *
     * @param value The file names.
     */
    public final void setFileNames(String[] value) {
        this.fileNames = value;
    }

    /**
     * Pages default to 0, and no range or ordering between start and end is checked here.
     */
    public final int getStartPage() {
        return startPage;
    }

    public final void setStartPage(int value) {
        startPage = value;
    }

    public final int getEndPage() {
        return endPage;
    }

    public final void setEndPage(int value) {
        endPage = value;
    }

    /**
     * The field is final, so this always returns the same Color instance; changes to its contents
     * show up here.
     */
    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    public final void copyBackgroundColorTo(Color value) {
        value.copyTo(backgroundColor);
    }


    /**
     * User data object or structure you can pass to image handlers
     */
    public final Object getUserData() {
        return userData;
    }

    /**
     * User data object or structure you can pass to image handlers
     *
     * @param value The value.
     */
    public final void setUserData(Object value) {
        userData = value;
    }
}
