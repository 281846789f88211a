package com.belvovio.viewer.internal.vba;

/**
 * A project property whose key is the code string given at construction, not a fixed name.
 */
class CodedError extends ProjectProperty {
    private final String code;

    public CodedError(String value, String code) {
        super(value);
        this.code = code;
    }

    @Override
    public String getKey() {
        return code;
    }
}
