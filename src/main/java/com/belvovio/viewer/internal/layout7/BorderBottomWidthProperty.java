package com.belvovio.viewer.internal.layout7;

/// <summary>
/// The -aw-border-bottom-width property.
/// </summary>
final class BorderBottomWidthProperty extends PropertyBase {
    /**
     * The base class receives this fixed property name.
     */
    BorderBottomWidthProperty() {
        super("-aw-border-bottom-width");
    }
}
