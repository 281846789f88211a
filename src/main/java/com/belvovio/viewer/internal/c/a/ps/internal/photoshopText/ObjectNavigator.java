/*
 * Builds and walks trees of string-keyed Dictionary2 maps and indexed EntryIterable lists. An
 * instance wraps a ByteReader and parses it by recursive descent: parseValue reads one PsToken and
 * either returns its simple value or descends into parseArray or parseDictionary, which call
 * parseValue in turn until a closing token arrives. The static helpers address nodes of such a
 * tree with selectors such as Colors[1].Name: a key step, an index step or a final $ is taken from
 * the front of the path, and a recursive call handles the rest. Further helpers turn colour
 * structures into Color2, merge two dictionaries and deep-copy values.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ProcessingException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Regex;
import com.belvovio.viewer.internal.c.a.ps.internal.text.EncodingRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueConverter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Navigates indefinite dictionaries and objects.
 */
public class ObjectNavigator {

    /**
     * Matches a leading step like [3] and captures its digits; only non-negative indices can
     * match.
     */
    private static final Regex indexPattern = new Regex("^\\[(?<index>\\d+)\\]", 64);
    /**
     * Matches a leading key step, with an optional dot, up to the next dot, bracket, @ or $. A
     * path starting with [ fails here, which lets callers fall through to indexPattern; for
     * Colors[1].Name it matches Colors and leaves [1].Name.
     */
    private static final Regex keyPattern = new Regex("^\\.?(?<key>[^\\.\\[\\]\\@\\$]+)", 64);
    /**
     * Source of tokens for the parse methods; the static helpers never use it.
     */
    private ByteReader reader;

    public ObjectNavigator(ByteReader reader) {
        this.reader = reader;
    }

    /**
     * A thin cast over getValue; the node at the path must already be a Dictionary2 or the cast
     * fails.
     */
    public static Dictionary2<String, Object> getDictionary(Object o, String path) {
        return (Dictionary2<String, Object>) ObjectNavigator.getValue(o, path);
    }

    public static EntryIterable<Object> getArray(Object o, String path) {
        return (EntryIterable<Object>) ObjectNavigator.getValue(o, path);
    }

    /**
     * Determine if path exists in the object
     */
    public static boolean hasPath(Object o, String path) {
        // An empty path counts as absent here, whereas getValue returns the object itself for an
        // empty path.
        if (StringFormatter.isNullOrEmpty(path)) {
            return false;
        }
        Match matchResult = null;

        matchResult = keyPattern.match(path);
        if (matchResult != null && matchResult.isSuccess()) {
            String key = matchResult.getGroups().getByName("key").getValue();
            Object[] child = new Object[1];
            // tryGetValue fills child[0] through the one-slot array. A missing key falls through
            // to the index test, which cannot match a path that began with a key, so the result is
            // false.
            if (((Dictionary2<String, Object>) o).tryGetValue(key, child)) {
                String nextPath = StringFormatter.substring(path, matchResult.getLength());
                if (StringFormatter.isNullOrEmpty(nextPath)) {
                    return true;
                }
                return hasPath(child[0], nextPath);
            }
        }

        matchResult = indexPattern.match(path);
        if (matchResult != null && matchResult.isSuccess()) {
            int index = IntFormatter.parse(matchResult.getGroups().getByName("index").getValue(), 7, NumberFormatInfo2.getInvariant());
            // Only the upper bound needs checking, because indexPattern admits digits alone.
            if (index < ((EntryIterable<Object>) o).size()) {
                Object child = ((EntryIterable<Object>) o).get_Item(index);
                String nextPath = StringFormatter.substring(path, matchResult.getLength());
                if (StringFormatter.isNullOrEmpty(nextPath)) {
                    return true;
                }
                return hasPath(child, nextPath);
            }

        }
        return false;
    }

    public static byte[] getBytes(Object o, String path) {
        return TypeHelper.castTo(ObjectNavigator.getValue(o, path), byte[].class);
    }

    public static String getString(Object o, String path) {
        return (String) ObjectNavigator.getValue(o, path);
    }

