/*
 * Defines annotation flags as named values that a static initializer registers with EnumBase, with
 * Integer as the underlying type. Default is 0 and every other name is a distinct single bit from
 * 0x1 to 0x200, so names combine by OR and are tested by mask: Print | ReadOnly = 0x04 | 0x40 =
 * 0x44.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumAttribute;

@EnumAttribute
public final class AnnotationFlags2 extends EnumBase {

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new ValueTable(AnnotationFlags2.class, Integer.class) {
            {
                addValue("Default", (long) 0x00000);
                addValue("Invisible", (long) 0x00001);
                addValue("Hidden", (long) 0x00002);
                addValue("Print", (long) 0x00004);
                addValue("NoZoom", (long) 0x00008);
                addValue("NoRotate", (long) 0x00010);
                addValue("NoView", (long) 0x00020);
                addValue("ReadOnly", (long) 0x00040);
                addValue("Locked", (long) 0x00080);
                addValue("ToggleNoView", (long) 0x00100);
                addValue("LockedContents", (long) 0x00200);
            }
        });
    }

    private AnnotationFlags2() {
    }
}
