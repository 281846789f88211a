/*
 * Supplies the dictionary operations of a stack-based interpreter, each as a Runnable that does
 * its work only when run. Operands come from the operand stack passed to the base class in the
 * constructor and are popped in reverse order, so the last operand sits on top. getGraphicsState()
 * serves as a stack of dictionaries: beginDictionary and endDictionary push and pop it, define
 * writes into its current dictionary, and load, store and tryLoad search it. A cast to Dictionary2
 * or ObjectArray throws ClassCastException when the operand has another type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.BoxedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Mark;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.PdfObjectWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

import java.util.Iterator;

public class StrokeStyle2 extends ContentOperatorBase
{
    public StrokeStyle2()
    {
        super(new OperandStack());
    }

    public final Runnable pushMark() {
        return () -> getOperandStack().push(new Mark());
    }

    public final Runnable dictionaryFromStack() {
        return () -> {
            Object[] items = getOperandStack().popAll();
            // createDictionary pairs up the items from popAll, so their count must be even.
            getOperandStack().push(createDictionary(items));
        };
    }

    public final Runnable dropAndPushDictionary() {
        return () -> {
            // The popped operand is ignored, and the result is always a new empty dictionary.
            getOperandStack().pop();
            getOperandStack().push(new Dictionary2());
        };
    }

    public final Runnable dictionaryLength() {
        return () -> {
            Dictionary2 dictionary = (Dictionary2)getOperandStack().pop();

            getOperandStack().push(dictionary.count());
        };
    }

    public final Runnable pushMaxInt() {
        return () -> {
            // The top operand is replaced, so the stack depth stays the same.
            getOperandStack().pop();
            getOperandStack().push(Integer.MAX_VALUE);
        };
    }

    public final Runnable beginDictionary() {
        return () -> {
            Dictionary2 dictionary = (Dictionary2)getOperandStack().pop();
            // The dictionary leaves the operand stack and stays on the dictionary stack until
            // endDictionary pops it.
            getGraphicsState().push(dictionary);
        };
    }

    public final Runnable endDictionary() {
        return () -> getGraphicsState().pop();
    }

    public final Runnable define() {
        return () -> {
            // The value is on top and the key just beneath it; both are popped.
            Object value = getOperandStack().pop();
            Object key = getOperandStack().pop();
            // Unlike in createDictionary, the key is stored as popped, without unwrapping.
            getGraphicsState().currentDictionary().put(key, value);
        };
    }

    public final Runnable undefine() {
        return () -> {
            Object key = getOperandStack().pop();
            // The dictionary must lie beneath the key, and nothing is pushed back.
            Dictionary2 dictionary = (Dictionary2)getOperandStack().pop();

            dictionary.remove(key);
        };
    }

    public final Runnable load() {
        return () -> {
            Object key = getOperandStack().pop();
            // A one-element array serves as an out parameter, which lookup fills when it returns
            // true.
            Object[] value = {null};

            if (getGraphicsState().lookup(key, value)) {
                getOperandStack().push(value[0]);
            } else {
                throw new ApplicationException(StringUtils.format(
                        "Key '{0}' is not found on dictionary stack",
                        new Object[]{key}));
            }
        };
    }

    public final Runnable store() {
        return () -> {
            Object value = getOperandStack().pop();
            Object key = getOperandStack().pop();

            // The graphics state's store decides which dictionary receives the pair, unlike
            // define, which always writes into currentDictionary.
            getGraphicsState().store(key, value);
        };
    }

    public final Runnable getFromDictionary() {
        return () -> {
            Object key = getOperandStack().pop();
            Dictionary2 dictionary = (Dictionary2)getOperandStack().pop();
            Object[] value = {null};

            if (dictionary.tryGet(key, value)) {
                getOperandStack().push(value[0]);
            } else {
                throw new ApplicationException(StringUtils.format(
                        "Key '{0}' is not in the dictionary",
                        new Object[]{key}));
            }
        };
    }

    public final Runnable putIntoDictionary() {
        return () -> {
            Object value = getOperandStack().pop();
            Object key = getOperandStack().pop();
            // The stack from the bottom must be dictionary, key, value.
            Dictionary2 dictionary = (Dictionary2)getOperandStack().pop();

            dictionary.put(key, value);
        };
    }

    public final Runnable dictionaryHasKey() {
        return () -> {
            Object key = getOperandStack().pop();
            Dictionary2 dictionary = (Dictionary2)getOperandStack().pop();

            getOperandStack().push(dictionary.containsKey(key));
        };
    }

    public final Runnable tryLoad() {
        return () -> {
            Object key = getOperandStack().pop();
            Dictionary2[] dictionary = {null};

            // On success the value is pushed and then true, leaving true on top; on failure only
            // false is pushed.
            if (getGraphicsState().lookup(key, dictionary)) {
                getOperandStack().push(dictionary[0]);
                getOperandStack().push(true);
            } else {
                getOperandStack().push(false);
            }
        };
    }

    public final Runnable duplicateDictionaryTop() {
        return () -> {
            Dictionary2 left = (Dictionary2)getOperandStack().pop();
            Dictionary2 right = (Dictionary2)getOperandStack().pop();

            // The entries of the top dictionary are copied into the one beneath it, and only the
            // top one is pushed back, so the stack [..., right, left] becomes [..., left].
            right.putAll(left);

            getOperandStack().push(left);
        };
    }

    public final Runnable forAllDictionary() {
        return new DictionaryForAll(this);
    }

    public final Runnable currentDictionary() {
        return () -> getOperandStack().push(getGraphicsState().currentDictionary());
    }

    public final Runnable newDictionary() {
        return () -> getOperandStack().push(new Dictionary2());
    }

    public final Runnable pushCapacity() {
        return () -> {
            getOperandStack().pop();
            // Like pushMaxInt, this replaces the top operand, here with getTextState().
            getOperandStack().push(getTextState());
        };
    }

    public final Runnable countDictionaryStack() {
        return () -> getOperandStack().push(getGraphicsState().size());
    }

    public final Runnable dictionaryStackToArray() {
        return () -> {
            ObjectArray array = (ObjectArray)getOperandStack().pop();
            int index = 0;

            Iterator iterator = getGraphicsState().iterator();
            while (iterator.hasNext()) {
                // Fills the array from index 0 in the graphics state's iteration order and
                // overwrites what was there.
                array.set(index++, (Dictionary2)iterator.next());
            }

            // index now equals the number of dictionaries written, for example 3 for three
            // dictionaries, and is passed with 0 to build the pushed array.
            getOperandStack().push(new ObjectArray(array, 0, index));
        };
    }

    // Items alternate key, value, key, value ...
    private static Dictionary2 createDictionary(Object[] items) {
        Dictionary2 dictionary = new Dictionary2();

        // The loop steps two at a time: [k1, v1, k2, v2] gives two entries, while three items
        // would read items[3] and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i += 2) {
            // Only keys are unwrapped; values are stored just as they came off the stack.
            dictionary.put(unwrap(items[i]), items[i + 1]);
        }

        return dictionary;
    }

    private static Object unwrap(Object item) {
        // A wrapped key is reduced to its inner object or value, so the dictionary is keyed by
        // that and not by the wrapper.
        if (TypeHelper.isInstanceOf(item, PdfObjectWrapper.class)) {
            return ((PdfObjectWrapper)item).getObject();
        } else if (TypeHelper.isInstanceOf(item, BoxedValue.class)) {
            return ((BoxedValue)item).getValue();
        } else {
            return item;
        }
    }
}
