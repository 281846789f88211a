/*
 * Counts words in generated content by acting as its event sink for one render pass; countWords
 * builds a fresh counter, renders into it and returns the total. Text events pass through the
 * attribute reader before splitting, name events split directly, a number event counts one, and a
 * range event adds one per counter id the store returns for its first argument.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class WordCounter implements EventSink {
    private CounterStore textSource;
    private TableStyleOptions attributeReader;
    private int wordCount;

    private WordCounter(CounterStore source, TableStyleOptions attributes) {
        this.textSource = source;
        this.attributeReader = attributes;
        this.wordCount = 0;
    }

    static int countWords(GeneratedContent content, CounterStore source, TableStyleOptions attributes) {
        WordCounter counter = new WordCounter(source, attributes);
        content.render(counter);
        return counter.wordCount;
    }

    @Override
    public final void onText(String text) {
        this.countWordsIn(this.attributeReader.getAttributeValue(text, ""));
    }

    @Override
    public final void onNumber(String text, int number) {
        ++this.wordCount;
    }

    @Override
    public final void onRange(String badRange, String goodRange,
            int rangeLength) {
        int[] ids = this.textSource.getCounters(badRange);
        this.wordCount += ids.length;
    }

    @Override
    public final void onName(String text) {
        this.countWordsIn(text);
    }

    private void countWordsIn(String str) {
        int words = 0;
        int pos = 0;
        while (pos < str.length()) {
            int start = pos;

            // Example, if letters are word characters and space and comma are not: for " ab, cd"
            // the first run at position 0 has length 0 and is not counted, the space is skipped,
            // and "ab" and "cd" give two words.
            while ((pos < str.length()) && (StringUtils.isWordChar(str.charAt(pos)))) {
                pos++;
            }
            int length = pos - start;

            if (length > 0) {
                words++;
            }
            while ((pos < str.length()) && (!StringUtils.isWordChar(str.charAt(pos)))) {
                pos++;
            }
        }
        this.wordCount += words;
    }
}
