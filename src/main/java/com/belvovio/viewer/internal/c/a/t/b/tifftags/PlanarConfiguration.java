/*
 * Registers with the enum base a descriptor for PlanarConfiguration with two Integer codes,
 * Contiguous as 1 and Separate as 2; no instance can be created.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

/**
 * TIFF planar configurations enum.
 */
public final class PlanarConfiguration extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    private PlanarConfiguration() {
    }

    static {
        register(new PlainEnumInfo(PlanarConfiguration.class, Integer.class) {
            {
                definevalue("Contiguous", 1);
                definevalue("Separate", 2);
            }
        });
    }
}
