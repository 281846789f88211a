/*
 * Configures LZW encoding with an optional predictor. The setters record non-default sample
 * settings, and updatePredictor derives the predictor from them. Both wrap and writeParameters run
 * updatePredictor first, so the encoder and the written /DecodeParms agree. A predictor of 1 means
 * a plain LzwEncoderStream and no /DecodeParms.
 */
package com.belvovio.viewer.internal.c.a.n.internal.filter;

import com.belvovio.viewer.internal.c.a.n.internal.encoders.LzwEncoderStream;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public class LzwFilter extends StreamFilter {
    /**
     * Each flag becomes true only when its setter receives a non-default value, and predictorSet
     * only through setEarlyChange; the flags decide which entries are written.
     */
    private boolean bitsPerComponentSet;
    private boolean colorsSet;
    private boolean columnsSet;
    private boolean predictorSet;
    private boolean earlyChange;
    /**
     * Stays 10 while no flag is set, so an untouched filter writes /DecodeParms holding just
     * /Predictor 10.
     */
    private int predictor = 10;
    private int colors = 1;
    private int bitsPerComponent = 8;
    private int columns = 1;

    @Override
    public ByteStream wrap(ByteStream stream) {
        updatePredictor();

        return predictor == 1
                ? new LzwEncoderStream(stream)
                : new LzwEncoderStream(stream,
                predictor,
                colors,
                columns,
                bitsPerComponent);
    }

    @Override
    public void writeParameters(ObjectWriter writer) {
        updatePredictor();

        writer.writeEntry("/Filter", "/LZWDecode");
        if (predictor != 1) {
            writer.writeKey("/DecodeParms");
            writer.beginDictionary();
            writer.writeIntEntry("/Predictor", predictor);
            if (colorsSet)
                writer.writeIntEntry("/Colors", colors);
            if (columnsSet)
                writer.writeIntEntry("/Columns", columns);
            if (bitsPerComponentSet)
                writer.writeIntEntry("/BitsPerComponent", bitsPerComponent);
            writer.endDictionary();
        }
    }

    private void updatePredictor() {
        // With any flag set, three or more colors give 14 with early change or 15 without, and
        // fewer colors give 1. For example, setColumns(100) alone gives 1, so neither /DecodeParms
        // nor /Columns is written.
        if (predictorSet || colorsSet || bitsPerComponentSet || columnsSet) {
            if (earlyChange) {
                if (colors >= 3) {
                    predictor = 14;
                }
                else {
                    predictor = 1;
                }
            }
            else {
                if (colors >= 3) {
                    predictor = 15;
                }
                else {
                    predictor = 1;
                }
            }
        }
    }

    public void setColors(int value) {
        if (value != 1) {
            colors = value;
            colorsSet = true;
        }
    }

    public void setColumns(int value) {
        if (value != 1) {
            columns = value;
            columnsSet = true;
        }
    }

    public void setBitsPerComponent(int value) {
        if (value != 8) {
            bitsPerComponent = value;
            bitsPerComponentSet = true;
        }
    }

    public void setEarlyChange(boolean value) {
        earlyChange = value;
        predictorSet = true;
    }
}
