package com.belvovio.viewer.internal.c.a.pd.internal.colors;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;

/**
 * Represents reference to actual color value.
 */
public class ColorReference extends ColorModifier {
    /**
     * Parses the referenced hexadecimal value.
     *
     * @param context The context instance.
     * @return A new color structure containing the resolved color.
     */
    @Override
    protected DrColor resolveColor(RenderContext context) {
        // An empty value gives the empty colour without trying to parse it.
        if (getValue().length() == 0)
            return DrColor.EMPTY;
        return HexColor.parse(getValue());
    }

    /**
     * Creates a new instance of this color with copied data.
     *
     * @return Copy of the current color instance.
     */
    @Override
    public Color2 copy() {
        ColorReference result = new ColorReference();
        // The name plays no part in resolving the colour, but it is kept in the copy.
        result.setName(getName());
        result.setValue(getValue());
        copyModifiersInto(result);
        return result;
    }

    private String name;

    public String getName() {
        if (name == null)
            name = StringHelper.EMPTY;
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String value;

    public String getValue() {
        // A null value is treated as empty, which resolveColor handles without parsing.
        if (value == null)
            value = StringHelper.EMPTY;
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
