/*
 * Registers thirty named values with the shared enum registry during class initialization.
 * Record's value constructor checks object types against this set through
 * EnumDefinitions.isDefined and throws InvalidValueException for any other code. The class holds
 * no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

final class RecordTypes extends EnumDefinitions {
    static {
        // The builder declares Integer as the underlying type while each value is a long literal;
        // the largest, 0x0008_9006, is 561158, well inside int range, so no code turns negative
        // when compared with Record's int object type.
        EnumValueBuilder builder = new EnumValueBuilder(RecordTypes.class, Integer.class) {
            {
                // All thirty codes are distinct, and so are their low 16 bits, so no two entries
                // collide.
                add(XorString.decode(new byte[]{}), 0x0008_9006L);
                add(XorString.decode(new byte[]{}), 0x0006_9007L);
                add(XorString.decode(new byte[]{}), 0x0007_8008L);
                add(XorString.decode(new byte[]{}), 0x0000_8000L);
                add(XorString.decode(new byte[]{}), 0x0001_8004L);
                add(XorString.decode(new byte[]{}), 0x0003_8005L);
                add(XorString.decode(new byte[]{}), 0x0003_8006L);
                add(XorString.decode(new byte[]{}), 0x0006_8007L);
                add(XorString.decode(new byte[]{}), 0x0001_8009L);
                add(XorString.decode(new byte[]{}), 0x0002_800cL);
                add(XorString.decode(new byte[]{}), 0x0004_800dL);
                add(XorString.decode(new byte[]{}), 0x0003_8020L);
                add(XorString.decode(new byte[]{}), 0x0006_9003L);
                add(XorString.decode(new byte[]{}), 0x0006_9004L);
                add(XorString.decode(new byte[]{}), 0x0007_0600L);
                add(XorString.decode(new byte[]{}), 0x0006_0000L);
                add(XorString.decode(new byte[]{}), 0x0006_0001L);
                add(XorString.decode(new byte[]{}), 0x0006_0200L);
                add(XorString.decode(new byte[]{}), 0x0003_0006L);
                add(XorString.decode(new byte[]{}), 0x0003_0007L);
                add(XorString.decode(new byte[]{}), 0x0005_0008L);
                add(XorString.decode(new byte[]{}), 0x0004_0009L);
                add(XorString.decode(new byte[]{}), 0x0006_800FL);
                add(XorString.decode(new byte[]{}), 0x0001_8010L);
                add(XorString.decode(new byte[]{}), 0x0006_8011L);
                add(XorString.decode(new byte[]{}), 0x0003_8012L);
                add(XorString.decode(new byte[]{}), 0x0003_8013L);
                add(XorString.decode(new byte[]{}), 0x0006_9001L);
                add(XorString.decode(new byte[]{}), 0x0006_9002L);
                add(XorString.decode(new byte[]{}), 0x0006_9005L);
            }
        };

        // Registration happens once, in this static block, so the values exist in the registry
        // only after the class has been initialized.
        EnumDefinitions.register(builder);
    }

    private RecordTypes() {
    }
}
