/*
 * Configures LZW encoding so that the stream created and the dictionary written agree, because
 * both call updatePredictor first. createStream then picks a plain or a predicting
 * LzwEncodeStream. writeDictionary emits /LZWDecode, plus /DecodeParms when a predictor is in use.
 */
package com.belvovio.viewer.internal.pdf.filter;

import com.belvovio.viewer.internal.pdf.codec.LzwEncodeStream;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.io7.Stream2;

public class LzwFilter extends PdfFilter {

    private int predictor;
    private int colors;
    private boolean colorsSet;
    private int columns;
    private boolean columnsSet;
    private int bitsPerComponent;
    private boolean bitsPerComponentSet;
    private boolean optimize;
    private boolean optimizeSet;

    public LzwFilter()
    {
        // These defaults match the PDF defaults for Colors, Columns and BitsPerComponent, which is
        // why those entries are written only after a setter changes them.
        predictor = 10;
        colors = 1;
        columns = 1;
        bitsPerComponent = 8;
    }

    @Override
    public Stream2 createStream(Stream2 inner) {
        updatePredictor();
        return predictor == 1 ? new LzwEncodeStream(inner) : new LzwEncodeStream(inner, predictor, colors, columns, bitsPerComponent);
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        updatePredictor();
        writer.writeLine("/Filter", "/LZWDecode");

        if (predictor != 1)
        {
            writer.writeName("/DecodeParms");
            writer.beginDictionary();
            writer.writeEntry("/Predictor", predictor);
            if (colorsSet)
            {
                writer.writeEntry("/Colors", colors);
            }

            if (columnsSet)
            {
                writer.writeEntry("/Columns", columns);
            }

            if (bitsPerComponentSet)
            {
                writer.writeEntry("/BitsPerComponent", bitsPerComponent);
            }

            writer.endDictionary();
        }
    }

    private void updatePredictor()
    {
        // Untouched settings keep predictor 10 (PNG None). Any setter change switches to 14 or 15
        // for three or more colors, and to 1, no prediction, otherwise. For example, setColors(3)
        // alone gives 15, a per-row choice.
        if (optimizeSet || colorsSet || bitsPerComponentSet || columnsSet)
        {
            if (optimize)
            {
                predictor = colors >= 3 ? 14 : 1;
            }
            else {
                predictor = colors >= 3 ? 15 : 1;
            }
        }
    }
	
    public void setColors(int value)
    {
        // Passing the default value leaves the flag unset, so setColors(1) neither changes the
        // output nor affects updatePredictor.
        if (value != 1)
        {
            colors = value;
            colorsSet = true;
        }
    }
	
    public void setColumns(int value)
    {
        if (value != 1)
        {
			columns = value;
            columnsSet = true;
        }
    }
	
    public void setBitsPerComponent(int value)
    {
        if (value != 8)
        {
			bitsPerComponent = value;
            bitsPerComponentSet = true;
        }
    }
	
    public void setOptimize(boolean value)
    {
        optimize = value;
        optimizeSet = true;
    }
}
