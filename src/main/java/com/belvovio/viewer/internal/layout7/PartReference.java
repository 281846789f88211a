/*
 * Holds a value, namespace and prefix and serializes them as a type byte, a presence-flag byte,
 * then each non-empty field in that same order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PartReference
{
    private String value;
    private String namespace;
    private String prefix;

    private PartReference()
    {
    }

    PartReference(final String namespace, final String prefix, final String value)
    {
        this.namespace = namespace;
        this.prefix = prefix;
        this.value = value;
    }

    final void write(final BinaryOutput binaryOutput) throws Exception
    {
        binaryOutput.writeByte(2);
        // The flag byte uses 128 for a value, 3 for a namespace and 8 for a prefix, so with only
        // value and prefix set it is 128 | 8 = 136. Fields that hasText rejects set no bit and are
        // not written, so the flags tell a reader which fields follow.
        int n = 0 | (StringUtils.hasText(this.value) ? 128 : 0);
        if (StringUtils.hasText(this.namespace)) {
            n |= 3;
        }
        binaryOutput.writeByte(n |= (StringUtils.hasText(this.prefix) ? 8 : 0));
        if (StringUtils.hasText(this.value))
        {
            NodeHelper.writeString(this.value, binaryOutput);
        }
        if (StringUtils.hasText(this.namespace)) {
            final LinkMoniker linkMoniker;
            // The namespace is written as a LinkMoniker's class id bytes followed by the moniker's
            // own data.
            binaryOutput.writeBytes((linkMoniker = new LinkMoniker(this.namespace)).getClassId().toByteArray());
            linkMoniker.write(binaryOutput);
        }
        if (StringUtils.hasText(this.prefix))
        {
            NodeHelper.writeString(this.prefix, binaryOutput);
        }
    }
}
