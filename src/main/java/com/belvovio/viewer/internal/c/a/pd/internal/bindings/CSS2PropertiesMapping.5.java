package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

// Getter and setter pairs that move CSS2 property values between ICSS2Properties
// and PropertyValue; setters convert the incoming value to a string first.
public class CSS2PropertiesMapping extends ElementBinding2<ICSS2Properties> {

    private void setPitch(ICSS2Properties properties, PropertyValue value) {
        // Every setter in this class has this shape. The raw value is run through ValueConverter
        // toward String and then cast, so whatever type the caller supplied is stored as text. The
        // cast throws ClassCastException if the conversion yields anything other than a String. A
        // null PropertyValue fails on getValue before any conversion starts. No CSS syntax check
        // happens here, so the converted text reaches the property as it is.
        properties.setPitch((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getPitchRange(ICSS2Properties properties) {
        // The cast to Object fixes at compile time which toPropertyValue overload receives the
        // value. Every getter here therefore takes the same path, whatever the declared return
        // type of the ICSS2Properties getter. Dropping the cast could send a getter to a different
        // overload if that return type ever changes.
        return toPropertyValue((Object) properties.getPitchRange());
    }

    private void setPitchRange(ICSS2Properties properties, PropertyValue value) {
        // Pitch range is a numeric CSS value, but it goes through the same String conversion as
        // the keyword properties. Any range handling is left to the ICSS2Properties
        // implementation.
        properties.setPitchRange((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getPlayDuring(ICSS2Properties properties) {
        // Play-during can carry several tokens in one value. The whole converted text is handled
        // as one value; this class does not split it.
        return toPropertyValue((Object) properties.getPlayDuring());
    }

    private void setPlayDuring(ICSS2Properties properties, PropertyValue value) {
        properties.setPlayDuring((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getPosition(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getPosition());
    }

    private void setPosition(ICSS2Properties properties, PropertyValue value) {
        properties.setPosition((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getQuotes(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getQuotes());
    }

    private void setQuotes(ICSS2Properties properties, PropertyValue value) {
        properties.setQuotes((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getRichness(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getRichness());
    }

    private void setRichness(ICSS2Properties properties, PropertyValue value) {
        properties.setRichness((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getRight(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getRight());
    }

    private void setRight(ICSS2Properties properties, PropertyValue value) {
        properties.setRight((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getSize(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSize());
    }

    private void setSize(ICSS2Properties properties, PropertyValue value) {
        properties.setSize((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getSpeak(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeak());
    }

    private void setSpeak(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeak((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getSpeakHeader(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeakHeader());
    }

    private void setSpeakHeader(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeakHeader((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getSpeakNumeral(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeakNumeral());
    }

    private void setSpeakNumeral(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeakNumeral((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getSpeakPunctuation(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeakPunctuation());
    }

    private void setSpeakPunctuation(ICSS2Properties properties, PropertyValue value) {
        properties.setSpeakPunctuation((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getSpeechRate(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getSpeechRate());
    }

    private void setSpeechRate(ICSS2Properties properties, PropertyValue value) {
        // Speech rate can be numeric or a keyword. Like every setter here, this one forwards only
        // the converted text.
        properties.setSpeechRate((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getStress(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getStress());
    }

    private void setStress(ICSS2Properties properties, PropertyValue value) {
        properties.setStress((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getTableLayout(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTableLayout());
    }

    private void setTableLayout(ICSS2Properties properties, PropertyValue value) {
        properties.setTableLayout((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getTextAlign(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextAlign());
    }

    private void setTextAlign(ICSS2Properties properties, PropertyValue value) {
        properties.setTextAlign((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getTextDecoration(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextDecoration());
    }

    private void setTextDecoration(ICSS2Properties properties, PropertyValue value) {
        properties.setTextDecoration((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getTextIndent(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextIndent());
    }

    private void setTextIndent(ICSS2Properties properties, PropertyValue value) {
        properties.setTextIndent((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getTextShadow(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextShadow());
    }

    private void setTextShadow(ICSS2Properties properties, PropertyValue value) {
        properties.setTextShadow((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getTextTransform(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTextTransform());
    }

    private void setTextTransform(ICSS2Properties properties, PropertyValue value) {
        properties.setTextTransform((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getTop(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getTop());
    }

    private void setTop(ICSS2Properties properties, PropertyValue value) {
        properties.setTop((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getUnicodeBidi(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getUnicodeBidi());
    }

    private void setUnicodeBidi(ICSS2Properties properties, PropertyValue value) {
        properties.setUnicodeBidi((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getVerticalAlign(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getVerticalAlign());
    }

    private void setVerticalAlign(ICSS2Properties properties, PropertyValue value) {
        properties.setVerticalAlign((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getVisibility(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getVisibility());
    }

    private void setVisibility(ICSS2Properties properties, PropertyValue value) {
        properties.setVisibility((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getVoiceFamily(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getVoiceFamily());
    }

    private void setVoiceFamily(ICSS2Properties properties, PropertyValue value) {
        properties.setVoiceFamily((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getVolume(ICSS2Properties properties) {
        // Volume accepts numbers as well as keywords in CSS. Both reach the property through the
        // same string conversion, so this method makes no distinction between them.
        return toPropertyValue((Object) properties.getVolume());
    }

    private void setVolume(ICSS2Properties properties, PropertyValue value) {
        properties.setVolume((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getWhiteSpace(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWhiteSpace());
    }

    private void setWhiteSpace(ICSS2Properties properties, PropertyValue value) {
        properties.setWhiteSpace((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getWidows(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWidows());
    }

    private void setWidows(ICSS2Properties properties, PropertyValue value) {
        // Widows is numeric in CSS, yet the numeric input is not kept as a number here. The
        // property only ever receives the converted string.
        properties.setWidows((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getWidth(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWidth());
    }

    private void setWidth(ICSS2Properties properties, PropertyValue value) {
        // Width may be a length, a percentage or a keyword. This method forwards the converted
        // string without parsing units.
        properties.setWidth((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getWordSpacing(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getWordSpacing());
    }

    private void setWordSpacing(ICSS2Properties properties, PropertyValue value) {
        properties.setWordSpacing((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }

    private PropertyValue getZIndex(ICSS2Properties properties) {
        return toPropertyValue((Object) properties.getZIndex());
    }

    private void setZIndex(ICSS2Properties properties, PropertyValue value) {
        // CSS gives z-index an integer or a keyword, but this setter still passes the property a
        // string. A number assigned from script arrives in the text form ValueConverter produces
        // for it, not as a numeric value.
        properties.setZIndex((String) ValueConverter.convert(value.getValue(), TypeHelper.forClass(String.class)));
    }
}
