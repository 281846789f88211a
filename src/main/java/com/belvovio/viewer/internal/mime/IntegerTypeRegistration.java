/*
 * When the class initializes, registers with EnumDefinitions eight decoded names bound to the
 * values 0 through 7, tied to this class and Integer.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class IntegerTypeRegistration extends EnumDefinitions {


    static {

        // Double-brace form: an anonymous builder whose initializer adds all eight values before
        // register receives it.
        EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(IntegerTypeRegistration.class, Integer.class) {{
            addValue(StringDecoder.decode(new byte[]{}), 0L);
            addValue(StringDecoder.decode(new byte[]{}), 1L);
            addValue(StringDecoder.decode(new byte[]{}), 2L);
            addValue(StringDecoder.decode(new byte[]{}), 3L);
            addValue(StringDecoder.decode(new byte[]{}), 4L);
            addValue(StringDecoder.decode(new byte[]{}), 5L);
            addValue(StringDecoder.decode(new byte[]{}), 6L);
            addValue(StringDecoder.decode(new byte[]{}), 7L);
        }});
    }

    /**
     * Private, so the class is never instantiated and only its registration runs.
     */
    private IntegerTypeRegistration() {
    }
}
