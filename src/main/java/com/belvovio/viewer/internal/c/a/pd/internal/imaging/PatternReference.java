/*
 * Reads one pattern reference block, stored as an integer or as a built colour according to the
 * reader context's storage type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class PatternReference extends ImageDataBlock {
    public PatternReference(int value) {
        super(5, 4, value);
    }

    public PatternReference(Color2 colour) {
        super(5, 4, colour);
    }

    public static PatternReference read(CgmDataReader reader) {
        // A storage type of 0 selects the command reader's integer; any other value decodes a
        // colour attribute and builds a Color2 instead.
        return 0 == reader.getContext().getStorageType() ? new PatternReference(reader.createCommandReader().getValue()) : new PatternReference(reader.createAttributeReader().toColour().build());
    }
}
