package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Helper class for parsing float (number) lists.
/// </summary>
public class FloatListParser {

    /// <summary>
    /// Parses float (number) list.
    /// </summary>
    /// <param name="numberList">The number list to parse.</param>
    /// <returns>A list of float values.</returns>

    public static ItemList<Float> parseFloats(String numberList) {
        // The keyword none yields an empty list.
        if (StringUtil.equalsWithComparison("none", numberList, (short) 3))
            return new ItemList<Float>();

        ItemList<Float> list = new ItemList<Float>();
        PathTokenizer tokenizer = new PathTokenizer(numberList);
        // Numbers are read until the tokenizer reports an error. The value read at that point is
        // dropped, so text with no leading number gives an empty list, and parsing stops at the
        // first bad token.
        float value = tokenizer.readNumber();

        while (tokenizer.hasError() == false) {
            list.addItem(value);
            value = tokenizer.readNumber();
        }

        return list;
    }
}
