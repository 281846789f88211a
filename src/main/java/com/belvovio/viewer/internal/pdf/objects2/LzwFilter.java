/*
 * Settles LZW predictor settings, then uses them both to build the encoding stream and to write
 * the matching /DecodeParms dictionary. The setters record only non-default values, and
 * selectPredictor turns those records into a predictor number before either output is produced.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * LZW compression.
 */
class LzwFilter extends StreamFilter {

    /**
     * 10 remains only while no setter has recorded a value. Otherwise selectPredictor replaces it
     * with 14, 15 or 1, and 1 means no predictor at all.
     */
    private int predictor = 10;
    private int colors = 1;
    private boolean hasColors;
    private int columns = 1;
    private boolean hasColumns;
    private int bitsPerComponent = 8;
    private boolean hasBitsPerComponent;
    private boolean earlyChange;
    private boolean hasEarlyChange;

    @Override
    OutputSink wrapStream(OutputSink target) {
        // Selecting in both wrapStream and writeEntries keeps the stream's prediction and the
        // written /Predictor in step, whichever runs first.
        selectPredictor();
        LzwStream stream = predictor == 1 ? new LzwStream(target) : new LzwStream(target, predictor, colors, columns, bitsPerComponent);
        stream.setFilterParams(getFilterParams());
        return stream;
    }

    @Override
    void writeEntries(PdfObjectWriter writer) {
        selectPredictor();
        writer.writeEntry("/Filter", "/LZWDecode");
        if (predictor != 1) {
            writer.write("/DecodeParms");
            writer.beginDictionary();
            writer.writeEntry("/Predictor", predictor);
            if (hasColors) {
                writer.writeEntry("/Colors", colors);
            }
            if (hasColumns) {
                writer.writeEntry("/Columns", columns);
            }
            if (hasBitsPerComponent) {
                writer.writeEntry("/BitsPerComponent", bitsPerComponent);
            }
            writer.endDictionary();
        }
    }

    private void selectPredictor() {
        if (hasEarlyChange || hasColors || hasBitsPerComponent || hasColumns) {
            // Example: setColors(3) alone gives 15, and adding setEarlyChange(true) gives 14.
            // setColumns(100) with one color gives 1, which suppresses /DecodeParms entirely.
            predictor = earlyChange ? (this.colors >= 3 ? 14 : 1) : (this.colors >= 3 ? 15 : 1);
        }
    }

    void setColors(int value) {
        // A default value sets no flag, so setColors(1) neither adds /Colors nor triggers
        // predictor selection.
        if (value != 1) {
            colors = value;
            hasColors = true;
        }
    }

    void setColumns(int value) {
        if (value != 1) {
            columns = value;
            hasColumns = true;
        }
    }

    void setBitsPerComponent(int value) {
        if (value != 8) {
            bitsPerComponent = value;
            hasBitsPerComponent = true;
        }
    }

    /**
     * Selects predictor 14 instead of 15 for data with three or more colors.
     */
    public void setEarlyChange(boolean value) {
        earlyChange = value;
        hasEarlyChange = true;
    }
}
