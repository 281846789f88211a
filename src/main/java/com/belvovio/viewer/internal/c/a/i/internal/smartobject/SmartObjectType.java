package com.belvovio.viewer.internal.c.a.i.internal.smartobject;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * This enumerator defines the types of smart objects.
 */
public final class SmartObjectType extends EnumBase {
    /**
     * The smart object is embedded.
     */
    public static final int EMBEDDED = 0;

    /**
     * The smart object is linked and its file is available.
     */
    public static final int AVAILABLE_LINKED = 1;

    /**
     * The smart object is linked and its file is unavailable.
     */
    public static final int UNAVAILABLE_LINKED = 2;

    /**
     * The smart object is linked to the library.
     */
    public static final int LIBRARY_LINK = 3;

    /**
     * Private, so the class only holds the int constants.
     */
    private SmartObjectType() {

    }

    static {
        // Registers the display names with EnumBase, so each code maps to a name such as
        // "Embedded".
        register(new TypeInfo2());
    }

    private static final class TypeInfo2 extends PlainEnumInfo {
        TypeInfo2() {
            super(SmartObjectType.class, Integer.class);
            addConstant("Embedded", EMBEDDED);
            addConstant("AvailableLinked", AVAILABLE_LINKED);
            addConstant("UnavailableLinked", UNAVAILABLE_LINKED);
            addConstant("LibraryLink", LIBRARY_LINK);

        }
    }
}
