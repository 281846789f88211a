/*
 * Holds one XMP property value of whichever kind it was built from: text, integer, double, date,
 * qualified names, a key/value pair, a keyed map or an array of nested values. Each constructor
 * fills only the fields for its kind, and the has* methods report which kinds are present. The
 * text constructors also try to read the text as an integer, a double and a date. The Object
 * constructor picks a kind by runtime type and wraps array elements recursively. toString and
 * format follow one fixed order of kinds and, for pairs, maps and arrays, give the text of the
 * first contained value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.HashMap;

/**
 * Class to store different property values
 *
 */
public class XmpValue {

    private String stringValue;
    private int intValue;
    private double doubleValue;
    private DateTime properties = new DateTime();
    private XmlQualifiedName qualifierNode;
    private DictionaryEntry2<String, XmpValue> keyValuePair;
    private XmlQualifiedName[] nodeArray;
    private XmpValue[] items;

    /**
     * Stays null unless built from key/value pairs; hasMap, getMap and getKeyValuePairArray all
     * test it.
     */
    private Dictionary3<String, XmpValue> map = null;
    private XmlNode2 node;
    /**
     * These flags are the only record that a number or date was set, because the matching fields
     * have default values even when unset.
     */
    private boolean isInteger = false;
    private boolean isDouble = false;
    private boolean isStruct = false;
    private boolean isKeyValuePair = false;

    /**
     * Keeps the text exactly as given, without the character remapping applied by the Object
     * constructor.
     */
    public XmpValue(String str) {
        this(str, false);
    }

    XmpValue(String info, boolean decode) {
        // Only the stored text is remapped; the number and date parsing below still uses the raw
        // argument.
        stringValue = decode ? decodeLatin1(info) : info;
        parseProperties(info);
    }

    /**
     * Each parse sets its own flag independently, so one string can mark several kinds at once.
     * Because the string field is also set, hasString is true and toString returns the text first.
     */
    private void parseProperties(String info) {
        // Parse object properties
        int[] convertedInt = new int[]{intValue};
        // The parser reports through a one-element array, so the result is copied back out of it.
        boolean success = IntParser.tryParse(info, convertedInt);
        intValue = convertedInt[0];
        if (success) {
            isInteger = true;
        }
        double[] convertedDbl = new double[]{doubleValue};
        success = DoubleHelper.tryParse(info, 511, CultureInfo2.getInvariant(), convertedDbl);
        doubleValue = convertedDbl[0];
        if (success) {
            isDouble = true;
        }
        DateTime[] convertedDateTime = new DateTime[]{properties};
        success = DateTime.tryParse(info, CultureInfo2.getInvariant(), 0, convertedDateTime);
        convertedDateTime[0].copyFrom(properties);
        if (success) {
            isStruct = true;
        }
    }

