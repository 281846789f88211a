/*
 * Wraps an ExportSettings instance, and every property except enabled reads or writes the matching
 * value on props. Enabled is kept locally and is also copied into props' auto-fit when set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;

public class TextProperties {
    public ExportSettings props = new ExportSettings();
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The line count is stored as the props offset.
     */
    public int getLineCount() {
        return props.getOffset();
    }

    public void setLineCount(int value) {
        props.setOffset(value);
    }

    public boolean isAntiAlias() {
        return props.isAntiAlias();
    }

    public void setAntiAlias(boolean value) {
        props.setAntiAlias(value);
    }

    public boolean isKeepRatio() {
        return props.isKeepRatio();
    }

    public void setKeepRatio(boolean value) {
        props.setKeepRatio(value);
    }

    public Object getHandler() {
        return props.getHandler();
    }

    public void setHandler(Object value) {
        props.setHandler(value);
    }

    public boolean isAutoFit() {
        return props.isAutoFit();
    }

    /**
     * Setting enabled also sets auto-fit on props, so isAutoFit follows the last value set here.
     * Before any call, the local flag is true while auto-fit keeps whatever props started with.
     */
    public void setEnabled(boolean value) {
        enabled = value;
        props.setAutoFit(value);
    }

    public float getTolerance() {
        return props.getTolerance();
    }

    public void setTolerance(float value) {
        props.setTolerance(value);
    }

    public float getLineSpacing() {
        return props.getLineSpacing();
    }

    public void setLineSpacing(float value) {
        props.setLineSpacing(value);
    }

    public boolean isVisible() {
        return props.isVisible();
    }

    public void setVisible(boolean value) {
        props.setVisible(value);
    }

    public boolean isClipped() {
        return props.isClipped();
    }

    public void setClipped(boolean value) {
        props.setClipped(value);
    }

}
