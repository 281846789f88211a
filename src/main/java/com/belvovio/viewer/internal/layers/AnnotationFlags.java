/*
 * Defines layer flag bits as byte constants that combine with bitwise OR. When the class is
 * loaded, it registers a display name for each bit with EnumBase.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.api.imaging.internal.attributes.FlagsAttribute;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Flags stored as a byte bit mask.
 */
@FlagsAttribute
public final class AnnotationFlags extends EnumBase {
    public static final byte transparencyProtected = 0x01;
    public static final byte visible = 0x02;
    public static final byte obsolete = 0x04;
    public static final byte hasUsefulInformation = 0x08;
    public static final byte pixelDataIrrelevant = 0x10;
    public static final byte undocumented = 0x20;

    static {
        EnumBase.register(new FlagsTypeInfo());
    }

    /**
     * The private constructor means the class is only a holder for its constants and is never
     * instantiated.
     */
    private AnnotationFlags() {
        // Empty constructor
    }

    /**
     * Provides enum information.
     */
    private static final class FlagsTypeInfo extends FlagsEnumInfo {

        FlagsTypeInfo() {
            // Registration declares Byte as the underlying storage type, matching the byte fields.
            super(AnnotationFlags.class, Byte.class);

            // Each registered value must equal its byte field above; for example, 0x10 is
            // registered as 16.
            this.addConstant("TransparencyProtected", 1L);
            this.addConstant("Visible", 2L);
            this.addConstant("Obsolete", 4L);
            this.addConstant("HasUsefulInformation", 8L);
            this.addConstant("PixelDataIrrelevantToAppearenceInDocument", 16L);
            this.addConstant("Undocumented", 32L);
        }
    }
}
