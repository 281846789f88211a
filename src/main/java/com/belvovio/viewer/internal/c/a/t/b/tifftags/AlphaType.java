/*
 * Registers with the enum base a descriptor for AlphaType holding Integer codes 0, 1 and 2 under
 * the names Unspecified, Associated and Unassociated.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

public final class AlphaType extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    private AlphaType() {
    }

    static {
        register(new PlainEnumInfo(AlphaType.class, Integer.class) {
            {
                definevalue("Unspecified", 0);
                definevalue("Associated", 1);
                definevalue("Unassociated", 2);
            }
        });
    }
}
