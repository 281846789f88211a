package com.belvovio.viewer.internal.calendar;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Provides functionality to split a string into text elements and to iterate through those
 * text elements.
 */
@MarkerAttribute
public class StringInfo {

    private String value;
    /**
     * Reset to -1 whenever the value changes.
     */
    private int lastIndex;

    public StringInfo() {
        this(Strings.EMPTY);
    }

    /**
     * Initializes a new instance of the StringInfo class to the value indicated by a specified string.
     * @param value The string to encapsulate.
     */
    public StringInfo(String value) {
        // setValue rejects null, so value is never null afterwards.
        setValue(value);
    }

    /**
     * returns a value indicating whether this instance is equal to a specified object.
     *
     * @param value An object to compare to this instance.
     * @return true if value is an instance of <see cref="StringInfo"/> and equals the value of this instance;
     * otherwise, false.
     */
    @Override
    public boolean equals(Object value)
    {
        // Equal only when the other object is a StringInfo whose string matches.
        StringInfo i = TypeHelper.tryCast(value, StringInfo.class);
        return (i != null && Strings.areEqual(this.value, i.value));
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Cannot fail on null, because setValue rejects null.
        return this.value.hashCode();
    }

    /**
     * Sets the value of this instance.
     *
     * @param value the value
     */
    public void setValue(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.lastIndex = -1;
        this.value = value;
    }

    /**
     * Retrieves the text element at the specified index of the specified string.
     *
     * @param str The string to parse.
     * @param index the starting index for the text element.
     * @return A string containing the text element at index in str.
     */
    public static String textElementAt(String str, int index) {
        // A one-char element is copied out as a fresh string. A longer one is taken as len chars
        // starting at index.
        int len = lengthOfTextElement(str, index);
        return len != 1 ? Strings.substring(str, index, len) :
                Strings.repeat(str.charAt(index), 1);
    }

    /**
     * Returns the length of the specified text element.
     *
     * @param str the string
     * @param index the starting index for the text element.
     * @return The length of the specified text element.
     */
    static int lengthOfTextElement(String str, int index) {
        if (str == null) throw new ArgumentNullException2("string is null");
        // A null string always throws first. This check runs before the negative test, so an index
        // at or past the end yields 0 rather than an error.
        if (index >= str.length()) return 0;
        if (index < 0) throw new ArgumentOutOfRangeException2("Index is not valid");

        char startChar = str.charAt(index);

        int unicodeCategory = CharHelper.getUnicodeCategory(startChar);

        //surrogate
        if (unicodeCategory == 16) {
            //high surrogate
            if (startChar >= 55296 && startChar <= 56319) {
                //followed by a low surrogate
                if (index + 1 < str.length() && str.charAt(index + 1) >= '\udc00' && str.charAt(index + 1) <= '\udfff') {
                    // A high surrogate followed by a low one forms a single element of 2 chars. A
                    // lone surrogate of either kind counts as 1.
                    return 2;
                }
            }

            return 1;

        } else {
            //start char is combination char
            if (unicodeCategory == 5 || unicodeCategory == 6 || unicodeCategory == 7) {
                // A mark with no base before it stands alone.
                return 1;
            } else {
                // Otherwise the base char absorbs every following mark: "e" plus two marks gives
                // 3. A surrogate pair never absorbs marks.
                int nextChar = 1;
                while (index + nextChar < str.length()) {
                    unicodeCategory = CharHelper.getUnicodeCategory(str.charAt(index + nextChar));
                    if (unicodeCategory != 5 && unicodeCategory != 6 && unicodeCategory != 7) {
                        break;
                    }
                    nextChar++;
                }
                return nextChar;
            }
        }
    }

    /**
     * Creates a <see cref="TextElementEnumerator"/> object to iterate through the text elements of the entire string.
     *
     * @param str the specified string
     * @return an enumerator that can read the text elements of the specified string.
     */
    public static TextElementEnumerator enumerateTextElements(String str) {
        if (str == null) throw new ArgumentNullException2("string is null");

        return new TextElementEnumerator(str, 0);
    }
}
