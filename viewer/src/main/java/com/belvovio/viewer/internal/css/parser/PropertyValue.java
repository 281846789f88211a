/*
 * Read-only view of a parsed value node: a type code, its numeric and text forms, and links to its
 * previous, next, operand and secondary nodes.
 */
package com.belvovio.viewer.internal.css.parser;

public interface PropertyValue {


    short getType();

    PropertyValue getNext();

    PropertyValue getOperand();

    PropertyValue getSecondary();

    int getIntValue();

    float getFloatValue();

    String getText();

    PropertyValue getPrevious();

    String getRaw();
}
