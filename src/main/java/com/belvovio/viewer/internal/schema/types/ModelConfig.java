/*
 * A FontKey that starts at level 1 and keeps whatever schema is set on it.
 */
package com.belvovio.viewer.internal.schema.types;

public class ModelConfig extends FontKey {
    public ModelConfig() {
        setLevel(1);
    }

    private TypeMetadata schema;

    @Override
    public void setSchema(TypeMetadata value) {
        schema = value;
    }
}
