package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.progress.ProgressSource;

/**
 * Load options whose progress handler is exposed through ProgressSource.
 */
public class ImageLoadOptions implements ProgressSource {

    /**
     * Gets or sets a value specifying the way to treat the corrupted data.
     */
    private int dataRecoveryMode = 1;

    /**
     * Gets or sets the data background color.
     */
    private final Color2 dataBackgroundColor = Color2.getKnownColor164();

    private Object tag;

    private boolean flag = false;

    /**
     * Whether ICC profile conversion is applied. Default is "true".
     */
    private boolean useIccProfileConversion = true;

    /**
     * Gets or sets a recommended size of input stream buffer in bytes.
     */
    private int bufferSizeHint = 0;

    private PixelOperation progressEventHandler;

    public int getDataRecoveryMode() {
        return dataRecoveryMode;
    }

    public void setDataRecoveryMode(int value) {
        dataRecoveryMode = value;
    }

    /**
     * The same instance is always returned, and setDataBackgroundColor mutates it. Callers holding
     * this object therefore see later changes.
     */
    public Color2 getDataBackgroundColor() {
        return dataBackgroundColor;
    }

    /**
     * The value is copied into the existing color rather than stored, so the caller's object stays
     * independent. A null value throws NullPointerException.
     */
    public void setDataBackgroundColor(Color2 value) {
        value.copyTo(dataBackgroundColor);
    }

    public boolean getUseIccProfileConversion() {
        return useIccProfileConversion;
    }

    public void setUseIccProfileConversion(boolean value) {
        useIccProfileConversion = value;
    }

    /**
     * Gets or sets a recommended size of input stream buffer in bytes.
     */
    public final int getBufferSizeHint() {
        return bufferSizeHint;
    }

    /**
     * Gets or sets a recommended size of input stream buffer in bytes.
     */
    public final void setBufferSizeHint(int value) {
        // Zero is the default and no range check is applied here.
        bufferSizeHint = value;
    }

    /**
     * Customizing usage tag object.
     *
     * @return Tag.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Customizing usage tag object.
     *
     * @param tag Tag.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Customizing usage flag.
     *
     * @return Flag.
     */
    public boolean getFlag() {
        return flag;
    }

    /**
     * Customizing usage flag.
     *
     * @param flag Flag.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Gets or sets progress handler.
     */
    @Override
    public PixelOperation getProgressEventHandler() {
        return progressEventHandler;
    }

    /**
     * Gets or sets progress handler.
     */
    public void setProgressEventHandler(PixelOperation value) {
        progressEventHandler = value;
    }
}
