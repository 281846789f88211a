/*
 * An enum-style type: its three named constants, with values 0, 1 and 2, live in a descriptor
 * registered with EnumBase when the class initializes. The private constructor means no instances
 * are made.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photometric;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class PhotometricInterpretation extends EnumBase {

    private static final class Entries extends EnumBase.Descriptor {

        Entries() {
            super(PhotometricInterpretation.class, Integer.class);
            addConstant("Monochrome2", 0L);
            addConstant("Rgb", 1L);
            addConstant("YbrFull", 2L);
        }
    }

    private PhotometricInterpretation() {
    }

    static {
        EnumBase.register(new Entries());
    }

}
