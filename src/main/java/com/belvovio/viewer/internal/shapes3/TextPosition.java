/*
 * Serves as an immutable Cursor over a TextBox, treating each item as a NamedRef paragraph whose
 * name is its text and addressing a spot by paragraph index and char index. next and previous move
 * one char inside a paragraph and otherwise jump to char 0 of the neighbouring paragraph.
 * Paragraphs with a MathParagraph source are stepped over as a whole. Paragraph index -1 and the
 * item count act as before-first and after-last positions, where the char accessors give '\0' or
 * 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextPosition implements Cursor {
    public final TextBox paragraphs;
    private final int paragraphIndex;
    private final int charIndex;

    public TextPosition(TextBox paragraphs, int paragraphIndex, int charIndex) {
        this.paragraphs = paragraphs;
        this.paragraphIndex = paragraphIndex;
        this.charIndex = charIndex;
    }

    @Override
    public final NamedRef getFont() {
        // Unlike getChar, no range check is made, so paragraphIndex must point at an existing
        // item.
        return (NamedRef) this.paragraphs.getItems().get_Item(paragraphIndex);
    }

    @Override
    public final byte getByte() {
        // Classifies the value from getStart, so out-of-range and math positions classify 0.
        return CharClass.classify(getStart());
    }

    @Override
    public final char getChar() {
        if (paragraphIndex < 0 || paragraphIndex >= paragraphs.getItems().size())
            return '\0';

        NamedRef ref = (NamedRef) paragraphs.getItems().get_Item(paragraphIndex);

        if (ref == null || TypeUtil.isInstance(ref.source, MathParagraph.class))
            return '\0';

        String paragraphText = ref.name;
        if (charIndex < 0 || charIndex >= paragraphText.length())
            return '\0';

        return paragraphText.charAt(charIndex);
    }

    @Override
    public final int getStart() {
        if (paragraphIndex < 0 || paragraphIndex >= paragraphs.getItems().size())
            return 0;
        NamedRef c = (NamedRef) paragraphs.getItems().get_Item(paragraphIndex);
        if (c == null || TypeUtil.isInstance(c.source, MathParagraph.class))
            return 0;
        // charIndex is not range-checked here, unlike in getChar. The result is whatever
        // CharClass.codePointAt returns for the text, not an offset.
        return CharClass.codePointAt(c.name, charIndex);
    }

    @Override
    public final int getEnd() {
        return charIndex;
    }

    @Override
    public final Cursor next() {
        if (paragraphIndex < 0 || paragraphIndex >= paragraphs.getItems().size())
            return nextParagraph();
        NamedRef ref = (NamedRef) paragraphs.getItems().get_Item(paragraphIndex);
        // Items reached here must be non-null, since ref.source is read without a null check.
        if (TypeUtil.isInstance(ref.source, MathParagraph.class))
            return nextParagraph();

        int nextCharIndex = charIndex + 1;
        String paragraphText = ref.name;
        // Example: in text "ab" at charIndex 1, the next index 2 is past the end, so the cursor
        // moves to (paragraphIndex + 1, 0).
        if (nextCharIndex < 0 || nextCharIndex >= paragraphText.length())
            return nextParagraph();

        return new TextPosition(paragraphs, paragraphIndex, nextCharIndex);
    }

    @Override
    public final Cursor previous() {
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList items = paragraphs.getItems();
        if (paragraphIndex < 0 || paragraphIndex >= items.size()) {
            return previousParagraph();
        }

        NamedRef ref = (NamedRef) items.get_Item(paragraphIndex);
        if (TypeUtil.isInstance(ref.source, MathParagraph.class)) {
            return previousParagraph();
        }

        String paragraphText = ref.name;
        int prevCharIndex = charIndex - 1;
        // From charIndex 0 the cursor lands at char 0 of the previous paragraph, not at its last
        // char.
        if (prevCharIndex < 0 || prevCharIndex >= paragraphText.length()) {
            return previousParagraph();
        }

        return new TextPosition(paragraphs, paragraphIndex, prevCharIndex);
    }

    @Override
    public final Cursor parent() {
        // parent gives the same position as leaving the paragraph forward.
        return nextParagraph();
    }

    @Override
    public final boolean isBefore(Cursor other) {
        // The cast fails with ClassCastException for other Cursor types, and positions in
        // different TextBox objects throw ArgumentException2. Order is by paragraph first, so (1,
        // 5) is before (2, 0).
        TextPosition position = (TextPosition) other;
        if (paragraphs != position.paragraphs)
            throw new ArgumentException2("Paragraph != rightTyped.Paragraph");

        if (paragraphIndex == position.paragraphIndex)
            return charIndex < position.charIndex;
        else
            return paragraphIndex < position.paragraphIndex;
    }

    @Override
    public final boolean isSameAs(Cursor other) {
        TextPosition position = (TextPosition) other;
        return paragraphs == position.paragraphs && paragraphIndex == position.paragraphIndex && charIndex == position.charIndex;
    }

    @Override
    public String toString() {
        return StringUtil.format("P: {0}, Ch: {1}", paragraphIndex, charIndex);
    }

    private TextPosition previousParagraph() {
        int prevParagraphIndex = paragraphIndex - 1;
        // From paragraph 0 or from the -1 sentinel this gives (-1, 0).
        if (prevParagraphIndex < 0 || prevParagraphIndex >= paragraphs.getItems().size()) {
            return new TextPosition(paragraphs, -1, 0);
        }
        return new TextPosition(paragraphs, prevParagraphIndex, 0);
    }

    private TextPosition nextParagraph() {
        int nextParagraphIndex = paragraphIndex + 1;
        // Stepping forward from the last paragraph or from the end sentinel gives (size, 0), so
        // repeated next calls stay there.
        if (nextParagraphIndex >= paragraphs.getItems().size()) {
            return new TextPosition(paragraphs, paragraphs.getItems().size(), 0);
        }
        return new TextPosition(paragraphs, nextParagraphIndex, 0);
    }
}
