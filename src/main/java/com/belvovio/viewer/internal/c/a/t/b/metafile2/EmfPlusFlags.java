/*
 * Registers a Short-backed flags enumeration of three single bits that don't overlap (bits 14, 12
 * and 11), so values can be combined; the class is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;

@RuntimeMarker
public final class EmfPlusFlags
 extends EnumBase  {
     private EmfPlusFlags() {
     }

     static {
         register(new FlagsEnumInfo(EmfPlusFlags.class, Short.class) {
             {
                 defineValue("C", 0x4000L);
                 defineValue("R", 0x1000L);
                 defineValue("P", 0x0800L);
             }
         });
     }
}
