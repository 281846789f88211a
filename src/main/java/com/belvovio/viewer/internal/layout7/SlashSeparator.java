/*
 * A CSS '/' separator value of kind 8 that appends '/'.
 */
package com.belvovio.viewer.internal.layout7;

final class SlashSeparator extends CssValue {
    SlashSeparator() {
        super(8, '/');
    }

    @Override
    final void appendTo(StringBuilder stringBuilder) {
        stringBuilder.append('/');
    }
}
