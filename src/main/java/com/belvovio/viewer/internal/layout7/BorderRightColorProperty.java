package com.belvovio.viewer.internal.layout7;

/// <summary>
/// border-right-color property.
/// </summary>
final class BorderRightColorProperty extends StyleProperty {
    /// <summary>
    /// Initializes a new instance of the <see cref="BorderRightColorProperty" /> class.
    /// </summary>
    BorderRightColorProperty() {
        // The base class receives the hyphenated, lower-case CSS name.
        super("border-right-color");
    }
}
