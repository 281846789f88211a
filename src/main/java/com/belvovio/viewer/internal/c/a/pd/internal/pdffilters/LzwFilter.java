package com.belvovio.viewer.internal.c.a.pd.internal.pdffilters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

/**
 * LZW filter for reading PDF documents.
 */
public class LzwFilter extends Filter {
    /**
     * Starts as PNG_NONE (10), and updatePredictor replaces it only once a parameter has been set.
     * With no setter called, decode still takes the predictor path and writeParams emits
     * /DecodeParms with only /Predictor 10.
     */
    private int predictor = PredictorType.PNG_NONE;

    private int colors = DEFAULT_COLORS;
    /**
     * Each *Set flag means a non-default value was stored. Only flagged values are written to
     * /DecodeParms. Defaults are left out.
     */
    private boolean colorsSet;

    private int columns = DEFAULT_COLUMNS;
    private boolean columnsSet;

    private int bitsPerComponent = DEFAULT_BITS_PER_COMPONENT;
    private boolean bitsPerComponentSet;

    private boolean earlyChange;
    private boolean earlyChangeSet;

    private static final int DEFAULT_COLORS = 1;
    private static final int DEFAULT_COLUMNS = 1;
    private static final int DEFAULT_BITS_PER_COMPONENT = 8;

    private static final String KEY_DECODE_PARMS = "/DecodeParms";
    private static final String KEY_PREDICTOR = "/Predictor";
    private static final String KEY_COLORS = "/Colors";
    private static final String KEY_BITS_PER_COMPONENT = "/BitsPerComponent";
    private static final String KEY_COLUMNS = "/Columns";

    @Override
    public Stream decode(Stream stream)

    {
        // The predictor is recomputed on every call, so setters called after construction still
        // take effect.
        updatePredictor();
        return predictor == PredictorType.NONE
                ? new com.belvovio.viewer.internal.c.a.pd.internal.filters.LzwEncoder(stream)
                : new com.belvovio.viewer.internal.c.a.pd.internal.filters.LzwEncoder(stream, predictor, colors, columns, bitsPerComponent);
    }

    @Override
    public void writeParams(PdfWriter writer) {
        updatePredictor();

        writer.writeNameValue("/Filter", "/LZWDecode");

        // /DecodeParms is written only when a predictor applies. With NONE the stream is declared
        // as plain LZW.
        if (predictor != PredictorType.NONE) {
            writer.writeName(KEY_DECODE_PARMS);
            writer.beginDictionary();
            writer.writeIntEntry(KEY_PREDICTOR, predictor);
            if (colorsSet)
                writer.writeIntEntry(KEY_COLORS, colors);
            if (columnsSet)
                writer.writeIntEntry(KEY_COLUMNS, columns);
            if (bitsPerComponentSet)
                writer.writeIntEntry(KEY_BITS_PER_COMPONENT, bitsPerComponent);
            writer.endDictionary();
        }
    }

    private void updatePredictor() {
        // Once any parameter has been set, the predictor depends only on earlyChange and colors.
        // Three or more colors give PNG_PAETH (14) with earlyChange or PNG_OPTIMUM (15) without
        // it. Fewer colors give NONE (1).
        if (earlyChangeSet || colorsSet || bitsPerComponentSet || columnsSet) {
            if (earlyChange)
                if (colors >= 3)
                    predictor = PredictorType.PNG_PAETH;
                else
                    predictor = PredictorType.NONE;
            else if (colors >= 3)
                predictor = PredictorType.PNG_OPTIMUM;
            else
                predictor = PredictorType.NONE;
        }
    }

    /**
     * Gets the number of interleaved color components per sample. The default value is 1.
     *
     * @return int Value of colors.
     */
    public int getColors() {
        return this.colors;
    }

    /**
     * Sets the number of interleaved color components per sample. The default value is 1.
     *
     * @param value int Value of colors.
     */
    public void setColors(int value) {
        // A value equal to the default is ignored and does not clear the flag. For example,
        // setColors(4) followed by setColors(1) leaves colors at 4.
        if (value != DEFAULT_COLORS) {
            colors = value;
            colorsSet = true;
        }
    }

    /**
     * Gets the number of samples in each row. The default value is 1.
     *
     * @return int Value of columns.
     */
    public int getColumns() {
        return this.columns;
    }

    /**
     * Sets the number of samples in each row. The default value is 1.
     *
     * @param value int Value of columns.
     */
    public void setColumns(int value) {
        if (value != DEFAULT_COLUMNS) {
            columns = value;
            columnsSet = true;
        }
    }

    /**
     * Gets the number of bits used to represent each color component in a sample. The default value is 8.
     *
     * @return int Value of bitsPerComponent.
     */
    public int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    /**
     * Sets the number of bits used to represent each color component in a sample. The default value is 8.
     *
     * @param value int Value of bitsPerComponent.
     */
    public void setBitsPerComponent(int value) {
        if (value != DEFAULT_BITS_PER_COMPONENT) {
            bitsPerComponent = value;
            bitsPerComponentSet = true;
        }
    }

    /**
     * Sets the early change property.
     *
     * @param value boolean Value of early change.
     */
    public void setEarlyChange(boolean value) {
        // Even false marks the flag set, which makes updatePredictor override the initial
        // PNG_NONE.
        earlyChange = value;
        earlyChangeSet = true;
    }
}
