package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.Iterator;

/**
 * Provides {@link CharacterInfo} for each character of a text.
 * Use {@link TextCharacters#iterator()} to iterate characters in current text and {@link
 * TextCharacters#copyTo(CharacterInfo[], int)} to copy all characters to a {@link CharacterInfo} array.
 */
public final class TextCharacters implements Iterable<CharacterInfo> {
    /**
     * Stores character info already computed, by index.
     */
    private LookupDictionary<Integer, CharacterInfo> cache = new LookupDictionary<Integer, CharacterInfo>();

    private final Object lock = new Object();

    /**
     * Text information model providing {@link TextSegment#getText()}
     */
    private TextSegment text;

    /**
     * Returns the length of {@link TextSegment#getText()}
     *
     * @return The length of text information
     */
    public int size() {
        return text.getText().length();
    }

    /**
     * Creates the characters view of the given text.
     *
     * @param text The text information model
     */
    TextCharacters(final TextSegment text) {
        this.text = text;
    }

    /**
     * Provide to iterate information about each characters {@link #iterator()}
     *
     * @return The iterator of CharacterInfo class
     */
    @Override
    public ElementIterator<CharacterInfo> iterator() {
        return new CharEnumerator(this);
    }

    /**
     * Copies current character positions data to array specified
     *
     * @param characters character information array
     * @param startIndex arrays start index for start copying
     */
    public void copyTo(CharacterInfo[] characters, int startIndex) {
        // Writes characters into consecutive slots from startIndex, so the array needs size() free
        // slots there. The copy limit is applied to the array after it is filled.
        Iterator<CharacterInfo> iter = iterator();
        while (iter.hasNext()) {
            CharacterInfo ch = iter.next();
            ArrayUtil.wrap((Object) characters).set(ch, startIndex++);
        }
        if (text.getFontSet() != null) {
            PdfDocument.enforceCopyLimit((PdfDocument2) (text.getFontSet().getPdfDocument().getEngine()),
                    ArrayUtil.wrap(characters));
        }
    }

    /**
     * Returns {@link CharacterInfo} get by providing current index. Position of the character in the array is
     * one-indexed.
     * ( 1<={@code index}<={@link #size()} )
     *
     * @param index index inside current character array.
     * @return Character information.
     */
    public CharacterInfo getCharacter(int index) {
        // The document limit is checked before the range check, so it also applies to out-of-range
        // indexes.
        if (text.getFontSet() != null) {
            PdfDocument.enforceIndexLimit(text.getFontSet(), index);
        }
        // Indexes are one-based: valid values run from 1 to size(), and 0 is rejected.
        if (index <= 0 || index > size()) {
            throw new IndexOutOfRangeException2(
                    "Invalid index: index should be in the range [1..n] where n equals to the characters count.");
        }
        // Bounds are computed once per index and then served from the cache.
        if (!cache.containsKey(index)) {
            CharacterInfo info = text.getCharBounds(index);
            cache.setValue(index, info);
        }
        return cache.getValue(index);
    }

    /**
     * Iterator over the characters of a {@link TextCharacters}.
     * Also you can directly call {@link #nextCharacter()} to get next character.
     */
    private static class CharEnumerator implements ElementIterator {
        /**
         * Store character index for getting character
         */
        private int index = 0;

        /**
         * Textcharacters owner (Provides information about text)
         */
        private TextCharacters owner;

        /**
         * Creates the iterator for the given characters.
         *
         * @param characters Provides information about text.
         */
        public CharEnumerator(TextCharacters characters) {
            owner = characters;
        }

        /**
         * Advances the index as a side effect, so each call moves one character ahead and calling
         * it twice skips a character. Iteration also stops early when the document limit refuses
         * the next index.
         */
        @Override public boolean hasNext() {
            EngineObjectStore engine = owner.text.getFontSet();
            if (engine != null && PdfDocument.isLimitExceeded(engine, index + 1)) {
                return false;
            }
            if (index >= owner.size()) {
                return false;
            }
            // Index record send to next position
            index++;
            return true;
        }

        /**
         * Returns to the position before the first character; the owner's cache is kept.
         */
        @Override public void reset() {
            index = 0;
        }

        /**
         * Not supported.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Provide to directly get next available character information
         *
         * @return (CharacterInfo) character information object ({@link CharacterInfo})
         */
        public CharacterInfo nextCharacter() {
            // Returns the character at the index set by the last hasNext, without advancing.
            // Before the first hasNext, or after reset, it throws.
            if (index > 0) {
                EngineObjectStore engine = owner.text.getFontSet();
                if (engine != null) {
                    PdfDocument.enforceIndexLimit(engine, index);
                }
                return owner.getCharacter(index);
            } else {
                throw new InvalidOperationException2();
            }
        }

        /**
         * Same as {@link #nextCharacter()}.
         */
        @Override
        public Object next() {
            return nextCharacter();
        }
    }
}
