/*
 * Registers the member kind names and their bit values with EnumBase once, when the class is first
 * initialised; the private constructor keeps the class itself from being instantiated.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;

/**
 * Flags enum of the member kinds.
 */
@RuntimeMarker
public final class MemberKindRegistry extends EnumBase {

    private MemberKindRegistry() {
    }

    static {
        EnumBase.register(new FlagsEnumInfo(MemberKindRegistry.class, Integer.class) {
            {
                this.defineValue("Constructor", 1L);
                this.defineValue("Event", 2L);
                this.defineValue("Field", 4L);
                this.defineValue("Method", 8L);
                this.defineValue("Property", 16L);
                this.defineValue("TypeInfo", 32L);
                this.defineValue("Custom", 64L);
                this.defineValue("NestedType", 128L);
                // 191 is the sum of every other flag except Custom: 1+2+4+8+16+32+128, leaving bit
                // 64 out.
                this.defineValue("All", 191L);
            }
        });
    }
}
