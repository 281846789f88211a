/*
 * Builds an AttributedString of the text with font, style and direction attributes and turns it
 * into AWT TextMeasurer objects: createMeasurer uses the given render context,
 * createSpacedMeasurer a zero-tracking font with antialiasing and fractional metrics. Without a
 * fallback font the whole text gets the primary font; with one, buildString walks the text in
 * alternating runs, giving the fallback font to runs it can display and the primary font to the
 * rest. Style flags always come from the primary font, while family and size come from each run's
 * own font.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.textlayout;

import com.belvovio.viewer.internal.drawing6.TextFont;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class TextRunMeasurer {
    private final TextFont font;
    private final FontRenderContext renderContext;
    private final TextFont fallbackFont;
    private final String text;
    /**
     * Chooses right-to-left run direction; LineLayout sets it from bit 1 of the format flags.
     */
    private final boolean rtl;

    public TextRunMeasurer(String text, TextFont font, TextFont fallbackFont, FontRenderContext renderContext, boolean rtl) {
        this.text = text;
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        this.rtl = rtl;
    }

    public TextMeasurer createMeasurer() {
        AttributedCharacterIterator iterator = buildString(false).getIterator();
        return new TextMeasurer(iterator, renderContext);
    }

    public TextMeasurer createSpacedMeasurer() {
        AttributedCharacterIterator iterator = buildString(true).getIterator();
        // Keeps the caller's transform but turns on antialiasing and fractional metrics.
        return new TextMeasurer(iterator, new FontRenderContext(renderContext.getTransform(), true, true));
    }

    private AttributedString buildString(boolean hasSpacing) {
        AttributedString result = new AttributedString(text);
        // Empty text gets no attributes at all.
        if (text.length() == 0) {
            return result;
        }

        Font nativeFont = TextFont.toNativeFont(font);
        if (hasSpacing) {
            Map attrs = nativeFont.getAttributes();
            // Tracking is set to 0 explicitly in the spaced variant before the font is derived.
            attrs.put(TextAttribute.TRACKING, 0f);
            nativeFont = nativeFont.deriveFont(attrs);
        }

        if (fallbackFont == null) {
            result.addAttributes(buildAttributes(nativeFont), 0, text.length());
        } else {
            // Alternate between runs the fallback font cannot and can display
            int index = 0;
            boolean prevFallback = false;
            Font altNativeFont = TextFont.toNativeFont(fallbackFont);
            int unmatchedIterations = 0;
            while (index < text.length()) {
                final int prevIndex = index;
                // Example: if the fallback font can display every character but the one at index 2
                // of a four-character text, the runs are [0,2) fallback, [2,3) primary and [3,4)
                // fallback. A text starting with an unsupported character gives an empty first
                // run, which is skipped.
                index = prevFallback == true ? indexOfSupported(text, index, altNativeFont) : indexOfUnsupported(text, index, altNativeFont);
                // The counter grows on each call that did not move the index and resets after any
                // progress; past two such calls the walk fails rather than looping.
                if (unmatchedIterations > 2) {
                    throw new IllegalStateException();
                }
                // The flag flips even for an empty run, so the next call searches for the opposite
                // kind of character.
                prevFallback = !prevFallback;

                if (index == prevIndex) {
                    unmatchedIterations++;
                    continue;
                }
                unmatchedIterations = 0;

                result.addAttributes(buildAttributes(prevFallback ? altNativeFont : nativeFont), prevIndex, index);
            }
        }

        return result;
    }

    private Map<TextAttribute, Object> buildAttributes(Font font) {
        Map<TextAttribute, Object> result = new HashMap<TextAttribute, Object>();
        result.put(TextAttribute.FONT, font);
        // Bits of the primary font's style flags: 4 adds underline, 8 strikethrough, 2 the italic
        // angle of its AWT font as posture, 1 bold weight.
        if ((this.font.getStyleFlags() & 4) != 0) {
            result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if ((this.font.getStyleFlags() & 8) != 0) {
            result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        if ((this.font.getStyleFlags() & 2) != 0) {
            result.put(TextAttribute.POSTURE, this.font.getAwtFont().getItalicAngle());
        } else {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((this.font.getStyleFlags() & 1) != 0) {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        // CHAR_REPLACEMENT is put with a null value.
        result.put(TextAttribute.CHAR_REPLACEMENT, null);
        // Family and size come from the font passed in, so fallback runs keep the fallback's
        // family and size.
        result.put(TextAttribute.FAMILY, font.getFamily());
        result.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        result.put(TextAttribute.SIZE, font.getSize2D());
        result.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        if (rtl) {
            result.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
        } else {
            result.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        }
        result.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        result.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        return result;
    }

    // Returns the first index from start that the font cannot display.
    private int indexOfUnsupported(String text, int start, Font font) {
        int length = text.length();
        for (int i = start; i < length; ++i) {
            char ch = text.charAt(i);
            if (!font.canDisplay(ch)) {
                // For a high surrogate the whole code point is checked; if it can be displayed,
                // the low surrogate is skipped as part of it.
                if (!Character.isHighSurrogate(ch)) {
                    return i;
                }
                if (!font.canDisplay(text.codePointAt(i))) {
                    return i;
                }
                ++i;
            }
        }
        return length;
    }

    // Returns the first index from start that the font can display.
    private int indexOfSupported(String text, int start, Font font) {
        int length = text.length();
        for (int i = start; i < length; ++i) {
            // Only single chars are tested here, with no surrogate pairing.
            if (font.canDisplay(text.charAt(i))) {
                return i;
            }
        }
        return length;
    }
}
