/*
 * Wraps each converted value in a TransformProperty tagged with the id given at construction, and
 * picks the conversion by that id. Ids 243, 246 and 247 turn the stored cssValue into an angle.
 * Ids 244 and 245 take the declaration's float value as a FontDescriptor. Id 278 passes the stored
 * cssValue as a list, and any other id uses the LengthConverter result. The cases that read
 * cssValue need setCssValue to be called first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.TransformProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class TransformResolver extends LengthConverter {
    /**
     * The constructor id is kept here for the switch in convertValue.
     */
    private final int propertyId;
    private CSSValue cssValue;

    public TransformResolver(int propertyId) {
        super(propertyId);
        this.propertyId = propertyId;

    }

    public CSSValue getCssValue() {
        return cssValue;
    }

    public void setCssValue(CSSValue cssValue) {
        this.cssValue = cssValue;
    }

    @Override
    protected ComputedValue convertValue(CSSValue declared, StyleNode value) {
        switch (this.propertyId) {
            case 243:
            case 246:
            case 247:
                // For these ids the declared argument is ignored, and the angle comes from
                // cssValue.
                return new TransformProperty(this.toDegrees(this.getCssValue()), this.propertyId);

            case 244:
            case 245:
                // The cast requires a primitive declaration; any other value throws
                // ClassCastException.
                return new TransformProperty(FontDescriptor.of(((CSSPrimitiveValue) declared).getFloatValue(1)), this.propertyId);

            case 278:
                // A cssValue that is not a CSSValueList throws ClassCastException here, while a
                // null one is passed through as null.
                return new TransformProperty((CSSValueList) this.getCssValue(), this.propertyId);
        }

        return new TransformProperty(super.convertValue(declared, value).getValueObject(), this.propertyId);
    }

    private float toDegrees(CSSValue value) {
        // The angle stays 0 for non-primitive values and for primitive types other than 11, 12 and
        // 13; type 11 is used unchanged.
        float angle = 0.0F;
        if (value.getCSSValueType() == 1) {
            CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue) value;
            switch (primitiveValue.getPrimitiveType()) {
                case 11:
                    angle = primitiveValue.getFloatValue(11);
                    break;
                case 12:
                    // Type 12 is multiplied by 180/π, so π gives 180.
                    angle = (float) ((double) primitiveValue.getFloatValue(12) * 180.0D / Math.PI);
                    break;
                case 13:
                    // Type 13 is multiplied by 0.9, so 100 gives 90.
                    angle = (float) ((double) primitiveValue.getFloatValue(13) * 0.9D);
            }
        }

        return angle;
    }
}
