/*
 * Adds two fields to the detail view style read: through the fillExtraFields hook, a description
 * string and then a bit-long count are read right after the flag and before the weight code.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;

/**
 * Variant referencing object reader with an additional description and count.
 */
public class VariantReferencingObject extends ExtendedReferencingObject

{
    public VariantReferencingObject(CadDetailViewStyle dataobj, int version, DrawingHeader settings) {
        super(dataobj, version, settings);
    }

    @Override
    protected void fillExtraFields() {
        // Uses the inherited readString, so the description comes from the string stream.
        cadObject2.setDescription(readString());
        cadObject2.setCount(readBitLong());
    }
}
