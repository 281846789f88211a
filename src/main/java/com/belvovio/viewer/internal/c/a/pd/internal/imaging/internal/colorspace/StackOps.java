/*
 * Supplies general operand-stack operators as Runnable factories over the stack held by
 * ContentOperatorBase, with a StackOperatorTable given to the base class. Runnables that take
 * integer arguments pop them from the top first and then remove, swap, copy, rotate or count the
 * items beneath. Mark objects pushed here or by ArrayOps are the stop point that indexOfMarker
 * counts up to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.Mark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.StackOperatorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.execution.ExecutionState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.CollectionUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.Iterator;

public class StackOps extends ContentOperatorBase {

    public StackOps() {
        super(new StackOperatorTable());
    }

    public final Runnable popValue() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().pop();
            }
        };
    }

    public final Runnable swapTop() {
        return new Runnable() {
            @Override
            public void run() {
                // Stack x y becomes y x: y is popped first and pushed first, leaving x on top.
                Object first = getOperandStack().pop();
                Object second = getOperandStack().pop();
                getOperandStack().push(first);
                getOperandStack().push(second);
            }
        };
    }

    public final Runnable pushOneValue() {
        return new Runnable() {
            @Override
            public void run() {
                // The top item is pushed again without being removed, so x becomes x x.
                getOperandStack().push(getOperandStack().peek());
            }
        };
    }

    public final Runnable duplicateTop() {
        return new Runnable() {
            @Override
            public void run() {
                ExecutionState state = getOperandStack();
                // The count is popped first and then that many items, which are pushed back twice
                // through pushArray, so a count of 2 replaces two items with four.
                ObjectArray items = new ObjectArray(state.popArray(state.popInt()));
                state.pushArray(items);
                state.pushArray(items);
            }
        };
    }

    public final Runnable rotateValue() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().rotate(getOperandStack().popInt());
            }
        };
    }

    public final Runnable buildArrayFromStack() {

        return new Runnable() {
            @Override
            public void run() {
                ExecutionState state = getOperandStack();
                // The shift is on top and the length below it, so the stack must read items,
                // length, shift.
                int shift = state.popInt();
                int length = state.popInt();

                ItemList list = new ItemList(ArrayUtils.asList(state.popArray(length)));

                // Only a positive shift rotates right; zero and negative shifts take the other
                // branch, where -2 rotates left by 2 and 0 rotates left by 0.
                if (shift > 0) {
                    CollectionUtils.rotateRight(list, shift);
                } else {
                    CollectionUtils.rotateLeft(list, MathHelper.abs(shift));
                }

                // The rotated list goes back through pushArray in place of the length items that
                // were popped.
                state.pushArray(new ObjectArray(list.toArray(new Object[0])));
            }
        };
    }

    public final Runnable clearStack() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().clear();
            }
        };
    }

    public final Runnable pushSize() {
        return new Runnable() {
            @Override
            public void run() {
                // The size is measured before the push, so an empty stack gets 0 and then holds
                // one item.
                getOperandStack().push(getOperandStack().size());
            }
        };
    }

    public final Runnable pushMarker() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new Mark());
            }
        };
    }


    public final Runnable discardTop() {
        return new Runnable() {
            @Override
            public void run() {
                // The array drainToArray returns is discarded, so only its removal from the stack
                // has any effect.
                getOperandStack().drainToArray();
            }
        };
    }

    public final Runnable indexOfMarker() {
        return new Runnable() {
            @Override
            public void run() {
                int index = 0;
                ExecutionState state = getOperandStack();
                Iterator iterator = state.iterator();
                // Counts items in iteration order up to the first Mark; the Mark is neither
                // counted nor removed, and with no Mark every item is counted, so an empty stack
                // pushes 0.
                while (iterator.hasNext() && !(TypeHelper.isOfType(iterator.next(), Mark.class))) {
                    ++index;
                }

                state.push(index);
            }
        };
    }
}
