package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

/**
 * Holds a name together with a value kind.
 */
class NamedTypedValue
{
    private String styleName;
    private FixedDecimal kind = FixedDecimal.DEFAULT;

    /**
     * Initializes new instance of the NamedTypedValue object.
     *
     * @param styleName Name.
     * @param kind      Value kind.
     */
    NamedTypedValue(String styleName, FixedDecimal kind)
    {
        // Both values are stored as given, with no null check.
        this.styleName = styleName;
        this.kind = kind;
    }

    /**
     * Gets the name.
     */
    final String getStyleName()
    {
        return styleName;
    }

    /**
     * Sets the name.
     */
    final void setStyleName(String value)
    {
        styleName = value;
    }

    /**
     * Gets the value kind.
     */
    final FixedDecimal getKind()
    {
        return kind;
    }

    /**
     * Sets the value kind.
     */
    final void setKind(FixedDecimal value)
    {
        kind = value;
    }
}
