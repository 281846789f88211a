/*
 * Keeps one shared TokenTable, a fixed list of FontRequest entries built in a static block and
 * grouped by the lowercased first character of each entry's style name. TextSegmenter calls
 * findNextToken, which walks forward from a start position and at each character asks matchTokenAt
 * whether an entry's name begins there. Entries whose isBold is false are compared
 * case-insensitively and those where it is true case-sensitively, and within one group the first
 * entry in list order that matches wins. getTokenValue offers a single-character lookup that
 * returns an entry's index or 0.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class TokenTableHolder {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TokenTable instance;

    static TokenTable getInstance() {
        // Read into a local so the null check and the return use the same reference.
        TokenTable value = instance;
        if (value == null) {
            value = instance = new TokenTable();
        }
        return value;
    }

    static class TokenTable {
        /**
         * Shared by all TokenTable instances and filled once by the static block at class
         * initialization, before any constructor reads it.
         */
        private static final IndexedList<FontRequest> tokens;
        /**
         * Buckets of entries keyed by the lowercased first character of their style name, each
         * bucket keeping the order of the static list.
         */
        private final Dictionary2<Character, IndexedList<FontRequest>> tokensByChar;
        /**
         * Length of the longest style name; matchTokenAt uses it as the width of the
         * case-insensitive comparison window.
         */
        private int maxLength;

        /**
         * Builds the buckets in one pass over the static list while tracking maxLength.
         */
        TokenTable() {
            tokensByChar = new Dictionary2<Character, IndexedList<FontRequest>>();
            Iterator<FontRequest> iterator = tokens.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    FontRequest token = iterator.next();
                    if (token.getStyleName().length() > maxLength) {
                        maxLength = token.getStyleName().length();
                    }
                    char lower = CharHelper.toLowerInvariant(token.getStyleName().charAt(0));
                    // tryGetValue reports the bucket through this one-element array and returns
                    // whether the key was present.
                    IndexedList<FontRequest>[] found = new IndexedList[]{null};
                    boolean missing = !tokensByChar.tryGetValue(Character.valueOf(lower), found);
                    IndexedList<FontRequest> list;
                    list = found[0];
                    // First entry for this character: a new bucket is created and stored before
                    // the entry is added, so stored buckets are never empty.
                    if (missing) {
                        list = new VersionedList<FontRequest>();
                        tokensByChar.set_Item(lower, list);
                    }
                    list.addItem(token);
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
        }

        /**
         * position[0] is both input and output: on a match it points at the token's first
         * character, and when nothing matches it ends at text.length(), which lets the caller emit
         * the remaining text; searching abc from 0 with a match only at 2 leaves position[0] at 2.
         */
        final FontRequest findNextToken(String text, int[] position) {
            while (position[0] < text.length()) {
                FontRequest token = matchTokenAt(text, position[0]);
                if (token != null) {
                    return token;
                }
                position[0]++;
            }
            return null;
        }

        /**
         * Returns the first entry in the bucket for the character at position whose name starts
         * there, or null when the bucket is absent or no entry matches.
         */
        private FontRequest matchTokenAt(String text, int position) {
            IndexedList<FontRequest>[] found = new IndexedList[]{null};
            boolean missing = !tokensByChar.tryGetValue(
                    Character.valueOf(CharHelper.toLowerInvariant(text.charAt(position))), found);
            IndexedList<FontRequest> list;
            list = found[0];
            if (missing) {
                return null;
            }
            // Lowercased window of up to maxLength characters, cut short near the end of text;
            // with maxLength 4 and 2 characters left, the window is just those 2 characters.
            String part = StringHelper
                    .toLower(StringHelper.substring(text, position, MathHelper.min(maxLength, text.length() - position)));
            Iterator<FontRequest> iterator = list.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    FontRequest token = iterator.next();
                    // Non-bold entries match only when the whole lowercased window equals the
                    // name.
                    boolean matches = !token.isBold()
                            && StringHelper.areEqualObject(part, token.getStyleName());
                    // Bold entries compare the original-case text cut to the name's own length, so
                    // characters after the name do not affect them.
                    if ((token.isBold() && StringHelper
                            .areEqual(
                                    StringHelper.substring(text, position,
                                            MathHelper.min(token.getStyleName().length(), text.length() - position)),
                                    token.getStyleName()))
                            || matches) {
                        return token;
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
            return null;
        }

        /**
         * Looks c up as given, without lowering it, so c must be lowercase to find a bucket key;
         * it returns the first entry's index only when the bucket holds exactly one entry, and 0
         * when the character is absent or shared by several entries.
         */
        final int getTokenValue(char c) {
            IndexedList<FontRequest>[] found = new IndexedList[]{null};
            boolean missing = !(tokensByChar.tryGetValue(Character.valueOf(c), found)
                    && found[0].size() <= 1);
            IndexedList<FontRequest> list;
            list = found[0];
            if (missing) {
                return 0;
            }
            return list.getAt(0).getIndex();
        }

        static {
            // Order matters: within a bucket an earlier entry that matches shadows a later one at
            // the same position, and maxLength comes from the longest of these names. The entries
            // use several FontRequest constructors, some with a flag and a TokenOption, some with
            // an extra decoded text and some with a formatter object.
            tokens = new VersionedList<FontRequest>();
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 1, 1));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 1, 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 1, 3));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 1, 4));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 1, 5));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, true, new TokenOption(1, false)));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, true, new TokenOption(1, true)));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, true, new TokenOption(2, false)));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, true, new TokenOption(2, true)));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, false, new TokenOption(0, false)));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, StringDecoder.decode(new byte[]{})));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, new NumberFormatter()));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, new ValueFormatter()));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, new WeekdayNameFormat()));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, new QuarterFormatter()));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 2, new MonthNameFormat()));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 3));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 3));
            tokens.addItem(new FontRequest(StringDecoder.decode(new byte[]{}), 3));
        }
    }
}
