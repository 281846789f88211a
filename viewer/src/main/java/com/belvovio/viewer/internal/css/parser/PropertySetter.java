/*
 * Receives one declaration at a time; the rule builder and the dispatcher both implement it.
 */
package com.belvovio.viewer.internal.css.parser;

public interface PropertySetter {

    void setProperty(String name, PropertyValue value, boolean importantRule);

}
