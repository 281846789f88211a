/*
 * Registers six named integer constants, valued -1 through 4, as the photo format codes, which
 * other code can turn back into names through the shared enum registry.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/**
 * Defines constants that represent contact photo image formats.
 */
public final class PhotoFormatType extends EnumDefinitions {
    static {
        register(new EnumValueBuilder(PhotoFormatType.class, Integer.class) {
            {
                addValue(XorStrings.decode(new byte[]{}), -1L);
                addValue(XorStrings.decode(new byte[]{}), 0L);
                addValue(XorStrings.decode(new byte[]{}), 1L);
                addValue(XorStrings.decode(new byte[]{}), 2L);
                addValue(XorStrings.decode(new byte[]{}), 3L);
                addValue(XorStrings.decode(new byte[]{}), 4L);
            }
        });
    }

    /**
     * Private so the class only holds its registered constants.
     */
    private PhotoFormatType() {
    }
}
