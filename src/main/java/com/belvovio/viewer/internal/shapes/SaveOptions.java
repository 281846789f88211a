/*
 * Extends LoadOptions2 with a page setup, starting offsets and an export flag. By default
 * loadFormat is 513 and the page setup is selected. of returns the given options when they already
 * are SaveOptions, and otherwise a new instance with their values copied.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Casts;

public class SaveOptions extends LoadOptions2 {
    DocumentInfo pageSetup;
    int offsetX;
    int offsetY;
    private boolean exportEnabled;

    public SaveOptions() {
        this.exportEnabled = false;

        loadFormat = 513;
        this.pageSetup = new DocumentInfo();
        // A selected page setup sends RangeCalculator.renderRange to CellLayout when record and
        // sequence writing don't apply.
        this.pageSetup.setSelected(true);
    }

    static SaveOptions of(LoadOptions2 opt) {
        SaveOptions so = Casts.cast(opt, SaveOptions.class);
        // A non-null cast result is returned as is, so later changes affect the caller's object.
        if (so != null) {
            return so;
        }
        so = new SaveOptions();
        so.copyFrom(opt);
        return so;
    }

    public DocumentInfo getPageSetup() {
        return this.pageSetup;
    }

    public boolean isExportEnabled() {
        return exportEnabled;
    }

    public void setExportEnabled(boolean exportEnabled) {
        this.exportEnabled = exportEnabled;
    }
}
