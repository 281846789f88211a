/*
 * Describes LZW decoding with an optional predictor. Setters record colours, columns, bits per
 * component and early change. updatePredictor turns these into a predictor value, and both
 * createDecodeStream and writeDictionary call it first, so the stream and the written /DecodeParms
 * agree. A predictor value of 1 means a plain LzwStream and no /DecodeParms entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters8;

import com.belvovio.viewer.internal.c.a.pd.internal.filters3.LzwStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class LzwFilter extends Filter {
    /**
     * Serves both as the no-prediction predictor value and as the default for colours and columns.
     */
    private static final int predictor = 1;

    private static final int predictorDefault = 1;
    private static final int bitsDefault = 8;

    private static final String decodeParmsKey = "/DecodeParms";
    private static final String predictorKey = "/Predictor";
    private static final String colorsKey = "/Colors";
    private static final String bitsPerComponentKey = "/BitsPerComponent";
    private static final String columnsKey = "/Columns";

    /**
     * Starts at PNG_NONE (10), not 1. If no setter is ever called, updatePredictor leaves it
     * unchanged, so the stream gets predictor 10 and /DecodeParms is written with /Predictor 10.
     */
    private int predictorValue = PredictorType.PNG_NONE;
    private int colors = predictor;
    /**
     * Each *Set flag records that a non-default value was given, and writeDictionary emits only
     * those keys.
     */
    private boolean colorsSet;

    private int columns = 1;
    private boolean columnsSet;

    private int bitsPerComponent = bitsDefault;
    private boolean bitsPerComponentSet;

    private boolean earlyChange;

    private boolean paramsSet;

    @Override
    public Stream createDecodeStream(Stream input) {
        updatePredictor();
        return this.predictorValue == predictor ? new LzwStream(input) : new LzwStream(input, this.predictorValue, this.colors, this.columns, this.bitsPerComponent);
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        updatePredictor();
        writer.writeNameValue("/Filter", "/LZWDecode");
        if (this.predictorValue != predictor) {
            writer.writeRaw(decodeParmsKey);
            writer.beginDictionary();
            writer.writeNameInt(predictorKey, this.predictorValue);
            if (colorsSet) {
                writer.writeNameInt(colorsKey, this.colors);
            }
            if (columnsSet) {
                writer.writeNameInt(columnsKey, this.columns);
            }
            if (bitsPerComponentSet) {
                writer.writeNameInt(bitsPerComponentKey, this.bitsPerComponent);
            }
            writer.endDictionary();
        }
    }

    // Once any decode parameter was set, choose a PNG predictor for colour images and none otherwise.
    private void updatePredictor() {
        // Example: setEarlyChange(true) with setColors(3) gives 14 (PNG_PAETH). setColors(3) alone
        // gives 15 (PNG_OPTIMUM). One or two colours give 1.
        if (this.paramsSet || this.colorsSet || this.bitsPerComponentSet || this.columnsSet) {
            if (this.earlyChange) {
                if (this.colors >= 3) {
                    this.predictorValue = PredictorType.PNG_PAETH;
                } else {
                    this.predictorValue = predictor;
                }
            } else if (this.colors >= 3) {
                this.predictorValue = PredictorType.PNG_OPTIMUM;
            } else {
                this.predictorValue = predictor;
            }
        }
    }

    public int getColors() {
        return this.colors;
    }

    public void setColors(int colors) {
        // A value of 1 is ignored rather than stored, so setColors(3) followed by setColors(1)
        // leaves colors at 3 and colorsSet true.
        if (colors != predictor) {
            this.colors = colors;
            this.colorsSet = true;
        }
    }

    public int getColumns() {
        return this.columns;
    }

    public void setColumns(int columns) {
        if (columns != predictor) {
            this.columns = columns;
            this.columnsSet = true;
        }
    }

    public int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public void setBitsPerComponent(int bitsPerComponent) {
        // Works like setColors: 8 counts as the default and is ignored.
        if (bitsPerComponent != bitsDefault) {
            this.bitsPerComponent = bitsPerComponent;
            this.bitsPerComponentSet = true;
        }
    }

    public void setEarlyChange(boolean earlyChange) {
        // Marks the parameters as set even when the value is false, which alone makes
        // updatePredictor replace the initial PNG_NONE.
        this.earlyChange = earlyChange;
        this.paramsSet = true;
    }
}
