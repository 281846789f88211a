/*
 * Lists font foundry identifiers with numeric ids and descriptive names. The ids run from 0 to 6
 * in declaration order, matching each constant's ordinal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * Foundry Identifiers.
 */
public enum FoundryId {

    RESERVED(0, "Reserved"),
    AGFA(1, "Agfa Division, Miles Inc."),
    BITSTREAM(2, "Bitstream Inc."),
    LINOTYPE(3, "Linotype Company"),
    MONOTYPE(4, "The Monotype Corporation plc"),
    ADOBE(5, "Adobe Systems Inc."),
    BIGELOW_AND_HOLMES(6, "Bigelow & Holmes");

    int id;
    String name;

    public static FoundryId[] copyValues() {
        return values().clone();
    }

    public static FoundryId fromName(String name) {
        return valueOf(FoundryId.class, name);
    }

    FoundryId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the descriptive string, not the constant name that name() returns. For RESERVED this
     * gives "Reserved" rather than "RESERVED".
     */
    public String getName() {
        return name;
    }


}
