/*
 * Splits a hyphenated value. Key 102 keeps the text before the first hyphen, and key 60 keeps the
 * segment after it, up to the next hyphen or the end. Other keys give null, and the base class's
 * inherit check is not run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.valuehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.EncodingTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextUtils;

public class HyphenValueHandler extends InheritValueHandler {

    private final static char HYPHEN = '-';

    @Override
    public ComputedValue resolveValue(int ikey, ComputedValue value, AbstractConverter converter, StyleNode node) {
        String val = value.getText();
        int position = StringHelper.indexOf(val, HYPHEN);
        switch (ikey) {
            case 102: {
                if (position == -1) return value;
                // With no hyphen the whole value comes back unchanged; "en-US" yields "en".
                return EncodingTable.create(TextUtils.substring(val, 0, position));
            }
            // "zh-Hant-TW" yields "Hant" and "en-US" yields "US"; with no hyphen the case falls
            // out of the switch and returns null.
            case 60: {
                if (position != -1) {
                    int nextPosition = StringHelper.indexOfFrom(val, HYPHEN, position + 1);
                    if (nextPosition != -1) {
                        return EncodingTable.create(TextUtils.substring(val, position + 1, nextPosition));
                    }
                    return EncodingTable.create(StringHelper.substring(val, position + 1));
                }

            }
        }
        return null;
    }
}
