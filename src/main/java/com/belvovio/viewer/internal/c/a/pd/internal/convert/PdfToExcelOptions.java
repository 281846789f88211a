/*
 * Carries the spreadsheet choices that PdfConverter.convertToExcel reads: two flags and a format
 * number. The registered name of that number picks the output format, and the number itself picks
 * the file extension.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.convert;

import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;

public final class PdfToExcelOptions extends ConversionSources {
    private boolean autoFit;
    private boolean fitToPage;
    private int format;

    /**
     * The registered names matter, not only the numbers. The converter looks up the name of the
     * stored number and parses that name into the save options' own format enum.
     */
    public static final class ExcelFormat extends EnumBase {
        public static final int XML_SPREADSHEET_2003 = 0;
        public static final int XLSX = 1;
        public static final int CSV = 2;
        public static final int XLSM = 3;
        public static final int ODS = 4;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(ExcelFormat.class, Integer.class) {
                {
                    add("XMLSpreadSheet2003", 0L);
                    add("XLSX", 1L);
                    add("CSV", 2L);
                    add("XLSM", 3L);
                    add("ODS", 4L);
                }
            });
        }

        private ExcelFormat() {
        }
    }

    /**
     * Defaults are both flags off and format 1 (XLSX). setFormat stores any number without
     * checking it against the registered values.
     */
    public PdfToExcelOptions() {
        setAutoFit(false);
        setFitToPage(false);
        setFormat(1);
    }

    public final boolean isAutoFit() {
        return this.autoFit;
    }

    public final void setAutoFit(boolean value) {
        this.autoFit = value;
    }

    public final boolean isFitToPage() {
        return this.fitToPage;
    }

    public final void setFitToPage(boolean value) {
        this.fitToPage = value;
    }

    public final int getFormat() {
        return this.format;
    }

    public final void setFormat(int value) {
        this.format = value;
    }
}
