package com.belvovio.viewer.internal.c.a.pd.internal.colors;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;

/**
 * Implements named color from predefined list.
 */
public class NamedColor extends ColorModifier {
    /**
     * Initializes a new instance of the NamedColor class.
     */
    public NamedColor() {
    }

    /**
     * Initializes a new instance of the NamedColor class with given name.
     *
     * @param name Name of the color.
     */
    public NamedColor(String name) {
        this.name = name;
    }

    /**
     * Resolves the color by its name.
     *
     * @param context The context instance.
     * @return A new color structure containing the resolved color.
     */
    @Override
    protected DrColor resolveColor(RenderContext context) {
        // Lookup uses getName(), so an unset name reaches fromName as an empty string, never as
        // null.
        return DrColor.ColorNames.fromName(getName());
    }

    /**
     * Creates a new instance of this color with copied data.
     *
     * @return Copy of the current color instance.
     */
    @Override
    public Color2 copy() {
        NamedColor result = new NamedColor();
        // The name is copied together with the modifiers, so the copy resolves to the same colour.
        result.setName(getName());
        copyModifiersInto(result);
        return result;
    }

    private String name;

    public String getName() {
        // A null name, from the default constructor or setName(null), is turned into an empty
        // string.
        if (name == null)
            name = StringHelper.EMPTY;
        return name;
    }

    public void setName(String value) {
        name = value;
    }
}
