/*
 * Base class for the primitive values here. Every typed getter and setter throws an invalid-access
 * DOM error, so a subclass overrides only the accessors its data supports: IdentValue and UrlValue
 * override getStringValue, the length classes getFloatValue, and CounterValue getCounterValue. Any
 * other accessor fails rather than returning a default. The primitive type code is passed
 * unchanged to CSSPrimitiveValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Counter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Rect;

public abstract class PrimitiveValueBase extends CSSPrimitiveValue {
    protected PrimitiveValueBase(int primitiveType) {
        super(primitiveType);
    }

    @Override
    public int getIntValue(int unitType) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public float getFloatValue(int unitType) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public Counter getCounterValue() {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public Rect getRectValue() {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public RGBColor getRGBColorValue() {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public String getStringValue() {
        throw DomExceptions.invalidAccessError();
    }

    /**
     * The setters throw unless a subclass overrides them, so a value keeps whatever it was
     * constructed with.
     */
    @Override
    public void setIntValue(int unitType, int intValue) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public void setFloatValue(int unitType, float floatValue) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public void setStringValue(int stringType, String stringValue) {
        throw DomExceptions.invalidAccessError();
    }
}
