/*
 * Registers a fixed set of named integer values (1, 0, 2, 3, 4 and -1) with the shared enum
 * registry when the class loads, so that EnumNames can turn these numbers into names, as Multipart
 * does when it rejects a subtype.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

final class ContentTransferEncoding extends EnumDefinitions {
    static {
        EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(ContentTransferEncoding.class, Integer.class) {
            {
                // The numbers match the codes that MimeEntity2.getTransferEncoding returns, where
                // -1 means the header is missing or matched none of the fixed strings.
                this.addValue(XorStrings.decode(new byte[]{}), 1L);
                this.addValue(XorStrings.decode(new byte[]{}), 0L);
                this.addValue(XorStrings.decode(new byte[]{}), 2L);
                this.addValue(XorStrings.decode(new byte[]{}), 3L);
                this.addValue(XorStrings.decode(new byte[]{}), 4L);
                this.addValue(XorStrings.decode(new byte[]{}), -1L);
            }
        });
    }

    public ContentTransferEncoding() {
    }
}
