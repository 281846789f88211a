package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/// Specifies options applicable when performing string comparison or string searching operations.
public final class CompareOptions extends EnumBase {
    /// <summary>
    /// No special compare options.
    /// </summary>
    public static final long none = 0L;
    /// <summary>
    /// The comparison ignores case.
    /// </summary>
    public static final long ignoreCase = 1L;
    /// <summary>
    /// The comparison ignores nonspacing combining characters, such as accents.
    /// </summary>
    public static final long ignoreNonSpace = 2L;
    /// <summary>
    /// The comparison ignores symbols.
    /// </summary>
    public static final long ignoreSymbols = 4L;
    /// <summary>
    /// The comparison ignores the Kana type.
    /// </summary>
    public static final long ignoreKanaType = 8L;
    /// <summary>
    /// The comparison ignores the character width.
    /// </summary>
    public static final long ignoreWidth = 16L;
    /// <summary>
    /// The comparison uses the string sort rules.
    /// </summary>
    public static final long stringSort = 536870912L;
    /// <summary>
    /// Ordinal comparison, regardless of the culture.
    /// </summary>
    public static final long ordinal = 1073741824L;
    /// <summary>
    /// Ordinal comparison, regardless of the culture and ignoring case.
    /// </summary>
    public static final long ordinalIgnoreCase = 268435456L;

    // Register the enum
    static {
        // Names and values registered here must equal the constants above. Each flag is its own
        // bit (ordinalIgnoreCase 2^28, stringSort 2^29, ordinal 2^30), so options combine with |
        // and are tested with &.
        EnumBase.register(new EnumRegistration(CompareOptions.class, Long.class) {
                              {
                                  // None carries no bit. CompareInfo treats it as a
                                  // culture-sensitive comparison at tertiary strength with no
                                  // decomposition.
                                  addValue("None", 0L);
                                  addValue("IgnoreCase", 1L);
                                  addValue("IgnoreNonSpace", 2L);
                                  addValue("IgnoreSymbols", 4L);
                                  addValue("IgnoreKanaType", 8L);
                                  addValue("IgnoreWidth", 16L);
                                  addValue("StringSort", 536870912L);
                                  addValue("Ordinal", 1073741824L);
                                  addValue("OrdinalIgnoreCase", 268435456L);
                              }
                          }
        );
    }
}
