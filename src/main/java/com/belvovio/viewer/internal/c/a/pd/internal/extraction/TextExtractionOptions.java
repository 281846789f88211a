/*
 * Text extraction options holding a mode drawn from the Pure, Raw and Plain values, registered as
 * 0, 1 and 2, with the name "Text Extraction".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extraction;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TextExtractionOptions extends ExtractorOptions {
    public static final class TextExtractionMode extends EnumBase {
        public static final int PURE = 0;
        public static final int RAW = 1;
        public static final int PLAIN = 2;
        static {
            EnumBase.register(new EnumBuilder(TextExtractionMode.class, Integer.class) {
                {
                    addValue("Pure", PURE);
                    addValue("Raw", RAW);
                    addValue("Plain", PLAIN);
                }
            });
        }

        private TextExtractionMode() {
        }
    }
    private int mode;
    private static final String NAME = "Text Extraction";

    /**
     * Any int is stored as given; no check ties it to the registered values.
     */
    public TextExtractionOptions(final int mode) {
        this.mode = mode;
    }

    /**
     * Defaults to 1, the RAW value.
     */
    public TextExtractionOptions() {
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
