/*
 * Builds java.awt TextMeasurers for a string by first turning it into an AttributedString with one
 * font attribute map per run. With a fallback font, the text is split into alternating runs:
 * characters the fallback can display get the fallback font, and the rest get the main font. The
 * plain measurer uses the caller's render context. The tracked one forces zero tracking and turns
 * on antialiasing and fractional metrics.
 */
package com.belvovio.viewer.internal.c.a.s.c.textlayout;

import com.belvovio.viewer.internal.drawing8.FontValue;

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
    private final FontValue font;
    private final FontValue fallbackFont;
    private final FontRenderContext renderContext;

    public TextMeasurerFactory(String text, FontValue font, FontValue fallbackFont, FontRenderContext renderContext) {
        this.text = text;
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
    }

    public TextMeasurer createMeasurer() {
        AttributedCharacterIterator iterator = this.buildAttributedString(false).getIterator();
        return new TextMeasurer(iterator, this.renderContext);
    }

    public TextMeasurer createTrackedMeasurer() {
        AttributedCharacterIterator iterator = this.buildAttributedString(true).getIterator();
        // Keeps the caller's transform but enables antialiasing and fractional metrics.
        FontRenderContext trackedContext = new FontRenderContext(this.renderContext.getTransform(), true, true);
        return new TextMeasurer(iterator, trackedContext);
    }

    private AttributedString buildAttributedString(boolean trackingZero) {
        AttributedString result = new AttributedString(this.text);
        // Empty text gets no attributes at all.
        if (this.text.length() == 0) {
            return result;
        } else {
            Font mainFont = FontValue.toNativeFont(this.font);
            Font baseFont;
            if (trackingZero) {
                // Tracking is set to zero in the main font's attribute map, and the base font is
                // derived from that map.
                Map<TextAttribute, Object> attrs = (Map<TextAttribute, Object>) mainFont.getAttributes();
                attrs.put(TextAttribute.TRACKING, 0.0F);
                baseFont = mainFont.deriveFont(attrs);
            } else {
                baseFont = mainFont;
            }

            if (this.fallbackFont == null) {
                result.addAttributes(this.buildAttributes(baseFont), 0, this.text.length());
            } else {
                // Alternates between runs the fallback font can and cannot display.
                int pos = 0;
                boolean done = false;
                boolean processingFallback = false;
                Font fallback = FontValue.toNativeFont(this.fallbackFont);
                int attemptsWithoutProgress = 0;

                while (pos < this.text.length()) {
                    int start = pos;
                    // Outside fallback mode the scan finds where the fallback font first fails;
                    // inside it, the scan finds where the fallback can display again. After the
                    // flip, [start, pos) gets the fallback font if that run was displayable and
                    // the base font otherwise. If only index 2 of four characters is not
                    // displayable, 0–2 get the fallback, 2–3 the base font, and 3–4 the fallback.
                    pos = processingFallback ? this.findNextDisplayable(this.text, pos, fallback) : this.findFallbackStart(this.text, pos, fallback);
                    // An empty step adds nothing and counts as no progress. Any progress resets
                    // the count, and after three empty steps in a row the next one throws
                    // IllegalStateException.
                    if (attemptsWithoutProgress > 2) {
                        throw new IllegalStateException();
                    }

                    processingFallback = !processingFallback;
                    if (pos == start) {
                        ++attemptsWithoutProgress;
                    } else {
                        attemptsWithoutProgress = 0;
                        result.addAttributes(this.buildAttributes(processingFallback ? fallback : baseFont), start, pos);
                    }
                }
            }

            return result;
        }
    }

    private Map<TextAttribute, Object> buildAttributes(Font font) {
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.FONT, font);
        // Style flags come from the main font even for a fallback map: 4 underlines, 8 strikes
        // through, 2 sets the posture to the main face's italic angle, and 1 makes it bold.
        if ((this.font.getStyleFlags() & 4) != 0) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }

        if ((this.font.getStyleFlags() & 8) != 0) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }

        if ((this.font.getStyleFlags() & 2) != 0) {
            attributes.put(TextAttribute.POSTURE, this.font.getNativeFont().getItalicAngle());
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if ((this.font.getStyleFlags() & 1) != 0) {
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }

        attributes.put(TextAttribute.CHAR_REPLACEMENT, null);
        // Family and size come from the font passed in, so fallback runs keep their own family and
        // size.
        attributes.put(TextAttribute.FAMILY, font.getFamily());
        attributes.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        attributes.put(TextAttribute.SIZE, font.getSize2D());
        attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        attributes.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        return attributes;
    }

    private int findFallbackStart(String text, int pos, Font font) {
        int len = text.length();

        for(int idx = pos; idx < len; ++idx) {
            char ch = text.charAt(idx);
            if (!font.canDisplay(ch)) {
                // A high surrogate the font cannot show alone is accepted when its full code point
                // is displayable, and the low half is skipped. Otherwise that index starts the
                // next run. The text length is returned when every character fits.
                if (Character.isHighSurrogate(ch) && font.canDisplay(text.codePointAt(idx))) {
                    ++idx;
                } else {
                    return idx;
                }
            }
        }

        return len;
    }

    private int findNextDisplayable(String text, int pos, Font font) {
        int len = text.length();

        for(int idx = pos; idx < len; ++idx) {
            char ch = text.charAt(idx);
            // Tests each char on its own, with no surrogate-pair check, and returns the text
            // length if none is displayable.
            if (font.canDisplay(ch)) {
                return idx;
            }
        }

        return len;
    }
}
