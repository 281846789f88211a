/*
 * Supplies conversion and type-test operators as Runnable factories working on the operand stack
 * held by ContentOperatorBase. Setter operators go through withTypedValue, which runs a handler
 * such as PushFalseOp or PushOneOp on a PaintFactory operand and leaves the stack as it found it.
 * Test operators go through testTop, which consumes the operand before a Boolean is pushed. String
 * operators convert between PdfObjectWrapper, BoxedValue and other operands, with stringOf
 * choosing the text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.BoxedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.NameOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.PdfObjectWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeConverter;

public class ConversionOps extends ContentOperatorBase {

    /**
     * Text that stringOf returns for any operand that is not a wrapper, boxed value, name or
     * number.
     */
    public static final String NO_VALUE_TEXT = "--nostringval---";

    public final Runnable toStringOp() {
        return new Runnable() {
            @Override
            public void run() {
                // The formatted text replaces the popped operand as a BoxedValue.
                String value = ObjectFormatter.format(getOperandStack().pop());
                getOperandStack().push(new BoxedValue(value));
            }
        };
    }

    public final Runnable pushFalse() {
        return new Runnable() {
            @Override
            public void run() {
                // Clears the flag of a PaintFactory on top; an operand of another type is left
                // unchanged.
                withTypedValue(new PushFalseOp(ConversionOps.this));
            }
        };
    }

    public final Runnable pushBoolean() {
        return new Runnable() {
            @Override
            public void run() {
                withTypedValue(new PushTrueOp(ConversionOps.this));
            }
        };
    }

    public final Runnable toDouble() {
        return new Runnable() {
            @Override
            public void run() {
                // The top operand is replaced by the value popDouble returns for it.
                getOperandStack().push(getOperandStack().popDouble());
            }
        };
    }

    public final Runnable appendString() {
        return new Runnable() {
            @Override
            public void run() {
                // Expects the source operand and then the target wrapper, with the target on top;
                // the source's text from stringOf is appended to the target, and a wrapper over
                // the target's first source.length() characters is pushed.
                PdfObjectWrapper target = (PdfObjectWrapper) getOperandStack().pop();
                String source = stringOf(getOperandStack().pop());
                target.append(source, 0, source.length());
                getOperandStack().push(new PdfObjectWrapper(target, 0, source.length()));
            }
        };
    }

    public final Runnable toInt() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getOperandStack().popInt());
            }
        };
    }

    public final Runnable toStr() {
        return new Runnable() {
            @Override
            public void run() {
                PdfObjectWrapper value = (PdfObjectWrapper) getOperandStack().pop();
                getOperandStack().push(toStringValue(value));
            }
        };
    }

    public final Runnable isFlagSet() {
        return new Runnable() {
            @Override
            public void run() {
                // Consumes the top operand and pushes true only when it is a PaintFactory whose
                // flag is set; any other operand yields false.
                getOperandStack().push(testTop(new Predicate<PaintFactory, Boolean>() {
                    @Override
                    public Boolean test(PaintFactory value) {
                        return value.getFlag();
                    }
                }));
            }
        };
    }

    public final Runnable isTypeOneOrTwo() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(testTop(new Predicate<PaintFactory, Boolean>() {
                    @Override
                    public Boolean test(PaintFactory value) {
                        // True only for types 2 and 3, so the values 0 and 1 written by PushZeroOp
                        // and PushOneOp give false.
                        return value.getType() == 3 || value.getType() == 2;
                    }
                }));
            }
        };
    }

    public final Runnable isTypeThree() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(testTop(new Predicate<PaintFactory, Boolean>() {
                    @Override
                    public Boolean test(PaintFactory value) {
                        return value.getType() == 3;
                    }
                }));
            }
        };
    }

    public final Runnable pushOne() {
        return new Runnable() {
            @Override
            public void run() {
                withTypedValue(new PushOneOp(ConversionOps.this));
            }
        };
    }

    public final Runnable pushTwo() {
        return new Runnable() {
            @Override
            public void run() {
                withTypedValue(new PushTwoOp(ConversionOps.this));
            }
        };
    }

    public final Runnable pushZero() {
        return new Runnable() {
            @Override
            public void run() {
                withTypedValue(new PushZeroOp(ConversionOps.this));
            }
        };
    }

    // applies the action to the top operand if it has the expected type, then puts the operand back
    private void withTypedValue(ItemHandler<PaintFactory> action) {
        Object item = getOperandStack().pop();
        PaintFactory operand = TypeHelper.cast(item, PaintFactory.class);
        if (operand != null) {
            action.handle(operand);
        }

        // The original item, not the cast result, is pushed back even when the cast fails, so the
        // stack depth is unchanged.
        getOperandStack().push(item);
    }

    private boolean testTop(Predicate<PaintFactory, Boolean> predicate) {
        // Unlike withTypedValue, the popped operand is not pushed back; an operand that is not a
        // PaintFactory makes the result false without calling the predicate.
        PaintFactory value = TypeHelper.cast(getOperandStack().pop(), PaintFactory.class);
        return value != null && predicate.test(value).booleanValue();
    }

    /**
     * Checks wrapper, boxed value and name in that order, then uses toString for numeric values,
     * so a numeric 5 yields "5"; anything TypeConverter does not report as numeric yields
     * NO_VALUE_TEXT.
     */
    private static String stringOf(Object value) {
        if (TypeHelper.isOfType(value, PdfObjectWrapper.class)) {
            return ((PdfObjectWrapper) value).getString();
        }

        if (TypeHelper.isOfType(value, BoxedValue.class)) {
            return ((BoxedValue) value).getValue();
        }

        if (TypeHelper.isOfType(value, NameOperand.class)) {
            return ((NameOperand) value).getName();
        }

        return TypeConverter.isNumeric(value) ? value.toString() : NO_VALUE_TEXT;
    }

    /**
     * The new BoxedValue carries both the wrapper's string and the wrapper's own length value.
     */
    private static BoxedValue toStringValue(PdfObjectWrapper value) {
        BoxedValue newValue = new BoxedValue(value.getString());
        newValue.setLength(value.getLength());

        return newValue;
    }
}
