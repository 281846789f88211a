/*
 * Registers two named integer values, 0x01 and 0x02, with the shared enum registry at class
 * initialization; Record's value constructor rejects attribute types outside this set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

final class AttributeTypes extends EnumDefinitions {
    static {
        EnumValueBuilder builder = new EnumValueBuilder(AttributeTypes.class, Integer.class) {
            {
                add(XorString.decode(new byte[]{}), 0x01L);
                add(XorString.decode(new byte[]{}), 0x02L);
            }
        };

        EnumDefinitions.register(builder);
    }

    private AttributeTypes() {
    }
}
