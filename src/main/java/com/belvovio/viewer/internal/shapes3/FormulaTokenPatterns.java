package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.arrays2.SystemArray;

// Token patterns.
class FormulaTokenPatterns {
    /**
     * Each regex is paired with a numeric token kind. Numbers match ".5" and "1.2e-3" but not
     * "5.", and a string escapes a quote by doubling it. Function names must be uppercase, so
     * "sum(" does not match as a function.
     */
    private static final IList2<ValueKey> TOKEN_PATTERNS = SystemArray.toGenericList(new ValueKey[]{
            // true : false
            new ValueKey(2,
                    "[Ff][Aa][Ll][Ss][Ee]|[Tt][Rr][Uu][Ee]"),
            // 1 2 3 4 5
            new ValueKey(3,
                    "\\d*\\.?\\d+([eE][-+]?\\d+)?"),
            // "" "Text" "Hello ""World"""
            new ValueKey(4, "\"([^\"]|\"\")*\""),
            // +
            new ValueKey(6, "\\+"),
            // -
            new ValueKey(7, "\\-"),
            // *
            new ValueKey(8, "\\*"),
            // /
            new ValueKey(9, "\\/"),
            // ^
            new ValueKey(10, "\\^"),
            // %
            new ValueKey(11, "\\%"),
            // :
            new ValueKey(12, "\\:"),
            // =
            new ValueKey(13, "\\="),
            // <>
            new ValueKey(14, "\\<\\>"),
            // <
            new ValueKey(15, "\\<"),
            // <=
            new ValueKey(16, "\\<\\="),
            // >
            new ValueKey(17, "\\>"),
            // >=
            new ValueKey(18, "\\>\\="),
            // (
            new ValueKey(19, "\\("),
            // )
            new ValueKey(20, "\\)"),
            // SUM( AVERAGE( _xlfn.IFNA(
            new ValueKey(21, "(_xlfn\\.)?[A-Z]+\\("),
            // ,
            new ValueKey(22, "\\,"),
            // &"Hello"& &"Hello" "Hello"&
            new ValueKey(23, "&\"(.*?)\"&?|&?\"(.*?)\"&")});

    // References.
    private static final IList2<ValueKey> R1C1_REFERENCE_PATTERNS = SystemArray.toGenericList(new ValueKey[]{
            // R1C1 R1C R C1 R[-1]C R[1]C R[-1]C[-1] R1C[-1] R[-1]C1 RC RC[1] RC[-1] RC[-10] RC[10]
            new ValueKey(24, "R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            // R1 R[-1]
            new ValueKey(25, "R(\\d+|\\[-?\\d*\\])?"),
            // C1 C[-1] C[1]
            new ValueKey(26, "C(\\d+|\\[-?\\d*\\])?")});

    // References.
    private static final IList2<ValueKey> A1_REFERENCE_PATTERNS = SystemArray.toGenericList(new ValueKey[]{
            // A1 A11 AB100 $A1 A$1 $A$1 AAAA1 AAAAA10
            new ValueKey(24, "\\$?[a-zA-Z]+\\$?\\d+"),
            // 1:1 1:2
            new ValueKey(25, "\\$?\\d+:\\$?\\d+"),
            // A:A B:B AB:AB
            new ValueKey(26, "\\$?[a-zA-Z]+:\\$?[a-zA-Z]+")});

    // External references.
    private static final IList2<ValueKey> EXTERNAL_REFERENCE_PATTERNS = SystemArray.toGenericList(new ValueKey[]{
            // Sheet1!A1
            new ValueKey(27, "[a-zA-Z0-9]+!\\$?[a-zA-Z]+\\$?\\d+"),
            // Sheet1!R1C1
            new ValueKey(27, "[a-zA-Z0-9]+!R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            // '2003 Projections'!RC[1]
            new ValueKey(27, "'(.*?)'!R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            // '2003 Projections'!B5
            new ValueKey(27, "'(.*?)'!\\$?[a-zA-Z]+\\$?\\d+")
    });

    /**
     * Every call returns the same shared list instance.
     */
    public static IList2<ValueKey> getTokenPatterns() {
        return TOKEN_PATTERNS;
    }

    /**
     * Returns R1C1 reference patterns.
     *
     * @return List of R1C1 reference patterns.
     */
    public static IList2<ValueKey> getR1C1ReferencePatterns() {
        // Both the row and the column parts are optional, so a bare "RC" matches. A bracketed
        // offset may also be empty, as in "R[]C".
        return R1C1_REFERENCE_PATTERNS;
    }

    /**
     * Returns A1 reference patterns.
     *
     * @return List of A1 reference patterns.
     */
    public static IList2<ValueKey> getA1ReferencePatterns() {
        // These reuse kinds 24-26 from the R1C1 list. "$" may prefix the column or the row, and
        // whole-row "1:1" and whole-column "A:A" ranges each have their own kind.
        return A1_REFERENCE_PATTERNS;
    }

    /**
     * Returns external references patterns.
     *
     * @return List of external references patterns.
     */
    public static IList2<ValueKey> getExternalReferencePatterns() {
        // All four share kind 27. Quoted sheet names may contain spaces, but unquoted ones allow
        // only letters and digits.
        return EXTERNAL_REFERENCE_PATTERNS;
    }

    static {
        // Registers a default factory for ValueKey.
        TypeUtil.register(ValueKey.class, new ValueSupplier() {
            @Override
            public Object produce() {
                return createKey();
            }

            public ValueKey createKey() {
                return new ValueKey();
            }
        });
    }
}
