/*
 * Options that send PdfExtractor.process down its text path. The mode, one of Pure, Raw or Plain
 * registered as 0, 1 and 2, is passed to the PageScale that configures the TextExtractor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extraction;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextExtractorOptions extends ExtractorOptions {
    public static final class TextExtractorMode extends EnumBase {
        public static final int PURE = 0;
        public static final int RAW = 1;
        public static final int PLAIN = 2;
        static {
            EnumBase.register(new EnumBuilder(TextExtractorMode.class, Integer.class) {
                {
                    addValue("Pure", PURE);
                    addValue("Raw", RAW);
                    addValue("Plain", PLAIN);
                }
            });
        }

        private TextExtractorMode() {
        }
    }
    private int mode;
    private static final String NAME = "Text Extraction";

    /**
     * The mode is stored unchecked, so values outside 0 to 2 still reach PageScale.
     */
    public TextExtractorOptions(final int mode) {
        this.mode = mode;
    }

    /**
     * With no argument the mode is 1, RAW.
     */
    public TextExtractorOptions() {
        mode = 1;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public final int getMode() {
        return mode;
    }
}
