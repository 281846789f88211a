/*
 * Parses a transform declaration into a list of function values, each holding a function name and
 * its numeric arguments. parse proceeds only when the first token has type 41; otherwise it
 * returns the default list holding none. collectFunctions walks the token chain recursively,
 * gathers numeric tokens into an argument list, and calls appendFunction to emit one FunctionValue
 * when a function's child chain ends. Functions without numeric arguments produce nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TransformProperty extends BaseValueParser {

    @Override
    public String getName() {
        return "transform";
    }


    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TRANSFORM;
    }


    @Override
    public boolean isInherited() {
        return false;
    }


    @Override
    public CSSValue parse(ComponentValue input, StyleResolver resolver) {
        // Only the first token's type is tested here. Any type other than 41 yields the none
        // default instead of an error, while unlisted types inside the chain throw from
        // collectFunctions.
        switch (input.getType()) {
            case 41: {
                CSSValueList values = new CSSValueList();
                collectFunctions(input, values, null, null);
                return values;
            }

            default:
                return defaultValue();
        }
    }


    @Override
    public CSSValue defaultValue() {
        return new CSSValueList(new CSSValue[]{CssIdentifiers.NONE});
    }

    // walks the token chain, turning each function token and its numeric arguments into a function value
    private void collectFunctions(ComponentValue node, CSSValueList results, ComponentValue outerFunction, GenericList<CSSValue> args) {
        // A null node ends a child or sibling chain, so the function being collected, if any, is
        // flushed.
        if (node == null) {
            appendFunction(results, outerFunction, args);
            return;
        }


        PrimitiveValueBase unitValue = null;
        // Each numeric type becomes one argument with a fixed unit code, and only type 13 keeps an
        // integer through IntegerLengthValue. Type 0 nodes add nothing, and any type not listed
        // throws unsupportedLexicalUnit.
        switch (node.getType()) {
            case 0:
                break;
            case 13:
                unitValue = new IntegerLengthValue(node.getIntValue(), 1);
                break;
            case 14:
                unitValue = new LengthValue(node.getFloatValue(), 1);
                break;
            case 15:
                unitValue = new LengthValue(node.getFloatValue(), 3);
                break;
            case 16:
                unitValue = new LengthValue(node.getFloatValue(), 4);
                break;
            case 17:
                unitValue = new LengthValue(node.getFloatValue(), 5);
                break;
            case 18:
                unitValue = new LengthValue(node.getFloatValue(), 8);
                break;
            case 19:
                unitValue = new LengthValue(node.getFloatValue(), 6);
                break;
            case 20:
                unitValue = new LengthValue(node.getFloatValue(), 7);
                break;
            case 21:
                unitValue = new LengthValue(node.getFloatValue(), 9);
                break;
            case 22:
                unitValue = new LengthValue(node.getFloatValue(), 10);
                break;
            case 23:
                unitValue = new LengthValue(node.getFloatValue(), 2);
                break;
            case 28:
                unitValue = new LengthValue(node.getFloatValue(), 11);
                break;
            case 41:
                // A type-41 node first flushes any pending arguments of the enclosing function. It
                // then starts a fresh argument list and descends into its own children, whose
                // end-of-chain flush emits it with its name from getFunctionName.
                appendFunction(results, outerFunction, args);
                args = new GenericList<CSSValue>();
                outerFunction = node;
                collectFunctions(node.getFirstChild(), results, outerFunction, args);
                break;
            case 48:
                unitValue = new LengthValue(node.getFloatValue(), 19);
                break;
            case 49:
                unitValue = new LengthValue(node.getFloatValue(), 20);
                break;
            default:
                throw ParseErrors.unsupportedLexicalUnit(node.getType());
        }

        if (unitValue != null) {
            if (args == null) {
                args = new GenericList<CSSValue>();
            }
            args.addItem(unitValue);
        }
        // After a type-41 case, the sibling walk carries that function and its args, which the
        // flush has already cleared, so a following type-41 sibling flushes nothing.
        collectFunctions(node.getNext(), results, outerFunction, args);
    }

    private void appendFunction(CSSValueList results, ComponentValue function, GenericList<CSSValue> args) {
        if (function == null) {
            return;
        }
        // A null or empty list means there are no numeric arguments to emit, so a type-41 node
        // with no numeric children is dropped.
        if (args == null || args.size() == 0) {
            return;
        }

        FunctionValue func = new FunctionValue(function.getFunctionName(), args.toArray(new CSSValue[0]));

        if (results == null) {
            results = new CSSValueList();
        }
        results.add(func);
        // The cleared list is the same object the sibling walk keeps passing along after the
        // type-41 case.
        args.clear();
    }


}
