/*
 * Holds chunk type identifiers as int constants. chunkTypeL has the same value, 1953264755, as the
 * record id that ObjectTypeRegistry maps to CharacterStyle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags;

/// <summary>
/// Chunk types
/// </summary>
public final class ChunkTypes {
    public static final int chunkTypeA = 1953524835;
    public static final int chunkTypeB = 1919970659;
    public static final int chunkTypeC = 1735282755;
    public static final int chunkTypeD = 544240231;
    public static final int chunkTypeE = 1414744396;
    public static final int chunkTypeF = 1735093868;
    public static final int chunkTypeG = 543842927;
    public static final int chunkTypeH = 1701273968;
    public static final int chunkTypeI = 5391427;
    public static final int chunkTypeJ = 7496803;
    public static final int chunkTypeK = 7488579;
    public static final int chunkTypeL = 1953264755;
    public static final int chunkTypeM = 1952671094;
    public static final int chunkTypeN = 1179011410;
    public static final int chunkTypeO = 67324752;

    /**
     * The constructor is private because the class only holds constants.
     */
    private ChunkTypes() {
    }
}
