/*
 * Abstract base that holds a name and a message, both set at construction and exposed as the Name
 * and Message properties; getMessage overrides the SystemArray method.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.reflection.PropertyAttribute;

abstract class SubjectBlock extends SystemArray {


    private final String message;
    private String name;

    protected SubjectBlock(String name, String message) {
        this.setName(name);
        this.message = message;
    }

    @PropertyAttribute(value = "Name")
    public final String getName() {
        return this.name;
    }

    /**
     * Private, so only the constructor sets the name.
     */
    @PropertyAttribute(value = "Name")
    private void setName(String name) {

        this.name = name;
    }

    @Override
    @PropertyAttribute(value = "Message")
    public String getMessage() {
        return this.message;
    }
}
