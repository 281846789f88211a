/*
 * A CSS value of kind 7 that writes exactly one comma when appended.
 */
package com.belvovio.viewer.internal.layout7;

final class CommaSeparator extends CssValue {
    CommaSeparator() {
        super(7, ',');
    }

    @Override
    final void appendTo(StringBuilder builder) {
        builder.append(',');
    }
}
