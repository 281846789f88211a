/*
 * Builds an AttributedString for a text and wraps its iterator in an AWT TextMeasurer. Without a
 * fallback style the whole text gets the primary font. With one, the text is split into
 * alternating runs: characters the fallback font can display get the fallback font, and the rest
 * get the primary font. Underline, strikethrough, posture and weight always come from the primary
 * style.
 */
package com.belvovio.viewer.internal.layout2;

import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class AttributedTextBuilder
{
    private final String text;
    private final StyledFont style;
    private final StyledFont fallbackStyle;
    private final FontRenderContext renderContext;

    public AttributedTextBuilder(String text, StyledFont style, StyledFont fallbackStyle, FontRenderContext frc)
    {
        this.text = text;
        this.style = style;
        this.fallbackStyle = fallbackStyle;
        this.renderContext = frc;
    }

    public TextMeasurer createMeasurer()
    {
        AttributedString attributedString = buildAttributedString(false);
        AttributedCharacterIterator aci = attributedString.getIterator();
        return new TextMeasurer(aci, renderContext);
    }

    public TextMeasurer createUntrackedMeasurer()
    {
        AttributedString attributedString = buildAttributedString(true);
        AttributedCharacterIterator aci = attributedString.getIterator();
        // The untracked measurer uses a context with antialiasing and fractional metrics switched
        // on, keeping only the transform of the given context.
        return new TextMeasurer(aci, new FontRenderContext(renderContext.getTransform(), true, true));
    }

    private AttributedString buildAttributedString(boolean untracked)
    {
        AttributedString attributedString = new AttributedString(text);
        // Empty text returns before any font is read and carries no attributes.
        if (text.length() == 0)
            return attributedString;

        Font font = StyledFont.getFontOrNull(style);
        if (untracked)
        {
            // Tracking is set to zero on a copy of the font's attributes, and a new font is
            // derived from them.
            Map map = font.getAttributes();
            map.put(TextAttribute.TRACKING, 0f);
            font = font.deriveFont(map);
        }

        if (fallbackStyle == null)
        {
            attributedString.addAttributes(buildAttributes(font), 0,
                    text.length());
        }
        else
        {
            // alternate between runs the fallback font can display and runs it cannot
            boolean fallback = false;
            int start = 0;
            int end = 0;
            int skipProtection = 0;
            Font fallbackFont = StyledFont.getFontOrNull(fallbackStyle);
            while (start < text.length())
            {
                int oldEnd = end;
                end = fallback ? findNextDisplayable(text, start, fallbackFont) : findRunEnd(text, start, fallbackFont);
                // After three empty runs in a row, the next pass throws, because the run end no
                // longer moves.
                if (skipProtection > 2)
                    throw new IllegalStateException();

                fallback = !fallback;
                // Since start equals the previous end, an unchanged end means an empty run. Only
                // the flag flips, so the other kind of run is tried from the same start.
                if (end == oldEnd)
                {
                    skipProtection++;
                    continue;
                }
                else
                {
                    skipProtection = 0;
                }

                attributedString.addAttributes(buildAttributes(fallback ? fallbackFont : font), start, end);
                start = end;
            }
        }
        return attributedString;
    }

    private Map<TextAttribute, Object> buildAttributes(Font font)
    {
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FONT, font);

        // Bit 4 of the style turns on underline and bit 8 turns on strikethrough.
        if ((style.getStyle() & 4) != 0)
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

        if ((style.getStyle() & 8) != 0)
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

        if ((style.getStyle() & Font.ITALIC) != 0)
            map.put(TextAttribute.POSTURE, style.getFont().getItalicAngle());
        else
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        if ((style.getStyle() & Font.BOLD) != 0)
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

        map.put(TextAttribute.CHAR_REPLACEMENT, null);
        // Family and size come from the font passed in, so fallback runs keep their own family and
        // size.
        map.put(TextAttribute.FAMILY, font.getFamily());
        map.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        map.put(TextAttribute.SIZE, font.getSize2D());
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        map.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        map.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        return map;
    }

    private int findRunEnd(String text, int offset, Font font)
    {
        int length = text.length();
        for (int i = offset; i < length; i++)
        {
            char c = text.charAt(i);

            if (font.canDisplay(c))
                continue;

            // A high surrogate that fails as a single char is checked again as a whole code point.
            // If the code point can be displayed, i++ skips its low surrogate.
            if (!Character.isHighSurrogate(c))
                return i;

            if (!font.canDisplay(text.codePointAt(i)))
                return i;

            i++;
        }
        return length;
    }

    private int findNextDisplayable(String text, int offset, Font font)
    {
        int length = text.length();
        for (int i = offset; i < length; i++)
        {
            // Only single chars are tested here, unlike findRunEnd, which also checks whole code
            // points.
            if (font.canDisplay(text.charAt(i)))
                return i;
        }
        return length;
    }
}
