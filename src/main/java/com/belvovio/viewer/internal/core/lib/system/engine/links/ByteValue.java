/*
 * An InvalidStateException subtype that stores the byte value given to its constructor.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.links;

import com.belvovio.viewer.internal.core.lib.system.exceptions.InvalidStateException;

public class ByteValue extends InvalidStateException {
    private final byte value;

    public ByteValue(byte value) {
        this.value = value;
    }
}
