/*
 * Project property whose name is always the fixed text "DPB"; its value is supplied at
 * construction.
 */
package com.belvovio.viewer.internal.vba;

class DpbRecord extends ProjectProperty {
    public DpbRecord(String value) {
        super(value);
    }

    @Override
    public String getName() {
        return "DPB";
    }
}
