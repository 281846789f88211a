package com.belvovio.viewer.internal.mime;

/**
 * Represents opaque attribute
 */
class OpaqueAttribute extends AbstractBlock {
    /**
     * Creates new instance of {@link OpaqueAttribute} class
     */
    public OpaqueAttribute() {
        super(OPAQUE_ATTRIBUTE);
    }

    /**
     * Creates new instance of {@link OpaqueAttribute} class
     */
    public OpaqueAttribute(HeaderList headers, String value) {
        super(OPAQUE_ATTRIBUTE, headers);
        setValue(value);
    }
}
