/*
 * List-valued content line named VALUE_TEXT, built empty, from header text via setValue, or from
 * an existing attribute list.
 */
package com.belvovio.viewer.internal.mime;

class ValueTextProperty extends ListAttributeBase {

    public ValueTextProperty() {
        super(VALUE_TEXT);
    }

    public ValueTextProperty(HeaderList headers, String text) {
        super(VALUE_TEXT, headers);
        setValue(text);
    }

    public ValueTextProperty(AttributeList attributes) {
        super(VALUE_TEXT, attributes);
    }
}
