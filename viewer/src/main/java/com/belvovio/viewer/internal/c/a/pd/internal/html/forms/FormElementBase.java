/*
 * Base for form element wrappers. It holds a type code that is fixed at construction, plus plain
 * name, id and value fields. Subclasses can override these accessors to read and write elsewhere.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

public abstract class FormElementBase {

    private final int elementType;

    protected FormElementBase(int type) {
        elementType = type;
    }

    public int getElementType() {
        return elementType;
    }

    private String name;
    private String id;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
