/*
 * Turns the tokens from a ByteReader into nested values: ItemList for arrays, Dictionary2 for
 * dictionaries, and the tokens' own values for everything else. parseValue drives the recursion
 * and hands kind 1 and kind 3 tokens to parseArray and parseDictionary, which keep calling
 * parseValue until they meet their closing token. The static helpers work on the resulting trees:
 * select and assign follow a path of keys and indices, mergeDictionaries and deepCopy build new
 * containers, and toColor turns a numeric list into a Color2.
 */
package com.belvovio.viewer.internal.pdf.tokens;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.core.engine.imaging.base.errors.UnsupportedTypeException;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.core.engine.imaging.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class ObjectParser {
    /**
     * Matches a leading list index such as [3]; the digits are parsed with invariant number
     * formatting.
     */
    private static final RegexMatcher indexPattern = new RegexMatcher("^\\[(?<index>\\d+)\\]", 66);
    /**
     * Matches a leading key with an optional dot and stops at '.', '[', ']', '@' or '$'; for
     * '.b[2]' it matches '.b' and captures the key 'b'.
     */
    private static final RegexMatcher keyPattern = new RegexMatcher("^\\.?(?<key>[^\\.\\[\\]\\@\\$]+)", 66);
    private ByteReader reader;

    public ObjectParser(ByteReader reader) {
        this.reader = reader;
    }

    public static Dictionary2<String, Object> selectDictionary(Object obj, String path) {
        return (Dictionary2)select(obj, path);
    }

    public static ItemList<Object> selectList(Object obj, String path) { return (ItemList)select(obj, path); }

    public static String selectString(Object obj, String path) { return (String)select(obj, path); }

    /**
     * Converts every entry of values to a double in place first, so the caller's list is changed.
     * Entry 0 always becomes the first fromArgb argument, and the channel entries are scaled by
     * 255; type 1 with [1, 1, 0, 0] yields fromArgb(255, 255, 0, 0). Any type outside 0..3 throws
     * UnsupportedTypeException.
     */
    public static Color2 toColor(int type, ItemList<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            values.set_Item(i, PdfSerializer.toDouble(values.get_Item(i)));
        }

        if (type == 0) {
            // Entry 1 is used for all three channel arguments.
            int a = TypeHelper.toInt((TypeHelper.unbox(values.get_Item(0), double.class)).doubleValue() * 255.0);
            int r = TypeHelper.toInt(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(1), double.class)).doubleValue() * 255.0));
            return Color2.fromArgb(a, r, r, r);
        } else if (type == 1) {
            int a = TypeHelper.toInt(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(0), double.class)).doubleValue() * 255.0));
            int r = TypeHelper.toInt(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(1), double.class)).doubleValue() * 255.0));
            int g = TypeHelper.toInt(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(2), double.class)).doubleValue() * 255.0));
            int b = TypeHelper.toInt(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(3), double.class)).doubleValue() * 255.0));
            return Color2.fromArgb(a, r, g, b);
        } else if (type == 2) {
            int a = TypeHelper.toInt(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(0), double.class)).doubleValue() * 255.0));
            // Values above 127 become negative in a Java byte. The r, g and b one-element arrays
            // are read back after the conversion, and masking them with 255 restores the unsigned
            // 0..255 range.
            byte c = TypeHelper.toByte(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(1), double.class)).doubleValue() * 255.0));
            byte m = TypeHelper.toByte(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(2), double.class)).doubleValue() * 255.0));
            byte y = TypeHelper.toByte(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(3), double.class)).doubleValue() * 255.0));
            byte k = TypeHelper.toByte(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(4), double.class)).doubleValue() * 255.0));

            byte[] r = {0};
            byte[] g = {0};
            byte[] b = {0};
            ColorConverter2.cmykBytesToRgb(c, m, y, k, r, g, b);

            return Color2.fromArgb(a, r[0] & 255, g[0] & 255, b[0] & 255);
        } else {
            if (type == 3) {
                int lNorm = TypeHelper.toInt(MathOps.roundHalfEven((TypeHelper.unbox(values.get_Item(0), double.class)).doubleValue() * 255.0));
                // Lab components are passed on without scaling and go through XYZ to RGB using
                // one-element out-arrays.
                double l = TypeHelper.unbox(values.get_Item(1), double.class).doubleValue();
                double labA = TypeHelper.unbox(values.get_Item(2), double.class).doubleValue();
                double labB = TypeHelper.unbox(values.get_Item(3), double.class).doubleValue();
                double x = 0.0D;
                double y = 0.0D;
                double z = 0.0D;
                double[] xRef = {0.0D};
                double[] yRef = {0.0D};
                double[] zRef = {0.0D};
                ColorConverter2.labToXyz(l, labA, labB, xRef, yRef, zRef);
                x = xRef[0];
                y = yRef[0];
                z = zRef[0];
                byte[] r = {0};
                byte[] g = {0};
                byte[] b = {0};
                ColorConverter2.xyzToRgb(x, y, z, r, g, b);
                return Color2.fromArgb(lNorm, r[0] & 255, g[0] & 255, b[0] & 255);
            }
            throw new UnsupportedTypeException("Color section data support type 0 for Grayscale, 1 for RGB, 2 for CMYK and 3 for LAB.");
        }
    }

    /**
     * Consumes one selector prefix per call and recurses on the rest; an empty pattern returns the
     * current object. For 'a.b[2]$' it takes key 'a', then '.b', then index 2, and the final '$'
     * decodes the byte[] it reached as a string. Each step casts to Dictionary2 or ItemList, so a
     * path that does not fit the data fails with a cast error.
     */
    public static Object select(Object obj, String pattern) {
        if (Strings.isNullOrEmpty(pattern)) {
            return obj;
        }
        Match2 keyMatch = keyPattern.match(pattern);
        if ((keyMatch != null) && (keyMatch.isSuccess())) {
            String depth = keyMatch.getGroups().get("key").getValue();
            return select(((Dictionary2)obj).get_Item(depth), Strings.substring(pattern, keyMatch.getLength()));
        }
        Match2 indexMatch = indexPattern.match(pattern);
        if ((indexMatch != null) && (indexMatch.isSuccess())) {
            int i = IntFormatter.parse(indexMatch.getGroups().get("index").getValue(), 7, NumberFormatInfo2.getInvariantInfo());

            return select(((ItemList)obj).get_Item(i), Strings.substring(pattern, indexMatch.getLength()));
        }
        if (Strings.areEqual(pattern, "$")) {
            return decodeString(TypeHelper.castTo(obj, byte[].class));
        }
        // A non-empty pattern that matches none of the three forms, such as '@x', is rejected
        // here.
        throw new BaseException(Strings.concat(new String[]{ "What does this selector mean? ", pattern }));
    }

    /**
     * Uses the same path grammar as select but stops one step early. When the rest after a key or
     * index is empty or '$', the value is stored directly in that parent container, and '$' does
     * no string encoding. An empty pattern matches neither form and throws.
     */
    public static void assign(Object obj, String pattern, Object value) {
        Match2 keyMatch = keyPattern.match(pattern);
        if ((keyMatch != null) && (keyMatch.isSuccess())) {
            String key = keyMatch.getGroups().get("key").getValue();
            String newPattern = Strings.substring(pattern, keyMatch.getLength());
            if ((Strings.isNullOrEmpty(newPattern)) || (Strings.areEqual(newPattern, "$"))) {
                ((Dictionary2)obj).set_Item(key, value); return; }
            assign(((Dictionary2)obj).get_Item(key), newPattern, value);
            return;
        }

        Match2 indexMatch = indexPattern.match(pattern);
        if ((indexMatch != null) && (indexMatch.isSuccess())) {
            int i = IntFormatter.parse(indexMatch.getGroups().get("index").getValue(), 7, NumberFormatInfo2.getInvariantInfo());

            String newPattern = Strings.substring(pattern, indexMatch.getLength());
            if ((Strings.isNullOrEmpty(newPattern)) || (Strings.areEqual(newPattern, "$"))) {
                ((ItemList)obj).set_Item(i, value); return; }
            assign(((ItemList)obj).get_Item(i), newPattern, value);
            return;
        }

        throw new BaseException(Strings.concat(new String[] { "What does this selector mean? ", pattern }));
    }

    /**
     * Returns a new dictionary: original is deep-copied first, and each patch value is deep-copied
     * before it is stored. A key that already exists and whose patch value is a dictionary is
     * merged recursively, so the existing value must also be a Dictionary2. Any other key is
     * overwritten or added; for example {a:{x:1,y:2}} merged with {a:{y:3}} gives {a:{x:1,y:3}}.
     */
    public static Dictionary2<String, Object> mergeDictionaries(Object original, Object diff) {
        Dictionary2 dict = (Dictionary2)deepCopy(original);
        Dictionary2 patch = (Dictionary2)diff;
        Iterator it =patch.iterator(); try { KeyValuePair2 field;
            while (it.hasNext())
            { field = (KeyValuePair2)it.next();
                if (TypeHelper.isInstance(field.getValue(), Dictionary2.class) && dict.containsKey(field.getKey()))
                {
                    dict.set_Item(field.getKey(), mergeDictionaries(dict.get_Item(field.getKey()), patch.get_Item(field.getKey())));
                }
                else
                {
                    dict.set_Item(field.getKey(), deepCopy(patch.get_Item(field.getKey())));
                }
            } }
        finally { if (TypeHelper.canCastTo(it, Disposable.class)) {
            ((Disposable)it).dispose();
        }  }
        return dict;
    }

    /**
     * Parses one complete value from the reader's current position. A bare closing or name token
     * is returned as the ConditionalOperand itself.
     */
    public final Object readValue() {
        return parseValue();
    }

    protected final ConditionalOperand nextToken() {
        return ConditionalOperand.read(reader);
    }

    // Skips tokens of kind 6
    protected final ConditionalOperand nextSignificantToken() {
        ConditionalOperand tok = nextToken(); for (;;) { if (tok.getKind() != 6) {
            break;
        }
            tok = nextToken(); }

        return tok;
    }

    /**
     * Tokens that carry a value are returned as they are, and kinds 1 and 3 start a list or
     * dictionary. Kinds 2, 4 and 5 are returned as tokens so parseArray and parseDictionary can
     * detect their closer or a name; any other kind throws SmartObjectException.
     */
    protected final Object parseValue() {
        ConditionalOperand tok = nextSignificantToken();
        if (tok.hasValue())
            return tok.getValue();
        if (tok.getKind() == 1)
            return parseArray();
        if (tok.getKind() == 3)
            return parseDictionary();
        if ((tok.getKind() == 2) || (tok.getKind() == 4)) {
            return tok;
        }
        if (tok.getKind() == 5) {
            return tok;
        }
        throw new SmartObjectException("Unexpected token " + tok);
    }

    /**
     * Collects values until parseValue returns a token, while nested containers arrive already
     * built. Only kind 2 ends the list; a kind 4 or kind 5 token throws, so names cannot be list
     * elements. A list that closes at once yields an empty ItemList.
     */
    protected final ItemList<Object> parseArray() {
        ItemList<Object> arr = new ItemList();
        for (;;)
        {
            Object evt = parseValue();
            if (TypeHelper.isInstance(evt, ConditionalOperand.class))
            {
                if (((ConditionalOperand)evt).getKind() != 2)
                    throw new SmartObjectException(Strings.concatValues(new Object[] { "Unexpected token ", (ConditionalOperand)evt, " in list" }));
                return arr;
            }
            arr.addItem(evt);
        }
    }

    /**
     * Reads key and value pairs until a kind 4 token appears where a key is expected. Keys must be
     * kind 5 tokens, and their value is cast to String. A name token used as a value is stored
     * wrapped in DictName; any other bare token, such as a stray list closer, throws.
     */
    protected final Dictionary2<String, Object> parseDictionary() {
        Dictionary2<String, Object> dict = new Dictionary2();
        for (;;)
        {
            ConditionalOperand key = nextSignificantToken();
            if (key.getKind() == 4) {
                break;
            }
            if (key.getKind() != 5)
                throw new SmartObjectException(Strings.concatValues(new Object[] { "Unexpected token ", key, " in dictionary, expected a dictionary key like /key" }));
            Object evt = parseValue();
            if ((TypeHelper.isInstance(evt, ConditionalOperand.class)) && (((ConditionalOperand)evt).getKind() == 5))
                dict.addItem((String)key.getValue(), new DictName((String)((ConditionalOperand)evt).getValue()));
            else if (TypeHelper.isInstance(evt, ConditionalOperand.class))
                throw new SmartObjectException(Strings.concatValues(new Object[] { "Unexpected token ", (ConditionalOperand)evt, " in dict! Expected value." }));
            else
                dict.addItem((String)key.getValue(), evt);
        }
        return dict;
    }

    // The string data starts with a two-byte order mark
    private static String decodeString(byte[] value) { if (((value[0] & 0xFF) == 254) && ((value[1] & 0xFF) == 255))
            return ValueFactory.fromString("utf-16BE").getString(value, 2, value.length - 2);
        if (((value[0] & 0xFF) == 255) && ((value[1] & 0xFF) == 254))
            return ValueFactory.fromString("utf-16").getString(value, 2, value.length - 2);

        throw new BaseException(Strings.concat(new String[] { "Failed to find Byte Order mark in string! :", ValueFactory.fromString("utf-16BE").getString(value, 0, value.length) }));
    }

    /**
     * Rebuilds ItemList and Dictionary2 containers recursively, using the source size as capacity,
     * so adding or replacing entries in the copy leaves the source unchanged. Double, String,
     * Integer and Boolean values are shared, byte[] is returned through castTo, and any other type
     * throws BaseException.
     */
    public static Object deepCopy(Object obj)
    {
        if ((TypeHelper.isInstance(obj, Double.class)) || (TypeHelper.isInstance(obj, String.class)) || (TypeHelper.isInstance(obj, Integer.class)) || (TypeHelper.isInstance(obj, Boolean.class)))
            return obj;
        if (TypeHelper.isInstance(obj, byte[].class))
            return TypeHelper.castTo(obj, byte[].class);
        if (TypeHelper.isInstance(obj, ItemList.class)) {
            ItemList copied = new ItemList(((ItemList)obj).size());
            Iterator it = ((ItemList)obj).iterator(); try { Object key;
                while (it.hasNext())
                { key = it.next();
                    copied.addItem(deepCopy(key));
                } }
            finally { if (TypeHelper.canCastTo(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }  }
            return copied;
        }
        if (TypeHelper.isInstance(obj, Dictionary2.class)) {
            Dictionary2 dic = (Dictionary2)obj;
            Dictionary2 copied = new Dictionary2(dic.size());
            Iterator it = dic.iterator(); try { KeyValuePair2 pair;
                while (it.hasNext())
                { pair = (KeyValuePair2)it.next();
                    copied.addItem(pair.getKey(), deepCopy(pair.getValue()));
                } }
            finally { if (TypeHelper.canCastTo(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }  }
            return copied;
        }

        throw new BaseException(Strings.concatValues(new Object[] { "Unknown object type ", obj }));
    }
}
