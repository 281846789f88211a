/*
 * Builds the interpreter's string operators, each as a Runnable that pops its arguments from the
 * operand stack and pushes its results when run. Strings on the stack are PdfObjectWrapper values;
 * some operators build new wrappers over a range (start, count) of an existing one, while the
 * search and token operators build them from plain Java strings. Arguments are popped top first,
 * so the last argument written is the first popped. Operands are cast directly, so a wrong type
 * fails with ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tokens.TokenConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.BoxedValue;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.PdfObjectWrapper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers.DefaultOperatorHandlers;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.ExecutionState;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript.PostScriptScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class StringOperators extends ContentOperatorBase {
    public StringOperators() {
        super(new DefaultOperatorHandlers());
    }

    public final Runnable pushNumberObject() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(new PdfObjectWrapper(getOperandStack().popInt()));
            }
        };
    }

    /**
     * Pops one operand and pushes its length; lengthOf decides which types are accepted.
     */
    public final Runnable pushIntegerValue() {
        return new Runnable() {
            public void run() {
                getOperandStack().push(getStringLength());
            }
        };
    }

    public final Runnable pushByteOperand() {
        return new Runnable() {
            public void run() {
                // Operand order is string then index, so the index is popped first; the character
                // at that index is pushed.
                int index = getOperandStack().popInt();
                PdfObjectWrapper o = (PdfObjectWrapper) getOperandStack().pop();
                getOperandStack().push(o.charAt(index));
            }
        };
    }

    public final Runnable setByteOperand() {
        return new Runnable() {
            public void run() {
                // Expects string, index, value with the value on top; the string is changed
                // through setCharAt and nothing is pushed back.
                byte value = getOperandStack().popByte();
                int index = getOperandStack().popInt();
                PdfObjectWrapper o = (PdfObjectWrapper) getOperandStack().pop();
                o.setCharAt(index, value);
            }
        };
    }

    public final Runnable createSubstring() {
        return new Runnable() {
            public void run() {
                ExecutionState operandStack = getOperandStack();

                // Count is on top and start below it: for a string followed by 1 3, the result is
                // a wrapper built from that string with start 1 and count 3.
                int count = operandStack.popInt();
                int start = operandStack.popInt();

                PdfObjectWrapper wrapper = (PdfObjectWrapper) operandStack.pop();

                operandStack.push(new PdfObjectWrapper(wrapper, start, count));
            }
        };
    }

    public final Runnable insertSubstring() {
        return new Runnable() {
            public void run() {
                ExecutionState operandStack = getOperandStack();
                // Operands are target, index, source with the source on top; copyChars gets the
                // source, the index and the full source length, and nothing is pushed.
                PdfObjectWrapper stringWrapper = (PdfObjectWrapper) operandStack.pop();
                int index = operandStack.popInt();
                PdfObjectWrapper pdfObjectWrapper = (PdfObjectWrapper) operandStack.pop();
                pdfObjectWrapper.copyChars(stringWrapper, index, stringWrapper.length());
            }
        };
    }

    public final Runnable duplicateSubstring() {
        return new Runnable() {
            public void run() {
                ExecutionState operandStack = getOperandStack();

                // The destination is on top and the text below it; after copyChars with offset 0,
                // a wrapper over the destination's first text-length characters is pushed, so text
                // of length 2 into a destination of length 5 yields start 0, count 2.
                PdfObjectWrapper result = (PdfObjectWrapper) operandStack.pop();
                PdfObjectWrapper textWrapper = (PdfObjectWrapper) operandStack.pop();

                result.copyChars(textWrapper, 0, textWrapper.length());
                operandStack.push(new PdfObjectWrapper(result, 0, textWrapper.length()));
            }
        };
    }

    public final Runnable writeStringCharacters() {
        return new StringWriteAction(this);
    }

    public final Runnable splitAtPrefix() {
        return new Runnable() {
            public void run() {
                ExecutionState operandStack = getOperandStack();

                // The prefix is on top. For "abcdef" with prefix "ab", the pushes are the range
                // start 2 count 4, then start 0 count 2, then true; without a match the original
                // wrapper and false are pushed.
                String startsWith = operandStack.popString();
                PdfObjectWrapper s = (PdfObjectWrapper) operandStack.pop();

                String orig = s.asString();

                if (StringUtils.startsWith(orig, startsWith)) {
                    operandStack.push(new PdfObjectWrapper(s, startsWith.length(), orig.length() - startsWith.length()));
                    operandStack.push(new PdfObjectWrapper(s, 0, startsWith.length()));
                    operandStack.push(true);
                } else {
                    operandStack.push(s);
                    operandStack.push(false);
                }
            }
        };
    }

    public final Runnable splitAtSearch() {
        return new Runnable() {
            public void run() {
                ExecutionState operandStack = getOperandStack();

                // For "key=value" searched with "=", indexOf gives 3, so the pushes are "value",
                // "=", "key" and true, each a new wrapper from the string; with no match, the
                // original wrapper and false.
                String searches = operandStack.popString();
                PdfObjectWrapper orig = (PdfObjectWrapper) operandStack.pop();

                String origString = orig.asString();
                int indexOf = StringUtils.indexOf(origString, searches);

                if (indexOf == -1) {
                    operandStack.push(orig);
                    operandStack.push(false);
                } else {
                    String before = StringUtils.substring(origString, 0, indexOf);
                    String rest = origString.substring(indexOf + searches.length());

                    operandStack.push(new PdfObjectWrapper(rest));
                    operandStack.push(new PdfObjectWrapper(searches));
                    operandStack.push(new PdfObjectWrapper(before));
                    operandStack.push(true);
                }
            }
        };
    }

    public final Runnable parseTokenString() {
        return new Runnable() {
            public void run() {

                ExecutionState operandStack = getOperandStack();

                PostScriptScanner textScanner = new PostScriptScanner(operandStack.popString());

                String[] valueToken = new String[]{null};
                boolean success = textScanner.nextToken(valueToken);

                // On success the rest of the text goes below the converted token, both beneath
                // true; on failure only false is pushed.
                if (success) {
                    PdfObjectWrapper remainingText = new PdfObjectWrapper(textScanner.readRemaining());
                    Object parsedToken = TokenConverter.convert(valueToken[0]);

                    operandStack.push(remainingText);
                    operandStack.push(parsedToken);
                }

                operandStack.push(success);
            }
        };
    }

    private int getStringLength() {
        return lengthOf(getOperandStack().pop());
    }

    /**
     * A PdfObjectWrapper gives its own length; any other operand is cast to BoxedValue and the
     * length of its value is used.
     */
    private static int lengthOf(Object arg) {
        return TypeHelper.isInstance(arg, PdfObjectWrapper.class) ? ((PdfObjectWrapper) arg).length() :
                ((BoxedValue) arg).getValue().length();
    }
}
