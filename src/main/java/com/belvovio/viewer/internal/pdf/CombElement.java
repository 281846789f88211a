/*
 * Declares the comb element with an int numberOfCells attribute, defaulting to 0, and empty use
 * and usehref strings. newElement returns a fresh CombElement, and getNumberOfCells reads back the
 * cell count.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an XDC comb element.
 */
class CombElement extends ContentElement2 {
    public CombElement() {
        ElementAttributeFactory.createIntAttribute(this, "numberOfCells", 0);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new CombElement();
    }

    static String getTagName() {
        return "comb";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

    int getNumberOfCells() {
        // The attribute tag is stored boxed, so it is cast to Integer and unboxed. The name must
        // match the one registered in the constructor.
        return TypeHelper.<Integer>castBoxed(getProperty("numberOfCells").getTag(), int.class).intValue();
    }
}
