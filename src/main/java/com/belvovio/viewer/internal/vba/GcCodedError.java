package com.belvovio.viewer.internal.vba;

/**
 * A project property whose key is always "GC".
 */
class GcCodedError extends ProjectProperty {
    public GcCodedError(String value) {
        super(value);
    }

    @Override
    public  String getKey() {
        return "GC";
    }
}
