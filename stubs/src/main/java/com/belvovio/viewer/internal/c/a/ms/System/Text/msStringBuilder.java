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
     * Appends the value; null appends nothing.
     */
    public msStringBuilder append(final String value) {
        if (value != null) {
            this.builder.append(value);
        }
        return this;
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

    @Override
    public String toString() {
        return this.builder.toString();
    }
}
