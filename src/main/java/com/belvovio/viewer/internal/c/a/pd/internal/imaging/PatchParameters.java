/*
 * Decodes a parameter record whose layout depends on the reader context's format. One group of
 * formats gives two index triples, which are also handed to the context as they are read; another
 * gives three floating values. Any other format returns an object with every field at its default,
 * arrays null and doubles zero. Only one of the two sets of fields is filled for a given record,
 * so callers must know which group applied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.cgm.ColourAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.FloatAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;

public class PatchParameters extends DefaultBlock {
    private double weight;
    private double ratio;
    private double offset;
    private int[] firstIndices;
    private int[] secondIndices;

    public PatchParameters() {
        super(1, 10);
    }

    public int[] getFirstIndices() {
        return this.firstIndices;
    }

    public int[] getSecondIndices() {
        return this.secondIndices;
    }

    public double getWeight() {
        return this.weight;
    }

    public double getRatio() {
        return this.ratio;
    }

    public double getOffset() {
        return this.offset;
    }

    public static PatchParameters read(CgmDataReader reader) {
        PatchParameters result = new PatchParameters();
        // formats 1 and 4 carry two component triples, formats 2, 3 and 5 carry three floats
        if (1 != reader.getContext().getFormat() && 4 != reader.getContext().getFormat()) {
            if (2 != reader.getContext().getFormat() && 3 != reader.getContext().getFormat() && 5 != reader.getContext().getFormat()) {
                // No bytes have been read at this point, so an unmatched format leaves the reader
                // position unchanged.
                return result;
            }

            // The three floats are taken in the order weight, ratio, offset, each decoded from the
            // shared buffer and context.
            result.weight = (new FloatAttribute(reader.getBuffer(), reader.getContext())).getValue();
            result.ratio = (new FloatAttribute(reader.getBuffer(), reader.getContext())).getValue();
            result.offset = (new FloatAttribute(reader.getBuffer(), reader.getContext())).getValue();
        } else {
            ColourAttribute attribute = reader.createAttributeReader();
            // Only the first three items of the colour attribute are kept; an attribute with fewer
            // items would throw ArrayIndexOutOfBoundsException here.
            result.firstIndices = new int[]{attribute.getItems()[0].getValue(), attribute.getItems()[1].getValue(), attribute.getItems()[2].getValue()};
            // Each triple goes to the context as soon as it is built, so the first is applied
            // before the second attribute is decoded.
            reader.getContext().applyFirstIndices(result.getFirstIndices());
            attribute = reader.createAttributeReader();
            result.secondIndices = new int[]{attribute.getItems()[0].getValue(), attribute.getItems()[1].getValue(), attribute.getItems()[2].getValue()};
            reader.getContext().applySecondIndices(result.getSecondIndices());
        }

        return result;
    }
}
