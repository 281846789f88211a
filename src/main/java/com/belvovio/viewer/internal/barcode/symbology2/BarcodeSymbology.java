/*
 * Holds the state shared by the symbology encoders. This is the options object, three values read
 * from it once at construction (getKeepOpen, getContext as the barcode type, getTimeoutPolicy as
 * the checksum option), and the label and short label that subclasses fill in while encoding.
 * Subclasses may override normalize and postProcess, which here return their input unchanged. They
 * use invalidCodetextMessage to build error text.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.Labeled;
import com.belvovio.viewer.internal.barcode.settings.TriStateOption;
import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public abstract class BarcodeSymbology implements Labeled {
    /**
     * Both labels start as empty strings rather than null, so getLabel and getShortLabel return ""
     * until a subclass sets them.
     */
    private String label = "";
    private String shortLabel = "";
    private final BaseOptions options;
    private final boolean keepOpen;
    private final BarcodeType barcodeType;
    private final TriStateOption checksum;

    protected BarcodeSymbology(BaseOptions options) {
        this.options = options;
        keepOpen = options.getKeepOpen();
        barcodeType = options.getContext();
        checksum = options.getTimeoutPolicy();
    }

    public boolean isKeepOpen() {
        return keepOpen;
    }

    public BarcodeType getBarcodeType() {
        return barcodeType;
    }

    public TriStateOption getChecksum() {
        return checksum;
    }

    public BaseOptions getOptions() {
        return options;
    }

    protected void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    @Override
    public String getShortLabel() {
        return shortLabel;
    }

    @Override
    public String getLabel() {
        return label;
    }

    protected void setLabel(String label) {
        this.label = label;
    }

    protected String invalidCodetextMessage() {
        // The barcode type fills the {0} placeholder, so the message names the symbology that
        // rejected the text.
        return StringUtils.format("Symbology {0} - codetext is invalid.", new Object[]{barcodeType});
    }

    protected String normalize(String txt) {
        return txt;
    }

    protected String postProcess(String svg) {
        return svg;
    }
}
