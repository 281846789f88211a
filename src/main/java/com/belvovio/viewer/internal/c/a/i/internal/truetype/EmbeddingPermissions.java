package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Embedding permissions of the font.
 **/
public class EmbeddingPermissions {
    private int flags;
    private final boolean unspecified;

    /**
     * Flags are stored as given; this instance is never unspecified, so isInstallable depends on
     * the flags alone.
     */
    EmbeddingPermissions(int flags) {
        this.flags = flags;
        this.unspecified = false;
    }

    /**
     * Used when no flags were given. The flags read as INSTALLABLE (zero), but unspecified is set,
     * so isInstallable still returns false.
     */
    EmbeddingPermissions() {
        this.flags = EmbeddingFlags.INSTALLABLE;
        this.unspecified = true;
    }

    /**
     * Get the flags of embedding permissions of the font file.
     *
     * @return The flags of embedding permissions of the font file.
     **/
    public int getFlags() {
        return this.flags;
    }

    /**
     * Determine whether the font can be installed.
     *
     * @return Returns true if font can be installed, otherwise returns false.
     **/
    public boolean isInstallable() {
        // INSTALLABLE is zero, so it means no bits are set and can only be tested by equality, not
        // by a mask. An unspecified instance has zero flags but still reports false.
        return this.flags == EmbeddingFlags.INSTALLABLE && !this.unspecified;
    }

    /**
     * Determine whether the license of the font is restricted.
     *
     * @return Returns true if license of the font is restricted, otherwise returns false.
     **/
    public boolean isRestrictedLicense() {
        return (this.flags & EmbeddingFlags.RESTRICTED_LICENSE) != 0;
    }

    /**
     * Determine whether the font file can be embedded for viewing and printing.
     *
     * @return Returns true if the font file can be embedded for viewing and printing, otherwise returns false.
     **/
    public boolean isPreviewAndPrint() {
        return (this.flags & EmbeddingFlags.PREVIEW_AND_PRINT) != 0;
    }

    /**
     * Determine whether the font file editing is permitted.
     *
     * @return Returns true if the font file editing is permitted, otherwise returns false.
     **/
    public boolean isEditable() {
        return (this.flags & EmbeddingFlags.EDITABLE) != 0;
    }

    /**
     * Determine whether the font file subsetting is prohibited.
     *
     * @return Returns true if the font file subsetting is not permitted, otherwise returns false.
     **/
    public boolean isNoSubsetting() {
        return (this.flags & EmbeddingFlags.NO_SUBSETTING) != 0;
    }

    /**
     * Determine whether the font file can be converted to the bitmap only.
     * Only the bitmap conversions are allowed.
     *
     * @return Returns true if the font file can be converted to the bitmap only, otherwise returns false.
     **/
    public boolean isBitmapOnly() {
        return (this.flags & EmbeddingFlags.BITMAP_ONLY) != 0;
    }

    /**
     * Determine whether the lowest bit of the flags is set.
     **/
    public boolean isReservedFlag() {
        // Bit 0 has no named constant in EmbeddingFlags, so it is tested with a literal mask.
        return (this.flags & 1) != 0;
    }

    /**
     * Determine whether the permissions were created without any flags given.
     **/
    public boolean isUnspecified() {
        return this.unspecified;
    }

    @FlagsAttribute2
    static final class EmbeddingFlags extends EnumBase {
        /**
         * The only value that is not a single bit; see isInstallable for how it is tested.
         */
        public static final int INSTALLABLE = 0;
        public static final int RESTRICTED_LICENSE = 2;
        public static final int PREVIEW_AND_PRINT = 4;
        public static final int EDITABLE = 8;
        public static final int NO_SUBSETTING = 256;
        public static final int BITMAP_ONLY = 512;

        private EmbeddingFlags() {
        }

        static {
            // The registered names and values must stay in step with the int constants above. A
            // value changed in only one place would make the two disagree.
            register(new EnumBase.FlagsEnumInfo(EmbeddingFlags.class, Integer.class) {
                {
                    addConstant("InstallableEmbedding", 0L);
                    addConstant("RestrictedLicenseEmbedding", 2L);
                    addConstant("PreviewAndPrintEmbedding", 4L);
                    addConstant("EditableEmbedding", 8L);
                    addConstant("NoSubsettingEmbedding", 256L);
                    addConstant("BitmapOnlyEmbedding", 512L);
                }
            });
        }
    }
}
