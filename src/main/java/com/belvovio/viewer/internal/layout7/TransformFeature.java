/*
 * Child selector for the transform property, built with CssValue.NONE and CssValueSet.MIN.
 */
package com.belvovio.viewer.internal.layout7;

final class TransformFeature extends ChildSelectorBase {
    TransformFeature() {
        super("transform", false, CssValue.NONE, CssValueSet.MIN);
    }
}
