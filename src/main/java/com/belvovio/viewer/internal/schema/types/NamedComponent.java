/*
 * FontKey subtype with a settable name; its constructor sets item type 2, and setHandler stores
 * the handler in a private field.
 */
package com.belvovio.viewer.internal.schema.types;

public class NamedComponent extends FontKey {
    private String name;
    private TypeMetadata handler;

    public NamedComponent() {
        setItemType(2);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    @Override
    public void setHandler(TypeMetadata value) {
        handler = value;
    }
}
