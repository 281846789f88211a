/*
 * Holder for print options, render options, a CC variant and a barcode type; each setter stores
 * its value without checks, so a field stays null until set.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CcVariant;
import com.belvovio.viewer.internal.engine.core.render.common.options.AdvancedRenderOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;

public class EncodingContext {
    private PrintOptions layout;
    /**
     * This class has a setter but no getter for this field, so it cannot be read back through this
     * type.
     */
    private AdvancedRenderOptions encoder;
    private CcVariant outputMode;
    private BarcodeType options;

    public BarcodeType getOptions() {
        return options;
    }

    public void setOptions(BarcodeType options) {
        this.options = options;
    }

    public CcVariant getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(CcVariant outputMode) {
        this.outputMode = outputMode;
    }

    public void setEncoder(AdvancedRenderOptions value) {
        this.encoder = value;
    }

    public PrintOptions getLayout() {
        return this.layout;
    }

    public void setLayout(PrintOptions value) {
        this.layout = value;
    }
}
