package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SvgLengthList extends ItemList<SvgLength> {
    /**
     * Initializes a new instance of the <see cref="SvgLengthList"/> class.
     */
    public SvgLengthList() {
        super();
    }

    /**
     * Initializes a new instance of the <see cref="SvgLengthList"/> class.
     */
    public SvgLengthList(SvgLength item) {
        super();
        this.addItem(item);
    }

    /**
     * Converts this list to string representation.
     */
    @Override
    public String toString() {
        MutableString sb = new MutableString();
        for (SvgLength item : this) {
            sb.appendFormat("{0}, ", item);
        }

        return sb.getLength() > 0 ? sb.substring(0, sb.getLength() - 2) : StringUtil.DEFAULT_FONT;
    }

    /**
     * Parses the specified value.
     */
    public static SvgLengthList parse(String value) {
        if (StringUtil.isEmpty(value) || StringUtil.equalsIgnoreCase("none", StringUtil.trim(value), (short) 3)) {
            return new SvgLengthList();
        }

        String[] items = StringUtil.split(value, new char[] {}, (short) 1);
        SvgLengthList res = new SvgLengthList();

        for (String item : items) {
            try {
                res.addItem(SvgLength.parse(StringUtil.trim(item)));
            }
            catch (RuntimeException e) {
                if (!ParserOptions.ignoreErrors) {
                    throw e;
                }
                break;
            }
        }

        return res;
    }

    /**
     * Determines whether [is null or empty] [the specified value].
     */
    public static boolean isNullOrEmpty(SvgLengthList value) {
        return value == null || value.size() < 1;
    }
}
