package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;

/**
 * Represents a diacritic combined with a character.
 */
public final class CombiningDiacritic extends TextBase implements ShapeHolder2, ElementHolder {
    private MathElement element;
    private char mark;

    public final MathElement getElement() {
        return element;
    }

    private void setElement(MathElement value) {
        element = value;
    }

    public final char getMark() {
        return mark;
    }

    /**
     * Only the Unicode combining diacritical mark ranges U+0300 to U+036F and U+20D0 to U+20EF are
     * accepted. Any other value throws and leaves the mark unchanged.
     */
    public final void setMark(char value) {
        if ((value >= '\u0300' && value <= '\u036f')
                || (value >= '\u20d0' && value <= '\u20ef')) {
            mark = value;
        } else {
            throw new ArgumentOutOfRangeException2("Character", StringUtil.formatMessage("'{0}' is invalid value of the property", java.lang.Character.valueOf(value)));
        }
    }

    final NullableValue properties;

    /**
     * Initializes a new instance of CombiningDiacritic class with element as arguments.
     * @param element The character.
     */
    public CombiningDiacritic(MathElement element) {

        // Defaults to U+0302, the combining circumflex accent.
        this(element, '\u0302');
    }

    /**
     * Initializes a new instance of CombiningDiacritic class with element and mark as arguments.
     * @param element The character.
     * @param mark The combining diacritic.
     */
    public CombiningDiacritic(MathElement element, char mark) {
        // The element is stored even when null. The mark is checked next, so an invalid mark fails
        // the constructor.
        setElement(element);
        setMark(mark);
        this.properties = new NullableValue();
    }

    @Override
    public final MathElement[] toArray() {
        // A null element yields the shared empty array.
        if (getElement() == null) {
            return emptyElements;
        }
        return new MathElement[] {getElement()};
    }

    @Override
    public final NullableValue getPartStyle() {
        return properties;
    }
}
