/*
 * Implements the script engine's built-in array methods, with one instance of this function object
 * per method. Which method an instance runs is decided by the name given at construction, and call
 * dispatches on it. Each method works on its receiver through string index properties ("0", "1",
 * ...) and its length. Numbers, strings and new arrays come from the realm's factories. Callbacks
 * such as an element's toString, toLocaleString or a sort comparer run through the realm's call
 * context, whose return value is read right after the invoke.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class ArrayPrototype extends FunctionObject {
    
    /**
     * Set once by the constructor; it is the only source of factories and of the call context used
     * for callbacks.
     */
    private JsRealm realm; 
    private JsValue getLength(JsArrayLike thisObject) {
        return realm.getNumberFactory().create((double) thisObject.getLength());
    }
    
    /**
     * Truncates args[0] with an int cast and returns the argument as given, not the stored length:
     * 3.7 sets length 3 but returns 3.7.
     */
    private JsValue setLength(JsArrayLike thisObject, JsValue[] args) {
        thisObject.setLength((int) args[0].toNumber());
        return args[0];
    }
    
    /**
     * Builds a temporary array of per-element strings and returns its Java string form as a script
     * string. Null or undefined elements, and elements whose toString is not a function, become
     * empty strings. Every element's toString receives the same args this method got.
     */
    public JsValue stringify(ArrayObject thisObject, JsValue[] args) {
        ArrayObject strings = realm.getArrayFactory().create();
        for (int i = 0; i < thisObject.getLength(); i++) {
            JsObject item = (JsObject) thisObject.getProperty(IntParser.format(i));
            if (JsChecks.isNullOrUndefined(item)) {
                strings.setProperty(IntParser.format(i), realm.getStringFactory().empty());
            } else {
                FunctionObject toString = TypeHelper.as(item.getProperty("toString"), FunctionObject.class);
                if (toString == null) {
                    strings.setProperty(IntParser.format(i), realm.getStringFactory().empty());
                } else {
                    // The return value must be read right after invoke, since the call context
                    // keeps only the latest call's result.
                    realm.getCallContext().invoke(toString, item, args);
                    strings.setProperty(IntParser.format(i), realm.getCallContext().getReturnValue());
                }
            }
        }
        return realm.getStringFactory().create(strings.toString());
    }
    
    /**
     * Same collection as stringify, but with toLocaleString and without the null or
     * missing-function fallback.
     */
    public JsValue toLocaleString(ArrayObject thisObject, JsValue[] args) {
        ArrayObject strings = realm.getArrayFactory().create();
        for (int i = 0; i < thisObject.getLength(); i++) {
            JsObject item = (JsObject) thisObject.getProperty(IntParser.format(i));
            realm.getCallContext().invoke((FunctionObject) item.getProperty("toLocaleString"), item, args);
            strings.setProperty(IntParser.format(i), realm.getCallContext().getReturnValue());
        }
        return realm.getStringFactory().create(strings.toString());
    }
    
    public JsValue concat(JsArrayLike thisObject, JsValue[] args) {
        return ((ArrayObject) thisObject).concat(realm, args);
    }
    
    /**
     * A missing separator is passed as undefined, so ArrayObject.join chooses the default.
     */
    public JsValue join(JsArrayLike thisObject, JsValue[] args) {
        return ((ArrayObject) thisObject).join(realm, args.length > 0 ? args[0] : JsUndefined.INSTANCE);
    }
    
    /**
     * The length goes through a uint32 conversion, and the mask keeps it non-negative as a long.
     * An empty receiver returns undefined and is left unchanged. Length 3 reads "2", deletes it
     * and sets length 2.
     */
    public static JsValue pop(JsArrayLike thisObject, JsValue[] args) {
        long length = ValueConverter.toUInt32(thisObject.getLength());
        if ((length & 0xFFFFFFFFL) == 0) {
            return JsUndefined.INSTANCE;
        }
        final String index = Int64Formatter.format((length & 0xFFFFFFFFL) - 1);
        JsValue result = thisObject.getProperty(index);
        thisObject.deleteProperty(index);
        thisObject.setLength(thisObject.getLength() - 1);
        return result;
    }
    
    /**
     * Reads "length" as a generic property, so any object works. Each argument is stored at the
     * next numeric key, and the returned count is computed locally. Length 2 with push(a, b)
     * writes keys 2 and 3 and returns 4.
     */
    public JsValue push(JsObject thisObject, JsValue[] args) {
        int length = (int) thisObject.getProperty("length").toNumber();
        for (JsValue arg : args) {
            thisObject.setValue(realm.getNumberFactory().create((double) length), arg);
            length++;
        }
        return realm.getNumberFactory().create((double) length);
    }
    
    /**
     * Returns the same receiver. For odd lengths the middle index is never touched.
     */
    public static JsValue reverse(JsArrayLike thisObject, JsValue[] args) {
        int length = thisObject.getLength();
        int middle = length / 2;
        // Swap mirrored positions; a missing element leaves a missing element behind.
        for (int i = 0; i != middle; i++) {
            final String j = IntParser.format(length - i - 1);
            final String k = IntParser.format(i);
            JsValue itemJ = null, itemK = null;
            boolean existsOne, existsTwo;
            {
                // tryGetProperty reports through a one-slot array used as an out parameter. Note
                // that itemJ receives the low index k and is later written to the high index j.
                JsValue[] refItemJ = { itemJ };
                existsOne = thisObject.tryGetProperty(k, refItemJ);
                itemJ = refItemJ[0];
            }
            {
                JsValue[] refItemK = { itemK };
                existsTwo = thisObject.tryGetProperty(j, refItemK);
                itemK = refItemK[0];
            }
            if (existsOne) {
                thisObject.setProperty(j, itemJ);
            } else {
                thisObject.deleteProperty(j);
            }
            if (existsTwo) {
                thisObject.setProperty(k, itemK);
            } else {
                thisObject.deleteProperty(k);
            }
        }
        return thisObject;
    }
    
    /**
     * Returns element 0 and moves every later element down one place, keeping holes as holes. It
     * then removes the last slot and decrements the length. For [a,b,c], 1 moves to 0 and 2 moves
     * to 1, "2" is deleted, the length becomes 2 and a is returned. An empty receiver returns
     * undefined.
     */
    public static JsValue shift(JsObject thisObject, JsValue[] args) {
        if (thisObject.getLength() == 0) {
            return JsUndefined.INSTANCE;
        }
        JsValue first = thisObject.getProperty(IntParser.format(0));
        for (int i = 1; i < thisObject.getLength(); i++) {
            JsValue item = null;
            final String from = IntParser.format(i);
            final String to = IntParser.format(i - 1);
            boolean hasItem;
            {
                JsValue[] refItem = { item };
                hasItem = thisObject.tryGetProperty(from, refItem);
                item = refItem[0];
            }
            if (hasItem) {
                thisObject.setProperty(to, item);
            } else {
                thisObject.deleteProperty(to);
            }
        }
        // The final index is taken from the length before the decrement on the next line, so this
        // order matters.
        thisObject.deleteProperty(IntParser.format(thisObject.getLength() - 1));
        thisObject.setLength(thisObject.getLength() - 1);
        return first;
    }
    
    /**
     * args[0] is read unconditionally, so at least one argument is required. Negative bounds count
     * from the end, a negative begin floors at 0, and both bounds cap at the length. With length
     * 5, slice(-2) copies 3..4 and slice(1,-1) copies 1..3. An end still below begin copies
     * nothing.
     */
    public JsValue slice(JsArrayLike thisObject, JsValue[] args) {
        int begin = (int) args[0].toNumber();
        int end = thisObject.getLength();
        if (args.length > 1) {
            end = (int) args[1].toNumber();
        }
        if (begin < 0) {
            begin = MathHelper.max(begin + thisObject.getLength(), 0);
        }
        if (end < 0) {
            end += thisObject.getLength();
        }
        if (begin > thisObject.getLength()) {
            begin = thisObject.getLength();
        }
        if (end > thisObject.getLength()) {
            end = thisObject.getLength();
        }
        ArrayObject newArray = realm.getArrayFactory().create();
        for (int i = begin; i < end; i++) {
            // Appending through push makes the new array's indices start at 0, whatever begin was.
            push(newArray, new JsValue[] { thisObject.getValue((JsValue) realm.getNumberFactory().create((double) i)) });
        }
        return newArray;
    }
    
    /**
     * Receivers of length 0 or 1 come back unchanged. Otherwise elements 0..len-1 are copied into
     * a list and sorted through a SortComparator that wraps the call context and the comparer. The
     * sorted values are then written back in order, and the receiver is returned.
     */
    public JsValue sort(JsArrayLike thisObject, JsValue[] args) {
        if (thisObject.getLength() <= 1) {
            return thisObject;
        }
        FunctionObject comparer = null;
        if (args.length > 0) {
            // If args[0] is not a function, it is ignored and the default comparer is used below.
            comparer = TypeHelper.as(args[0], FunctionObject.class);
        }
        ElementList array = new ElementList();
        int len = TypeHelper.castToInt(thisObject.getProperty("length").toNumber(), 14);
        for (int i = 0; i < len; i++) {
            array.addItem(thisObject.getProperty(IntParser.format(i)));
        }
        if (comparer == null) {
            comparer = new DefaultSortComparer(realm);
        }
        array.sort(new SortComparator(realm.getCallContext(), comparer));
        for (int i = 0; i < len; i++) {
            thisObject.setProperty(IntParser.format(i), (JsValue) array.get_Item(i));
        }
        return thisObject;
    }
    
    /**
     * Needs at least two arguments, since args[1] is read and two list entries are removed. start
     * goes through toInt32. A negative start counts from the end and floors at 0, while a positive
     * start caps at the length. The delete count is clamped to [0, length - start]. Removed
     * elements go into the returned array at 0..; holes are skipped.
     */
    public JsValue splice(JsArrayLike thisObject, JsValue[] args) {
        ArrayObject deleted = realm.getArrayFactory().create();
        int start = ValueConverter.toInt32(args[0].toNumber());
        if (start < 0) {
            start = MathHelper.max(thisObject.getLength() + start, 0);
        } else {
            start = MathHelper.min(start, thisObject.getLength());
        }
        int deletedCount = MathHelper.min(MathHelper.max(ValueConverter.toInt32(args[1].toNumber()), 0), thisObject.getLength() - start);
        int originalLength = thisObject.getLength();
        for (int i = 0; i < deletedCount; i++) {
            final String index = IntParser.format(start + i);
            JsValue element = null;
            boolean hasElement;
            {
                JsValue[] refElement = { element };
                hasElement = thisObject.tryGetProperty(index, refElement);
                element = refElement[0];
            }
            if (hasElement) {
                deleted.setElement(i, element);
            }
        }
        ElementList items = new ElementList();
        for (int i = 0; i < args.length; i++) {
            items.addItem(args[i]);
        }
        // Dropping the start and count arguments leaves only the values to insert.
        items.removeAt(0);
        items.removeAt(0);
        // Move the elements after the removed range so the inserted items fit.
        if (items.size() < deletedCount) {
            // When the range shrinks, the walk runs upward, so each source is read before anything
            // can overwrite it. With length 5 and splice(1,2,x), 3 moves to 2 and 4 moves to 3,
            // "4" is deleted, the length becomes 4, and x lands at 1.
            for (int i = start; i < originalLength - deletedCount; i++) {
                JsValue fromValue = null;
                final String from = IntParser.format(i + deletedCount);
                final String to = IntParser.format(i + items.size());
                boolean hasFrom;
                {
                    JsValue[] refFromValue = { fromValue };
                    hasFrom = thisObject.tryGetProperty(from, refFromValue);
                    fromValue = refFromValue[0];
                }
                if (hasFrom) {
                    thisObject.setProperty(to, fromValue);
                } else {
                    thisObject.deleteProperty(to);
                }
            }
            // Slots above the new length are deleted from the top down before the length is set.
            for (int i = thisObject.getLength(); i > originalLength - deletedCount + items.size(); i--) {
                thisObject.deleteProperty(IntParser.format(i - 1));
            }
            thisObject.setLength(originalLength - deletedCount + items.size());
        } else {
            // When the range grows or stays the same size, the walk runs downward from the end, so
            // no element is overwritten before it moves. With length 3 and splice(1,0,x,y), 2
            // moves to 4 and 1 moves to 3, then x and y fill 1 and 2.
            for (int i = originalLength - deletedCount; i > start; i--) {
                JsValue fromValue = null;
                final String from = IntParser.format(i + deletedCount - 1);
                final String to = IntParser.format(i + items.size() - 1);
                boolean hasFrom;
                {
                    JsValue[] refFromValue = { fromValue };
                    hasFrom = thisObject.tryGetProperty(from, refFromValue);
                    fromValue = refFromValue[0];
                }
                if (hasFrom) {
                    thisObject.setProperty(to, fromValue);
                } else {
                    thisObject.deleteProperty(to);
                }
            }
        }
        // Inserted values are written last, once the moves have made room.
        for (int i = 0; i < items.size(); i++) {
            thisObject.setProperty(IntParser.format(start + i), (JsValue) items.get_Item(i));
        }
        return deleted;
    }
    
    /**
     * Moves every element up by args.length, from the top down so nothing is overwritten early,
     * and keeps holes. The arguments then fill indices 0 and up in order. For [a,b] with
     * unshift(x), 1 moves to 2, 0 moves to 1, and x is set at 0. The returned value is getLength
     * after the writes.
     */
    public JsValue unshift(JsArrayLike thisObject, JsValue[] args) {
        for (int i = thisObject.getLength(); i > 0; i--) {
            JsValue fromValue = null;
            final String from = IntParser.format(i - 1);
            final String to = IntParser.format(i + args.length - 1);
            boolean hasFrom;
            {
                JsValue[] refFromValue = { fromValue };
                hasFrom = thisObject.tryGetProperty(from, refFromValue);
                fromValue = refFromValue[0];
            }
            if (hasFrom) {
                thisObject.setProperty(to, fromValue);
            } else {
                thisObject.deleteProperty(to);
            }
        }
        ElementList items = new ElementList(ArrayUtil.asCollection((Object) args));
        int i = 0;
        while (items.size() > 0) {
            JsValue element = (JsValue) items.get_Item(0);
            items.removeAt(0);
            thisObject.setProperty(IntParser.format(i), element);
            i++;
        }
        return realm.getNumberFactory().create((double) thisObject.getLength());
    }
    
    /**
     * Matches on string forms, so the number 1 matches the string "1". It returns -1 when there
     * are no arguments, the length is 0, or the from index is at or beyond the length. A negative
     * from counts back from the end: with length 5, from -2 starts at 3.
     */
    public JsValue indexOf(JsArrayLike thisObject, JsValue[] args) {
        if (args.length == 0) {
            return realm.getNumberFactory().create(-1.0);
        }
        int length = (int) thisObject.getProperty("length").toNumber();
        if (length == 0) {
            return realm.getNumberFactory().create(-1.0);
        }
        int from = 0;
        if (args.length > 1) {
            from = ValueConverter.toInt32(args[1].toNumber());
        }
        if (from >= length) {
            return realm.getNumberFactory().create(-1.0);
        }
        JsValue item = args[0];
        int start = from >= 0 ? from : length - MathHelper.abs(from);
        for (int i = start; i < length; i++) {
            JsValue rightValue = null;
            boolean right;
            {
                JsValue[] refRightValue = { rightValue };
                right = thisObject.tryGetProperty(IntParser.format(i), refRightValue);
                rightValue = refRightValue[0];
            }
            // Holes never match, because right is false for them.
            if (right && rightValue.toString().equals(item.toString())) {
                return realm.getNumberFactory().create((double) i);
            }
        }
        return realm.getNumberFactory().create(-1.0);
    }
    
    /**
     * The default from is the length, which the min below lowers to length - 1. The search runs
     * downward. With length 5, from -2 starts at 3, and from 9 starts at 4.
     */
    public JsValue lastIndexOf(JsArrayLike thisObject, JsValue[] args) {
        if (args.length == 0) {
            return realm.getNumberFactory().create(-1.0);
        }
        int length = thisObject.getLength();
        if (length == 0) {
            return realm.getNumberFactory().create(-1.0);
        }
        int from = length;
        if (args.length > 1) {
            from = ValueConverter.toInt32(args[1].toNumber());
        }
        JsValue item = args[0];
        int start = from >= 0 ? MathHelper.min(from, length - 1) : length - MathHelper.abs(from);
        for (int i = start; i >= 0; i--) {
            JsValue rightValue = null;
            boolean right;
            {
                JsValue[] refRightValue = { rightValue };
                right = thisObject.tryGetProperty(IntParser.format(i), refRightValue);
                rightValue = refRightValue[0];
            }
            if (right && rightValue.toString().equals(item.toString())) {
                return realm.getNumberFactory().create((double) i);
            }
        }
        return realm.getNumberFactory().create(-1.0);
    }
    
    /**
     * Selects the implementation by this instance's name and casts the receiver to the type that
     * method expects; push and shift take the receiver as given. An unrecognised name throws
     * ScriptEngineException. Every result is stored into ctx and also returned.
     */
    @Override
    public JsValue call(CallContext ctx, JsObject thisObject, JsValue[] args) {
        JsValue result;
        if ("get_length".equals(name)) {
            result = getLength(TypeHelper.as(thisObject, JsArrayLike.class));
        } else if ("set_length".equals(name)) {
            result = setLength(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("toString".equals(name)) {
            result = stringify(TypeHelper.as(thisObject, ArrayObject.class), args);
        } else if ("toLocaleString".equals(name)) {
            result = toLocaleString(TypeHelper.as(thisObject, ArrayObject.class), args);
        } else if ("concat".equals(name)) {
            result = concat(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("join".equals(name)) {
            result = join(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("pop".equals(name)) {
            result = pop(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("push".equals(name)) {
            result = push(thisObject, args);
        } else if ("reverse".equals(name)) {
            result = reverse(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("shift".equals(name)) {
            result = shift(thisObject, args);
        } else if ("slice".equals(name)) {
            result = slice(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("sort".equals(name)) {
            result = sort(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("splice".equals(name)) {
            result = splice(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else if ("unshift".equals(name)) {
            result = unshift(TypeHelper.as(thisObject, JsArrayLike.class), args);
        } else {
            if ("indexOf".equals(name)) {
                result = indexOf(TypeHelper.as(thisObject, JsArrayLike.class), args);
            } else if ("lastIndexOf".equals(name)) {
                result = lastIndexOf(TypeHelper.as(thisObject, JsArrayLike.class), args);
            }
            else {
                throw new ScriptEngineException("unknown array function");
            }
        }
        ctx.setResult(result);
        return result;
    }
    
    @Override
    public String toString() {
        return StringHelper.format("function {0}", new Object[]{getName()});
    }
    
    /**
     * The name fixed here is the key call dispatches on. The parent is handed to the
     * FunctionObject constructor.
     */
    public ArrayPrototype(JsRealm realm, String name, JsArrayLike parent) {
        super(parent);
        this.name = name;
        this.realm = realm;
    }
}
