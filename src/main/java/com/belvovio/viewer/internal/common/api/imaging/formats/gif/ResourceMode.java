/*
 * Defines int codes 0 to 4 for resource modes and, when the class initializes, registers an
 * EnumBase descriptor that maps each code to a display name. The private constructor keeps the
 * class from being instantiated, so it is used only through its constants.
 */
package com.belvovio.viewer.internal.common.api.imaging.formats.gif;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents resource mode.
 */
public final class ResourceMode extends EnumBase {
    private ResourceMode() {
    }

    /**
     * No resource restoring mode is used.
     */
    public static final int NONE

            = 0;
    /**
     * Preserve resources.
     */
    public static final int PRESERVE

            = 1;
    /**
     * Restore resources.
     */
    public static final int RESTORE

            = 2;
    /**
     * Use previous resource scope.
     */
    public static final int PREVIOUS

            = 3;
    /**
     * Resource mode is undefined.
     */
    public static final int UNDEFINED

            = 4;

    static {
        EnumBase.register(new ResourceModeDescriptor());
    }

    private static final class ResourceModeDescriptor extends EnumBase.PlainEnumInfo {
        ResourceModeDescriptor() {
            // Integer.class must match the int type of these constants, whereas the short-based
            // enums registered the same way pass Short.class.
            super(ResourceMode.class, Integer.class);
            addConstant("None", ResourceMode.NONE);
            addConstant("Preserve", ResourceMode.PRESERVE);
            addConstant("Restore", ResourceMode.RESTORE);
            addConstant("Previuos", ResourceMode.PREVIOUS);
            addConstant("Undefined", ResourceMode.UNDEFINED);
        }
    }
}
