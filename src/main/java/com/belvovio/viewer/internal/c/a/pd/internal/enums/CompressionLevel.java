/*
 * Defines integer compression levels 0 through 9 as static constants and registers them by name
 * when the class is first initialized. Four values carry two names each: None and Level0 are 0,
 * BestSpeed and Level1 are 1, Default and Level6 are 6, and BestCompression and Level9 are 9. That
 * makes fourteen names for ten distinct codes. A caller may pass either name of a pair, and both
 * give the same int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Specifies the compression level for a compression algorithm.
 */
public final class CompressionLevel extends EnumBase {

    /**
     * No compression.
     */
    public static final int None = 0;
    /**
     * No compression.
     */
    public static final int Level0 = 0;
    /**
     * The fastest compression.
     */
    public static final int BestSpeed = 1;
    /**
     * The fastest compression.
     */
    public static final int Level1 = 1;
    /**
     * Compression level 2.
     */
    public static final int Level2 = 2;
    /**
     * Compression level 3.
     */
    public static final int Level3 = 3;
    /**
     * Compression level 4.
     */
    public static final int Level4 = 4;
    /**
     * Compression level 5.
     */
    public static final int Level5 = 5;
    /**
     * Default compression level.
     */
    public static final int Default = 6;
    /**
     * Default compression level.
     */
    public static final int Level6 = 6;
    /**
     * Compression level 7.
     */
    public static final int Level7 = 7;
    /**
     * Compression level 8.
     */
    public static final int Level8 = 8;
    /**
     * Compression level 9.
     */
    public static final int BestCompression = 9;
    /**
     * Compression level 9.
     */
    public static final int Level9 = 9;

    static {
        // Every alias is added as a separate member with the same value as its partner, so
        // registration records fourteen name-to-value pairs. Removing one of a pair would drop
        // that name from the registered names without changing the constant itself.
        register(new EnumBuilder(CompressionLevel.class, Integer.class) {
            {
                addMember("None", CompressionLevel.None);
                addMember("Level0", CompressionLevel.Level0);
                addMember("BestSpeed", CompressionLevel.BestSpeed);
                addMember("Level1", CompressionLevel.Level1);
                addMember("Level2", CompressionLevel.Level2);
                addMember("Level3", CompressionLevel.Level3);
                addMember("Level4", CompressionLevel.Level4);
                addMember("Level5", CompressionLevel.Level5);
                addMember("Default", CompressionLevel.Default);
                addMember("Level6", CompressionLevel.Level6);
                addMember("Level7", CompressionLevel.Level7);
                addMember("Level8", CompressionLevel.Level8);
                addMember("BestCompression", CompressionLevel.BestCompression);
                addMember("Level9", CompressionLevel.Level9);
            }
        });
    }

    /**
     * The private constructor blocks instantiation, so the levels exist only as plain int values.
     */
    private CompressionLevel() {
    }
}