    /**
     * Accepts two layouts of a colour dictionary: one holding Type and Values, the other holding
     * the colour space under 0 and the component list under 1. The Values layout is checked first.
     */
    public static Color2 getColor(Object section, String selector) {
        Dictionary2<String, Object> colorStructure = getDictionary(section, selector);
        int colorSpaceId = -1;
        EntryIterable<Object> colorsInImageEntor = null;
        if (colorStructure.containsKey("Values")) {
            colorSpaceId = (int) TypeHelper.unboxTo(colorStructure.get_Item("Type"), int.class);
            colorsInImageEntor = TypeHelper.asType(colorStructure.get_Item("Values"), EntryIterable.class);
        } else if (colorStructure.containsKey("1")) {
            colorSpaceId = (int) (TypeHelper.unboxTo(colorStructure.get_Item("0"), int.class));
            colorsInImageEntor = (EntryIterable<Object>) TypeHelper.asType(colorStructure.get_Item("1"), EntryIterable.class);
        }
        return createColor(colorSpaceId, colorsInImageEntor);
    }

    public static Color2 createColor(int colorSpaceId, EntryIterable<Object> colorsInImageEntor) {
        // Each component is replaced in the caller's list by its converted form, so the list
        // passed in is modified.
        for (int i = 0; i < colorsInImageEntor.size(); i++) {
            colorsInImageEntor.set_Item(i, ValueConverter.convert(colorsInImageEntor.get_Item(i)));
        }
        // In every colour space component 0 is alpha in the 0..1 range and is scaled by 255; for
        // example, 1.0 gives 255. In grayscale, component 1 is rounded and used for red, green and
        // blue alike.
        if (colorSpaceId == 0) {
            int alpha = (int) TypeHelper.castToInt(TypeHelper.unboxTo(colorsInImageEntor.get_Item(0), double.class) * 255.0);
            int g = (int) TypeHelper.castToInt(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(1), double.class) * 255.0));
            return Color2.fromRgba(alpha & 0xff, g & 0xff, g & 0xff, g & 0xff);
        } else if (colorSpaceId == 1) {
            // For RGB the four components, alpha first, are each scaled by 255 and rounded, so 0.2
            // becomes 51. The & 0xff turns the byte back into the range 0..255.
            return Color2.fromRgba(
                    TypeHelper.castToUnsignedByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(0), double.class) * 255.0)) & 0xff,
                    TypeHelper.castToUnsignedByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(1), double.class) * 255.0)) & 0xff,
                    TypeHelper.castToUnsignedByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(2), double.class) * 255.0)) & 0xff,
                    TypeHelper.castToUnsignedByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(3), double.class) * 255.0)) & 0xff);
        } else if (colorSpaceId == 2) {
            int alpha = (int) TypeHelper.castToInt(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(0), double.class) * 255.0));
            int c = TypeHelper.castToByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(1), double.class) * 255.0));
            int m = TypeHelper.castToByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(2), double.class) * 255.0));
            int y = TypeHelper.castToByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(3), double.class) * 255.0));
            int k = TypeHelper.castToByte(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(4), double.class) * 255.0));
            int out_r, out_g, out_b;
            out_r = out_g = out_b = 0;
            // cmykToRgb returns its results through these one-element arrays, so each channel is
            // read back as r[0], g[0] and b[0].
            byte[] r, g, b;
            r = new byte[]{(byte) out_r};
            g = new byte[]{(byte) out_g};
            b = new byte[]{(byte) out_b};
            ColorConverter2.cmykToRgb(
                    (byte) c,
                    (byte) m,
                    (byte) y,
                    (byte) k,
                    r,
                    g,
                    b);
            return Color2.fromRgba(alpha & 0xff, r[0] & 0xff, g[0] & 0xff, b[0] & 0xff);
        } else if (colorSpaceId == 3) {
            int alpha = (int) TypeHelper.castToInt(MathUtils.round(TypeHelper.unboxTo(colorsInImageEntor.get_Item(0), double.class) * 255.0));
            // Lab components are passed unscaled. They go to XYZ and then to RGB, with one-element
            // arrays used as output slots at each step.
            double L = TypeHelper.unboxTo(colorsInImageEntor.get_Item(1), double.class);
            double A = TypeHelper.unboxTo(colorsInImageEntor.get_Item(2), double.class);
            double B = TypeHelper.unboxTo(colorsInImageEntor.get_Item(3), double.class);
            double _X, _Y, _Z;
            _X = _Y = _Z = 0;

            double[] X = new double[]{_X};
            double[] Y = new double[]{_Y};
            double[] Z = new double[]{_Z};
            ColorConverter2.labToXyz(L, A, B, X, Y, Z);
            double x = X[0];
            double y = Y[0];
            double z = Z[0];
            int r_new, g_new, b_new;
            r_new = g_new = b_new = 0;

            byte[] rr = new byte[]{(byte) r_new};
            byte[] gg = new byte[]{(byte) g_new};
            byte[] bb = new byte[]{(byte) b_new};
            ColorConverter2.xyzToRgb(x, y, z, rr, gg, bb);
            return Color2.fromRgba(alpha & 0xff, rr[0] & 0xff, gg[0] & 0xff, bb[0] & 0xff);

        } else {
            throw new ProcessingException("Color section data support type 0 for Grayscale, 1 for RGB, 2 for CMYK and 3 for LAB.");
        }
    }

    public static Object getValue(Object o, String path) {
        // An empty path ends the walk and yields the current node, so getValue(o, "") returns o.
        if (StringFormatter.isNullOrEmpty(path)) {
            return o;
        }
        Match matchResult = null;

        matchResult = keyPattern.match(path);
        if (matchResult != null && matchResult.isSuccess()) {
            // The key is read from the last capture group. The next node is looked up with
            // get_Item, and the rest of the path is resolved from it.
            String key = matchResult.getGroups().get(matchResult.getGroups().size() - 1).getValue();
            return getValue(((Dictionary2<String, Object>) o).get_Item(key), StringFormatter.substring(path, matchResult.getLength()));
        }

        matchResult = indexPattern.match(path);
        if (matchResult != null && matchResult.isSuccess()) {
            int index = IntFormatter.parse(matchResult.getGroups().getByName("index").getValue(), 7, NumberFormatInfo2.getInvariant());
            // Worked path: for Colors[1].Name the key step picks Colors, this step takes item 1 of
            // that list, and the key step then reads Name from it.
            Object child = ((EntryIterable<Object>) o).get_Item(index);
            return getValue(child, StringFormatter.substring(path, matchResult.getLength()));
        }

        // $ is recognised only as the whole remaining path, as in Text$: after the key step takes
        // Text, the remaining $ turns that node's bytes into a string through decodeString.
        if (StringFormatter.stringEquals(path, "$")) {
            return decodeString(TypeHelper.castTo(o, byte[].class));
        }

        // Anything else is rejected, such as a path that begins with @ or has an unclosed bracket.
        throw new Exception(StringFormatter.concat(new String[]{"What does this selector mean? ", path}));
    }

    /**
     * The cast to T is unchecked here, so a wrong type surfaces only where the caller uses the
     * result.
     */
    public static <T> T getAs(Object o, String path) {
        return (T) getValue(o, path);
    }

    public static void setValue(Object to, String path, Object value) {
        setValue(to, path, value, false);
    }

    /**
     * Walks the same selectors as getValue but stores value at the last step. A trailing $ is
     * treated like the end of the path, so the value is stored as given and is not encoded. An
     * empty path matches neither pattern and throws.
     */
    public static void setValue(Object to, String path, Object value, boolean createIfNotExists) {
        Match matchResult = null;

        matchResult = keyPattern.match(path);
        if (matchResult != null && matchResult.isSuccess()) {
            String key = matchResult.getGroups().getByName("key").getValue();
            String nextMatch = StringFormatter.substring(path, matchResult.getLength());
            Dictionary2<String, Object> dict = (Dictionary2<String, Object>) to;
            if (StringFormatter.isNullOrEmpty(nextMatch) || StringFormatter.stringEquals(nextMatch, "$")) {
                dict.set_Item(key, value);
            } else {
                // With createIfNotExists a missing intermediate key gets an empty Dictionary2, so
                // setValue(d, "a.b", v, true) on an empty d produces {a: {b: v}}.
                if (createIfNotExists && !dict.containsKey(key)) {
                    dict.set_Item(key, new Dictionary2<String, Object>());
                }
                setValue(dict.get_Item(key), nextMatch, value, createIfNotExists);
            }
            return;
        }

        matchResult = indexPattern.match(path);
        if (matchResult != null && matchResult.isSuccess()) {
            int index = IntFormatter.parse(matchResult.getGroups().getByName("index").getValue(), 7, NumberFormatInfo2.getInvariant());
            String nextMatch = StringFormatter.substring(path, matchResult.getLength());
            // The last index step writes through set_Item on the existing list; no list is created
            // here.
            if (StringFormatter.isNullOrEmpty(nextMatch) || StringFormatter.stringEquals(nextMatch, "$")) {
                ((EntryIterable<Object>) to).set_Item(index, value);
            } else {
                setValue(((EntryIterable<Object>) to).get_Item(index), nextMatch, value);
            }
            return;
        }

        throw new Exception(StringFormatter.concat(new String[]{"What does this selector mean? ", path}));
    }

    public static Dictionary2<String, Object> mergeDictionaries(Object dict1, Object dict2) {
        // dict1 is deep-copied first, and every value taken from dict2 is deep-copied as well, so
        // neither input is changed and the result shares no lists or dictionaries with them.
        Dictionary2<String, Object> merged = (Dictionary2<String, Object>) deepCopy(dict1);
        Dictionary2<String, Object> source = (Dictionary2<String, Object>) dict2;

        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> item = (DictionaryEntry2<String, Object>) iterator.next();
                // Where both sides hold the key and dict2's value is a dictionary, the two are
                // merged recursively; otherwise dict2's value replaces the one in merged. For
                // example, {a:{x:1}, b:[1]} merged with {a:{y:2}, b:[2]} gives {a:{x:1, y:2},
                // b:[2]}.
                if (TypeHelper.isInstanceOf(item.getValue(), Dictionary2.class) && merged.containsKey(item.getKey())) {
                    merged.set_Item(item.getKey(), ObjectNavigator.mergeDictionaries(merged.get_Item(item.getKey()), source.get_Item(item.getKey())));
                } else {
                    merged.set_Item(item.getKey(), deepCopy(source.get_Item(item.getKey())));
                }
            }
        } finally {
            // The iterator is disposed even when a merge step throws.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return merged;
    }

    public static Object deepCopy(Object o) {
        // Boxed numbers, strings and booleans are returned as they are. Only these, byte arrays,
        // EntryIterable and Dictionary2 are handled; any other type reaches the throw at the end.
        if (TypeHelper.isInstanceOf(o, Double.class) || TypeHelper.isInstanceOf(o, String.class) || TypeHelper.isInstanceOf(o, Integer.class) || TypeHelper.isInstanceOf(o, Boolean.class)) {
            return o;
        }
        if (TypeHelper.isInstanceOf(o, byte[].class)) {
            return TypeHelper.castTo(o, byte[].class);
        }

        if (TypeHelper.isInstanceOf(o, EntryIterable.class)) {
            EntryIterable<Object> arr = (EntryIterable<Object>) o;
            // The copy is built item by item with addItem, in the source's order, and each item is
            // deep-copied in turn.
            EntryIterable<Object> newArr = new EntryIterable<Object>(arr.size());
            Iterator iterator = arr.iterator();
            try {
                while (iterator.hasNext()) {
                    newArr.addItem(deepCopy(iterator.next()));
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return newArr;
        }

        if (TypeHelper.isInstanceOf(o, Dictionary2.class)) {
            Dictionary2<String, Object> dict = (Dictionary2<String, Object>) o;
            Dictionary2<String, Object> newDict = new Dictionary2<String, Object>(dict.size());
            Iterator iterator = dict.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, Object> item = (DictionaryEntry2<String, Object>) iterator.next();
                    newDict.addItem(item.getKey(), deepCopy(item.getValue()));
                }
            } finally {
                if (TypeHelper.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return newDict;
        }

        throw new Exception(StringFormatter.concatObjects(new Object[]{"Unknown object type ", o}));
    }

    /**
     * Parses the stream
     *
     * @return A piece of value.
     */
    public final Object parse() {
        // Reads exactly one value from the reader's current position; any data after that value is
        // left unread.
        return parseValue();
    }

    protected final PsToken readRawToken() {
        return PsToken.read(reader);
    }

    /**
     * Every parse method reads through here, so skipped tokens may sit between any values, keys
     * and closing tokens.
     */
    protected final PsToken readToken() {
        PsToken token;
        token = readRawToken();
        // tokens of type 6 are skipped
        while (token.getType() == 6) {
            token = readRawToken();
        }
        return token;
    }

    protected final Object parseValue() {
        PsToken token = readToken();
        // Simple values are returned unwrapped. Type 1 opens a list and type 3 a dictionary. Types
        // 2, 4 and 5 come back as the token itself, so that parseArray and parseDictionary can
        // recognise closing tokens and names; any other type throws.
        if (token.isSimpleValue()) {
            return token.getValue();
        } else if (token.getType() == 1) {
            return parseArray();
        } else if (token.getType() == 3) {
            return parseDictionary();
        } else if (token.getType() == 4 || token.getType() == 2) {
            return token;
        } else if (token.getType() == 5) {
            return token;
        } else {
            throw new ParseException2("Unexpected token " + token);
        }
    }

    protected final EntryIterable<Object> parseArray() {
        EntryIterable<Object> arr = new EntryIterable<Object>();
        while (true) {
            Object item = parseValue();
            // A non-token result is an element. A token ends the list only if it is of type 2; a
            // type 4 or type 5 token here throws.
            if (!TypeHelper.isInstanceOf(item, PsToken.class)) {
                arr.addItem(item);
            } else {
                if (((PsToken) item).getType() != 2) {
                    throw new ParseException2(StringFormatter.concatObjects(new Object[]{"Unexpected token ", (PsToken) item, " in list"}));
                }
                break;
            }
        }
        return arr;
    }

    protected final Dictionary2<String, Object> parseDictionary() {
        Dictionary2<String, Object> dict = new Dictionary2<String, Object>();
        while (true) {
            PsToken keyToken = readToken();
            // Each entry must begin with a type 5 key token. Type 4 closes the dictionary, and
            // anything else throws.
            if (keyToken.getType() == 4) {
                break;
            } else if (keyToken.getType() == 5) {
                Object value = parseValue();
                // A type 5 token in value position is stored wrapped in a NameValue built from its
                // value. Any other token here, such as a closing token right after a key, throws.
                if (TypeHelper.isInstanceOf(value, PsToken.class) && ((PsToken) value).getType() == 5) {
                    Object nameKey = ((PsToken) value).getValue();
                    dict.addItem((String) keyToken.getValue(), new NameValue((String) nameKey));
                } else if (TypeHelper.isInstanceOf(value, PsToken.class)) {
                    throw new ParseException2(StringFormatter.concatObjects(new Object[]{"Unexpected token ", (PsToken) value, " in dict! Expected value."}));
                } else {
                    dict.addItem((String) keyToken.getValue(), value);
                }
            } else {
                throw new ParseException2(StringFormatter.concatObjects(new Object[]{"Unexpected token ", keyToken, " in dictionary, expected a dictionary key like /key"}));
            }
        }
        return dict;
    }

    private static String decodeString(byte[] input) {
        // The first two bytes must be a UTF-16 byte-order mark: FE FF selects big-endian and FF FE
        // little-endian. The mark itself is left out of the decoded text.
        if ((input[0] & 0xff) == 0xfe && (input[1] & 0xff) == 0xff) {
            return (EncodingRegistry.getEncoding("utf-16BE")).getString(input, 2, input.length - 2);
        } else if ((input[0] & 0xff) == 0xff && (input[1] & 0xff) == 0xfe) {
            return (EncodingRegistry.getEncoding("utf-16LE")).getString(input, 2, input.length - 2);
        } else {
            // Without a mark, the whole input decoded as big-endian is put in the message for
            // context.
            throw new Exception(StringFormatter.concat(new String[]{"Failed to find Byte Order mark in string! :", (EncodingRegistry.getEncoding("utf-16BE")).getString(input, 0, input.length)}));
        }
    }
}
