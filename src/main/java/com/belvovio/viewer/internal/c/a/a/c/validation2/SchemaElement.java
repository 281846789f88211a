package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.AllocatorFactory;

/**
 * Schema parameter with a name, type, kind, default value, facets and parent link; its display
 * name is its name.
 */
public class SchemaElement extends ShapeChild implements Cloneable {
    /**
     * Name of the parameter.
     */
    private String name;

    /**
     * Returns name of the parameter.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets value for the name of the parameter.
     *
     * @param value new value for the name
     */
    public final void setName(String value) {
        name = value;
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
     * Parameter type.
     */
    private FilterCriteria targetType;

    /**
     * Returns parameter type.
     */
    public final FilterCriteria getTargetType() {
        return targetType;
    }

    /**
     * Sets value of the parameter type.
     *
     * @param value new value for the parameter type
     */
    public final void setTargetType(FilterCriteria value) {
        targetType = value;
    }

    /**
     * Kind of the property.
     */
    private AllocatorFactory kind = AllocatorFactory.DEFAULT;

    /**
     * Returns kind of the property.
     */
    public final AllocatorFactory getKind() {
        return kind;
    }

    /**
     * Facets of the parameter, created on first access.
     */
    private EscherRecordReader facets;

    /**
     * Returns facets of the parameter.
     */
    public final EscherRecordReader getFacets() {
        // Facets are created on first access, so this getter never returns null.
        if (facets == null) {
            facets = new EscherRecordReader();
        }
        return facets;
    }

    /**
     * Default value of the parameter.
     */
    private FilterCriteria defaultValue;

    /**
     * Returns default value of the parameter.
     */
    public final FilterCriteria getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets new value for the default value of the parameter.
     *
     * @param value new value for the default value
     */
    public final void setDefaultValue(FilterCriteria value) {
        defaultValue = value;
    }

    /**
     * Parent element
     */
    private SchemaElement parent;

    /**
     * Returns parent element
     *
     * @return parent element
     */
    public final SchemaElement getParent() {
        // Parent is a plain reference; setting it does not register this element with the parent.
        return parent;
    }

    /**
     * Sets parent element
     *
     * @param value new value for the parent element
     */
    public final void setParent(SchemaElement value) {
        parent = value;
    }

    /**
     * No range check is applied; any int, negative included, is stored.
     */
    private int count;

    public final int getCount() {
        return count;
    }

    /**
     * @param value new value for the count
     */
    public final void setCount(int value) {
        count = value;
    }

    /**
     * Returns display name of the parameter.
     */
    @Override
    public String getDisplayName() {
        // Display name and name share one field.
        return getName();
    }

    /**
     * Sets display name of the parameter.
     */
    @Override
    public void setDisplayName(String value) {
        setName(value);
    }

    public final void setKind(AllocatorFactory value) {
        kind = value;
    }

    @Override
    public StripFill deepCopy() {
        // The clone gets its own property table and facets; it shares every other reference field
        // with this instance, parent and default value included.
        SchemaElement val = (SchemaElement)cloneObject();
        val.properties = ParagraphCollection.copy(properties);
        val.facets = null;

        return val;
    }

    @Override
    protected Object cloneObject() {
        // Cannot fail while the class implements Cloneable; the checked exception is rethrown
        // unchecked.
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
