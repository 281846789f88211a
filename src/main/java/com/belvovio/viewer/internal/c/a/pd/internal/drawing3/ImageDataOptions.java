/*
 * Holds per-load settings (recovery mode, background color, tag, dirty flag, ICC conversion
 * switch, buffer size hint) and exposes the progress handler that ProgressOptions requires. Most
 * values are plain fields replaced by their setters. The background color is instead one fixed
 * object whose content is overwritten.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressOptions;

public class ImageDataOptions implements ProgressOptions {

    private int dataRecoveryMode;
    private final Color2 dataBackgroundColor;
    private Object tag;
    private boolean dirty;
    private boolean useIccProfileConversion;
    private int bufferSizeHint;
    private ProgressEventHandler progressEventHandler;

    /**
     * Defaults are recovery mode 1, a white background, ICC conversion on and a buffer hint of 0;
     * the tag and progress handler start as null.
     */
    public ImageDataOptions() {
        dataRecoveryMode = 1;
        dataBackgroundColor = Color2.getWhite();
        dirty = false;
        useIccProfileConversion = true;
        bufferSizeHint = 0;
    }

    public int getDataRecoveryMode() {
        return dataRecoveryMode;
    }

    public void setDataRecoveryMode(int value) {
        dataRecoveryMode = value;
    }

    /**
     * Color used to fill entire transparent data.
     *
     * @return Background color for entire image.
     */
    public Color2 getDataBackgroundColor() {
        return dataBackgroundColor;
    }

    public void setDataBackgroundColor(Color2 value) {
        // Copies the value's state into the existing color instead of replacing the reference, so
        // a color obtained earlier from the getter changes too; passing null fails here.
        value.CloneTo(dataBackgroundColor);
    }

    /**
     * Gets indication, whether ICC profile conversion is used.
     *
     * @return {@code true} if ICC profile conversion is used, otherwise {@code false}
     */
    @Deprecated
    public boolean getUseIccProfileConversion() {
        return useIccProfileConversion;
    }

    @Deprecated
    public void setUseIccProfileConversion(boolean value) {
        useIccProfileConversion = value;
    }

    public final int getBufferSizeHint() {
        return bufferSizeHint;
    }

    public final void setBufferSizeHint(int value) {
        bufferSizeHint = value;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Returns null until a handler is set.
     */
    @Override
    public ProgressEventHandler getProgressEventHandler() {
        return progressEventHandler;
    }

    public void setProgressEventHandler(ProgressEventHandler value) {
        progressEventHandler = value;
    }
}
