/*
 * Project property whose name is the fixed key "Module" for its value.
 */
package com.belvovio.viewer.internal.vba;

class ModuleProperty extends ProjectProperty {
    public ModuleProperty(String value) {
        super(value);
    }

    @Override
    public String getName() {
        return "Module";
    }
}
