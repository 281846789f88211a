/*
 * Supplies array operators as Runnable factories: each method returns a fresh Runnable that, when
 * run, works on the operand stack held by ContentOperatorBase. Operands are popped top first, so
 * the last operand a caller pushed is read first. An ArrayOperatorTable is given to the base class
 * at construction. All the Runnables share the base class's operand stack, resources and context,
 * so their effects persist between runs. sortArray hands its work to the resources' runner
 * together with an ArrayPushCallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.Mark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operators.ArrayOperatorTable;

public class ArrayOps extends ContentOperatorBase {

    public ArrayOps() {
        super(new ArrayOperatorTable());
    }

    public final Runnable pushEmpty() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new Mark());
            }
        };
    }

    public final Runnable pushArrayFromStack() {
        return new Runnable() {
            @Override
            public void run() {
                // Whatever drainToArray returns becomes the contents of one new ObjectArray, which
                // is pushed in its place.
                Object[] array = getOperandStack().drainToArray();
                getOperandStack().push(new ObjectArray(array));
            }
        };
    }

    public final Runnable pushIntFromStack() {
        return new Runnable() {
            @Override
            public void run() {
                int size = getOperandStack().popInt();
                getOperandStack().push(new ObjectArray(size));
            }
        };
    }

    public final Runnable getArrayLength() {
        return new Runnable() {
            @Override
            public void run() {
                ObjectArray array = (ObjectArray) getOperandStack().pop();
                getOperandStack().push(array.length());
            }
        };
    }

    public final Runnable getElementAt() {
        return new Runnable() {
            @Override
            public void run() {
                // The stack must hold the array with the index above it, so the index is popped
                // first.
                int index = getOperandStack().popInt();
                ObjectArray array = (ObjectArray) getOperandStack().pop();
                getOperandStack().push(array.get(index));
            }
        };
    }

    public final Runnable setElementAt() {
        return new Runnable() {
            @Override
            public void run() {
                // Expects array, index and value, with value on top; nothing is pushed back, so
                // the stack shrinks by three.
                Object value = getOperandStack().pop();
                int index = getOperandStack().popInt();
                ObjectArray array = (ObjectArray) getOperandStack().pop();
                array.set(index, value);
            }
        };
    }

    public final Runnable insertElement() {
        return new Runnable() {
            @Override
            public void run() {
                // Expects array, index and sourceIndex, with sourceIndex on top; the pushed
                // ObjectArray is built from the popped array and both integers.
                int sourceIndex = getOperandStack().popInt();
                int index = getOperandStack().popInt();
                ObjectArray value = (ObjectArray) getOperandStack().pop();
                getOperandStack().push(new ObjectArray(value, index, sourceIndex));
            }
        };
    }

    public final Runnable copyElements() {
        return new Runnable() {
            @Override
            public void run() {
                // Expects target array, index and source array, with the source on top; copyFrom
                // receives the source, the index and the source's full length, and nothing is
                // pushed.
                ObjectArray value = (ObjectArray) getOperandStack().pop();
                int index = getOperandStack().popInt();
                ObjectArray array = (ObjectArray) getOperandStack().pop();
                array.copyFrom(value, index, value.length());
            }
        };
    }

    public final Runnable duplicateArray() {
        return new Runnable() {
            @Override
            public void run() {
                ObjectArray array = (ObjectArray) getOperandStack().pop();
                // pushArray with the array runs first and the array itself is pushed second, so
                // the array ends up on top.
                getOperandStack().pushArray(array);
                getOperandStack().push(array);
            }
        };
    }

    public final Runnable expandArray() {
        return new Runnable() {
            @Override
            public void run() {
                ObjectArray array = (ObjectArray) getOperandStack().pop();
                // The array's length decides how many items are popped: for a 3-element array,
                // three stack items are copied into it from index 0 and the array is pushed back.
                Object[] list = getOperandStack().popArray(array.length());
                array.copyFrom(list, 0, list.length);
                getOperandStack().push(array);
            }
        };
    }

    public final Runnable concatArrays() {
        return new Runnable() {
            @Override
            public void run() {
                ObjectArray first = (ObjectArray) getOperandStack().pop();
                ObjectArray second = (ObjectArray) getOperandStack().pop();
                first.copyFrom(second, 0, second.length());
                getOperandStack().push(new ObjectArray(first, 0, second.length()));
            }
        };
    }

    public final Runnable sortArray() {
        return new Runnable() {
            @Override
            public void run() {
                // The top operand becomes the callback's stored array and the one below it goes to
                // the runner; the callback pushes each item it is handed and then stores the top
                // array.
                ObjectArray list = (ObjectArray) getOperandStack().pop();
                ObjectArray array = (ObjectArray) getOperandStack().pop();
                getResources().getRunner().run(array, new ArrayPushCallback(ArrayOps.this, list));
            }
        };
    }

    public final Runnable createArray() {
        return new Runnable() {
            @Override
            public void run() {
                // The count comes off first and then that many items, so a stack x y 2 yields one
                // ObjectArray built from x and y.
                int size = getOperandStack().popInt();
                Object[] array = getOperandStack().popArray(size);
                getOperandStack().push(new ObjectArray(array));
            }
        };
    }

    public final Runnable storeFlag() {
        return new Runnable() {
            @Override
            public void run() {
                // The top operand must be a Boolean; any other type makes the cast throw
                // ClassCastException.
                getContext().setFlag(((Boolean) getOperandStack().pop()).booleanValue());
            }
        };
    }

    public final Runnable pushFlag() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getContext().isFlag());
            }
        };
    }
}
