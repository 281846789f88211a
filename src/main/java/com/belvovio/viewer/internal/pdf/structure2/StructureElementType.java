/*
 * Defines four fixed structure element categories, each with a name and a description, and records
 * every constant in a private registry keyed by its name.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public final class StructureElementType {
    // Must be initialized before the constants below, whose constructors register themselves here.
    private static final Dictionary3<String, StructureElementType> registry = new Dictionary3<String,
            StructureElementType>();

    public static final StructureElementType GROUPING = new StructureElementType("Grouping Elements",
            "Grouping Structure Elements");

    public static final StructureElementType BLOCK_LEVEL = new StructureElementType("",
            "Block-Level Structure Elements");

    public static final StructureElementType INLINE_LEVEL = new StructureElementType("",
            "Inline-Level Structure Elements");

    public static final StructureElementType ILLUSTRATION = new StructureElementType("Illustration Elements",
            "Illustration Structure Elements");

    private final String name;

    private final String description;

    private StructureElementType(String name, String description) {
        this.name = name;
        this.description = description;
        // Each constant is in the registry once class initialization finishes; BLOCK_LEVEL and
        // INLINE_LEVEL share a name and so share a registry key.
        registry.set_Item(this.name, this);
    }

    @Override
    public String toString() {
        // Returns only the name, so the two categories that share a name print alike.
        return name;
    }
}
