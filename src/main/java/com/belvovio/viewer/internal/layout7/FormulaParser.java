/*
 * Turns a formula string into a node. The string is split on spaces and empty tokens are dropped.
 * The first token is then looked up in a fixed table of seventeen opcodes. The matching case wraps
 * that opcode's function object in a TernaryFormula, BinaryFormula or Paragraph3, and names the
 * node after the whole formula. Formulas with no tokens or an unknown opcode raise
 * IllegalArgumentException.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FormulaParser implements FontLookup {
    /**
     * The switch cases use each name's position here, so reordering or inserting names means
     * renumbering the cases; for example, "sqrt" is at position 14.
     */
    private final static NameIndex FUNCTION_TABLE = new NameIndex("*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin",
            "sqrt", "tan", "val");

    @Override
    public final CloneableNode lookup(String formula) {
        String[] tokens;
        String opCode;
        CloneableNode result;
        // The first token picks the function and the whole token array goes to the node. For
        // example, "+- a b c" gives ["+-","a","b","c"] and case 1.
        tokens = splitFormula(formula);
        opCode = tokens[0];

        // Any position outside the listed cases falls to default and is reported with the opcode
        // text.
        switch (FUNCTION_TABLE.indexOf(opCode)) {
            case 0:
                result = new TernaryFormula(tokens, new ProportionCalculator());
                break;
            case 1:
                result = new TernaryFormula(tokens, new OoxmlWriter());
                break;
            case 2:
                result = new TernaryFormula(tokens, new AverageFormula());
                break;
            case 3:
                result = new TernaryFormula(tokens, new PositiveSelector());
                break;
            case 4:
                result = new Paragraph3(tokens, new NodeHelper());
                break;
            case 5:
                result = new BinaryFormula(tokens, new PathSubsetBuilder());
                break;
            case 6:
                result = new TernaryFormula(tokens, new CosineFunction());
                break;
            case 7:
                result = new BinaryFormula(tokens, new CosineFunction2());
                break;
            case 8:
                result = new BinaryFormula(tokens, new MaxFunction());
                break;
            case 9:
                result = new BinaryFormula(tokens, new MinFunction());
                break;
            case 10:
                result = new TernaryFormula(tokens, new DataLabelElement());
                break;
            case 11:
                result = new TernaryFormula(tokens, new ClampFunction());
                break;
            case 12:
                result = new TernaryFormula(tokens, new SaturateFunction());
                break;
            case 13:
                result = new BinaryFormula(tokens, new SineScaler());
                break;
            case 14:
                result = new Paragraph3(tokens, new SqrtFunction());
                break;
            case 15:
                result = new BinaryFormula(tokens, new TangentProduct());
                break;
            case 16:
                result = new Paragraph3(tokens, new IdentityScale());
                break;
            default:
                throw new IllegalArgumentException(StringUtil.format("Unknown formula type '{0}'.", opCode) + "\r\nParameter name: formula");
        }

        // The name keeps the formula exactly as given, extra spaces included.
        result.setName(formula);
        return result;
    }

    private static String[] splitFormula(String formula) {
        String[] tokens;
        tokens = StringUtil.split(formula, ' ');
        // Runs of spaces leave empty tokens, which are removed here before the opcode is read.
        tokens = filterNonEmpty(tokens);

        // A formula that is empty or only spaces ends up with no tokens and is rejected.
        if (tokens.length == 0) {
            throw new IllegalArgumentException(StringUtil.format("Bad formula '{0}'.", formula) + "\r\nParameter name: formula");
        }

        return tokens;
    }

    /**
     * Counts the non-empty tokens in a first pass so the result array can be sized exactly, then
     * copies them in order in a second pass.
     */
    private static String[] filterNonEmpty(String[] source) {
        int count;
        String[] result;
        String token;
        count = 0;

        for (String value : source) {
            if (StringUtils.isNotEmpty(token = value)) {
                count++;
            }
        }

        result = new String[count];
        count = 0;

        for (String str : source) {
            if (StringUtils.isNotEmpty(token = str)) {
                result[count++] = token;
            }
        }

        return result;
    }
}
