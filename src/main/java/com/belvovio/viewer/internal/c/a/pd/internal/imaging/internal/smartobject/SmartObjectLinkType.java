package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.smartobject;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Integer link states of a smart object layer, also registered by name with EnumBase.
 */
public final class SmartObjectLinkType extends EnumBase {
    /**
     * The smart object data is embedded in the layer.
     */
    public static final int EMBEDDED = 0;

    /**
     * Links to an available file.
     */
    public static final int AVAILABLE_LINKED = 1;

    /**
     * Links to a file that is unavailable.
     */
    public static final int UNAVAILABLE_LINKED = 2;

    /**
     * Links to a graphic library.
     */
    public static final int LIBRARY_LINK = 3;

    /**
     * No instances are made. Only the constants are used.
     */
    private SmartObjectLinkType() {
    }

    static {
        register(new LinkTypeRegistrar());
    }

    private static final class LinkTypeRegistrar extends EnumBase.ConstantEnumBuilder {
        LinkTypeRegistrar() {
            super(SmartObjectLinkType.class, Integer.class);

            // Each registered value must equal the int constant with the same meaning above.
            addConstant("Embedded", 0L);
            addConstant("AvailableLinked", 1L);
            addConstant("UnavailableLinked", 2L);
            addConstant("LibraryLink", 3L);
        }
    }
}
