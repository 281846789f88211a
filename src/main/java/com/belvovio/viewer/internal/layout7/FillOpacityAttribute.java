/*
 * Defines the fill-opacity attribute, matched as a number and defaulting to 1.0.
 */
package com.belvovio.viewer.internal.layout7;

final class FillOpacityAttribute extends ChildSelectorBase {
    FillOpacityAttribute() {
        super("fill-opacity", true, new NumericValue4(1.0), ValueMatchers.NUMBER);
    }
}
