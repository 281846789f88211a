/*
 * Adjusts entries before they reach TextEntryRegistry.addEntry: an entry with version "6.3.8" is
 * stored under version "7.2" with a prefixed message, and every other entry passes through with
 * its own version and message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ConstructorLoader extends TextEntryRegistry {
    @Override
    public void addEntry(String id, String version, int verifier, int specPage, String message, boolean removeData) {
        String newVersion = version;
        String newMessage = message;

        // entries for 6.3.8 are reported under 7.2 with that rule's prefix
        if ("6.3.8".equals(version)) {
            // The prefix is the rule text up to its first '|', so the stored message reads
            // "7.2:2(14.8.2.4.2)|" followed by the original message.
            newMessage = StringHelper.concat(new Object[]{StringHelper.substring("7.2:2(14.8.2.4.2)|Characters in a text object cannot be mapped to Unicode", 0, StringHelper.indexOf("7.2:2(14.8.2.4.2)|Characters in a text object cannot be mapped to Unicode", '|')), TypeHelper.unwrap(Character.valueOf('|')), message});
            newVersion = "7.2";
        }

        super.addEntry(id, newVersion, verifier, specPage, newMessage, removeData);
    }
}
