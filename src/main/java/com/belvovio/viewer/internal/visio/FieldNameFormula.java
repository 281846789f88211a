/*
 * A formula whose text is the field name that the fields factory gives for the stored key. format
 * ignores its arguments.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.lang.MessageFormatter;

class FieldNameFormula extends Formula {
    private FieldsFactory fieldsFactory;
    private int key;

    public FieldNameFormula(FieldsFactory factory, int key) {
        // This uses the one-argument Formula constructor, so 5 becomes the count and the type
        // stays 0.
        super(5);
        fieldsFactory = factory;
        this.key = key;
    }

    @Override
    public String format(String... args) throws Exception {
        return MessageFormatter.format("{0}", new Object[]{fieldsFactory.fieldNameFromKey(key)});
    }
}
