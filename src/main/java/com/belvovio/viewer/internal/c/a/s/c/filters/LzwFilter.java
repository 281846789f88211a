/*
 * Configures LZW compression for a PDF stream: wrapStream builds the encoder, and writeParams
 * writes /LZWDecode plus a /DecodeParms dictionary when a predictor is used. Setters record the
 * image layout, and both methods call resolvePredictor first. Because its result depends only on
 * the setter state and not on the previous predictor, the two methods agree in either call order,
 * provided no setter runs between them.
 */
package com.belvovio.viewer.internal.c.a.s.c.filters;

import com.belvovio.viewer.internal.encoding.filters.LzwEncodeStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class LzwFilter extends StreamFilter {

    /**
     * Predictor 10 is kept only when no setter has recorded anything; otherwise resolvePredictor
     * replaces it with 1, 14 or 15.
     */
    private int predictor = 10;
    private int colors = 1;
    /**
     * The has flags mark values that differ from the defaults (colors 1, columns 1, 8 bits), and
     * only those values are written to /DecodeParms.
     */
    private boolean hasColors;
    private int columns = 1;
    private boolean hasColumns;
    private int bitsPerComponent = 8;
    private boolean hasBitsPerComponent;
    /**
     * Affects only the predictor choice and is not written as a parameter.
     */
    private boolean earlyChange;
    private boolean earlyChangeSet;

    @Override
    public AsyncStream wrapStream(AsyncStream stream) {
        resolvePredictor();
        // Predictor 1 uses the plain encoder, without any layout arguments.
        return predictor == 1
                ? new LzwEncodeStream(stream)
                : new LzwEncodeStream(stream, predictor, colors, columns, bitsPerComponent);
    }

    @Override
    public void writeParams(PdfDocumentWriter writer) {
        resolvePredictor();
        writer.writeNameEntry("/Filter", "/LZWDecode");
        // With predictor 1 no /DecodeParms dictionary is written at all, matching the plain
        // encoder.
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

    private void resolvePredictor() {
        // For example, setColors(3) alone gives 15, and adding setEarlyChange(true) gives 14.
        // setColumns(100) with colors 1 gives 1, which drops the predictor entirely.
        if (earlyChangeSet || hasColors || hasBitsPerComponent || hasColumns) {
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

    public final void setColors(int value) {
        // Passing the default 1 is ignored and leaves the flag unset, so it neither writes /Colors
        // nor triggers predictor resolution.
        if (value != 1) {
            this.colors = value;
            hasColors = true;
        }
    }

    public final void setColumns(int value) {
        if (value != 1) {
            this.columns = value;
            hasColumns = true;
        }
    }

    public final void setBitsPerComponent(int value) {
        if (value != 8) {
            this.bitsPerComponent = value;
            hasBitsPerComponent = true;
        }
    }

    /**
     * Marks the option as set even when it is false, which alone makes resolvePredictor leave 10.
     */
    public final void setEarlyChange(boolean earlyChange) {
        this.earlyChange = earlyChange;
        this.earlyChangeSet = true;
    }
}
