/*
 * Builds a searchable string from a page's text painters and maps search hits back to the painters
 * that drew them. At construction, buildText runs the painters through a LineBreaker, groups each
 * section's characters by rounded x-position and appends them in the dictionary's iteration order,
 * inserting a space at horizontal gaps and a CRLF between sections; each kept character is
 * recorded in glyphs under its offset in that string. layoutText then either searches the string
 * (regex first, then literal) and turns each hit into a TextHighlight through glyphs, or, with no
 * search text, returns all words or those overlapping the bounding box. Results go back through
 * the one-element array out-parameters t and h.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout22.LineBreaker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout22.Section;

import java.util.Iterator;

/**
 * The layout is fixed once constructed: text and glyphs are filled only by the constructor, and
 * later searches only read them.
 */
public class HighlightLayout extends TextLayoutBase {
    /**
     * Tolerance added on each side of a word's measured box in visibleWords and of the bounding
     * box in buildText's horizontal range test.
     */
    private double padding = 0.1;
    /**
     * Index in getWords() of the painter groupCharsByLine is walking; copied into each CharInfo as
     * its line.
     */
    private int currentIndex;

    /**
     * Per-character record made by groupCharsByLine: the character, its measured width, its
     * painter's index in getWords() (line), its offset inside that painter's text (position) and,
     * once buildText keeps it, its offset in the built string (index).
     */
    private static class CharInfo {
        private char m_character;
        private double m_width;
        private int m_index;
        private int m_line;
        private int m_position;

        public final char getCharacter() {
            return m_character;
        }

        public final void setCharacter(char value) {
            m_character = value;
        }

        public final double getWidth() {
            return m_width;
        }

        public final void setWidth(double value) {
            m_width = value;
        }

        public final int getIndex() {
            return m_index;
        }

        public final void setIndex(int value) {
            m_index = value;
        }

        public final int getLine() {
            return m_line;
        }

        public final void setLine(int value) {
            m_line = value;
        }

        public final int getPosition() {
            return m_position;
        }

        public final void setPosition(int value) {
            m_position = value;
        }
    }

    /**
     * Holds the string built once by the constructor; every search runs against its value.
     */
    private TextRun text = new TextRun();
    /**
     * Keys rise by at least one per kept character, so no key repeats.
     */
    private GenericDictionary<Integer, CharInfo> glyphs = new GenericDictionary<Integer, CharInfo>();

    public HighlightLayout(GenericList<AbstractTextPainter> textPainters, Rectangle bbox) {
        super(textPainters, bbox);
        // buildText fills glyphs as a side effect, so it must run before any search can map
        // offsets to painters.
        String result = buildText(textPainters, bbox);
        text.setValue(result);
    }

    @Override
    public String getText() {
        return text.getText();
    }

    @Override
    public AbstractTextPainter[] layout(int[] index, String searchText, boolean regex, TextRun[] t, int[] i, TextHighlight[][] h) {
        // Only layoutText is supported here; this generic entry point always throws.
        throw new NotSupportedException();
    }

    final AbstractTextPainter[] layoutText(String searchText, boolean regex, Regex regEx, TextRun[] t,
                                           TextHighlight[][] h) {
        // Non-empty search text yields highlights, not painters: on any hit h[0] holds the
        // highlights and the method returns null.
        if (!StringHelper.isNullOrEmpty(searchText)) {
            TextRun _text = new TextRun();

            _text.setText(searchText);

            if (regex) {
                t[0] = null;
                // A caller-supplied Regex is used as is; otherwise one is compiled from the search
                // text.
                Regex regexToUse = regEx != null ? regEx : new Regex(searchText, 8);
                // The array is sized by the match count, so zero matches gives an empty array and
                // highlightFromLayout returns null.
                h[0] = highlightFromLayout(regexToUse,
                        new TextHighlight[regexToUse.matches(text.getValue()).getCount()]);

                if (h[0] != null) {
                    return null;
                }
            }

            // Reached when regex is false or the regex found nothing; the same string is then
            // searched literally.
            t[0] = null;
            h[0] = findHighlights(searchText);
            if (h[0] != null) {
                return null;
            }

            // Nothing matched: the caller gets an empty run, no highlights and an empty painter
            // array.
            t[0] = new TextRun();

            t[0].setText(StringHelper.EMPTY);
            h[0] = null;

            return new AbstractTextPainter[0];
        }

        // The == compares references, so this branch runs only when the box is the very object
        // getEmpty returns; it returns every word unfiltered.
        if (getBoundingBox() == Rectangle.getEmpty()) {
            t[0] = new TextRun();
            t[0].setText(getText());
            h[0] = null;
            return getWords().<AbstractTextPainter>toArray(new AbstractTextPainter[0]);
        }

        // Otherwise only painters overlapping the bounding box enough are returned, with the full
        // built text.
        GenericList<AbstractTextPainter> uWords = visibleWords();
        t[0] = new TextRun();
        t[0].setText(getText());
        h[0] = null;
        return uWords.<AbstractTextPainter>toArray(new AbstractTextPainter[0]);
    }

