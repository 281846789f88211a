/*
 * Options that select image extraction in PdfExtractor, with one registered mode and the fixed
 * name "Image Extraction".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extraction;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ImageExtractorOptions extends ExtractorOptions {
    public static final class ImageExtractionMode extends EnumBase {
        public static final int NONE = 0;
        static {
            EnumBase.register(new EnumBuilder(ImageExtractionMode.class, Integer.class) {
                {
                    addValue("None", NONE);
                }
            });
        }

        private ImageExtractionMode() {
        }
    }

    private static final String NAME = "Image Extraction";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns NONE whatever the caller does, since no field or constructor sets a mode.
     */
    public final int getMode() {
        return ImageExtractorOptions.ImageExtractionMode.NONE;
    }

}
