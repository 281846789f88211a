/*
 * Implements the script array built-ins as one callable object whose name, fixed at construction,
 * picks the operation that call runs. call casts the this-argument to the type each method needs,
 * runs it, stores the result in the call frame and also returns it. Most methods address elements
 * by string keys built from indexes and use tryGet to tell a present element from a hole, so
 * moving an element either copies its value or deletes the target key. Methods that create
 * numbers, strings or arrays, or invoke script functions, go through the realm passed in. pop,
 * reverse and shift are static and need no realm.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;

public class ArrayFunction extends ScriptObject {

    /**
     * The owner goes to the base class. The name must equal one of the names tested in call, or
     * every call throws ScriptException.
     */
    public ArrayFunction(ScriptContext realm, String functionName, ScriptArray owner) {
        super(owner);
        name = functionName;
        this.realm = realm;
    }

    /**
     * Supplies number, string, undefined and array values and the invoker for script calls, so
     * every non-static method depends on it.
     */
    private ScriptContext realm;

    /**
     * The length is read as an unsigned 32-bit value, so the last key is length-1. For length 3,
     * key "2" is read and deleted and length becomes 2. An empty array returns undefined and is
     * left unchanged.
     */
    public static PropertyValue pop(ScriptArray array, PropertyValue[] args) {
        long length = ValueConverter.toUint32(array.length());
        if ((length & 0xffffffffL) == 0L) {
            return UndefinedValue.INSTANCE;
        }
        String key = Int64Formatter.format((length & 0xffffffffL) - 1L);
        PropertyValue value = array.get(key);
        array.delete(key);
        array.setLength((array.length() - 1));
        return value;
    }

    /**
     * Swaps index i with length-1-i for i below half, so the middle element of an odd length stays
     * put. For length 5 it swaps 0 with 4 and 1 with 3, leaving 2.
     */
    public static PropertyValue reverse(ScriptArray array, PropertyValue[] args) {
        int length = array.length();
        int half = length / 2;
        for (int i = 0; i != half; i++) {
            String upperKey = IntParser.toText(length - i - 1);
            String lowerKey = IntParser.toText(i);
            PropertyValue lowerValue = null, upperValue = null;
            // tryGet writes the found value into slot 0 of this one-element array and returns
            // whether the key exists.
            PropertyValue[] temp = {lowerValue};
            boolean lowerExists = array.tryGet(lowerKey, temp);
            lowerValue = temp[0];
            temp = new PropertyValue[]{upperValue};
            boolean upperExists = array.tryGet(upperKey, temp);
            upperValue = temp[0];
            // Both ends are read before either is written, so writing the upper key first cannot
            // clobber the lower value. If one side is a hole, the key it moves to is deleted, so
            // holes are swapped too.
            if (lowerExists) {
                array.put(upperKey, lowerValue);
            } else {
                array.delete(upperKey);
            }
            if (upperExists) {
                array.put(lowerKey, upperValue);
            } else {
                array.delete(lowerKey);
            }
        }
        return array;
    }

    /**
     * Saves element 0, then copies each index i down to i-1. The length stays fixed during the
     * loop because it changes only at the end. For [a,b,c] it returns a and leaves [b,c] with
     * length 2.
     */
    public static PropertyValue shift(ThisArg thisArg, PropertyValue[] args) {
        if (thisArg.length() == 0) {
            return UndefinedValue.INSTANCE;
        }
        PropertyValue result = thisArg.get(IntParser.toText(0));
        for (int i = 1; i < thisArg.length(); i++) {
            PropertyValue value = null;
            String currentKey = IntParser.toText(i), lowerKey = IntParser.toText((i - 1));
            PropertyValue[] temp = {value};
            boolean exists = thisArg.tryGet(currentKey, temp);
            value = temp[0];
            if (exists) {
                thisArg.put(lowerKey, value);
            } else {
                thisArg.delete(lowerKey);
            }
        }
        // After the move, the top key duplicates the one below it, so it is removed before the
        // length shrinks.
        thisArg.delete(IntParser.toText((thisArg.length() - 1)));
        thisArg.setLength((thisArg.length() - 1));
        return result;
    }

    /**
     * Backs the get_length name: the int length is wrapped as a script number.
     */
    private PropertyValue lengthValue(ScriptArray array) {
        return realm.getNumbers().number((double) array.length());
    }

    /**
     * Backs set_length: it needs at least one argument, truncates it to an int for the new length,
     * and returns the argument itself.
     */
    private PropertyValue setLength(ScriptArray array, PropertyValue[] args) {
        array.setLength((int) args[0].toNumber());
        return args[0];
    }

    /**
     * Calls each element's toString through the invoker with the given args and collects the
     * results in a new array. Undefined elements, and elements whose toString is not a
     * ScriptObject, become undefined. The collected array's own toString text is returned as a
     * script string.
     */
    public PropertyValue joinElements(ScriptResultList arr, PropertyValue[] args) {
        ScriptResultList newArr = realm.getArrays().newArray();
        for (int i = 0; i < arr.length(); i++) {
            ThisArg element = (ThisArg) arr.get(IntParser.toText(i));
            if (PathNode.isUndefined((PropertyValue) element)) {
                newArr.put(IntParser.toText(i), realm.getValues().undefined());
            } else {
                ScriptObject func = TypeHelper.cast(element.get("toString"), ScriptObject.class);
                if (func != null) {
                    // The invoker keeps the result of the last call, so getResult must follow each
                    // invoke before the next one.
                    realm.getInvoker().invoke(func, element, args);
                    newArr.put(IntParser.toText(i), realm.getInvoker().getResult());
                } else {
                    newArr.put(IntParser.toText(i), realm.getValues().undefined());
                }
            }
        }
        return realm.getValues().string(newArr.toString());
    }

    /**
     * Like joinElements but calls toLocaleString, with no undefined check and a direct cast, so
     * every element must supply a ScriptObject there.
     */
    public PropertyValue joinLocaleElements(ScriptResultList arr, PropertyValue[] args) {
        ScriptResultList newArr = realm.getArrays().newArray();
        for (int i = 0; i < arr.length(); i++) {
            ThisArg element = (ThisArg) arr.get(IntParser.toText(i));
            realm.getInvoker().invoke(((ScriptObject) (element.get("toLocaleString"))), element, args);
            newArr.put(IntParser.toText(i), realm.getInvoker().getResult());
        }
        return realm.getValues().string(newArr.toString());
    }

    /**
     * Delegates to ScriptResultList.appendTo with all arguments, so the this-array must be a
     * ScriptResultList or the cast fails.
     */
    public PropertyValue concat(ScriptArray arr, PropertyValue[] args) {
        return ((ScriptResultList) (arr)).appendTo(realm, args);
    }

    /**
     * Passes only the first argument to appendTo, or undefined when none is given.
     */
    public PropertyValue join(ScriptArray arr, PropertyValue[] args) {
        return ((ScriptResultList) (arr))
                .appendTo(realm, (((args.length > 0) ? args[0] : UndefinedValue.INSTANCE)));
    }

    /**
     * Starts at the current length property and writes each argument at the next numeric index.
     * With length 2, push(x, y) writes indexes 2 and 3 and returns 4.
     */
    public PropertyValue push(ThisArg thisArg, PropertyValue[] args) {
        int index = (int) ((PropertyValue) (thisArg.get("length"))).toNumber();
        for (PropertyValue item : args) {
            thisArg.setItem(realm.getNumbers().number((double) index), item);
            index++;
        }
        return realm.getNumbers().number((double) index);
    }

    /**
     * A class of Array uses length(). A plain Object with no host object reads its length
     * property. Anything else must have an ElementIterable host, whose elements are counted by
     * walking its iterator; otherwise it throws.
     */
    public PropertyValue slice(ScriptArray arr, PropertyValue[] args) {
        boolean isDefaultArray = arr.getClassName().equals("Array");
        boolean isPlainObject = arr.getClassName().equals("Object") && (arr.getHostObject() == null);
        int length = 0;
        if (isDefaultArray) {
            length = arr.length();
        } else if (isPlainObject) {
            length = arr.get("length").toInteger();
        } else {
            ElementIterable iterable = TypeHelper.cast(arr.getHostObject(), ElementIterable.class);
            if (iterable != null) {
                ElementIterator iter = iterable.iterator();
                while (iter.hasNext()) {
                    iter.next();
                    length++;
                }
            } else {
                throw new ScriptException("Object does not support slice function");
            }
        }
        // A negative begin counts from the end and is floored at 0, and a negative end counts from
        // the end too. Both are then capped at length. For length 5, slice(-2) gives 3..5 and
        // slice(1, -1) gives 1..4. When begin is not below end the result is empty.
        int begin = (args.length > 0) ? ((int) args[0].toNumber()) : 0;
        int end = length;
        if (args.length > 1) {
            end = (int) args[1].toNumber();
        }
        if (begin < 0) {
            begin = MathHelper.max((begin + length), 0);
        }
        if (end < 0) {
            end += length;
        }
        begin = (begin > length) ? length : begin;
        end = (end > length) ? length : end;
        ScriptResultList newArr = realm.getArrays().newArray();
        for (int i = begin; i < end; i++) {
            // Host-backed objects are read through their indexer, others through getItem. Each
            // value is appended with push, which uses the new array's growing length as the next
            // index.
            push(((ThisArg) (newArr)),
                    new PropertyValue[]{(!isDefaultArray) && (!isPlainObject) ? arr.getIndexer().resolve(arr, realm.getNumbers().number((double) i))
                            : arr.getItem(realm.getNumbers().number((double) i))});
        }
        return newArr;
    }

    /**
     * Copies the first len elements into a list, sorts it and writes the values back to the same
     * indexes. Elements past len are not touched. Arrays of length 0 or 1 return at once.
     */
    public PropertyValue sort(ScriptArray arr, PropertyValue[] args) {
        if (arr.length() <= 1) {
            return arr;
        }
        ScriptObject cmp = null;
        if (args.length > 0) {
            // A first argument that is not a ScriptObject leaves cmp null, so the default
            // CompareFunction is used.
            cmp = TypeHelper.cast(args[0], ScriptObject.class);
        }
        IGenericList list = new GenericList<>();
        int len = TypeHelper.clampLength(((PropertyValue) (arr.get("length"))).toNumber(), 14);
        for (int i = 0; i < len; i++) {
            list.addItem(arr.get(IntParser.toText(i)));
        }
        if (cmp == null) {
            cmp = new CompareFunction(realm);
        }
        ((GenericList) (list)).sort(new NodeComparer(realm.getInvoker(), cmp));
        for (int i = 0; i < len; i++) {
            arr.put(IntParser.toText(i), ((PropertyValue) (list.get_Item(i))));
        }
        return arr;
    }

    /**
     * Needs at least two arguments, the start and the delete count. A negative start counts from
     * the end and is floored at 0; otherwise it is capped at length. The count is clamped to
     * 0..length-start. For length 5, splice(-2, 10) gives start 3 and count 2.
     */
    public PropertyValue splice(ScriptArray arr, PropertyValue[] args) {
        ScriptResultList deleted = realm.getArrays().newArray();
        int startIndex = ValueConverter.toInt32(args[0].toNumber());
        if (startIndex < 0) {
            startIndex = MathHelper.max((arr.length() + startIndex), 0);
        } else {
            startIndex = MathHelper.min(startIndex, arr.length());
        }
        int deleteCount = MathHelper.min(MathHelper.max(ValueConverter.toInt32(((PropertyValue) (args[1])).toNumber()), 0),
                (arr.length() - startIndex));
        int oldLen = arr.length();
        for (int i = 0; i < deleteCount; i++) {
            String curKey = IntParser.toText((startIndex + i));
            PropertyValue[] temp = {null};
            boolean exists = arr.tryGet(curKey, temp);
            PropertyValue element = temp[0];
            if (exists) {
                // Removed values keep their offset from start in the returned array; holes in the
                // removed range stay absent there.
                deleted.setItem(i, element);
            }
        }
        IGenericList items = new GenericList<>();
        for (int i = 0; i < args.length; ++i) {
            items.addItem(args[i]);
        }
        // Drops the start and count arguments, so items holds only the values to insert.
        items.removeAt(0);
        items.removeAt(0);
        // With fewer inserts than deletions, the tail moves left, walking upward so each source is
        // read before it is overwritten. Leftover keys are then deleted and the length is set. For
        // length 6, start 1, count 3 and one insert, keys 4 and 5 move to 2 and 3, keys 5 and 4
        // are deleted, and the length becomes 4.
        if (items.size() < deleteCount) {
            for (int i = startIndex; i < (oldLen - deleteCount); ++i) {
                PropertyValue elem = null;
                String from = IntParser.toText((i + deleteCount)), to = IntParser.toText((i + items.size()));
                PropertyValue[] temp = {elem};
                boolean exists = arr.tryGet(from, temp);
                elem = temp[0];
                if (exists) {
                    arr.put(to, elem);
                } else {
                    arr.delete(to);
                }
            }
            for (int i = arr.length(); i > (oldLen - deleteCount + items.size()); i--) {
                arr.delete(IntParser.toText((i - 1)));
            }
            arr.setLength((oldLen - deleteCount + items.size()));
        } else {
            // Otherwise the tail moves right, walking downward from the top so no unread source is
            // overwritten. For length 4, start 1, count 1 and three inserts, key 3 moves to 5 and
            // key 2 moves to 4.
            for (int i = (oldLen - deleteCount); i > startIndex; i--) {
                PropertyValue elem = null;
                String from = IntParser.toText((i + deleteCount - 1)), to = IntParser.toText((i + items.size() - 1));
                PropertyValue[] temp = {elem};
                boolean exists = arr.tryGet(from, temp);
                elem = temp[0];
                if (exists) {
                    arr.put(to, elem);
                } else {
                    arr.delete(to);
                }
            }
        }
        // Fills the gap at start with the inserted values in argument order.
        for (int i = 0; i < items.size(); ++i) {
            arr.put(IntParser.toText((startIndex + i)), ((PropertyValue) (items.get_Item(i))));
        }
        return deleted;
    }

    /**
     * Moves every element up by args.length, starting from the top so none is overwritten, and
     * turns holes into deletions. The arguments are then written from index 0, and the array's
     * length after these writes is returned.
     */
    public PropertyValue unshift(ScriptArray arr, PropertyValue[] args) {
        for (int i = arr.length(); i > 0; i--) {
            PropertyValue elem = null;
            String from = IntParser.toText((i - 1)), to = IntParser.toText((i + args.length - 1));
            PropertyValue[] temp = {elem};
            boolean exists = arr.tryGet(from, temp);
            elem = temp[0];
            if (exists) {
                arr.put(to, elem);
            } else {
                arr.delete(to);
            }
        }
        IGenericList items = new GenericList<>();
        for (PropertyValue i : args) {
            items.addItem(i);
        }
        int index = 0;
        // The arguments are drained from the front of the list, so they land at 0, 1, 2 in the
        // order given.
        while (items.size() > 0) {
            PropertyValue i = ((PropertyValue) (items.get_Item(0)));
            items.removeAt(0);
            arr.put(IntParser.toText(index), i);
            ++index;
        }
        return ((PropertyValue) (realm.getNumbers().number((double) arr.length())));
    }

    /**
     * Matches when the toString texts are equal, so values of different types with the same text
     * match. Holes are skipped. An undefined or null fromIndex counts as 0, and a fromIndex at or
     * past length gives -1. For length 5, a fromIndex of -2 starts the scan at 3.
     */
    public PropertyValue indexOf(ScriptArray arr, PropertyValue[] args) {
        if (args.length == 0) {
            return ((PropertyValue) (realm.getNumbers().number(-1.0)));
        }
        // The length property is read and truncated to int.
        int len = (int) ((PropertyValue) (arr.get("length"))).toNumber();
        if (len == 0) {
            return ((PropertyValue) (realm.getNumbers().number(-1.0)));
        }
        int from = 0;
        if ((args.length > 1) && (args[1] != UndefinedValue.INSTANCE) && (args[1] != NullValue.INSTANCE)) {
            from = ValueConverter.toInt32(((PropertyValue) (args[1])).toNumber());
        }
        if (from >= len) {
            return ((PropertyValue) (realm.getNumbers().number(-1.0)));
        }
        PropertyValue searchValue = args[0];
        int k = 0;
        if (from >= 0) {
            k = from;
        } else {
            k = len - MathHelper.abs(from);
        }
        while (k < len) {
            PropertyValue element = null;
            PropertyValue[] temp = {element};
            boolean exists = arr.tryGet(IntParser.toText(k), temp);
            element = temp[0];
            if ((exists) && element.toString().equals(searchValue.toString())) {
                return ((PropertyValue) (realm.getNumbers().number((double) k)));
            }
            ++k;
        }
        return ((PropertyValue) (realm.getNumbers().number(-1.0)));
    }

    /**
     * Scans downward. With no fromIndex the start is len, capped to len-1, so the whole array is
     * searched from the end. Equality is by toString text, and holes are skipped as in indexOf.
     */
    public PropertyValue lastIndexOf(ScriptArray arr, PropertyValue[] args) {
        if (args.length == 0) {
            return ((PropertyValue) (realm.getNumbers().number(-1.0)));
        }
        int len = arr.length();
        if (len == 0) {
            return ((PropertyValue) (realm.getNumbers().number(-1.0)));
        }
        int from = len;
        if (args.length > 1) {
            from = ValueConverter.toInt32(((PropertyValue) (args[1])).toNumber());
        }
        PropertyValue searchValue = args[0];
        int k = 0;
        if (from >= 0) {
            k = MathHelper.min(from, (len - 1));
        } else {
            // A negative fromIndex starts at len - |from|; for length 5, -1 gives index 4.
            k = len - MathHelper.abs(from);
        }
        while (k >= 0) {
            PropertyValue element = null;
            PropertyValue[] temp = {element};
            boolean exists = arr.tryGet(IntParser.toText(k), temp);
            element = temp[0];
            if ((exists) && element.toString().equals(searchValue.toString())) {
                return ((PropertyValue) (realm.getNumbers().number((double) k)));
            }
            --k;
        }
        return ((PropertyValue) (realm.getNumbers().number(-1.0)));
    }

    // Runs the array built-in selected by this function's name and stores the result in the frame.
    @Override
    public PropertyValue call(CallFrame frame, ThisArg thisArg, PropertyValue[] args) {
        // Every branch except push and shift casts thisArg with TypeHelper.cast first. Those two
        // take thisArg as it is.
        PropertyValue result = null;
        if ("get_length".equals(name)) {
            result = ((PropertyValue) (lengthValue(TypeHelper.cast(thisArg, ScriptArray.class))));
        } else if ("set_length".equals(name)) {
            result = ((PropertyValue) (setLength(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("toString".equals(name)) {
            result = ((PropertyValue) (joinElements(TypeHelper.cast(thisArg, ScriptResultList.class), args)));
        } else if ("toLocaleString".equals(name)) {
            result = ((PropertyValue) (joinLocaleElements(TypeHelper.cast(thisArg, ScriptResultList.class), args)));
        } else if ("concat".equals(name)) {
            result = ((PropertyValue) (concat(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("join".equals(name)) {
            result = ((PropertyValue) (join(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("pop".equals(name)) {
            result = ((PropertyValue) (pop(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("push".equals(name)) {
            result = ((PropertyValue) (push(thisArg, args)));
        } else if ("reverse".equals(name)) {
            result = ((PropertyValue) (reverse(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("shift".equals(name)) {
            result = ((PropertyValue) (shift(thisArg, args)));
        } else if ("slice".equals(name)) {
            result = ((PropertyValue) (slice(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("sort".equals(name)) {
            result = ((PropertyValue) (sort(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("splice".equals(name)) {
            result = ((PropertyValue) (splice(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("unshift".equals(name)) {
            result = ((PropertyValue) (unshift(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("indexOf".equals(name)) {
            result = ((PropertyValue) (indexOf(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else if ("lastIndexOf".equals(name)) {
            result = ((PropertyValue) (lastIndexOf(TypeHelper.cast(thisArg, ScriptArray.class), args)));
        } else {
            // Reached when the name fixed at construction matches none of the built-ins above.
            throw new ScriptException("unknown array function");
        }
        // The result is both stored in the frame and returned, so callers can read it from either
        // place.
        frame.setResult(result);
        return result;
    }

    @Override
    public String toString() {
        // Formats as "function " followed by getName(), so a function whose getName returns pop
        // prints as function pop.
        return StringHelper.format("function {0}", new Object[]{getName()});
    }
}
