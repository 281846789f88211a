/*
 * Holds a binary payload taken from a ParsedValuePart, either as the part's wrapped ProviderSource
 * or as its own byte array, and turns it back into a ParsedValuePart. The constructor prefers the
 * wrapped value over raw data. toWire prefers non-empty bytes, then the source, and throws when
 * neither is available.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.core.lib.mime.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.core.lib.mime.system.base.ProviderSource;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public class BinaryPayload {
    private ProviderSource source;
    private byte[] bytes;

    private BinaryPayload() {
    }

    BinaryPayload(ParsedValuePart part) {
        if (part.getWrappedValue() != null) {
            this.source = part.getWrappedValue();
        } else {
            byte[] data = part.getData();
            if (data != null) {
                // Fills a fresh array of the same length, so this object keeps its own bytes
                // rather than sharing the part's array.
                this.bytes = new byte[data.length];
                ArrayCopy.copy(SystemArray.wrap(data), 0, SystemArray.wrap(this.bytes), 0, data.length);
            }

        }
    }

    final ParsedValuePart toWire() {
        // A zero-length array counts as absent, so an empty payload with no source reaches the
        // exception below.
        if (this.bytes != null && this.bytes.length > 0) {
            byte[] copy = new byte[this.bytes.length];
            ArrayCopy.copy(SystemArray.wrap(this.bytes), 0, SystemArray.wrap(copy), 0, this.bytes.length);
            return new ParsedValuePart(copy);
        } else if (this.source != null) {
            return new ParsedValuePart(this.source);
        } else {
            throw new InvalidOperationException2(decode(new byte[] {}));
        }
    }
}
