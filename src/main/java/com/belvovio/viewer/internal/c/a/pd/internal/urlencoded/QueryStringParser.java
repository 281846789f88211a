/*
 * Parses form-urlencoded bytes into key/value pairs in input order. parseBytes splits on '&',
 * skips empty pieces and turns '+' into a space. It then splits each piece at its first '=' and
 * decodes both sides with decodeComponent. parseQuery first turns a string into bytes with the
 * default encoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlencoded;

import com.belvovio.viewer.internal.c.a.pd.internal.html.EncodingHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.ByteUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.url.PercentEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class QueryStringParser {
    public GenericList<KeyValuePair2<String, String>> parseBytes(GenericList<Byte> bytes) {
        GenericList<GenericList<Byte>> splittedValues = new GenericList<GenericList<Byte>>();
        int attrNonSplittedStartdIndex = 0;
        int length = bytes.size();
        for (int i = 0; i < length; i++) {
            // Adjacent '&' bytes give empty pieces, which the second loop skips.
            if ((int) (byte) bytes.get_Item(i).byteValue() == (int) '&') {
                int attrLength = i - attrNonSplittedStartdIndex;
                GenericList<Byte> attribute = bytes.getRange(attrNonSplittedStartdIndex, attrLength);
                splittedValues.addItem(attribute);
                attrNonSplittedStartdIndex = i + 1;
            }
        }
        // some attributes can be without & char
        if (attrNonSplittedStartdIndex < bytes.size()) {
            // Adds the piece after the last '&': "a=1&b" gives "a=1" and "b". A trailing '&'
            // leaves the start at the end, so no empty piece is added.
            GenericList<Byte> attribute = bytes.getRange(attrNonSplittedStartdIndex, bytes.size() - attrNonSplittedStartdIndex);
            splittedValues.addItem(attribute);
        }
        GenericList<KeyValuePair2<String, String>> list = new GenericList<KeyValuePair2<String, String>>();
        int kvpLength = splittedValues.size();
        for (int i = 0; i < kvpLength; i++) {
            GenericList<Byte> attribute = splittedValues.get_Item(i);
            if (attribute.size() == 0) {
                continue;
            }
            // '+' becomes a space before percent decoding, so "%2B" still decodes to a literal
            // '+'.
            int pos = attribute.indexOf((byte) '+');
            while (pos != -1) {
                attribute.set_Item(pos, (byte) ' ');
                pos = attribute.indexOf((byte) '+', pos + 1);
            }

            // Only the first '=' splits: "a=b=c" gives key "a" and value "b=c". A piece with no
            // '=' is all key, with an empty value.
            int startValuePos = attribute.indexOf((byte) '=');
            String key;
            String val;
            if (startValuePos == -1) {
                key = decodeComponent(attribute);
                val = StringHelper.EMPTY;
            } else {
                key = decodeComponent(attribute.getRange(0, startValuePos));
                val = decodeComponent(attribute.getRange(startValuePos + 1, attribute.size() - startValuePos - 1));
            }
            list.addItem(new KeyValuePair2<String, String>(key, val));
        }
        return list;
    }

    private String decodeComponent(GenericList<Byte> bytes) {
        // Decodes with the default encoding, not with one chosen by the caller.
        return EncodingHelper.getDefault().getString(ByteUtil.toPrimitive(new PercentEncoder().percentDecode(bytes).toArray(new Byte[0])));
    }

    public GenericList<KeyValuePair2<String, String>> parseQuery(String query) {
        return parseBytes(new GenericList(ArrayUtil.asList(ArrayUtil.box(EncodingHelper.getDefault().getBytes(query)))));
    }
}
