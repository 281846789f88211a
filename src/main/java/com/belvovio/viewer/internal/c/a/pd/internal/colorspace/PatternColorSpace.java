/*
 * Represents a pattern space that cannot turn components into colors: convert and convertToBytes
 * always throw, and createConverter returns null. When the model array has a second element, the
 * constructor resolves an underlying space from it. It takes the first entry of an array with more
 * than one element, "CalRGB" for a shorter array, or the element itself as a name. A runtime error
 * while creating that converter leaves getConverter returning null, as does the no-argument
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;

public class PatternColorSpace extends ColorSpaceBase {

    private PdfArray model;
    private ColorConverter2 converter;

    public PatternColorSpace() {

    }

    public PatternColorSpace(PdfArray model, PdfName2 alternateSpace) {
        this();

        this.model = model;
        this.alternateSpace = alternateSpace;

        if (model.size25() > 1) {
            PdfName2 name = null;

            // If element 1 is an array, the base name is taken from that array. Otherwise, the
            // name test below reads element 1 directly as a name.
            PdfArray colorArray = model.get(1).asArray();
            if (colorArray != null) {
                if (colorArray.size25() > 1) {
                    name = colorArray.get(0).asName();
                } else {
                    name = new PdfName("CalRGB");
                }
            }

            if (name == null) {
                name = model.get(1).asName();
            }

            try
            {
                // Any runtime exception from resolving the name is swallowed, so callers must
                // handle a null from getConverter.
                converter = PdfObjectFactory.createColorSpace(ByteStringConverter.getCode(name));
            }
            catch (RuntimeException ignored)
            {
                converter = null;
            }
        }
    }

    @Override
    public void convert(double[] source, double[] destination) {
        throw new UnsupportedOperationException("Unable to convert Pattern to RGB color.");
    }

    @Override
    public void convertToBytes(int[] source, byte[] destination) {
        throw new PdfNotImplementedException();
    }

    public ColorConverter2 getConverter() {
        return converter;
    }

    @Override
    public int getTypeCode() {
        return 0xF00;
    }

    @Override
    public int getLimit() {
        return 0x200;
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public Color2 createConverter() {
        return null;
    }

    @Override
    public PdfObject getSource() {
        return model;
    }
}
