/*
 * Holds one numbered list entry's style, number parts and label text, and compares entries to tell
 * whether one nests under another or continues the same sequence. The constructor rejects null for
 * all three inputs, while the start index and parent and child links are set later. Each
 * comparison checks the style first and compares styles by reference.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class ListLevel {
    private AbstractFieldParser numberingStyle;
    private String numberingText;
    private String[] numbers;
    private int startIndex;
    private LineBuilder parentLevel;
    private LineBuilder childLevel;

    ListLevel(AbstractFieldParser numberingStyle, String[] numbers, String numberingText) {
        if (numberingStyle == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: numberingStyle");
        } else if (numbers == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: numbers");
        } else if (numberingText == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: numberingText");
        } else {
            this.numberingStyle = numberingStyle;
            this.numbers = numbers;
            this.numberingText = numberingText;
        }
    }

    final int getStartIndex() {
        return this.startIndex;
    }

    final void setStartIndex(int value) {
        this.startIndex = value;
    }

    final LineBuilder getChildLevel() {
        return this.childLevel;
    }

    final void setChildLevel(LineBuilder value) {
        this.childLevel = value;
    }

    final LineBuilder getParentLevel() {
        return this.parentLevel;
    }

    final void setParentLevel(LineBuilder value) {
        this.parentLevel = value;
    }

    final AbstractFieldParser getNumberingStyle() {
        return this.numberingStyle;
    }

    final String getNumberingText() {
        return this.numberingText;
    }

    /**
     * With an ignore-case style the position is 0; otherwise it is the index of the last number
     * part, e.g. 2 for three parts.
     */
    final int getNumberPosition() {
        return this.numberingStyle.isIgnoreCase() ? 0 : this.numbers.length - 1;
    }

    /**
     * True only for a strict style, the same style object, a last part the style accepts, exactly
     * one more part than the other level, and equal leading parts; e.g. {"3","1"} follows {"3"} if
     * the style accepts "1".
     */
    final boolean isSuccessorOf(ListLevel listLevel) {
        if (!this.numberingStyle.isStrict()) {
            return false;
        } else if (this.numberingStyle != listLevel.numberingStyle) {
            return false;
        } else if (this.numberingStyle.matches(this.getLastNumber()) && this.numbers.length - 1 == listLevel.numbers.length) {
            for (int i = 0; i < this.numbers.length - 1; ++i) {
                if (!StringUtil.areEqual(this.numbers[i], listLevel.numbers[i])) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only this side's last part is normalized before it is compared with the other's raw last
     * part, so swapping the two levels can change the answer; an ignore-case style skips every
     * part check.
     */
    final boolean isSameSequence(ListLevel listLevel) {
        if (this.numberingStyle != listLevel.numberingStyle) {
            return false;
        } else if (this.numberingStyle.isIgnoreCase()) {
            return true;
        } else if (this.numbers.length != listLevel.numbers.length) {
            return false;
        } else {
            for (int i = 0; i < this.numbers.length - 1; ++i) {
                if (!StringUtil.areEqual(this.numbers[i], listLevel.numbers[i])) {
                    return false;
                }
            }

            String number1 = this.numberingStyle.normalize(this.getLastNumber());
            String number2 = listLevel.getLastNumber();
            return StringUtil.areEqual(number1, number2);
        }
    }

    /**
     * An ignore-case style counts as simple whatever its parts; otherwise there must be a single
     * part that the style accepts.
     */
    final boolean isSimpleNumbering() {
        return this.numberingStyle.isIgnoreCase() || this.numbers.length == 1 && this.numberingStyle.matches(this.numbers[0]);
    }

    private String getLastNumber() {
        return this.numbers[this.numbers.length - 1];
    }
}
