/*
 * Defines three encoder stage values as int constants: preparing entropy tables, encoding, and
 * optimizing quantization tables. The static block registers them with EnumBase so each value
 * carries a name.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.encoder;

import com.belvovio.viewer.internal.c.a.ps.runtime.EnumBase;

/// <summary>
/// Represents the encoding stages.
/// </summary>
public final class EncodingStage extends EnumBase {

    /// <summary>
    /// Prepare entropy tables.
    /// </summary>
    public static final int PREPARE_ENTROPY_TABLES = 0;

    /// <summary>
    /// Encode.
    /// </summary>
    public static final int ENCODE = 1;

    /// <summary>
    /// Optimize quantization tables.
    /// </summary>
    public static final int OPTIMIZE_QTABLES = 2;

    static {
        register(new EncodingStageInfo());
    }

    /**
     * The private constructor means the class serves only as a holder for its constants.
     */
    private EncodingStage() {
    }

    /**
     * Records EncodingStage's constants as Integer members under their names. A single instance is
     * passed to register when the class loads.
     */
    private static final class EncodingStageInfo extends ConstantEntry {
        EncodingStageInfo() {
            super(EncodingStage.class, Integer.class);
            addConstant("PrepareEntropyTables", EncodingStage.PREPARE_ENTROPY_TABLES);
            addConstant("Encode", EncodingStage.ENCODE);
            addConstant("OptimizeQTables", EncodingStage.OPTIMIZE_QTABLES);
        }
    }

}