    private TextHighlight[] findHighlights(String searchText) {
        GenericList<Integer> indecies = indexOfAll(searchText);

        if (indecies.size() == 0) {
            return null;
        }

        // One highlight per literal hit, each with its own TextRun holding the search string.
        TextHighlight[] result = new TextHighlight[indecies.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = new TextHighlight();

            TextRun tr = new TextRun();
            tr.setValue(searchText);

            // The match offset is used as a glyph key; this relies on the offset matching the key
            // that buildText gave the character. Inserted spaces and line breaks have no glyph.
            CharInfo charInfo = glyphs.containsKey(indecies.get_Item(i)) ? glyphs.get_Item(indecies.get_Item(i)) : null;

            result[i] = new TextHighlight();
            result[i].setTextRun(tr);

            // Position is the first matched character's offset within its painter's text, or 0
            // when the hit starts on an inserted space or line break.
            result[i].setPosition(charInfo != null ? charInfo.getPosition() : 0);
            // Painters come from every glyph the hit covers, so a hit spanning two words reports
            // both.
            result[i].setWords(wordsInRange(indecies.get_Item(i),
                    indecies.get_Item(i) + searchText.length()));
        }

        return result;
    }

    /**
     * Returns ascending start offsets of hits in the built string, empty when none; callers pass
     * non-empty text, as layoutText checks.
     */
    private GenericList<Integer> indexOfAll(String value) {
        GenericList<Integer> eachIndex = new GenericList<Integer>();
        int index = StringHelper.indexOf(text.getValue(), value, (short) 4);
        while (index != -1) {
            eachIndex.addItem(index);
            // The search resumes at the end of each hit, so hits never overlap: "aa" in "aaaa"
            // gives 0 and 2.
            index = StringHelper.indexOf(text.getValue(), value, index + value.length(),
                    (short) 4);
        }

        return eachIndex;
    }

    /**
     * Fills the caller-sized array with one highlight per match, taking match i from a fresh
     * matches() call on the built string each time; an empty array returns null.
     */
    private TextHighlight[] highlightFromLayout(Regex regEx, TextHighlight[] h) {
        if (h.length == 0) {
            return null;
        }

        for (int i = 0; i < h.length; i++) {
            h[i] = new TextHighlight();
            Match m = regEx.matches(text.getValue()).getItem(i);
            TextRun tr = new TextRun();
            tr.setValue(m.getValue());

            // Same offset-to-glyph lookup as findHighlights; a match starting on an inserted space
            // or break gets position 0.
            CharInfo charInfo = glyphs.containsKey(m.getIndex()) ? glyphs.get_Item(m.getIndex()) : null;

            h[i] = new TextHighlight();
            h[i].setTextRun(tr);

            h[i].setPosition(charInfo != null ? charInfo.getPosition() : 0);
            h[i].setWords(wordsInRange(m.getIndex(), m.getIndex() + m.getLength()));
        }

        return h;
    }

