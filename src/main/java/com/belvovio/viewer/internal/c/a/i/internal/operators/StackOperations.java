/*
 * Builds stack operators as Runnable objects that act on the operand stack returned by the
 * inherited getStack(). Each factory method only creates a Runnable, and the stack is fetched each
 * time run() executes. Operators that take arguments pop them first and then act on what lies
 * below.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.c.a.i.internal.arrayops.CopyOperandChecker;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.CollectionUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.MarkerValue;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Provides access to stack operations.
 */
public class StackOperations extends OperatorBase {
    public StackOperations() {
        super(new CopyOperandChecker());
    }

    /**
     * Pop.
     */
    public final Runnable pop() {
        return new Runnable() {
            /**
             * Pop.
             */
            @Override
            public void run() {
                getStack().popAny();
            }
        };
    }

    /**
     * Exch.
     */
    public final Runnable exch() {
        return new Runnable() {
            /**
             * Exch.
             */
            @Override
            public void run() {
                // Popping top then second and pushing them back in that same order swaps them.
                // Example: with a under b and b on top, top is b and second is a; pushing b then a
                // leaves a on top with b beneath it.
                Object top = getStack().popAny();
                Object second = getStack().popAny();

                getStack().push(top);
                getStack().push(second);
            }
        };
    }

    /**
     * Dup.
     */
    public final Runnable dup() {
        return new Runnable() {
            /**
             * Dup.
             */
            @Override
            public void run() {
                // Makes the same pushDictionary call as copy, with the count fixed at 1, so by
                // copy's rule it duplicates only the top element.
                getStack().pushDictionary(1);
            }
        };
    }

    /**
     * Copy: copies the top n elements of the stack, n being popped from the stack.
     */
    public final Runnable copy() {
        return new Runnable() {
            /**
             * copy.
             */
            @Override
            public void run() {
                // The count is popped before pushDictionary runs, so the n operand itself is not
                // among the copied elements.
                getStack().pushDictionary(getStack().popInt());
            }
        };
    }

    /**
     * Index: pushes a copy of the element at the popped index.
     */
    public final Runnable index() {
        return new Runnable() {
            @Override
            public void run() {
                // The index operand is popped before the lookup, so it is not counted among the
                // elements it refers to.
                getStack().pushElementAt(getStack().popInt());
            }
        };
    }

    /**
     * n j
     * <code>roll</code>—
     * roll n elements up j times
     */
    public final Runnable roll() {
        return new Runnable() {
            /**
             * roll.
             */
            @Override
            public void run() {
                OperandStack stack = getStack();

                // j sits on top of n, so direction has to be popped before count.
                int direction = stack.popInt();
                int count = stack.popInt();
                // popObjects(count) takes the n elements that lie below the two operands; they are
                // rotated as a list and then handed back to pushElements wrapped in an
                // ArrayOperand.
                ObjectList elements = new ObjectList<Object>(Array2.toList(stack.popObjects(count)));

                // Zero takes the else branch and rotates left by 0. Example: j = -2 rotates left
                // by Abs(-2) = 2, while j = 3 rotates right by 3.
                if (direction > 0) {
                    CollectionUtils.rotateRight(elements, direction);
                } else {
                    CollectionUtils.rotateLeft(elements, MathHelper.Abs(direction));
                }

                stack.pushElements(new ArrayOperand(elements.toArray(new Object[0])));
            }
        };
    }

    /**
     * Clear.
     */
    public final Runnable clear() {
        return new Runnable() {
            /**
             * clear.
             */
            @Override
            public void run() {
                getStack().clear();
            }
        };
    }

    /**
     * Count: pushes the number of elements on the stack.
     */
    public final Runnable count() {
        return new Runnable() {
            /**
             * count.
             */
            @Override
            public void run() {
                // size() is read before the push, so the count leaves out the value being pushed.
                // Example: on a stack of three elements this pushes 3, leaving four.
                getStack().push(getStack().size());
            }
        };
    }

    /**
     * Pushes a mark.
     */
    public final Runnable markStart() {
        return new Runnable() {
            /**
             * markStart.
             */
            @Override
            public void run() {
                getStack().push(new MarkerValue());
            }
        };
    }

    /**
     * Pops the stack down to the mark.
     */
    public final Runnable markEnd() {
        return new Runnable() {
            /**
             * markEnd.
             */
            @Override
            public void run() {
                getStack().popUntilMark();
            }
        };
    }

    /**
     * Counts the number of elements in the operand stack until a mark is met.
     */
    public final Runnable countToMark() {
        return new Runnable() {
            /**
             * countToMark.
             */
            @Override
            public void run() {
                int elements = 0;
                OperandStack stack = getStack();
                // Counts what the stack iterator yields before the first MarkerValue, and nothing
                // is popped; if no mark turns up, the loop runs out and the result is the total
                // number of elements.
                for (Object operand : stack) {
                    if (TypeHelper.isInstance(operand, MarkerValue.class)) {
                        break;
                    }

                    elements++;
                }
                stack.push(elements);
            }
        };
    }
}
