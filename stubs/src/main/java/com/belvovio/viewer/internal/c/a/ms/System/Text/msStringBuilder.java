// Stand-in for an absent class of the bundled engine: the runtime's StringBuilder (with
// composite-format appends), on the JDK's StringBuilder.
package com.belvovio.viewer.internal.c.a.ms.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

/**
 * A mutable string.
 */
public class msStringBuilder {
    private final StringBuilder builder;

    /**
     * Creates an empty builder.
     */
    public msStringBuilder() {
        this.builder = new StringBuilder();
    }

    /**
     * Creates a builder holding the value.
     */
    public msStringBuilder(final String value) {
        this.builder = new StringBuilder(value == null ? "" : value);
    }

    /**
     * Creates an empty builder with room for the capacity.
     */
    public msStringBuilder(final int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    /**
     * Appends the value; null appends nothing.
     */
    public msStringBuilder append(final String value) {
        if (value != null) {
            this.builder.append(value);
        }
        return this;
    }

    /**
     * Appends the string form of the value; null appends nothing.
     */
    public msStringBuilder append(final Object value) {
        if (value != null) {
            this.builder.append(value);
        }
        return this;
    }

    /**
     * Appends the character.
     */
    public msStringBuilder append(final char value) {
        this.builder.append(value);
        return this;
    }

    /**
     * Appends the number.
     */
    public msStringBuilder append(final int value) {
        this.builder.append(value);
        return this;
    }

    /**
     * Appends the value followed by the platform line separator.
     */
    public msStringBuilder appendLine(final String value) {
        return append(value).append(System.lineSeparator());
    }

    /**
     * Appends the composite format string with its items replaced by the arguments.
     */
    public msStringBuilder appendFormat(final String format, final Object... args) {
        this.builder.append(StringExtensions.format(format, args));
        return this;
    }

    /**
     * Replaces every occurrence of oldValue; a null newValue removes them.
     */
    public msStringBuilder replace(final String oldValue, final String newValue) {
        if (oldValue == null) {
            throw new ArgumentNullException("oldValue");
        }
        if (oldValue.isEmpty()) {
            throw new ArgumentException("String cannot be of zero length.");
        }
        String replacement = newValue == null ? "" : newValue;
        int index = this.builder.indexOf(oldValue);
        while (index >= 0) {
            this.builder.replace(index, index + oldValue.length(), replacement);
            index = this.builder.indexOf(oldValue, index + replacement.length());
        }
        return this;
    }

    /**
     * Inserts the value at the index.
     */
    public msStringBuilder insert(final int index, final String value) {
        this.builder.insert(index, value == null ? "" : value);
        return this;
    }

    /**
     * The number of characters.
     */
    public int getLength() {
        return this.builder.length();
    }

    /**
     * Cuts or pads (with NUL characters) to the length.
     */
    public void setLength(final int length) {
        this.builder.setLength(length);
    }

    @Override
    public String toString() {
        return this.builder.toString();
    }
}
