/*
 * Builds java.awt.font.TextMeasurer objects for one string, applying the primary font and, when
 * one is given, a fallback font to alternating runs. Both create methods go through
 * buildAttributedString. It splits the text by what the fallback can display and gives each run
 * the attributes from createAttributes. Style flags always come from the primary font.
 */
package com.belvovio.viewer.internal.text.measure;

import com.belvovio.viewer.internal.geometry6.TextFont;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class TextMeasurerFactory {

    private final String text;
    private final TextFont primaryFont;
    private final TextFont fallbackFont;
    private final FontRenderContext renderContext;

    public TextMeasurerFactory(String text, TextFont primaryFont, TextFont fallbackFont, FontRenderContext renderContext) {
        this.text = text;
        this.primaryFont = primaryFont;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
    }

    public TextMeasurer createMeasurer() {
        // Keeps tracking and uses the caller's render context unchanged.
        AttributedCharacterIterator iterator = buildAttributedString(false).getIterator();

        return new TextMeasurer(iterator, renderContext);
    }

    /**
     * Uses the same text with tracking forced to 0 on the primary font, in a render context that
     * keeps the caller's transform and turns on antialiasing and fractional metrics.
     */
    public TextMeasurer createUntrackedMeasurer() {
        AttributedCharacterIterator iterator = buildAttributedString(true).getIterator();

        return new TextMeasurer(iterator, new FontRenderContext(renderContext.getTransform(), true, true));
    }

    @SuppressWarnings("unchecked")
    private AttributedString buildAttributedString(boolean removeTracking) {
        AttributedString attributedString = new AttributedString(text);

        // An empty string gets no attributes, because AttributedString rejects an empty range in
        // addAttributes.
        if (text.length() == 0) {
            return attributedString;
        }

        java.awt.Font awtFont = TextFont.toAwtFont(primaryFont);

        // Only the primary font loses its tracking; fallback runs keep theirs.
        if (removeTracking) {
            Map fontAttribs = awtFont.getAttributes();
            fontAttribs.put(TextAttribute.TRACKING, 0.0f);

            awtFont = awtFont.deriveFont(fontAttribs);
        }

        if (fallbackFont == null) {
            attributedString.addAttributes(createAttributes(awtFont), 0, text.length());

            return attributedString;
        }

        // index is the end of the last run, counter counts empty runs in a row, and useFallback
        // names the kind of run that was just finished.
        int index = 0;
        int counter = 0;
        boolean useFallback = false;
        java.awt.Font awtFallbackFont = TextFont.toAwtFont(fallbackFont);

        // Runs the fallback font can display get it; the other runs keep the primary font.
        while (index < text.length()) {
            int startIndex = index;
            // With useFallback false, a fallback run is scanned up to the first char the fallback
            // cannot show. With it true, a primary run is scanned up to the next char the fallback
            // can show.
            if (useFallback) {
                index = findSupportedIndex(text, startIndex, awtFallbackFont);
            } else {
                index = findUnsupportedIndex(text, startIndex, awtFallbackFont);
            }

            // Too many empty runs in a row means no progress is being made.
            if (counter > 2) {
                throw new IllegalStateException();
            }
            useFallback = !useFallback;
            // An empty run still flips useFallback. Text whose first char the fallback cannot show
            // therefore starts with an empty fallback run and counter 1.
            if (index == startIndex) {
                ++counter;
            } else {
                counter = 0;
                // After the flip, useFallback is true for a fallback run. Example: if the fallback
                // shows "a" and "b" but not "Z", "abZ" gets the fallback on [0,2) and the primary
                // on [2,3).
                attributedString.addAttributes(createAttributes(useFallback ? awtFallbackFont : awtFont), startIndex, index);
            }
        }

        return attributedString;
    }

    @SuppressWarnings("unchecked")
    private Map<TextAttribute, Object> createAttributes(java.awt.Font awtFont) {
        Map attributes = new HashMap();
        attributes.put(TextAttribute.FONT, awtFont);

        // Bit 4 of the style adds underline and bit 8 adds strikethrough. These bits, like italic
        // and bold, are read from the primary font even for fallback runs.
        if ((primaryFont.getStyle() & 4) != Font.PLAIN) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if ((primaryFont.getStyle() & 8) != Font.PLAIN) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        if ((primaryFont.getStyle() & Font.ITALIC) != Font.PLAIN) {
            attributes.put(TextAttribute.POSTURE, primaryFont.getAwtFont().getItalicAngle());
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((primaryFont.getStyle() & Font.BOLD) != Font.PLAIN) {
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }

        attributes.put(TextAttribute.CHAR_REPLACEMENT, null);
        // Family and size follow the run's font. Direction is fixed to left-to-right, and
        // ligatures and kerning are on.
        attributes.put(TextAttribute.FAMILY, awtFont.getFamily());
        attributes.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        attributes.put(TextAttribute.SIZE, awtFont.getSize2D());
        attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        attributes.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        return attributes;
    }

    /**
     * Returns the first index from startIndex whose char the font cannot display, or the text
     * length. A high surrogate is checked as a full code point, and when that code point is
     * displayable the pair is skipped together.
     */
    private int findUnsupportedIndex(String text, int startIndex, java.awt.Font font) {
        int length = text.length();
        for (int i = startIndex; i < length; i++) {
            char c = text.charAt(i);
            if (!font.canDisplay(c)) {
                if (!Character.isHighSurrogate(c)) {
                    return i;
                }
                int codePoint = text.codePointAt(i);
                if (!font.canDisplay(codePoint)) {
                    return i;
                }
                i += 1;
            }
        }
        return length;
    }

    /**
     * Returns the first index from startIndex whose single char the font can display, or the text
     * length. Surrogate pairs are not joined here.
     */
    private int findSupportedIndex(String text, int startIndex, java.awt.Font font) {
        int length = text.length();
        for (int i = startIndex; i < length; i++) {
            char c = text.charAt(i);
            if (font.canDisplay(c)) {
                return i;
            }
        }
        return length;
    }
}
