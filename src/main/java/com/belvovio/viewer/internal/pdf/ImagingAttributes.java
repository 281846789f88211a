/*
 * Models the medium element. The constructor registers seven attributes with defaults: empty
 * strings, 0 for the short and long floats, and portrait orientation. The getters read those
 * values back by name, and newElement produces a fresh default instance.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class ImagingAttributes extends ContentElement2 {
    public ImagingAttributes() {
        ElementAttributeFactory.createStringAttribute(this, "imagingBBox", StringHelper.EMPTY);
        ElementAttributeFactory.createFloatAttribute(this, "long", 0.0f);
        ElementAttributeFactory.createObjectAttribute(this, "orientation", TypeHelper.wrap(EnumLookup.OrientationMode.portrait));
        ElementAttributeFactory.createFloatAttribute(this, "short", 0.0f);
        ElementAttributeFactory.createStringAttribute(this, "stock", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    public float getShort() {
        // The stored value is converted to float before unboxing, so a value held in another
        // convertible form still yields a primitive float; with the constructor default this
        // returns 0.
        return ((Number) TypeHelper.convert(getProperty("short").getValue(), Float.TYPE)).floatValue();
    }

    public float getLong() {
        return ((Number) TypeHelper.convert(getProperty("long").getValue(), Float.TYPE)).floatValue();
    }

    public EnumLookup.OrientationMode getOrientation() {
        // This is a direct cast with no conversion, so the stored value must already be an
        // OrientationMode, as the portrait default is.
        return (EnumLookup.OrientationMode) getProperty("orientation").getValue();
    }

    @Override
    ContentElement2 newElement() {
        return new ImagingAttributes();
    }

    @Override
    String getElementName() {
        return mediumValue();
    }

    static String mediumValue() {
        return "medium";
    }
}
