// Stand-in for an absent class of the bundled engine: a property value of a stored message.
package com.belvovio.viewer.internal.mime;

/**
 * A property value.
 */
public class MessagePropertyValue {
    private final String value;

    MessagePropertyValue(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
