/*
 * Defines the reason element, which registers use and usehref string attributes defaulting to
 * empty, binds through the base binding and is named by the tag reason.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class Reason extends ContentElement2 {
    public Reason() {
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    void bindAttributes(ParseContext renderContext, Node3 node) {
        renderContext.getText(node);
        super.bindAttributes(renderContext, node);
    }

    @Override
    ContentElement2 newElement() {
        return new Reason();
    }

    static String getElementName10() {
        return "reason";
    }

    @Override
    String getElementName() {
        return getElementName10();
    }

}
