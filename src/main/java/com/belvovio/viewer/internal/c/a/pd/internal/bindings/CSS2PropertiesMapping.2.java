package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * Binding code for HTML object CSS2Properties
 * Binds following getters/setters:
 * - accessor 'azimuth' checks stype value 'string'
 * - accessor 'background' checks stype value 'string'
 * - accessor 'backgroundAttachment' checks stype value 'string'
 * - accessor 'backgroundColor' checks stype value 'string'
 * - accessor 'backgroundImage' checks stype value 'string'
 * - accessor 'backgroundPosition' checks stype value 'string'
 * - accessor 'backgroundRepeat' checks stype value 'string'
 * - accessor 'border' checks stype value 'string'
 * - accessor 'borderCollapse' checks stype value 'string'
 * - accessor 'borderColor' checks stype value 'string'
 * - accessor 'borderSpacing' checks stype value 'string'
 * - accessor 'borderStyle' checks stype value 'string'
 * - accessor 'borderTop' checks stype value 'string'
 * - accessor 'borderRight' checks stype value 'string'
 * - accessor 'borderBottom' checks stype value 'string'
 * - accessor 'borderLeft' checks stype value 'string'
 * - accessor 'borderTopColor' checks stype value 'string'
 * - accessor 'borderRightColor' checks stype value 'string'
 * - accessor 'borderBottomColor' checks stype value 'string'
 * - accessor 'borderLeftColor' checks stype value 'string'
 * - accessor 'borderTopStyle' checks stype value 'string'
 * - accessor 'borderRightStyle' checks stype value 'string'
 * - accessor 'borderBottomStyle' checks stype value 'string'
 * - accessor 'borderLeftStyle' checks stype value 'string'
 * - accessor 'borderTopWidth' checks stype value 'string'
 * - accessor 'borderRightWidth' checks stype value 'string'
 * - accessor 'borderBottomWidth' checks stype value 'string'
 * - accessor 'borderLeftWidth' checks stype value 'string'
 * - accessor 'borderWidth' checks stype value 'string'
 * - accessor 'bottom' checks stype value 'string'
 * - accessor 'captionSide' checks stype value 'string'
 */
public class CSS2PropertiesMapping extends ElementBinding2<ICSS2Properties> {

    /**
     * Every getter in this class passes the element's string straight to the inherited
     * toPropertyValue. This class does no conversion, trimming or defaulting of its own, so the
     * element's own return value decides what is reported.
     */
    private PropertyValue getAzimuth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getAzimuth());
    }

    /**
     * Every setter in this class has the same shape. jsvalue must be non-null, because getValue()
     * is called on it unconditionally. The element receives the converted text exactly as
     * produced, so any parsing or validation of the CSS value is up to the ICSS2Properties
     * implementation, not this binding.
     */
    private void setAzimuth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        // The raw script value is converted with String as the target type before the cast. The
        // cast holds only if ValueConverter yields a String or null for that target. Any other
        // result throws a ClassCastException here, before the element's setter is reached.
        thisElement.setAzimuth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBackground(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackground());
    }

    /**
     * background is a shorthand, but this binding forwards the whole text unchanged. Whether it
     * also updates backgroundColor, backgroundImage and the other background properties is decided
     * by the element, not here.
     */
    private void setBackground(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackground((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBackgroundAttachment(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundAttachment());
    }

    private void setBackgroundAttachment(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundAttachment((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBackgroundColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundColor());
    }

    private void setBackgroundColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBackgroundImage(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundImage());
    }

    private void setBackgroundImage(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundImage((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBackgroundPosition(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundPosition());
    }

    private void setBackgroundPosition(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundPosition((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBackgroundRepeat(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBackgroundRepeat());
    }

    private void setBackgroundRepeat(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBackgroundRepeat((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorder(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorder());
    }

    /**
     * border is a shorthand covering the four sides. This setter hands the text over in one call,
     * and any split into borderTop, borderRight, borderBottom and borderLeft happens inside the
     * element.
     */
    private void setBorder(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorder((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderCollapse(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderCollapse());
    }

    private void setBorderCollapse(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderCollapse((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderColor());
    }

    /**
     * borderColor may carry up to four space-separated values, one per side. It is still converted
     * as a single string, and mapping values to sides is the element's job.
     */
    private void setBorderColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderSpacing(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderSpacing());
    }

    /**
     * borderSpacing may hold one or two lengths, for example "2px 4px". It is passed through as
     * one string, with no splitting in this binding.
     */
    private void setBorderSpacing(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderSpacing((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderStyle());
    }

    /**
     * borderStyle may list one to four values, and the element decides how they map onto the
     * individual side properties.
     */
    private void setBorderStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderTop(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTop());
    }

    /**
     * The per-side shorthands, such as borderTop, get the same single-string treatment. Their
     * width, style and color parts are not separated here.
     */
    private void setBorderTop(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTop((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderRight(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRight());
    }

    private void setBorderRight(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRight((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderBottom(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottom());
    }

    private void setBorderBottom(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottom((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderLeft(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeft());
    }

    private void setBorderLeft(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeft((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderTopColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTopColor());
    }

    private void setBorderTopColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTopColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderRightColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRightColor());
    }

    private void setBorderRightColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRightColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderBottomColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottomColor());
    }

    private void setBorderBottomColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottomColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderLeftColor(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeftColor());
    }

    private void setBorderLeftColor(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeftColor((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderTopStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTopStyle());
    }

    private void setBorderTopStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTopStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderRightStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRightStyle());
    }

    private void setBorderRightStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRightStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderBottomStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottomStyle());
    }

    private void setBorderBottomStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottomStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderLeftStyle(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeftStyle());
    }

    private void setBorderLeftStyle(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeftStyle((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderTopWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderTopWidth());
    }

    private void setBorderTopWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderTopWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderRightWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderRightWidth());
    }

    private void setBorderRightWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderRightWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderBottomWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderBottomWidth());
    }

    private void setBorderBottomWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderBottomWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderLeftWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderLeftWidth());
    }

    private void setBorderLeftWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderLeftWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBorderWidth(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBorderWidth());
    }

    /**
     * borderWidth may list one to four widths, for example "1px 2px" for vertical then horizontal.
     * It is forwarded whole, like the other multi-value properties above.
     */
    private void setBorderWidth(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBorderWidth((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getBottom(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getBottom());
    }

    /**
     * The value is kept as text, so "10px" and "auto" both arrive as strings. No numeric
     * conversion happens in this binding.
     */
    private void setBottom(ICSS2Properties thisElement, PropertyValue jsvalue) {
        thisElement.setBottom((String) ValueConverter.convert(jsvalue.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCaptionSide(ICSS2Properties thisElement) {
        return toPropertyValue(thisElement.getCaptionSide());
    }

}
