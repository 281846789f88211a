/*
 * Expands one white-space value type into a setting for each related property, chosen by ikey, so
 * the same input gives different encodings per key. Pairs missing from the table return null, and
 * the base class's inherit check is not run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.valuehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class WhiteSpaceValueHandler extends InheritValueHandler {

    @Override
    public ComputedValue resolveValue(int ikey, ComputedValue value, AbstractConverter converter, StyleNode node) {
        switch (value.getType()) {
            // Type 93 sets only key 207, to NO_WRAP.
            case 93: {
                if (ikey == 207) {
                    return Encoding2.create(93, "NO_WRAP");
                }
                break;
            }

            // Type 97 maps keys 111, 202, 203 and 207 to TREAT_AS_SPACE, TRUE,
            // IGNORE_IF_SURROUNDING_LINEFEED and WRAP.
            case 97: {
                switch (ikey) {
                    case 111:
                        return Encoding2.create(147, "TREAT_AS_SPACE");
                    case 202:
                        return Encoding2.create(149, "TRUE");
                    case 203:
                        return Encoding2.create(63, "IGNORE_IF_SURROUNDING_LINEFEED");
                    case 207:
                        return Encoding2.create(161, "WRAP");
                }
                break;
            }

            // Types 179 and 218 differ only for key 207: NO_WRAP here, WRAP for 218.
            case 179: {
                switch (ikey) {
                    case 111:
                    case 203:
                        return Encoding2.create(108, "PRESERVE");
                    case 202:
                        return Encoding2.create(48, "FALSE");
                    case 207:
                        return Encoding2.create(93, "NO_WRAP");
                }
                break;
            }

            case 218: {
                switch (ikey) {
                    case 111:
                    case 203:
                        return Encoding2.create(108, "PRESERVE");
                    case 202:
                        return Encoding2.create(48, "FALSE");
                    case 207:
                        return Encoding2.create(161, "WRAP");
                }
                break;
            }

            // Type 219 covers only keys 111 and 207; keys 202 and 203 give null.
            case 219: {
                switch (ikey) {
                    case 111:
                        return Encoding2.create(108, "PRESERVE");
                    case 207:
                        return Encoding2.create(161, "WRAP");
                }
                break;
            }
        }

        // Reached for unknown types and for keys that a type does not list.
        return null;
    }
}
