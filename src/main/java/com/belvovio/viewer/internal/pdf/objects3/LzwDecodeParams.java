/*
 * LZW stream filter that both wraps output in an LzwEncoder and writes the /Filter and
 * /DecodeParms entries. The setters record a value only when it differs from its default, and each
 * sets a matching has flag. Before either use, updatePredictor recomputes the predictor from those
 * values, so wrapStream and writeTo agree on it.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.system.io.ByteSource;

public class LzwDecodeParams extends StreamFilter {

    /**
     * This stays 10 only while no setter has recorded anything; any recorded value makes
     * updatePredictor replace it.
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
    public ByteSource wrapStream(ByteSource source) {
        updatePredictor();
        // Predictor 1 gives a plain encoder; any other predictor passes the row parameters
        // through.
        return predictor == 1 ? new LzwEncoder(source) : new LzwEncoder(source, predictor, colors, columns, bitsPerComponent);
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        updatePredictor();
        writer.writeEntry("/Filter", "/LZWDecode");
        // /DecodeParms appears only with a predictor, and inside it only values that were
        // recorded, so defaults are left to the reader.
        if (predictor != 1) {
            writer.writeKey("/DecodeParms");
            writer.beginDictionary();
            writer.writeIntEntry("/Predictor", predictor);
            if (hasColors) {
                writer.writeIntEntry("/Colors", colors);
            }
            if (hasColumns) {
                writer.writeIntEntry("/Columns", columns);
            }
            if (hasBitsPerComponent) {
                writer.writeIntEntry("/BitsPerComponent", bitsPerComponent);
            }
            writer.endDictionary();
        }
    }

    private void updatePredictor() {
        // When early change is on, 3 or more colours give 14 and fewer give 1; when it is off,
        // they give 15 or 1. For example, 3 colours with early change give 14, and 1 colour gives
        // 1 with no /DecodeParms.
        if (hasEarlyChange || hasColors || hasBitsPerComponent || hasColumns) {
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

    public void setColors(int value) {
        // A value equal to the default is ignored, so a later setColors(1) leaves an earlier
        // non-default value in place; setColumns and setBitsPerComponent behave the same way.
        if (value != 1) {
            colors = value;
            hasColors = true;
        }
    }

    public void setColumns(int value) {
        if (value != 1) {
            columns = value;
            hasColumns = true;
        }
    }

    public void setBitsPerComponent(int value) {
        if (value != 8) {
            bitsPerComponent = value;
            hasBitsPerComponent = true;
        }
    }

    public void setEarlyChange(boolean value) {
        earlyChange = value;
        // Unlike the other setters, this one always marks the value as set, so calling it alone is
        // enough to trigger predictor recomputation.
        hasEarlyChange = true;
    }
}
