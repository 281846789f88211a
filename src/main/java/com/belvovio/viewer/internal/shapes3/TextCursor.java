/*
 * Marks a position in a TextBox as a paragraph index plus a character offset. normalize carries
 * offsets that run past either end of a paragraph into the neighbouring paragraphs, so moving is
 * just adding or subtracting one and normalizing. Comparing or matching two cursors requires the
 * same document instance. next, previous and the static helpers work on copies, so the cursor they
 * are called on stays where it is.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class TextCursor extends AbstractValueProvider implements Comparable {
    private int paragraphIndex;
    private int charOffset;
    public TextBox document;

    public TextCursor() {
        document = null;
    }

    /**
     * Starts by skipping forward over empty paragraphs, but never past the last one, and only then
     * normalizes the offset.
     */
    public TextCursor(TextBox document, int paraIndex, int charIndex) {
        this.document = document;
        this.paragraphIndex = paraIndex;
        this.charOffset = charIndex;
        ItemList<NamedRef> paragraphs = document.getParagraphs();
        //Skip empty paragraphs:
        while (paragraphIndex < paragraphs.size() - 1 && paragraphs.getItem(paragraphIndex).name.length() == 0) {
            paragraphIndex++;
        }
        normalize();
    }

    public final NamedRef currentParagraph() {

        return document.getParagraphs().getItem(paragraphIndex);
    }

    /**
     * Returns '\0' for an offset before or past the end of the current paragraph.
     */
    public final char currentChar() {
        if (charOffset < 0 || currentParagraph() == null || charOffset >= currentParagraph().name.length()) {
            return '\0';
        }

        return currentParagraph().name.charAt(charOffset);
    }

    public final int getCharOffset() {

        return charOffset;
    }

    /**
     * A surrogate is combined with its partner into one code point.
     */
    public final int currentCodePoint() {
        if (CharClass.isSurrogate(currentChar())) {
            return CharClass.codePointAt(currentParagraph().name, charOffset);
        } else {
            return currentChar();
        }
    }

    public final byte currentCharType() {
        return CharClass.getCharType(currentCodePoint());
    }

    /**
     * Paragraph lengths 5 and 3: (1, -2) becomes (0, 3), and (0, 6) becomes (1, 1). An offset
     * equal to the length of a paragraph other than the last moves to the next paragraph's start,
     * so (0, 5) becomes (1, 0). Offsets before the first paragraph stop at -1, and offsets past
     * the last paragraph are clamped to its length, so (1, 7) becomes (1, 3).
     */
    private void normalize() {
        ItemList<NamedRef> paragraphs = document.getParagraphs();

        while (charOffset < 0) {
            if (paragraphIndex <= 0) {
                charOffset = -1;
                break;
            }
            paragraphIndex--;
            charOffset += paragraphs.getItem(paragraphIndex).name.length();
        }
        while ((paragraphIndex + 1) < paragraphs.size() && charOffset >= paragraphs.getItem(paragraphIndex).name.length()) {
            charOffset -= paragraphs.getItem(paragraphIndex).name.length();
            paragraphIndex++;
        }
        if (paragraphs.size() > 0 && paragraphIndex >= paragraphs.size() - 1 && charOffset >= paragraphs.getItem(paragraphIndex).name.length()) {
            paragraphIndex = paragraphs.size() - 1;
            charOffset = paragraphs.getItem(paragraphIndex).name.length();
        }
    }

    /**
     * Orders by paragraph first and offset second; cursors on different documents throw instead of
     * comparing.
     */
    public final int compareWith(TextCursor other) {
        if (document != other.document) {
            throw new InvalidStateException("iterators mismatch");
        }
        if (paragraphIndex == other.paragraphIndex) {
            if (charOffset == other.charOffset) {
                return 0;
            }
            if (charOffset < other.charOffset) {
                return (-1);
            }

            return (1);
        }

        if (paragraphIndex < other.paragraphIndex) {
            return (-1);
        }

        return (1);
    }

    public final boolean isSamePosition(TextCursor other) {
        if (document != other.document) {
            throw new InvalidStateException("iterators mismatch");
        }
        if (paragraphIndex != other.paragraphIndex) {
            return (false);
        }
        if (charOffset != other.charOffset) {
            return (false);
        }

        return true;
    }

    public final void moveNext() {
        charOffset++;
        normalize();
    }

    public final void movePrevious() {
        charOffset--;
        normalize();
    }

    public final TextCursor next() {
        TextCursor tmp = copy();
        tmp.moveNext();

        return tmp;
    }

    public final TextCursor previous() {
        TextCursor tmp = copy();
        tmp.movePrevious();

        return tmp;
    }

    /**
     * Both helpers compare x against a copy of y, leaving y untouched.
     */
    public static boolean isSame(TextCursor x, TextCursor y) {
        return (x.isSamePosition(y.copy()));
    }

    public static boolean isBefore(TextCursor x, TextCursor y) {
        return x.compareWith(y.copy()) < 0;
    }

    static TextCursor createStart(TextBox doc) {

        return new TextCursor(doc, 0, 0);
    }

    /**
     * With no paragraphs the end is the same as the start.
     */
    static TextCursor createEnd(TextBox doc) {
        ItemList<NamedRef> paragraphs = doc.getParagraphs();
        if (paragraphs.size() < 1) {
            return createStart(doc);
        }

        return new TextCursor(doc, paragraphs.size() - 1, paragraphs.getItem(paragraphs.size() - 1).name.length());
    }

    /**
     * Normalizing moves this end to the start of the next non-empty paragraph, except in the last
     * paragraph.
     */
    final TextCursor endOfParagraph() {
        return new TextCursor(document, paragraphIndex, currentParagraph().name.length());
    }

    public final int getParagraphIndex() {

        return paragraphIndex;
    }

    /**
     * The target shares this cursor's document reference.
     */
    public void copyTo(TextCursor target) {
        target.paragraphIndex = paragraphIndex;
        target.charOffset = charOffset;
        target.document = document;
    }

    public TextCursor copy() {
        TextCursor res = new TextCursor();
        copyTo(res);

        return res;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(paragraphIndex, charOffset, document);
    }

    /**
     * Documents are compared with equalsValue here, while compareWith and isSamePosition require
     * the same instance.
     */
    private boolean matches(TextCursor other) {
        return other.paragraphIndex == paragraphIndex && other.charOffset == charOffset && ObjectUtils.equalsValue(other.document, document);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof TextCursor)) {
            return false;
        }

        return matches((TextCursor) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Passing anything other than a TextCursor fails in the cast.
     */
    @Override
    public int compareTo(Object other) {
        return compareWith((TextCursor) other);
    }

}
