/*
 * Turns tokens from a ByteReader into nested plain values, with ObjectList for lists and
 * Dictionary2 keyed by string for dictionaries, and offers static helpers for such trees. parse
 * enters parseObject, which recurses into parseArray and parseDictionary. Closing tokens and name
 * tokens come back as PdfToken objects, so those loops can tell where a container ends. The static
 * side walks a tree by a selector of key and [index] steps (resolvePath, setValue), copies and
 * merges trees, and builds a Color2 from a color dictionary. An instance holds only its reader,
 * which advances as tokens are read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.api.imaging.errors.format.PsdFormatException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.core.api.imaging.internal.encodings.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.regex.GroupCollection;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ObjectParser {
    private static final String UNEXPECTED_TOKEN = "Unexpected token ";
    /**
     * Matches a leading [n] step and captures the digits as group index. For [12].Key it consumes
     * [12] and leaves .Key.
     */
    private static final TextSearch INDEX_PATTERN = new TextSearch("^\\[(?<index>\\d+)\\]", 66);
    /**
     * Matches a leading key step: an optional dot, then one or more characters other than . [ ] @
     * and $, captured as group key. For .Text[0] it consumes .Text and leaves [0].
     */
    private static final TextSearch KEY_PATTERN = new TextSearch("^\\.?(?<key>[^\\.\\[\\]\\@\\$]+)", 66);
    private final ByteReader reader;

    public ObjectParser(ByteReader reader) {
        this.reader = reader;
    }

    /**
     * getDictionary, getArray and getString cast resolvePath's result directly, so a node of
     * another type fails with ClassCastException here.
     */
    public static Dictionary2<String, Object> getDictionary(Object data, String dictionaryPath) {
        return (Dictionary2<String, Object>) resolvePath(data, dictionaryPath);
    }

    public static ObjectList<Object> getArray(Object data, String arrayPath) {
        return (ObjectList<Object>) resolvePath(data, arrayPath);
    }

    public static byte[] getBytes(Object data, String dataPath) {
        return TypeHelper.castTo(resolvePath(data, dataPath), byte[].class);
    }

    public static String getString(Object data, String stringPath) {
        return (String) resolvePath(data, stringPath);
    }

    /**
     * Reads one of two layouts: Type plus Values, or keys 0 and 1 holding the model and the
     * component list. Values is tested first. A dictionary with neither layout gives the empty
     * color.
     */
    public static Color2 getColor(Object dictionary, String colorPath) {
        Dictionary2<String, Object> colorDict = getDictionary(dictionary, colorPath);
        int colorModel = -1;
        ObjectList<Object> values = null;
        if (colorDict.containsKey("Values")) {
            colorModel = TypeHelper.unboxTo(colorDict.get_Item("Type"), int.class).intValue();
            values = TypeHelper.asType(colorDict.get_Item("Values"), ObjectList.class);
        } else if (colorDict.containsKey("1")) {
            colorModel = TypeHelper.unboxTo(colorDict.get_Item("0"), int.class).intValue();
            values = TypeHelper.asType(colorDict.get_Item("1"), ObjectList.class);
        }

        if (values == null) {
            return Color2.getEmpty();
        }

        return createColor(colorModel, values);
    }

    /**
     * The first entry is alpha, and the rest depend on colorModel: 0 gray, 1 red green blue, 2
     * cyan magenta yellow black, 3 L a b. Entries are fractions multiplied by 255, except L, a and
     * b, which reach the converters unscaled.
     */
    public static Color2 createColor(int colorModel, ObjectList<Object> values) {
        if (values == null) {
            return Color2.getEmpty();
        }

        // Replaces each entry in the caller's own list with its double form, so the list passed in
        // is changed, and the unboxing to double below works on every entry.
        for (int i = 0; i < values.size(); i++) {
            values.set_Item(i, PdfSerializer.toDouble(values.get_Item(i)));
        }

        // Needs two entries, and the single gray level fills red, green and blue alike.
        if (colorModel == 0) {
            int a = TypeHelper.toInt(TypeHelper.unboxTo(values.get_Item(0), double.class).doubleValue() * 255);
            int g = TypeHelper.toInt((double) Math.round(TypeHelper.unboxTo(values.get_Item(1), double.class).doubleValue() * 255));
            return Color2.fromArgb(a, g, g, g);
        } else if (colorModel == 1) {
            // Example: [1.0, 0.5, 0.0, 0.25] gives alpha 255, red round(127.5) = 128, green 0 and
            // blue round(63.75) = 64.
            return Color2.fromArgb(
                    TypeHelper.toInt((double) Math.round(TypeHelper.unboxTo(values.get_Item(0), double.class).doubleValue() * 255)),
                    TypeHelper.toInt((double) Math.round(TypeHelper.unboxTo(values.get_Item(1), double.class).doubleValue() * 255)),
                    TypeHelper.toInt((double) Math.round(TypeHelper.unboxTo(values.get_Item(2), double.class).doubleValue() * 255)),
                    TypeHelper.toInt((double) Math.round(TypeHelper.unboxTo(values.get_Item(3), double.class).doubleValue() * 255)));
        } else if (colorModel == 2) {
            int a = TypeHelper.toInt((double) Math.round(TypeHelper.unboxTo(values.get_Item(0), double.class).doubleValue() * 255));
            byte c = TypeHelper.toByte((double) Math.round(TypeHelper.unboxTo(values.get_Item(1), double.class).doubleValue() * 255));
            byte m = TypeHelper.toByte((double) Math.round(TypeHelper.unboxTo(values.get_Item(2), double.class).doubleValue() * 255));
            byte y = TypeHelper.toByte((double) Math.round(TypeHelper.unboxTo(values.get_Item(3), double.class).doubleValue() * 255));
            byte k = TypeHelper.toByte((double) Math.round(TypeHelper.unboxTo(values.get_Item(4), double.class).doubleValue() * 255));

            byte r = 0;
            byte g = 0;
            byte b = 0;
            // The one-element arrays act as out parameters: cmykToRgb writes into them, so the
            // zero starting values never survive.
            byte[] rr = { r };
            byte[] gg = { g };
            byte[] bb = { b };
            ColorConverter2.cmykToRgb(c, m, y, k, rr, gg, bb);
            r = rr[0];
            g = gg[0];
            b = bb[0];
            // Masking with 255 brings each signed byte back to the range 0 to 255.
            return Color2.fromArgb(a, r & 255, g & 255, b & 255);
        } else if (colorModel == 3) {
            int a = TypeHelper.toInt((double) Math.round(TypeHelper.unboxTo(values.get_Item(0), double.class).doubleValue() * 255));
            double l = TypeHelper.unboxTo(values.get_Item(1), double.class).doubleValue();
            double ac = TypeHelper.unboxTo(values.get_Item(2), double.class).doubleValue();
            double bc = TypeHelper.unboxTo(values.get_Item(3), double.class).doubleValue();

            double x = 0;
            double y = 0;
            double z = 0;
            double[] xx = { x };
            double[] yy = { y };
            double[] zz = { z };
            ColorConverter2.labToXyz(l, ac, bc, xx, yy, zz);
            x = xx[0];
            y = yy[0];
            z = zz[0];

            byte r = 0;
            byte g = 0;
            byte b = 0;
            byte[] rr = { r };
            byte[] gg = { g };
            byte[] bb = { b };
            ColorConverter2.xyzToRgb(x, y, z, rr, gg, bb);
            r = rr[0];
            g = gg[0];
            b = bb[0];
            return Color2.fromArgb(a, r & 255, g & 255, b & 255);
        } else {
            // Any other model fails with PsdFormatException, after the list has already been
            // converted to doubles.
            throw new PsdFormatException("Color section data support type 0 for Grayscale, 1 for RGB, 2 for CMYK and 3 for LAB.");
        }
    }

    /**
     * Consumes one leading step per call and recurses on the rest. Example: EngineDict.Text[0]
     * takes EngineDict, then .Text, then [0], and the empty rest returns the node reached. An
     * empty selector returns obj itself.
     */
    public static Object resolvePath(Object obj, String selector) {
        if (StringHelper.isNullOrEmpty(selector)) {
            return obj;
        }

        // Key steps are tried before index steps. A rest that is neither kind and not exactly $
        // fails, so $ can only come last.
        Match2 match = KEY_PATTERN.match(selector);
        // Node.field
        if (match != null && match.isSuccess()) {
            // A key missing from the dictionary does not fail here, because firstExistingValue
            // falls back to the dictionary's first value.
            return resolvePath(firstExistingValue((Dictionary2<String, Object>) obj, match.getGroups()), StringHelper.substring(selector, match.getLength()));
        } else {
            match = INDEX_PATTERN.match(selector);
            // Node[index]
            if (match != null && match.isSuccess()) {
                // The digits are parsed with invariant number formatting and used directly as the
                // list position.
                int i = IntFormatter.parse(match.getGroups().getByName("index").getValue(), 7, NumberFormatInfo2.getInvariantInfo());
                return resolvePath(((ObjectList<Object>) obj).get_Item(i), StringHelper.substring(selector, match.getLength()));
            } else {
                // $ - decodes the current node as a string
                if (StringHelper.areEqual(selector, "$")) {
                    // The node reached must be a byte array, and decodeString turns it into text
                    // according to its byte order mark.
                    return decodeString(TypeHelper.castTo(obj, byte[].class));
                } else {
                    throw new Exception(StringHelper.concat(new String[] { "What does this selector mean? ", selector }));
                }
            }
        }
    }

    public static <T> T resolvePathAs(Object obj, String selector) {
        return (T) resolvePath(obj, selector);
    }

    /**
     * Walks all steps but the last like resolvePath, then assigns in the parent dictionary or
     * list. Unlike resolvePath, it uses only the key group, with no fallback, and an empty
     * selector is rejected. Example: Style.Size walks to Style and sets its Size entry.
     */
    public static void setValue(Object node, String selector, Object value) {
        Match2 match = KEY_PATTERN.match(selector);
        // Node.field
        if (match != null && match.isSuccess()) {
            String key = match.getGroups().getByName("key").getValue();
            // A trailing $ counts as the end, so A.B and A.B$ both store value as is under B, with
            // nothing encoded back to bytes.
            String remainingSelector = StringHelper.substring(selector, match.getLength());
            // This is the node field to modify
            if (StringHelper.isNullOrEmpty(remainingSelector) || StringHelper.areEqual(remainingSelector, "$")) {
                ((Dictionary2<String, Object>) node).set_Item(key, value);
            } else {
                // Need to find another node
                setValue(((Dictionary2<String, Object>) node).get_Item(key), remainingSelector, value);
            }
            return;
        } else {
            match = INDEX_PATTERN.match(selector);
            // Node[index]
            if (match != null && match.isSuccess()) {
                int i = IntFormatter.parse(match.getGroups().getByName("index").getValue(), 7, NumberFormatInfo2.getInvariantInfo());
                String remainingSelector = StringHelper.substring(selector, match.getLength());
                if (StringHelper.isNullOrEmpty(remainingSelector) || StringHelper.areEqual(remainingSelector, "$")) {
                    // This is the node field to modify
                    ((ObjectList<Object>) node).set_Item(i, value);
                } else {
                    // Need to find another node
                    setValue(((ObjectList<Object>) node).get_Item(i), remainingSelector, value);
                }
                return;
            }
        }

        // Reached when the selector starts with neither a key step nor an [index] step, which
        // includes a bare $.
        throw new Exception(StringHelper.concat(new String[] { "What does this selector mean? ", selector }));
    }

    /**
     * Tries the text of each captured group, in order, as a key, and returns the first one
     * present. When none is present it returns the first value the dictionary yields, so a
     * misspelled key resolves to an unrelated entry.
     */
    private static Object firstExistingValue(Dictionary2<String, Object> node, GroupCollection groups) {
        int groupsCount = groups.getCount();
        for (int i = 0; i < groupsCount; i++) {
            String name = groups.getAt(i).getValue();
            if (node.containsKey(name)) {
                return node.get_Item(name);
            }
        }

        // Use the first value we have
        return node.getValues().iterator().next();
    }

    /**
     * Builds a new tree and leaves both inputs unchanged. Each entry of secondDict is laid over a
     * deep copy of firstDict: a dictionary meeting an existing key is merged recursively, and
     * anything else replaces that key with a deep copy. Example: {A:{x:1,y:2},B:3} with
     * {A:{y:5},B:4} gives {A:{x:1,y:5},B:4}.
     */
    public static Dictionary2<String, Object> mergeDictionaries(Object firstDict, Object secondDict) {
        Dictionary2<String, Object> copy = (Dictionary2<String, Object>) deepCopy(firstDict);
        Dictionary2<String, Object> rightDict = (Dictionary2<String, Object>) secondDict;
        // Add all entries of rightDict into the copy, deep-copying them
        Iterator iterator = rightDict.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> entry = (DictionaryEntry2<String, Object>) iterator.next();
                // The existing value under that key must also be a dictionary, because the
                // recursive call casts it.
                if (TypeHelper.isOfType(entry.getValue(), Dictionary2.class) && copy.containsKey(entry.getKey())) {
                    copy.set_Item(entry.getKey(), mergeDictionaries(copy.get_Item(entry.getKey()), rightDict.get_Item(entry.getKey())));
                } else {
                    copy.set_Item(entry.getKey(), deepCopy(rightDict.get_Item(entry.getKey())));
                }
            }
        } finally {
            // Disposes the iterator when it implements Disposable, even if copying or merging
            // throws.
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return copy;
    }

    /**
     * Copies trees made of Double, String, Integer, Boolean, byte arrays, ObjectList and
     * Dictionary2. Lists and dictionaries are rebuilt recursively in iteration order, and any
     * other type throws.
     */
    public static Object deepCopy(Object obj) {
        // All value types can be copied by reference
        if (TypeHelper.isOfType(obj, Double.class) || TypeHelper.isOfType(obj, String.class) || TypeHelper.isOfType(obj, Integer.class) || TypeHelper.isOfType(obj, Boolean.class)) {
            return obj;
        } else if (TypeHelper.isOfType(obj, byte[].class)) {
            byte[] bytes = TypeHelper.castTo(obj, byte[].class);
            return bytes;
        } else if (TypeHelper.isOfType(obj, ObjectList.class)) {
            ObjectList<Object> entries = (ObjectList<Object>) obj;
            ObjectList<Object> copy = new ObjectList<Object>(entries.size());
            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    copy.addItem(deepCopy(iterator.next()));
                }
            } finally {
                if (TypeHelper.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return copy;
        } else if (TypeHelper.isOfType(obj, Dictionary2.class)) {
            Dictionary2<String, Object> entries = (Dictionary2<String, Object>) obj;
            Dictionary2<String, Object> copy = new Dictionary2<String, Object>(entries.size());
            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, Object> entry = (DictionaryEntry2<String, Object>) iterator.next();
                    copy.addItem(entry.getKey(), deepCopy(entry.getValue()));
                }
            } finally {
                if (TypeHelper.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return copy;
        } else {
            throw new Exception(StringHelper.concatValues(new Object[] { "Unknown object type ", obj }));
        }
    }

    /**
     * Reads one value from the reader's current position. A stream that starts with a closing or
     * name token returns that PdfToken itself.
     */
    public Object parse() {
        return parseObject();
    }

    protected PdfToken readToken() {
        return PdfToken.readToken(this.reader);
    }

    /**
     * Skips tokens of type 6, one recursion level per skipped token.
     */
    protected PdfToken readSignificantToken() {
        final PdfToken nextToken = readToken();
        return nextToken.getType() == 6
                ? readSignificantToken()
                : nextToken;
    }

    /**
     * Scalars yield their value, and types 1 and 3 open a list or a dictionary. Types 2, 4 and 5
     * come back as PdfToken so the container loops can tell an end or a key from a value, and any
     * other type fails.
     */
    protected Object parseObject() {
        final PdfToken token = readSignificantToken();
        if (token.isScalar()) {
            return token.getValue();
        } else if (token.getType() == 1) {
            return parseArray();
        } else if (token.getType() == 3) {
            return parseDictionary();
        } else if (token.getType() == 2 || token.getType() == 4) {
            // Closing token of a list or dictionary
            return token;
        } else if (token.getType() == 5) {
            // /Token
            return token;
        } else {
            throw new ParseException2(UNEXPECTED_TOKEN + token);
        }
    }

    /**
     * Parses a list. Its opening token has already been read.
     */
    protected ObjectList<Object> parseArray() {
        final ObjectList<Object> array = new ObjectList<Object>();
        while (true) {
            final Object value = parseObject();
            // Only type 2 closes a list, so a dictionary closer or a name token inside a list
            // fails.
            if (TypeHelper.isOfType(value, PdfToken.class)) {
                if (((PdfToken) value).getType() == 2) {
                    break;
                } else {
                    throw new ParseException2(StringHelper.concatValues(new Object[] { UNEXPECTED_TOKEN, value, " in list" }));
                }
            } else {
                array.addItem(value);
            }
        }
        return array;
    }

    /**
     * Parses a dictionary. Its opening token has already been read.
     */
    protected Dictionary2<String, Object> parseDictionary() {
        final Dictionary2<String, Object> dict = new Dictionary2<String, Object>();
        while (true) {
            // Read key of the dictionary
            final PdfToken key = readSignificantToken();
            // Type 4 ends the dictionary, so an empty dictionary is its opener followed directly
            // by the closer.
            if (key.getType() == 4) {
                break;
            } else if (key.getType() != 5) {
                throw new ParseException2(StringHelper.concatValues(new Object[] { UNEXPECTED_TOKEN, key, " in dictionary, expected a dictionary key like /key" }));
            }

            // Read value of the dictionary
            final Object v = parseObject();
            // A name token used as a value is stored wrapped in Node2, which keeps it apart from
            // an ordinary String value.
            if (TypeHelper.isOfType(v, PdfToken.class) && ((PdfToken) v).getType() == 5) {
                // /String token as value
                final Object string = ((PdfToken) v).getValue();
                dict.addItem((String) key.getValue(), new Node2((String) string));
            } else if (TypeHelper.isOfType(v, PdfToken.class)) {
                throw new ParseException2(StringHelper.concatValues(new Object[] { UNEXPECTED_TOKEN, v, " in dict! Expected value." }));
            } else {
                dict.addItem((String) key.getValue(), v);
            }
        }

        return dict;
    }

    /**
     * Reads both mark bytes before any check, so an array shorter than 2 throws
     * ArrayIndexOutOfBoundsException. The mark is skipped, so FE FF 00 41 decodes to A.
     */
    private static String decodeString(byte[] bytes) {
        if ((bytes[0] & 255) == 254 && (bytes[1] & 255) == 255) {
            // UTF-16BE, with BOM
            return Encodings.getEncoding("utf-16BE").getString(bytes, 2, bytes.length - 2);
        } else if ((bytes[0] & 255) == 255 && (bytes[1] & 255) == 254) {
            // UTF-16LE, with BOM
            return Encodings.getEncoding("utf-16").getString(bytes, 2, bytes.length - 2);
        } else {
            // Without a mark the bytes are still decoded as UTF-16BE, but only to show them in the
            // message.
            throw new Exception(StringHelper.concat(new String[] { "Failed to find Byte Order mark in string! :", Encodings.getEncoding("utf-16BE").getString(bytes, 0, bytes.length) }));
        }
    }
}
