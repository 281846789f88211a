/*
 * Project property reporting the fixed name "Name" for its value.
 */
package com.belvovio.viewer.internal.vba;

class NameProperty extends ProjectProperty {
    public NameProperty(String value) {
        super(value);
    }

    @Override
    public String getName() {
        return "Name";
    }
}
