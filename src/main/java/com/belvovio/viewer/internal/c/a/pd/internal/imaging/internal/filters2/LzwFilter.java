/*
 * Chooses LZW encoding parameters, wraps output streams in LZW encoders, and writes the /LZWDecode
 * filter with its /DecodeParms dictionary. The setters only record values that differ from the
 * defaults, and updatePredictor turns those records into a predictor number. Both transform and
 * write call it first, so the stream and the written dictionary agree for the settings in force at
 * each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class LzwFilter extends ObjectTransform {

    private static final int DEFAULT_COLORS = 1;
    private static final int DEFAULT_COLUMNS = 1;
    private static final int DEFAULT_BITS_PER_COMPONENT = 8;
    private static final String DECODE_PARMS = "/DecodeParms";
    private static final String PREDICTOR = "/Predictor";
    private static final String COLORS = "/Colors";
    private static final String BITS_PER_COMPONENT = "/BitsPerComponent";
    private static final String COLUMNS = "/Columns";
    /**
     * Stays 10 until a setter marks a value as set; with nothing set, transform passes colors 1,
     * columns 1 and 8 bits, and write emits /DecodeParms holding only /Predictor 10.
     */
    private int predictor = 10;
    private int colors = 1;
    private boolean colorsSet;
    private int columns = 1;
    private boolean columnsSet;
    private int bitsPerComponent = 8;
    private boolean bitsPerComponentSet;
    private boolean earlyChange;
    private boolean earlyChangeSet;

    @Override
    Stream2 transform(Stream2 input) {

        // Initialize predictor
        updatePredictor();

        return predictor == 1
                ? new LzwEncodingStream(input)
                : new LzwEncodingStream(input, predictor, colors, columns, bitsPerComponent);
    }

    @Override
    void write(PdfWriter writer) {
        updatePredictor();
        writer.writeNameEntry("/Filter", "/LZWDecode");
        // Predictor 1 means no prediction, so no /DecodeParms is written; each optional key
        // appears only if its setter recorded a non-default value.
        if (predictor != 1) {
            writer.writeKey(DECODE_PARMS);
            writer.beginDictionary();
            writer.writeIntEntry(PREDICTOR, predictor);
            if (colorsSet) {
                writer.writeIntEntry(COLORS, colors);
            }
            if (columnsSet) {
                writer.writeIntEntry(COLUMNS, columns);
            }
            if (bitsPerComponentSet) {
                writer.writeIntEntry(BITS_PER_COMPONENT, bitsPerComponent);
            }

            writer.endDictionary();
        }
    }

    private void updatePredictor() {
        // Example: setColors(3) with early change off gives 15, and with it on gives 14;
        // setEarlyChange alone leaves colors at 1 and gives 1. Early change only steers this
        // choice and is never written.
        if (earlyChangeSet || colorsSet || bitsPerComponentSet || columnsSet) {
            if (earlyChange) {
                if (colors >= 3) {
                    predictor = 14;
                } else {
                    predictor = 1;
                }
            } else {
                if (colors >= 3) {
                    predictor = 15;
                } else {
                    predictor = 1;
                }
            }
        }
    }

    int getColors() {
        return colors;
    }

    void setColors(int colors) {
        if (colors != DEFAULT_COLORS) {
            this.colors = colors;
            colorsSet = true;
        }
    }

    int getColumns() {
        return columns;
    }

    void setColumns(int columns) {
        if (columns != DEFAULT_COLUMNS) {
            this.columns = columns;
            columnsSet = true;
        }
    }

    int getBitsPerComponent() {
        return bitsPerComponent;
    }

    void setBitsPerComponent(int bitsPerComponent) {
        if (bitsPerComponent != DEFAULT_BITS_PER_COMPONENT) {
            this.bitsPerComponent = bitsPerComponent;
            bitsPerComponentSet = true;
        }
    }

    public void setEarlyChange(boolean earlyChange) {
        this.earlyChange = earlyChange;
        this.earlyChangeSet = true;
    }
}