    /**
     * Collects the distinct painter indices (CharInfo line) of glyphs in [startIndex, lastIndex),
     * in first-seen order, and maps them to painters; offsets without a glyph are skipped. E.g. a
     * hit over offsets 4 to 9 whose glyphs belong to painters 2 and 3 returns those two painters.
     */
    private AbstractTextPainter[] wordsInRange(int startIndex, int lastIndex) {
        GenericList<Integer> _uWords = new GenericList<Integer>();

        for (int i = startIndex; i < lastIndex; i++) {
            if (glyphs.containsKey(i)) {
                if (!_uWords.containsItem(glyphs.get_Item(i).getLine())) {
                    _uWords.addItem(glyphs.get_Item(i).getLine());
                }
            }
        }

        AbstractTextPainter[] result = new AbstractTextPainter[_uWords.size()];

        for (int i = 0; i < _uWords.size(); i++) {
            result[i] = getWords().get_Item(_uWords.get_Item(i));
        }

        return result;
    }

    /**
     * Keeps a painter when its measured, padded box overlaps the layout bounding box by at least
     * half the padded box's height.
     */
    private GenericList<AbstractTextPainter> visibleWords() {
        GenericList<AbstractTextPainter> currentWords = new GenericList<AbstractTextPainter>();

        Iterator<AbstractTextPainter> iterator = getWords().iterator();
        try {
            while (iterator.hasNext()) {
                AbstractTextPainter word = iterator.next();
                String textFxS = StringHelper.trim(word.getTextState().getRenderedText(),
                        new char[0]);

                // Measures from the first to the last character of the trimmed rendered text; an
                // empty string uses index 0 for both ends.
                double[] bbox = word.measure(0,
                        textFxS.length() > 0 ? textFxS.length() - 1 : 0, false);

                double h = bbox[3] - bbox[1];
                // Without a font the offset is 30% of the height. E.g. a box measured from 100 to
                // 110 gives offset 3, a padded box from 102.9 to 110.1, 7.2 tall, so at least 3.6
                // of it must overlap.
                double baseOffset = word.getGraphicsState().getFont() != null
                        ? (double) (word.getGraphicsState().getFont().getDescent(h)) : h * 0.3;
                double baselineOffset = MathHelper.round(baseOffset);
                // Only the bottom edge is raised by the rounded offset; the other three edges are
                // just padded.
                Rectangle word_Box = new Rectangle(bbox[0] - padding,
                        (bbox[1] - padding) + baselineOffset, bbox[2] + padding,
                        bbox[3] + padding);
                Rectangle intersection = getBoundingBox().intersect(word_Box);
                if ((intersection != null)
                        && ((intersection.getHeight() >= (word_Box.getHeight() / 2.0)))) {
                    currentWords.addItem(word);
                }
            }
        } finally {
            // enumerators of these collections may need to be released
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return currentWords;
    }

    /**
     * Returns the text that glyph keys index into; a non-empty rect filters characters
     * horizontally.
     */
    private String buildText(GenericList<AbstractTextPainter> wordPainters, Rectangle rect) {
        TextBuilder sb = new TextBuilder();
        // indexCount plus spaceCount is always the next character's offset in sb: indexCount
        // counts kept characters plus two per CRLF, spaceCount counts inserted spaces.
        int spaceCount = 0;

        LineBreaker lbreaker = new LineBreaker();
        lbreaker.process(wordPainters);
        Section[] sections = lbreaker.getSections();
        int indexCount = 0;

        for (int i = 0; i < sections.length; i++) {
            Section section = sections[i];

            if (0 != section.getLines().size()) {
                // Groups are keyed by each character's x-position rounded to two places, so
                // characters sharing an x end up in one list.
                GenericDictionary<Double, GenericList<CharInfo>> grouped = groupCharsByLine(section
                        .collectCharacters());
                // -Double.MAX_VALUE marks that no character has been placed yet
                double prevW = -Double.MAX_VALUE, currW = -Double.MAX_VALUE;

                Iterator<DictionaryEntry<Double, GenericList<CharInfo>>> iterator = grouped.iterator();
                try {
                    while (iterator.hasNext()) {
                        DictionaryEntry<Double, GenericList<CharInfo>> entry = iterator.next();
                        currW = entry.getKey();

                        Iterator<CharInfo> charIterator = entry.getValue().iterator();
                        try {
                            while (charIterator.hasNext()) {
                                CharInfo c = charIterator.next();
                                // An empty rect keeps every character; otherwise the branch below
                                // keeps only those within the padded horizontal range.
                                if (rect.isEmpty()) {
                                    currW = entry.getKey();

                                    // A space goes before a non-whitespace character whose x lies
                                    // beyond prevW, the previous kept character's x plus twice its
                                    // width. E.g. previous at 10, width 5, gives 20: a character
                                    // at 21 gets a space, one at 15 does not.
                                    if (prevW != -Double.MAX_VALUE
                                            && c.getCharacter() != '\u0020'
                                            && !ByteStringConverter.isWhiteSpace((int) c.getCharacter())
                                            && currW > prevW) {
                                        sb.append('\u0020');
                                        sb.append(c.getCharacter());
                                        spaceCount++;
                                    } else {
                                        sb.append(c.getCharacter());
                                    }
                                } else if (currW >= (rect.getLowerLeftX() - padding)
                                        && currW + c.getWidth() <= (rect
                                        .getUpperRightX() + padding)) {
                                    if (prevW != -Double.MAX_VALUE
                                            && c.getCharacter() != '\u0020'
                                            && !ByteStringConverter.isWhiteSpace((int) c.getCharacter())
                                            && currW > prevW) {
                                        sb.append('\u0020');
                                        sb.append(c.getCharacter());
                                        spaceCount++;
                                    } else {
                                        sb.append(c.getCharacter());
                                    }
                                } else {
                                    // Skipped characters get no glyph, leave prevW unchanged and
                                    // take no offset.
                                    continue;
                                }

                                prevW = currW + c.getWidth() * 2;

                                // The key equals the character's offset in sb, since an inserted
                                // space before it was already counted in spaceCount.
                                c.setIndex(indexCount + spaceCount);
                                glyphs.addItem(indexCount + spaceCount, c);

                                indexCount++;
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(charIterator, Disposable.class)) {
                                ((Disposable) charIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // CRLF separates non-empty sections but is not added after the last section; its
                // two characters advance the offset without glyphs.
                if (i != sections.length - 1) {
                    sb.append("\r\n");
                    indexCount += 2;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Makes one CharInfo per character of each painter's text, tagged with the painter's index in
     * getWords() and its offset within that painter, and files it under the rounded x-position;
     * characters of different painters at the same rounded x share a list, in painter order.
     */
    private GenericDictionary<Double, GenericList<CharInfo>> groupCharsByLine(
            GenericList<AbstractTextPainter> wordPainters) {
        GenericDictionary<Double, GenericList<CharInfo>> lineTexts = new GenericDictionary<Double, GenericList<CharInfo>>();

        Iterator<AbstractTextPainter> iterator = wordPainters.iterator();
        try {
            while (iterator.hasNext()) {
                AbstractTextPainter word = iterator.next();
                int charIndex = 0;
                // A painter not found in getWords() gets -1 here.
                currentIndex = indexOfWord(word);

                for (int i = 0; i < word.getTextState().getText().length(); i++) {
                    double val = word.getXPosition(i);

                    double key = MathHelper.round(val, 2);
                    // Width of character i alone, used by buildText for the gap and range tests.
                    double charWidth = word.measureRange(i, i, false);

                    if (!lineTexts.containsKey(key)) {
                        GenericList<CharInfo> currentTexts = new GenericList<CharInfo>();

                        CharInfo cInfo = new CharInfo();
                        cInfo.setCharacter(word.getTextState().getText().charAt(i));
                        cInfo.setWidth(charWidth);
                        cInfo.setLine(currentIndex);
                        cInfo.setPosition(charIndex);

                        currentTexts.addItem(cInfo);

                        lineTexts.addItem(key, currentTexts);
                    } else {
                        CharInfo cInfo = new CharInfo();
                        cInfo.setCharacter(word.getTextState().getText().charAt(i));
                        cInfo.setWidth(charWidth);
                        cInfo.setLine(currentIndex);
                        cInfo.setPosition(charIndex);
                        lineTexts.get_Item(key).addItem(cInfo);
                    }

                    charIndex++;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return lineTexts;
    }

    /**
     * Finds the painter by reference identity, not equals; returns -1 when absent.
     */
    private int indexOfWord(AbstractTextPainter word) {
        for (int i = 0; i < getWords().size(); i++) {
            if (getWords().get_Item(i) == word) {
                return i;
            }
        }

        return -1;
    }
}
