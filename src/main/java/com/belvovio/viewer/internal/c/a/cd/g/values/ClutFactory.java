/*
 * Picks the block type by input count: 3 builds a plain ImageBlock, 4 a Clut4D, and any other
 * count throws NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

class ClutFactory {
    public static ImageBlock create(byte dimensions, byte sampling, byte quality, byte align) {
        switch (dimensions) {
            case 3:
                return new ImageBlock(dimensions, sampling, quality, align);
            case 4:
                return new Clut4D(dimensions, sampling, quality, align);
            default:
                throw new NotSupportedException2(
                        "Only 3D and 4D CLUT are supported");
        }
    }
}
