/*
 * Gives named boolean access to text style flags kept by NodeFilter2 under numeric keys from 15050
 * to 15120. Each getter unboxes the value from getFlag, so the stored value must be a Boolean.
 */
package com.belvovio.viewer.internal.layout7;

final class TextStyleFlags extends NodeFilter2 {
    @Override
    final int getKind() {
        // Fixed kind value 4 for this filter.
        return 4;
    }

    final boolean isHyphenate() {
        return (Boolean) getFlag(15050);
    }

    final void setHyphenate(boolean hyphenate) {
        // Every setter passes its argument to setFlag twice, once in each of the two value
        // positions.
        setFlag(15050, hyphenate, hyphenate);
    }

    final boolean isJustify() {
        return (Boolean) getFlag(15060);
    }

    final void setJustify(boolean justify) {
        setFlag(15060, justify, justify);
    }

    final boolean isUnderline() {
        return (Boolean) getFlag(15070);
    }

    final void setUnderline(boolean underline) {
        setFlag(15070, underline, underline);
    }

    final boolean isStrike() {
        return (Boolean) getFlag(15080);
    }

    final void setStrike(boolean strike) {
        setFlag(15080, strike, strike);
    }

    final boolean isBold() {
        return (Boolean) getFlag(15090);
    }

    final void setBold(boolean bold) {
        setFlag(15090, bold, bold);
    }

    final boolean isItalic() {
        return (Boolean) getFlag(15100);
    }

    final void setItalic(boolean italic) {
        setFlag(15100, italic, italic);
    }

    final boolean isSmallCaps() {
        // Small caps uses key 15120 and hidden uses key 15110, so the keys do not follow the order
        // of these accessors.
        return (Boolean) getFlag(15120);
    }

    final void setSmallCaps(boolean smallCaps) {
        setFlag(15120, smallCaps, smallCaps);
    }

    final boolean isHidden() {
        return (Boolean) getFlag(15110);
    }

    final void setHidden(boolean hidden) {
        setFlag(15110, hidden, hidden);
    }
}
