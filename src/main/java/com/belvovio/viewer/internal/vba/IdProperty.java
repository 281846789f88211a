/*
 * Project property that reports the fixed name "ID" for its value.
 */
package com.belvovio.viewer.internal.vba;

class IdProperty extends ProjectProperty {
    public IdProperty(String value) {
        super(value);
    }

    @Override
    public String getName() {
        return "ID";
    }
}
