/*
 * Declares a breakAfter element by registering leader, startNew, target, trailer, targetType, use
 * and usehref with default values, naming the element and allowing no children. It holds no logic
 * beyond these registrations.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class BreakAfterElement extends ElementContainer {
    public BreakAfterElement() {
        TextRenderer.createStringAttribute(this, "leader", StringHelper.EMPTY);
        TextRenderer.createBoolAttribute(this, "startNew", false);
        TextRenderer.createStringAttribute(this, "target", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "trailer", StringHelper.EMPTY);
        // targetType defaults to auto and startNew to false; all string attributes start empty.
        TextRenderer.createObjectAttribute(this, "targetType", TypeHelper.<EnumLookup.TargetType>wrap(EnumLookup.TargetType.auto));
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new BreakAfterElement();
    }

    static String elementName() {
        return "breakAfter";
    }

    @Override
    String getElementName() {
        return elementName();
    }

    @Override
    String[] getChildNames() {
        // The empty array means no child element names are accepted.
        return new String[]{
        };
    }
}
