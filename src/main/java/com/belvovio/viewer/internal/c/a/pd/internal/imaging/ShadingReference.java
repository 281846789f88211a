/*
 * Reads one shading reference block, keeping an integer or a built colour as the reader context's
 * storage type dictates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class ShadingReference extends ImageDataBlock {
    public ShadingReference(int value) {
        super(5, 8, value);
    }

    public ShadingReference(Color2 colour) {
        super(5, 8, colour);
    }

    public static ShadingReference read(CgmDataReader reader) {
        // Storage type 0 reads an integer through the command reader; otherwise a colour attribute
        // is read and built into a Color2.
        return 0 == reader.getContext().getStorageType() ? new ShadingReference(reader.createCommandReader().getValue()) : new ShadingReference(reader.createAttributeReader().toColour().build());
    }
}
