/*
 * Reads a path-operation value: getValue runs the raw value through the encoding's path
 * conversion, while transform only casts its argument and returns it unchanged.
 */
package com.belvovio.viewer.internal.codec.read;

import com.belvovio.viewer.internal.core.shared.codec.runtime.paths.PathOperation;

public class DirectValueReader extends GraphicsState {
    public DirectValueReader(ANSI_ENCODING encoding, String token) {
        super(encoding, token);
    }

    public Object getValue() {
        return encoding.convertPath((PathOperation) getRawValue());
    }

    protected Object identity(PathOperation state) {
        return state;
    }

    @Override
    protected Object transform(Object args) {
        return identity((PathOperation) args);
    }
}
