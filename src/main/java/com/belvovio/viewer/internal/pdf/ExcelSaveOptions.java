/*
 * Holds settings for saving to a spreadsheet format. The constructor marks the save format as
 * Excel and turns the sheet layout flags off. The `format` field takes one of the integer codes
 * that `ExcelFormat` registers.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class ExcelSaveOptions extends SaveOptions {
    String sourceName = null;
    private boolean onePagePerSheet;
    private boolean autoFit;
    private boolean hideGridlines;
    /**
     * Starts at 1, which `ExcelFormat` registers as `XLSX`.
     */
    private int format = 1;

    public ExcelSaveOptions() {
        this.saveFormat = SaveFormat.Excel;
        this.onePagePerSheet = false;
        this.autoFit = false;
        this.hideGridlines = false;
    }

    public boolean isOnePagePerSheet() {
        return this.onePagePerSheet;
    }

    public void setOnePagePerSheet(boolean value) {
        this.onePagePerSheet = value;
    }

    public boolean isAutoFit() {
        return this.autoFit;
    }

    public void setAutoFit(boolean value) {
        this.autoFit = value;
    }

    public boolean isHideGridlines() {
        return this.hideGridlines;
    }

    public int getFormat() {
        return this.format;
    }

    /**
     * Stores the value without checking it against the codes registered in `ExcelFormat`.
     */
    public void setFormat(int value) {
        this.format = value;
    }

    /**
     * Registers five name and code pairs, from 0 to 4, in a static initializer that runs when the
     * class is first initialized. The private constructor means no instances are made.
     */
    public static final class ExcelFormat extends EnumBase {
        static {
            EnumBase.register(new EnumBase.EnumBuilder(ExcelFormat.class, Integer.class) {
                {
                    this.addValue("XMLSpreadSheet2003", 0L);
                    this.addValue("XLSX", 1L);
                    this.addValue("CSV", 2L);
                    this.addValue("XLSM", 3L);
                    this.addValue("ODS", 4L);
                }
            });
        }

        private ExcelFormat() {
        }
    }
}
