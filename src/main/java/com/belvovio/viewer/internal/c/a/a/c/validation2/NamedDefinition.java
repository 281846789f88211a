package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.AttributeNode;

/**
 * Named definition whose label is its name.
 */
public class NamedDefinition extends StripFill {
    /**
     * Name of the definition.
     */
    private String name;

    /**
     * Returns name of the definition.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets value for the name of the definition.
     *
     * @param value new value for the name
     */
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Collection of the properties.
     */
    private PropertyTable properties = new PropertyTable();

    /**
     * Returns collection of the properties.
     */
    public final PropertyTable getProperties() {
        return this.properties;
    }

    /**
     * Returns the name of the definition.
     */
    @Override
    public String getLabel() {
        // Label and name share one field, so setting either one changes both.
        return this.getName();
    }

    /**
     * Sets the name of the definition.
     */
    @Override
    public void setLabel(String value) {
        this.setName(value);
    }

    private AttributeNode[] options;

    @Override
    public void setOptions(AttributeNode[] value) {
        options = value;
    }
}
