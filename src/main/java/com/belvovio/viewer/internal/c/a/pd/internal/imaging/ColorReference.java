/*
 * Reads one reference block, keeping either a plain integer or a built colour, as chosen by the
 * reader context's storage type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class ColorReference extends ImageDataBlock {
    public ColorReference(Color2 colour) {
        super(5, 23, colour);
    }

    public ColorReference(int value) {
        super(5, 23, value);
    }

    public static ColorReference read(CgmDataReader reader) {
        // Storage type 0 takes the command reader's integer value; any other storage type decodes
        // a colour attribute and builds a Color2 from it.
        return 0 == reader.getContext().getStorageType() ? new ColorReference(reader.createCommandReader().getValue()) : new ColorReference(reader.createAttributeReader().toColour().build());
    }
}
