/*
 * Registers five named integer values, 0 through 4, with EnumDefinitions for LoadTypeRegistry when
 * the class is first initialized. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public final class LoadTypeRegistry extends EnumDefinitions {
    private LoadTypeRegistry() {}

    static {
        EnumDefinitions.register(new EnumValueBuilder(LoadTypeRegistry.class, Integer.class) {
            {
                addValue(decode(new byte[] {}), 0L);
                addValue(decode(new byte[] {}), 1L);
                addValue(decode(new byte[] {}), 2L);
                addValue(decode(new byte[] {}), 3L);
                addValue(decode(new byte[] {}), 4L);
            }
        });
    }
}