    /**
     * Decode latin encoded string to string truly containing all decoded characters.
     *
     * @param info Latin encoded string.
     * @return Decoded string.
     */
    private static String decodeLatin1(String info) {
        char[] chars = StringHelper.toCharArray(info);
        TextBuilder result = new TextBuilder();
        // Only characters from 0x7F to 0xFF are remapped; every other character is copied as is.
        for (char c : chars) {
            // Looking for latin-1 characters
            if (0x7F <= c && c <= 0xFF) {
                // The cast keeps the low eight bits, so char 0x80 becomes byte -128, which the
                // helper masks back to 128.
                result.append(XmpValue.toWindows1252Char((byte) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Converts ANSI (1252) values to Unicode
     *
     * @param c ANSI byte.
     * @return Unicode character.
     */
    private static char toWindows1252Char(byte c) {
        // Widening a byte sign-extends it, so -128 becomes -128 here; the mask then yields 128,
        // giving the range 0 to 255.
        int num2 = c;
        num2 = num2 & 0xff;
        // Values below 128, including 0x7F from the caller, come back unchanged.
        if (num2 < 128) {
            return (char) (c & 0xff);
        }
        // These five single-value checks map 0x81, 0x8D, 0x8F, 0x90 and 0x9D to a space instead of
        // decoding them.
        int num = 0x0081;
        if ((num <= num2) && (num2 <= 0x0081)) {
            return ' ';
        }
        num = 0x008d;
        if ((num <= num2) && (num2 <= 0x008d)) {
            return ' ';
        }
        num = 0x008f;
        if ((num <= num2) && (num2 <= 0x008f)) {
            return ' ';
        }
        num = 0x0090;
        if ((num <= num2) && (num2 <= 0x0090)) {
            return ' ';
        }
        num = 0x009d;
        if ((num <= num2) && (num2 <= 0x009d)) {
            return ' ';
        }
        byte[] buffer = new byte[1];
        buffer[0] = c;
        // Get Encoding for Windows-1252
        Encoding2 encoding = Encoding2.getEncoding("windows-1252"); //$NON-NLS-1$
        // Every other byte from 128 to 255 is decoded as one windows-1252 byte, and its single
        // character is returned.
        return encoding.getString(buffer, 0, 1).charAt(0);
    }

    /**
     * Sets the integer flag directly; no text is stored, so toString formats the number.
     */
    public XmpValue(int value) {
        intValue = value;
        isInteger = true;
    }

    XmpValue(XmlNode2 value) {
        node = value;
    }

    public XmpValue(XmpValue[] value) {
        items = value;
    }

    XmpValue(XmlQualifiedName[] value) {
        nodeArray = value;
    }

    /**
     * Later pairs with a key already seen replace the earlier value, because initMap sets entries
     * by key.
     */
    XmpValue(DictionaryEntry2<String, XmpValue>[] value) {
        initMap(value);
    }

    private void initMap(DictionaryEntry2<String, XmpValue>[] value) {
        map = new Dictionary3<String, XmpValue>();
        for (DictionaryEntry2<String, XmpValue> pair : value) {
            map.set_Item(pair.getKey(), pair.getValue());
        }
    }

    /**
     * Types are tested in this order and the first match wins; any other type, including null,
     * raises ArgumentException3. String input always goes through the character remapping, and
     * unlike the string constructors it is not parsed as a number or date.
     */
    public XmpValue(Object value) {
        if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, String.class)) {
            stringValue = decodeLatin1(TypeHelper.cast(value, String.class));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, Integer.class)) {
            intValue = TypeHelper.convert(value, int.class).intValue();
            isInteger = true;
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, Double.class)) {
            doubleValue = TypeHelper.convert(value, double.class);
            isDouble = true;
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, DateTime.class)) {
            DateTime v = (DateTime) TypeHelper.convert(value, DateTime.class);
            v.copyFrom(properties);
            isStruct = true;
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, XmlQualifiedName.class)) {
            qualifierNode = (XmlQualifiedName) value;
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, XmlQualifiedName[].class)) {
            nodeArray = TypeHelper.asType(value, XmlQualifiedName[].class);
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, DictionaryEntry2.class)) {
            keyValuePair = ((DictionaryEntry2<String, XmpValue>) TypeHelper.convert(value, DictionaryEntry2.class));
            isKeyValuePair = true;
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, DictionaryEntry2[].class)) {
            // Builds the keyed map, so hasMap becomes true but hasKeyValuePair stays false.
            initMap(((DictionaryEntry2<String, XmpValue>[]) TypeHelper.asType(value, DictionaryEntry2[].class)));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, int[].class)) {
            setIntArray(((int[]) value));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, Integer[].class)) {
            setArray(TypeHelper.cast(value, Integer[].class));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, String[].class)) {
            setArray(TypeHelper.cast(value, String[].class));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, Object[].class)) {
            setArray(TypeHelper.cast(value, Object[].class));
        } else if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(value, ArrayUtil.class)) {
            // Each element is wrapped through this same constructor, so nested elements follow the
            // same type dispatch.
            ArrayUtil arrayList = TypeHelper.cast(value, ArrayUtil.class);
            items = new XmpValue[arrayList.length()];
            for (int i = 0; i < arrayList.length(); i++) {
                items[i] = new XmpValue(arrayList.getItem(i));
            }
        } else {
            throw new ArgumentException3("Invalid XMP value type");
        }
    }

    /**
     * Each int is boxed, so every element takes the Integer branch and reports hasInt.
     */
    private void setIntArray(int[] numbers) {
        items = new XmpValue[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            items[i] = new XmpValue(Integer.valueOf(numbers[i]));
        }
    }

    /**
     * Each element is boxed and passed back through the Object constructor; an element of an
     * unsupported type makes the whole construction fail.
     */
    private <T>void setArray(T[] numbers) {
        items = new XmpValue[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            items[i] = new XmpValue(TypeHelper.box(numbers[i]));
        }
    }

    /**
     * True for any object built from text, even when the text also parsed as a number or date.
     */
    public boolean hasString() {
        return stringValue != null;
    }

    public boolean hasInt() {
        return isInteger;
    }

    public boolean hasDouble() {
        return isDouble;
    }

    public boolean hasStruct() {
        return isStruct;
    }

    public boolean hasQualifierNode() {
        return qualifierNode != null;
    }

    public boolean hasKeyValuePair() {
        return isKeyValuePair;
    }

    public boolean hasMap() {
        return map != null;
    }

    public boolean hasNodeArray() {
        return nodeArray != null;
    }

    public boolean isArray() {
        return items != null;
    }

    public String getStringValue() {
        return stringValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    DateTime getProperties() {
        return properties;
    }

    public XmpValue[] getItems() {
        return items;
    }

    public XmlQualifiedName[] getNodeArray() {
        return nodeArray;
    }

    public XmlQualifiedName getQualifierNode() {
        return qualifierNode;
    }

    public DictionaryEntry2<String, XmpValue> getKeyValuePair() {
        return keyValuePair;
    }

    /**
     * Builds a new HashMap on every call, so changes to the returned map do not reach this value.
     */
    public HashMap<String, XmpValue> getMap() {
        if (map == null) {
            return null;
        }
        int i = 0;
        HashMap<String, XmpValue> retMap = new HashMap<String, XmpValue>();
        for (DictionaryEntry2<String, XmpValue> entry : map) {
            retMap.put(entry.getKey(), entry.getValue());
        }
        return retMap;
    }

    /**
     * Returns a new array of new entry objects in the map's own iteration order; toString and
     * format take element 0 of it.
     */
    public DictionaryEntry2<String, XmpValue>[] getKeyValuePairArray() {
        if (map == null) {
            return null;
        }

        int i = 0;
        DictionaryEntry2<String, XmpValue>[] retMap = new DictionaryEntry2[map.size()];
        for (DictionaryEntry2<String, XmpValue> entry : map) {
            retMap[i++] = new DictionaryEntry2<String, XmpValue>(entry.getKey(), entry.getValue());
        }
        return retMap;
    }

    public final Dictionary3<String, XmpValue> getMapObject() {
        return map;
    }

    /**
     * Returns string representation of xmp value
     *
     * @return String representation.
     */
    @Override
    public String toString() {
        // Checks run in a fixed order, so a value built from "42" returns its text before the
        // integer branch is reached.
        if (hasString()) {
            return stringValue;
        }
        if (hasInt()) {
            return IntParser.toText(intValue);
        }
        if (hasDouble()) {
            return DoubleHelper.toText(doubleValue);
        }
        if (hasStruct()) {
            return properties.toString();
        }
        if (hasNodeArray()) {
            return (ArrayUtil.wrapArray((Object) getNodeArray())).toString();
        }
        // A pair gives only the text of its value; the key is left out.
        if (hasKeyValuePair()) {
            return ((XmpValue) getKeyValuePair().getValue()).toString();
        }
        if (hasMap()) {
            // An empty map gives an empty string rather than falling through to the later checks.
            if (getMap().size() > 0) {
                return ((XmpValue) getKeyValuePairArray()[0].getValue()).toString();
            } else {
                return StringHelper.EMPTY;
            }
        }
        if (isArray()) {
            // An array of values 3 and 7 gives "3"; an empty array gives an empty string.
            if (getItems().length > 0) {
                return getItems()[0].toString();
            } else {
                return StringHelper.EMPTY;
            }
        }
        // Reached only when no kind is set, as for an object built from an XML node.
        return super.toString();
    }

    /**
     * Follows the same order as toString, but converts plain values with the given provider. The
     * qualified-name branch ignores the provider and uses the array's default text.
     */
    public String format(FormatProvider provider) {
        if (hasString()) {
            return ValueConverter.convert(stringValue, provider);
        }
        if (hasInt()) {
            return ValueConverter.convert(Integer.valueOf(intValue), provider);
        }
        if (hasDouble()) {
            return ValueConverter.convert(Double.valueOf(doubleValue), provider);
        }
        if (hasStruct()) {
            return ValueConverter.convert(properties.getValue(), provider);
        }
        if (hasNodeArray()) {
            return (ArrayUtil.wrapArray((Object) getNodeArray())).toString();
        }
        if (hasKeyValuePair()) {
            return ((XmpValue) getKeyValuePair().getValue()).format(provider);
        }
        if (hasMap()) {
            return getMap().size() > 0
                    ? ((XmpValue) getKeyValuePairArray()[0].getValue()).format(provider)
                    : StringHelper.EMPTY;
        }
        if (isArray()) {
            return getItems().length > 0 ? getItems()[0].format(provider) : StringHelper.EMPTY;
        }
        return super.toString();
    }

    /**
     * Same as the public string constructor: the text is kept unchanged and also parsed as a
     * number and a date.
     */
    public static XmpValue parse(String value) {
        return new XmpValue(value);
    }
}
