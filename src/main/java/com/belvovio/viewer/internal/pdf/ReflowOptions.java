/*
 * Holds settings for saving to EPUB and turns them into the `EpubSettings` used by the converter.
 * `toLibraryOptions` copies the creator and maps the recognition mode to a flow mode. Only the
 * three registered modes, 0 to 2, are accepted.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.epub.EpubSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

public class ReflowOptions extends SaveOptions {
    private String creator = "Acme";
    private int recognitionMode = 0;

    public int getRecognitionMode() {
        return this.recognitionMode;
    }

    public final String getCreator() {
        return this.creator;
    }

    public final void setCreator(String value) {
        this.creator = value;
    }

    /**
     * Sets the creator to its default again and marks the save format as EPUB.
     */
    public ReflowOptions() {
        this.setCreator("Acme");
        this.saveFormat = SaveFormat.Epub;
    }

    /**
     * Mapping the mode runs first, so an unsupported mode throws before any settings are filled
     * in.
     */
    EpubSettings toLibraryOptions() {
        EpubSettings options = new EpubSettings();
        options.setFlowMode(this.mapRecognitionMode(this.getRecognitionMode()));
        options.setCreator(this.getCreator());
        return options;
    }

    /**
     * Codes 0, 1 and 2 pass through unchanged. Any other code throws `CorruptedFileException`,
     * whose message names the value through `RecognitionModeType`.
     */
    private int mapRecognitionMode(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new CorruptedFileException(StringHelper.concat(new String[]{"Unexpected recognition mode detected : ", EnumHelper.getName(RecognitionModeType.class, value)}));
        }
    }

    /**
     * Registers `Flow` as 0, `PdfFlow` as 1 and `Fixed` as 2. These are the only codes
     * `mapRecognitionMode` accepts.
     */
    public static final class RecognitionModeType extends EnumBase {
        static {
            EnumBase.register(new EnumBase.EnumBuilder(RecognitionModeType.class, Integer.class) {
                {
                    this.addValue("Flow", 0L);
                    this.addValue("PdfFlow", 1L);
                    this.addValue("Fixed", 2L);
                }
            });
        }

        private RecognitionModeType() {
        }
    }
}
