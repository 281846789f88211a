/*
 * Converts between effect-kind indexes 0 to 9 and their segment keys, in both directions. toKey
 * maps an index to a key through a switch of literal strings, while keyToIndex finds the key's
 * position in effectKeys. Round trips therefore hold only while the table order matches the case
 * values in toKey.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.system.exceptions.ArgumentException;

/**
 * Helper class for types indexing
 */
public final class EffectTypes {

    /**
     * Position in this table is the index keyToIndex returns, so it must stay aligned with toKey;
     * for example, "GrFl" sits at position 3 and toKey(3) returns "GrFl".
     */
    private static final FunctionNameTable effectKeys = new FunctionNameTable(
        "DrSh",
        "OrGl",
        "patternFill",
        "GrFl",
        "SoFi",
        "ChFX",
        "IrGl",
        "IrSh",
        "FrFX",
        "ebbl"
    );

    /**
     * Maps an effect kind to its effect segment key
     * 
     * <param name="type">The type.</param>
     * <returns>Effect segment key</returns>
     */
    public static String toKey(int type) {
        switch (type) {
            case 0:
                return "DrSh";
            case 1:
                return "OrGl";
            case 2:
                return "patternFill";
            case 3:
                return "GrFl";
            case 4:
                return "SoFi";
            case 5:
                return "ChFX";
            case 6:
                return "IrGl";
            case 7:
                return "IrSh";
            case 8:
                return "FrFX";
            case 9:
                return "ebbl";
            default:
                // Any index outside 0..9 ends here, and EnumNames renders the value through
                // EffectKind for the message.
                throw new ArgumentException(StringFormatter.concat(new String[]{"Unsupported type ", EnumNames.toString(EffectKind.class, type)}));
        }
    }

    /**
     * Maps segment key to an effect kind
     * 
     * <param name="key">Segment key</param>
     * <returns>Effect kind index value, null if the key is unknown</returns>
     */
    public static Integer keyToIndex(String key) {
        // The table position passes through unchanged, so "SoFi" at position 4 yields 4.
        switch (effectKeys.indexOf(key)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            default:
                // Positions outside 0..9 yield null, whereas toKey throws for an unsupported
                // index.
                return null;
        }
    }
}
