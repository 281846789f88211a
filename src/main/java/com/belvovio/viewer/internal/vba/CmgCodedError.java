package com.belvovio.viewer.internal.vba;

/**
 * A project property whose key is always "CMG"; the value goes to ProjectProperty.
 */
class CmgCodedError extends ProjectProperty {
    public CmgCodedError(String value) {
        super(value);
    }

    @Override
    public  String getKey() {
        return "CMG";
    }
}
