/*
 * Formats a reference as its first parameter, a '>' sign, then its second parameter, using
 * MessageFormatter.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class ArrowRef extends OfficeShape {
    @Override
    public String format(String... parameters) {
        return MessageFormatter.format("{0}>{1}", parameters);
    }
}
