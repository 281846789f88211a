/*
 * Describes a caption element. The constructor registers five attributes with defaults, and
 * getPlacement and getReserve read them back through getProperty and the tag of each value.
 * getElementName and getChildNames supply the element's name and the child names it lists.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class Caption extends ElementBase2 {

    public Caption() {
        TextRenderer.createObjectAttribute(this, "placement", com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.BorderSide.left));
        TextRenderer.createObjectAttribute(this, "presence", com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.VisibilityState.visible));
        // Reserve starts at -1, so getReserve returns -1f until another value is stored.
        TextRenderer.createFloatAttribute(this, "reserve", -1f);
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new Caption();
    }

    static String getCaption() {
        return "caption";
    }

    public ITextStyleSource.BorderSide getPlacement() {
        // The cast relies on the tag still being a BorderSide, which is what the constructor seeds
        // it with.
        return (ITextStyleSource.BorderSide) getProperty("placement").getTag();
    }

    public float getReserve() {
        return com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.castTo(getProperty("reserve").getTag(), float.class).floatValue();
    }

    @Override
    String getElementName() {
        return getCaption();
    }

    @Override
    String[] getChildNames() {
        // A new array is built on each call, so a caller may change it without affecting later
        // results.
        return new String[]
                {
                        Extras.getName82(), FontElement2.tagName(),
                        MarginElement.getNodeName(), ParagraphElement.getNodeName(),
                        XmlWriter.getTypeName()
                };
    }
}
