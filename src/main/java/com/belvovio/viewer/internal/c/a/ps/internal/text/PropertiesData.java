/*
 * Wraps a paragraph sheet: a DefaultStyleSheet number stored as an attribute, plus a nested
 * ParagraphProperties built from the Properties sub-dictionary.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

public final class PropertiesData extends AttributedObject {
    private ParagraphProperties properties;

    public final ParagraphProperties getProperties() {
        return properties;
    }

    private void setProperties(ParagraphProperties value) {
        properties = value;
    }


    public final int getDefaultStyleSheet() {
        return (int) getValue(Integer.class, "DefaultStyleSheet");
    }

    public final void setDefaultStyleSheet(int value) {
        setValue("DefaultStyleSheet", value);
    }


    public PropertiesData(Dictionary2<String, Object> attributes) {
        super(attributes);
        // Read through getValue from the attributes just passed to super.
        Dictionary2<String, Object> props = (Dictionary2<String, Object>) getValue(Dictionary2.class, "Properties");

        // A non-empty dictionary is parsed; an empty one, size 0, yields a fresh
        // ParagraphProperties(false) instead, and this constructor does not write that new
        // object's attributes back.
        if (props.size() > 0) {
            setProperties(new ParagraphProperties(props));
        } else {
            setProperties(new ParagraphProperties(false));
        }
    }

    /**
     * isDefaultProperties is passed straight to ParagraphProperties. The style sheet index starts
     * at 0, and the new properties' dictionary is stored under Properties.
     */
    public PropertiesData(boolean isDefaultProperties) {
        setDefaultStyleSheet(0);
        setProperties(new ParagraphProperties(isDefaultProperties));
        setValue("Properties", getProperties().getAttributes());
    }
}
