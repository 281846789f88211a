/*
 * Wraps an integer of embedding permission bits and answers one question per bit. The no-argument
 * constructor records that no value was given. This keeps such an instance from reporting
 * installable even though its bits are 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

public class EmbeddingPermissions {
  private int value;
  /**
   * True only for instances built with the no-argument constructor.
   */
  private final boolean unspecified;

  EmbeddingPermissions(int val) {
    this.value = val;
    this.unspecified = false;
  }

  EmbeddingPermissions() {
    this.value = 0x000;
    this.unspecified = true;
  }

  public int getValue() {
    return value;
  }

  public boolean isInstallable() {
    // INSTALLABLE is 0 and cannot be tested with a mask, so the whole value must be 0. An explicit
    // 0 gives true, an unspecified instance gives false, and 0x0008 gives false.
    return (this.value == EmbeddingFlag.INSTALLABLE) && !unspecified;
  }

  public boolean isRestrictedLicense() {
    // Each remaining flag is a single-bit test. For example, value 0x0104 gives true for
    // preview-and-print and no-subsetting and false for the rest.
    return (this.value & EmbeddingFlag.RESTRICTED_LICENSE) != 0;
  }

  public boolean isPreviewAndPrint() {
    return (this.value & EmbeddingFlag.PREVIEW_AND_PRINT) != 0;
  }

  public boolean isEditable() {
    return (this.value & EmbeddingFlag.EDITABLE) != 0;
  }

  public boolean isNoSubsetting() {
    return (this.value & EmbeddingFlag.NO_SUBSETTING) != 0;
  }

  public boolean isBitmapOnly() {
    return (this.value & EmbeddingFlag.BITMAP_ONLY) != 0;
  }

  public boolean hasReservedBit() {
    // Bit 0 has no named flag in EmbeddingFlag.
    return (this.value & 0x0001) != 0;
  }

  public boolean isUnspecified() {
    return unspecified;
  }

  @FlagsAttribute
  static final class EmbeddingFlag extends EnumBase {
    public static final int INSTALLABLE = 0x0000;
    public static final int RESTRICTED_LICENSE = 0x0002;
    public static final int PREVIEW_AND_PRINT = 0x0004;
    public static final int EDITABLE = 0x0008;
    public static final int NO_SUBSETTING = 0x0100;
    public static final int BITMAP_ONLY = 0x0200;

    static {
      // Registers a display name for each flag with EnumBase, paired with its value.
      register(new EnumInfo(EmbeddingFlag.class, Integer.class) {
        {
          addValue("InstallableEmbedding", INSTALLABLE);
          addValue("RestrictedLicenseEmbedding", RESTRICTED_LICENSE);
          addValue("PreviewAndPrintEmbedding", PREVIEW_AND_PRINT);
          addValue("EditableEmbedding", EDITABLE);
          addValue("NoSubsettingEmbedding", NO_SUBSETTING);
          addValue("BitmapOnlyEmbedding", BITMAP_ONLY);
        }
      });
    }

    private EmbeddingFlag() {
    }

  }
}
