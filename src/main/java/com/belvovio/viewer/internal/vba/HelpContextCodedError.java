package com.belvovio.viewer.internal.vba;

/**
 * A project property whose key is always "HelpContextID".
 */
class HelpContextCodedError extends ProjectProperty {
    public HelpContextCodedError(String value) {
        super(value);
    }

    @Override
    public  String getKey() {
        return "HelpContextID";
    }
}
