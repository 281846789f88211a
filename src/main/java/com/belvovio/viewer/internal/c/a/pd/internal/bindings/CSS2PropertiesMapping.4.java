package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IEncodingExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

/**
 * Binds the CSS2 property accessors of an ICSS2Properties object to PropertyValue wrappers, one
 * private getter and setter per property. Every property is carried as a String in both
 * directions, whatever kind of value the property name suggests.
 */
public class CSS2PropertiesMapping extends ElementBinding2<ICSS2Properties> {
    /**
     * The cast to Object fixes at compile time which toPropertyValue overload is chosen, so a
     * change in the getter's declared return type cannot silently switch overloads. The same shape
     * is repeated by every getter below.
     */
    private PropertyValue getListStyleType(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getListStyleType());
    }

    /**
     * The incoming value is first converted to String and then cast. A converted result that is
     * not a String fails the cast with ClassCastException before the setter is reached. A null
     * value argument fails with NullPointerException at getValue().
     */
    private void setListStyleType(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setListStyleType((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Margin is the shorthand. The four side properties below have their own accessors, and this
     * class passes each one through as its own String without splitting or combining.
     */
    private PropertyValue getMargin(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMargin());
    }

    /**
     * The shorthand string goes to setMargin unchanged. Any spreading of it across the four sides
     * is left to the ICSS2Properties implementation.
     */
    private void setMargin(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMargin((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarginTop(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginTop());
    }

    private void setMarginTop(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginTop((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarginRight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginRight());
    }

    private void setMarginRight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginRight((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarginBottom(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginBottom());
    }

    private void setMarginBottom(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginBottom((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarginLeft(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarginLeft());
    }

    private void setMarginLeft(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarginLeft((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarkerOffset(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarkerOffset());
    }

    private void setMarkerOffset(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarkerOffset((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarks(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMarks());
    }

    private void setMarks(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMarks((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMaxHeight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMaxHeight());
    }

    private void setMaxHeight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMaxHeight((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMaxWidth(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMaxWidth());
    }

    private void setMaxWidth(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMaxWidth((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMinHeight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMinHeight());
    }

    private void setMinHeight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMinHeight((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMinWidth(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getMinWidth());
    }

    private void setMinWidth(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setMinWidth((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Orphans is read as a String here like every other property, so a caller sees the stored text
     * rather than a number.
     */
    private PropertyValue getOrphans(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOrphans());
    }

    /**
     * A numeric value for orphans is converted to String before it is stored. The binding itself
     * does not check the range or the format.
     */
    private void setOrphans(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOrphans((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Outline is the shorthand. Its colour, style and width parts have separate accessors below.
     */
    private PropertyValue getOutline(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutline());
    }

    private void setOutline(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutline((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getOutlineColor(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutlineColor());
    }

    private void setOutlineColor(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutlineColor((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getOutlineStyle(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutlineStyle());
    }

    private void setOutlineStyle(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutlineStyle((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getOutlineWidth(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOutlineWidth());
    }

    private void setOutlineWidth(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOutlineWidth((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getOverflow(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getOverflow());
    }

    private void setOverflow(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setOverflow((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Padding follows the same shorthand and four-side pattern as margin.
     */
    private PropertyValue getPadding(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPadding());
    }

    private void setPadding(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPadding((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPaddingTop(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingTop());
    }

    private void setPaddingTop(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingTop((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPaddingRight(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingRight());
    }

    private void setPaddingRight(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingRight((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPaddingBottom(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingBottom());
    }

    private void setPaddingBottom(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingBottom((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPaddingLeft(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPaddingLeft());
    }

    private void setPaddingLeft(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPaddingLeft((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPage(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPage());
    }

    private void setPage(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPage((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * The three page-break properties each take their own String. Nothing here keeps them
     * consistent with one another.
     */
    private PropertyValue getPageBreakAfter(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPageBreakAfter());
    }

    private void setPageBreakAfter(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPageBreakAfter((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPageBreakBefore(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPageBreakBefore());
    }

    private void setPageBreakBefore(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPageBreakBefore((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPageBreakInside(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPageBreakInside());
    }

    private void setPageBreakInside(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPageBreakInside((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Pause is the shorthand. Pause-after and pause-before have their own accessors.
     */
    private PropertyValue getPause(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPause());
    }

    private void setPause(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPause((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPauseAfter(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPauseAfter());
    }

    private void setPauseAfter(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPauseAfter((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getPauseBefore(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPauseBefore());
    }

    private void setPauseBefore(ICSS2Properties sourceObject, PropertyValue value) {
        sourceObject.setPauseBefore((String) IEncodingExtensions.convert(value.getValue(),
                TypeHelper.typeOf(String.class)));
    }

    /**
     * Only the getter for pitch appears in this class body, and it follows the same Object-cast
     * pattern as the others.
     */
    private PropertyValue getPitch(ICSS2Properties sourceObject) {
        return toPropertyValue((Object) sourceObject.getPitch());
    }

}
