/*
 * Builds AWT TextMeasurer objects for a string by laying font attributes over it.
 * buildAttributedString either applies the primary font to all the text, or alternates between
 * runs the fallback font can and cannot display. The two public methods differ only in the
 * tracking attribute and the render context.
 */
package com.belvovio.viewer.internal.core.api.tools.base.text;

import com.belvovio.viewer.internal.drawing10.StyledFont;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class TextRunMeasurer {

    private final String text;
    private final StyledFont font;
    private final StyledFont fallbackFont;
    private final FontRenderContext renderContext;

    public TextRunMeasurer(String text, StyledFont font, StyledFont fallbackFont, FontRenderContext renderContext) {
        this.text = text;
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
    }

    public TextMeasurer createMeasurer() {
        // Plain measurer: no tracking attribute, and the caller's render context as given.
        final boolean addLetterSpacingAttribute = false;
        final AttributedString attributedString = buildAttributedString(addLetterSpacingAttribute);
        final AttributedCharacterIterator iterator = attributedString.getIterator();
        return new TextMeasurer(iterator, this.renderContext);
    }

    public TextMeasurer createTrackedMeasurer() {
        final boolean addLetterSpacingAttribute = true;
        final AttributedString attributedString = buildAttributedString(addLetterSpacingAttribute);
        final AttributedCharacterIterator iterator = attributedString.getIterator();
        // Keeps the caller's transform but turns on antialiasing and fractional metrics.
        return new TextMeasurer(iterator,
                new FontRenderContext(renderContext.getTransform(), true, true));
    }

    private AttributedString buildAttributedString(boolean addLetterSpacingAttribute) {
        final AttributedString attributedString = new AttributedString(this.text);
        // Empty text gets no attributes, which also avoids adding attributes over an empty range,
        // a range AttributedString rejects.
        if(text.length() == 0) {
            return attributedString;
        }
        Font nativeFont = StyledFont.toNativeFont(this.font);
        if(addLetterSpacingAttribute) {
            Map fontAttributes = nativeFont.getAttributes();
            fontAttributes.put(TextAttribute.TRACKING, 0f);
            nativeFont = nativeFont.deriveFont(fontAttributes);
        }

        if(this.fallbackFont == null) {
            attributedString.addAttributes(buildAttributes(nativeFont), 0, this.text.length());
        } else {
            int index = 0;
            int start = 0;
            boolean useFallback = false;
            final Font fallbackNativeFont = StyledFont.toNativeFont(this.fallbackFont);
            int attrChanges = 0;
            // Alternates between runs the fallback font can and cannot display
            while(index < this.text.length()) {
                // Example: with five chars where the fallback displays indexes 0, 1 and 4 only,
                // [0,2) gets the fallback font, [2,4) the primary font and [4,5) the fallback
                // font.
                start = index;
                index = useFallback
                        ? findSupportedStart(this.text, index, fallbackNativeFont)
                        : findUnsupportedEnd(this.text, index, fallbackNativeFont);
                // attrChanges counts empty runs in a row. Once three have occurred, the next pass
                // throws instead of looping without advancing.
                if(attrChanges > 2) {
                    throw new IllegalStateException();
                }
                // The flag flips before the font is chosen, so text the fallback can display gets
                // the fallback font.
                useFallback = !useFallback;
                // An empty run occurs when, for example, the first char cannot be shown by the
                // fallback. Nothing is added, and the other search runs next.
                if(index == start) {
                    attrChanges++;
                } else {
                    attrChanges = 0;
                    attributedString.addAttributes(buildAttributes(useFallback ? fallbackNativeFont : nativeFont), start, index);
                }
            }
        }

        return attributedString;
    }

    /**
     * Style flags come from the primary font even for fallback runs: 0x01 bold, 0x02 italic, 0x04
     * underline, 0x08 strikethrough.
     */
    private Map<TextAttribute, Object> buildAttributes(Font nativeFont) {
        Map<TextAttribute, Object> result = new HashMap<>();
        result.put(TextAttribute.FONT, nativeFont);
        if((font.getStyleFlags() & 0x04) != 0) {
            result.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if((font.getStyleFlags() & 0x08) != 0) {
            result.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        if((font.getStyleFlags() & 0x02) != 0) {
            result.put(TextAttribute.POSTURE, font.getNativeFont().getItalicAngle());
        } else {
            result.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if((font.getStyleFlags() & 0x01) != 0) {
            result.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        result.put(TextAttribute.CHAR_REPLACEMENT, null);
        // Family and size come from the font passed in, so a fallback run keeps the fallback's
        // family and size.
        result.put(TextAttribute.FAMILY, nativeFont.getFamily());
        result.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        result.put(TextAttribute.SIZE, nativeFont.getSize2D());
        result.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        result.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        result.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        result.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        return result;
    }

    /**
     * Returns the index of the first char the font cannot display, or the text length if there is
     * none.
     */
    private int findUnsupportedEnd(String input, int start, Font font) {
        int result = input.length();
        for(int k = start; k < input.length(); k++) {
            char c = input.charAt(k);
            if(!font.canDisplay(c)) {
                // A high surrogate rejected on its own is checked as a full code point. If that
                // code point displays, the low surrogate is skipped too.
                if(!Character.isHighSurrogate(c)){
                    result = k;
                    break;
                }
                else if(!font.canDisplay(input.codePointAt(k))) {
                    result = k;
                    break;
                } else {
                    k++;
                }
            }
        }
        return result;
    }

    /**
     * Returns the index of the first char the font can display, or the text length; each char is
     * tested on its own.
     */
    private int findSupportedStart(String input, int start, Font font) {
        int result = input.length();
        for(int k = start; k < input.length(); k++) {
            if(font.canDisplay(input.charAt(k))) {
                result = k;
                break;
            }
        }
        return result;
    }
}
