package com.belvovio.viewer.internal.c.a.pd.internal.archive2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents the version of an archive file.
 */
public final class ArchiveVersion extends EnumBase {

  /**
   * Specifies the version is unknown.
   */
  public static final int UNKNOWN = 0;

  /**
   * Specifies the version is 1.0.
   */
  public static final int VERSION_10 = 1;

  /**
   * Specifies the version is 2.1.
   */
  public static final int VERSION_21 = 2;

  /**
   * Specifies the version is 2.2.
   */
  public static final int VERSION_22 = 3;

  static {
    // Pairs each int constant with a registered name. The constructor is private and no instance
    // is ever made, so callers pass the ints directly.
    register(new EnumBuilder(ArchiveVersion.class, Integer.class){{
            addValue("Unknown", UNKNOWN);
            addValue("Version10", VERSION_10);
            addValue("Version21", VERSION_21);
            addValue("Version22", VERSION_22);
          }});
  }

  private ArchiveVersion() {
  }
}
