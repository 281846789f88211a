/*
 * Registers with the enum base a descriptor for JpegProcess holding two Integer codes, Baseline as
 * 0 and Extended as 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.tifftags;

public final class JpegProcess extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {

    private JpegProcess() {
    }

    static {
        register(new PlainEnumInfo(JpegProcess.class, Integer.class) {
            {
                definevalue("Baseline", 0);
                definevalue("Extended", 1);
            }
        });
    }
}
