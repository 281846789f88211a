/*
 * Defines the margin element with four inset attributes, each defaulting to 0 and read back as
 * floats through getters, plus use and usehref references.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class MarginElement extends ElementContainer {

    public MarginElement() {
        ElementAttributeFactory.createFloatAttribute(this, "bottomInset", 0.0f);
        ElementAttributeFactory.createFloatAttribute(this, "leftInset", 0.0f);
        ElementAttributeFactory.createFloatAttribute(this, "rightInset", 0.0f);
        ElementAttributeFactory.createFloatAttribute(this, "topInset", 0.0f);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new MarginElement();
    }

    static String getNodeName() {
        return "margin";
    }

    public float getBottomInset() {
        // Each getter looks the attribute up by name and converts its stored value to float, so an
        // inset reads 0 unless it was set otherwise.
        return TypeHelper.convert(getProperty("bottomInset").getValue(), float.class);
    }

    public float getLeftInset() {
        return TypeHelper.convert(getProperty("leftInset").getValue(), float.class);
    }

    public float getRightInset() {
        return TypeHelper.convert(getProperty("rightInset").getValue(), float.class);
    }

    public float getTopInset() {
        return TypeHelper.convert(getProperty("topInset").getValue(), float.class);
    }

    @Override
    String getElementName() {
        return getNodeName();
    }

    @Override
    String[] getChildNames() {
        // Only an extras child is allowed.
        return new String[]{Extras.getNodeName()};
    }
}
