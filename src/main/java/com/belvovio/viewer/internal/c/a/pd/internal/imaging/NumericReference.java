/*
 * Reads one numeric reference block, keeping either an integer or a built colour depending on the
 * reader context's storage type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class NumericReference extends ImageDataBlock {
    public NumericReference(int value) {
        super(5, 29, value);
    }

    public NumericReference(Color2 colour) {
        super(5, 29, colour);
    }

    public static NumericReference read(CgmDataReader reader) {
        // Storage type 0 yields the command reader's integer; every other storage type reads a
        // colour attribute and builds a Color2 from it.
        return 0 == reader.getContext().getStorageType() ? new NumericReference(reader.createCommandReader().getValue()) : new NumericReference(reader.createAttributeReader().toColour().build());
    }
}
