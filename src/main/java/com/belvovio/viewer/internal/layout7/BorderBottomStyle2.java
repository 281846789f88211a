/*
 * Registers border-bottom-style as a property that takes a keyword value.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderBottomStyle2 extends KeywordProperty
{
    BorderBottomStyle2() {
        super("border-bottom-style");
    }
}
