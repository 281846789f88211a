/*
 * Holds LZW settings for a PDF stream. It builds the encoder that compresses into a given stream
 * and writes the matching /Filter and /DecodeParms entries. Both paths call selectPredictor first,
 * so the encoder and the written parameters use the same predictor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

class LzwFilter extends PdfFilter {

    /**
     * Starts at 10 and keeps that value until a setter has been called.
     */
    private int predictor = 10;
    private int colors = DEFAULT_COLORS;
    private boolean hasColors;
    private int columns = 1;
    private boolean hasColumns;
    private int bitsPerComponent = DEFAULT_BITS_PER_COMPONENT;
    private boolean hasBitsPerComponent;
    private boolean earlyChange;
    private boolean earlyChangeSet;

    private static final int DEFAULT_PREDICTOR = 1;
    private static final int DEFAULT_COLORS = 1;
    private static final int DEFAULT_BITS_PER_COMPONENT = 8;
    private static final String DECODE_PARMS_KEY = "/DecodeParms";
    private static final String PREDICTOR_KEY = "/Predictor";
    private static final String COLORS_KEY = "/Colors";
    private static final String BITS_PER_COMPONENT_KEY = "/BitsPerComponent";
    private static final String COLUMNS_KEY = "/Columns";

    /**
     * The given stream is the destination that the returned encoder writes its compressed bytes
     * into.
     */
    @Override Stream encode(Stream input) {
        this.selectPredictor();
        return (this.predictor == 1) ? new LzwEncoderStream(input) : new LzwEncoderStream(input, this.predictor, this.colors, this.columns, this.bitsPerComponent);
    }

    @Override void writeParams(PdfWriter2 writer) {
        this.selectPredictor();
        writer.writeEntry("/Filter", "/LZWDecode");
        // Predictor 1 writes only the filter name. Otherwise the parameters list the predictor
        // plus any colors, columns or bits per component set away from their defaults. With
        // nothing set, the parameters are /Predictor 10 alone.
        if (this.predictor != 1) {
            writer.writeKey("/DecodeParms");
            writer.beginDictionary();
            writer.writeIntEntry("/Predictor", this.predictor);
            if (this.hasColors) {
                writer.writeIntEntry("/Colors", this.colors);
            }
            if (this.hasColumns) {
                writer.writeIntEntry("/Columns", this.columns);
            }
            if (this.hasBitsPerComponent) {
                writer.writeIntEntry("/BitsPerComponent", this.bitsPerComponent);
            }
            writer.endDictionary();
        }
    }

    // Once any parameter was set explicitly, the predictor depends on the number of colors.
    private void selectPredictor() {
        // Example: setColors(3) gives 15, or 14 after setEarlyChange(true). With fewer than three
        // colors the predictor becomes 1 and no parameters are written.
        if (this.earlyChangeSet || this.hasColors || this.hasBitsPerComponent || this.hasColumns) {
            if (this.earlyChange) {
                this.predictor = ((this.colors >= 3) ? 14 : 1);
            }
            else {
                this.predictor = ((this.colors >= 3) ? 15 : 1);
            }
        }
    }

    int getColors() {
        return this.colors;
    }

    /**
     * A default value is ignored, so the flag records only a value that differs from the default.
     * Columns (default 1) and bits per component (default 8) behave the same way.
     */
    void setColors(final int colors) {
        if (colors != 1) {
            this.colors = colors;
            this.hasColors = true;
        }
    }

    int getColumns() {
        return this.columns;
    }

    void setColumns(final int columns) {
        if (columns != 1) {
            this.columns = columns;
            this.hasColumns = true;
        }
    }

    int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    void setBitsPerComponent(final int bitsPerComponent) {
        if (bitsPerComponent != 8) {
            this.bitsPerComponent = bitsPerComponent;
            this.hasBitsPerComponent = true;
        }
    }

    public void setEarlyChange(final boolean earlyChange) {
        this.earlyChange = earlyChange;
        this.earlyChangeSet = true;
    }
}
