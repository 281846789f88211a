package com.belvovio.viewer.domain.documents.mail;

/// Defines how resize is being computed
public enum ScaleMode
{
    /// scale factor
    SCALE_FACTOR("ScaleFactor"),
    /// height
    HEIGHT("Height"),
    /// width
    WIDTH("Width"),
    /// width and height
    WIDTH_AND_HEIGHT("WidthAndHeight"),
    /// auto scaled
    AUTO_SCALED("AutoScaled");

    /**
     * Holds the mixed-case name, such as "WidthAndHeight". toString is not overridden, so it
     * returns the constant name.
     */
    private final String label;

    ScaleMode(String label)
    {
        this.label = label;
    }
}
