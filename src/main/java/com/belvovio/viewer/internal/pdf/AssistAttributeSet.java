/*
 * Defines the "assist" element. Each instance registers three string attributes, role, use and
 * usehref, all starting at StringHelper.DEFAULT. It lists the Speak and ToolTipElement names as
 * its children, and newElement returns a fresh instance initialized the same way.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class AssistAttributeSet extends ElementContainer {
    public AssistAttributeSet() {
        TextRenderer.createStringAttribute(this, "role", StringHelper.DEFAULT);
        TextRenderer.createStringAttribute(this, "use", StringHelper.DEFAULT);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.DEFAULT);
    }

    @Override
    ContentElement2 newElement() {
        return new AssistAttributeSet();
    }

    static String getAssistName() {
        return "assist";
    }

    @Override
    String getElementName() {
        return getAssistName();
    }

    @Override
    String[] getChildNames() {
        return new String[]{Speak.getSpeakName(), ToolTipElement.getToolTipName()};
    }
}
