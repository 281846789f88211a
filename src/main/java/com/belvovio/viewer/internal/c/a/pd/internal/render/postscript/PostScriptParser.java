/*
 * Turns the text of a small PostScript calculator program into a flat array of executable elements
 * and runs them against an operand stack. tokenize pads braces with spaces, strips a brace from
 * each end, and splits on whitespace. It then maps each top-level word to an operator object by
 * its position in OPERATOR_NAMES, collects braced groups as text blocks, and turns any other word
 * into a Literal. execute runs the elements in order, each one pushing or popping values on the
 * shared stack, and returns whatever is left on the stack afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Abs;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Add;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Atan;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Ceiling;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Cos;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Cvi;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Cvr;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Div;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Exp;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Floor;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.IDiv;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Ln;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Log;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Mod;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Mul;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Neg;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Round;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Sin;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Sqrt;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Sub;
import com.belvovio.viewer.internal.c.a.pd.internal.arithmetic.Truncate;
import com.belvovio.viewer.internal.c.a.pd.internal.conditional.If;
import com.belvovio.viewer.internal.c.a.pd.internal.conditional.IfElse;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.BitshiftOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.EqOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.FalseOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.GeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.GtOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.LeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.LogicalAndOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators3.LogicalOrOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.LtOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.NeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.NotOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.TrueOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.logical.XorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.stackops.Copy;
import com.belvovio.viewer.internal.c.a.pd.internal.stackops.Dup;
import com.belvovio.viewer.internal.c.a.pd.internal.stackops.Exch;
import com.belvovio.viewer.internal.c.a.pd.internal.stackops.Index;
import com.belvovio.viewer.internal.c.a.pd.internal.stackops.Pop;
import com.belvovio.viewer.internal.c.a.pd.internal.stackops.Roll;

public class PostScriptParser {
    /**
     * Separators used for splitting. Braces are not in this list, which is why tokenize surrounds
     * them with spaces first.
     */
    private static char[] WHITESPACE_CHARS = {' ', '\r', '\n', '\t'};

    /**
     * The position of each name is the case label used in tokenize: the empty string is 0, add is
     * 1, roll is 42, and the two braces are 43 and 44. Inserting or reordering a name shifts every
     * later case.
     */
    private static final NameIndex OPERATOR_NAMES =
            new NameIndex("",
                    "add", "sub", "mul", "div", "idiv", "mod", "neg", "abs",
                    "ceiling", "floor", "round", "truncate",
                    "sqrt", "sin", "cos", "atan", "exp", "ln", "log",
                    "cvi", "cvr",
                    "eq", "ne", "gt", "ge", "lt", "le", "and", "or", "xor", "not", "bitshift",
                    "true", "false",
                    "if", "ifelse",
                    "pop", "exch", "dup", "copy", "index", "roll",
                    "{", "}");


    /**
     * Starts from an empty stack, so the program sees only the values it pushes itself.
     */
    public static PsValue[] parse(String input) {
        return execute(tokenize(input), new OperandStack());
    }


    /**
     * Runs against the caller's stack, so values already on it act as the program's initial
     * operands. They stay in the returned array unless the program consumes them.
     */
    public static PsValue[] parse(String input, OperandStack stack) {
        return execute(tokenize(input), stack);
    }


    public static PsElement[] tokenize(String input) {
        GenericList<PsElement> tokens = new GenericList<PsElement>();
        int depth = 0;
        // Text of the braced group being collected; it is only in use while depth is above zero.
        String buffer = StringHelper.EMPTY;

        // Example: "{ 2 3 add }" becomes " {  2 3 add  } ". Whitespace trimming gives "{  2 3 add
        // }", brace trimming gives "  2 3 add  ", and the split yields 2, 3 and add plus empty
        // pieces that the next check skips.
        for (String item : StringHelper.split(StringHelper.trim(StringHelper.trim(StringHelper.replace(StringHelper.replace(input, "}", " } "), "{", " { ")), new char[]{'{', '}'}), WHITESPACE_CHARS)) {
            if (StringHelper.isEqual(item, StringHelper.EMPTY) || (item == null)) {
                continue;
            } else if (item.charAt(0) == '{') {
                depth += 1;
                if (depth > 1) {
                    buffer = StringHelper.concat(buffer, " ");
                }
                buffer = StringHelper.concat(buffer, item);
                if ((item.charAt(item.length() - 1) == '}') && ((depth -= 1) == 0)) {
                    tokens.addItem(new ActiveBlock(new DefaultBlock(buffer)));
                }
            } else if (depth != 0) {
                // Inside a group every word, operators included, is only appended as text. Nothing
                // is converted until the group is wrapped as a block.
                buffer = StringHelper.concat(new String[]{buffer, " ", item});

                // Example: "{ 1 { 2 } if }" builds "{", then "{ 1", then "{ 1 {" at depth 2, then
                // "{ 1 { 2 }" back at depth 1. "... if }" then brings depth to 0, so it is stored
                // as one block and the buffer is emptied for the next group.
                if ((item.charAt(item.length() - 1) == '}') && ((depth -= 1) == 0)) {
                    tokens.addItem(new ActiveBlock(new DefaultBlock(buffer)));
                    buffer = StringHelper.EMPTY;
                }
            } else {

                // Words outside any group are looked up by name. The empty string and the braces
                // at 43 and 44 produce nothing, so a stray closing brace at top level is dropped.
                switch (OPERATOR_NAMES.indexOf(item)) {
                    case 0:
                    case 43:
                    case 44:
                        break;
                    case 1: {
                        tokens.addItem(new Add());
                        break;
                    }
                    case 2: {
                        tokens.addItem(new Sub());
                        break;
                    }
                    case 3: {
                        tokens.addItem(new Mul());
                        break;
                    }
                    case 4: {
                        tokens.addItem(new Div());
                        break;
                    }
                    case 5: {
                        tokens.addItem(new IDiv());
                        break;
                    }
                    case 6: {
                        tokens.addItem(new Mod());
                        break;
                    }
                    case 7: {
                        tokens.addItem(new Neg());
                        break;
                    }
                    case 8: {
                        tokens.addItem(new Abs());
                        break;
                    }
                    case 9: {
                        tokens.addItem(new Ceiling());
                        break;
                    }
                    case 10: {
                        tokens.addItem(new Floor());
                        break;
                    }
                    case 11: {
                        tokens.addItem(new Round());
                        break;
                    }
                    case 12: {
                        tokens.addItem(new Truncate());
                        break;
                    }
                    case 13: {
                        tokens.addItem(new Sqrt());
                        break;
                    }
                    case 14: {
                        tokens.addItem(new Sin());
                        break;
                    }
                    case 15: {
                        tokens.addItem(new Cos());
                        break;
                    }
                    case 16: {
                        tokens.addItem(new Atan());
                        break;
                    }
                    case 17: {
                        tokens.addItem(new Exp());
                        break;
                    }
                    case 18: {
                        tokens.addItem(new Ln());
                        break;
                    }
                    case 19: {
                        tokens.addItem(new Log());
                        break;
                    }
                    case 20: {
                        tokens.addItem(new Cvi());
                        break;
                    }
                    case 21: {
                        tokens.addItem(new Cvr());
                        break;
                    }
                    case 22: {
                        tokens.addItem(new EqOperator());
                        break;
                    }
                    case 23: {
                        tokens.addItem(new NeOperator());
                        break;
                    }
                    case 24: {
                        tokens.addItem(new GtOperator());
                        break;
                    }
                    case 25: {
                        tokens.addItem(new GeOperator());
                        break;
                    }
                    case 26: {
                        tokens.addItem(new LtOperator());
                        break;
                    }
                    case 27: {
                        tokens.addItem(new LeOperator());
                        break;
                    }
                    case 28: {
                        tokens.addItem(new LogicalAndOperator());
                        break;
                    }
                    case 29: {
                        tokens.addItem(new LogicalOrOperator());
                        break;
                    }
                    case 30: {
                        tokens.addItem(new XorOperator());
                        break;
                    }
                    case 31: {
                        tokens.addItem(new NotOperator());
                        break;
                    }
                    case 32: {
                        tokens.addItem(new BitshiftOperator());
                        break;
                    }
                    // true and false match here as operators, so this method never passes them to
                    // the Literal constructor.
                    case 33: {
                        tokens.addItem(new TrueOperator());
                        break;
                    }
                    case 34: {
                        tokens.addItem(new FalseOperator());
                        break;
                    }
                    case 35: {
                        tokens.addItem(new If());
                        break;
                    }
                    case 36: {
                        tokens.addItem(new IfElse());
                        break;
                    }
                    case 37: {
                        tokens.addItem(new Pop());
                        break;
                    }
                    case 38: {
                        tokens.addItem(new Exch());
                        break;
                    }
                    case 39: {
                        tokens.addItem(new Dup());
                        break;
                    }
                    case 40: {
                        tokens.addItem(new Copy());
                        break;
                    }
                    case 41: {
                        tokens.addItem(new Index());
                        break;
                    }
                    case 42: {
                        tokens.addItem(new Roll());
                        break;
                    }
                    // Every unmatched word, such as a number, becomes a Literal and is parsed
                    // immediately.
                    default: {
                        tokens.addItem(new Literal(item));
                        break;
                    }
                }
            }
        }
        return (PsElement[]) tokens.toArray(new PsElement[0]);
    }

    /**
     * Elements run strictly in array order against the one stack. Null entries are skipped, and
     * the stack's remaining contents are returned.
     */
    public static PsValue[] execute(PsElement[] tokens, OperandStack stack) {

        for (PsElement token : tokens) {
            if (token != null) {
                token.execute(stack);
            }
        }
        return stack.toElementArray();
    }
}
