/*
 * Shape describing styled text with a font, a pair of font names, a margin, a Color2 value, a
 * level, a rotation and a visibility flag. The margin also serves as the size of its bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.core.platform.system.graphics.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextStyle extends Shape2 {
    private boolean useAlternate;
    private int level = 0;
    private FontSpec font = defaultFont;
    private String defaultName = StringUtil.DEFAULT_FONT;
    private String alternateName = StringUtil.DEFAULT_FONT;
    private SizeF2 margin = SizeF2.Empty.duplicate();
    private Color2 alignment = Color2.Black;
    /**
     * Static, so it exists before instance initialization copies it into font.
     */
    private static final FontSpec defaultFont = FontRegistry2.getInstance().create("Times New Roman", 12.0f, 0);
    /**
     * Starts false, so a new style reports itself as not visible.
     */
    private boolean visible = false;
    private float rotation = 0.0f;

    public final boolean isUseAlternate() {
        return useAlternate;
    }

    public final int getLevel() {
        return level;
    }

    public final String getDefaultName() {
        return defaultName;
    }

    /**
     * Picks the alternate name only while useAlternate is true, and falls back to the default name
     * otherwise.
     */
    public final String getEffectiveName() {
        return useAlternate ? alternateName : defaultName;
    }

    public final FontSpec getFont() {
        return font;
    }

    public final SizeF2 getMargin() {
        return margin;
    }

    /**
     * Copies into the existing margin object, so earlier references from getMargin see the new
     * values.
     */
    public final void applyMargin(SizeF2 IN_value) {
        IN_value.copyTo(margin);
    }

    public final Color2 getAlignment() {
        return alignment;
    }

    /**
     * The bounds sit at the offset and take the margin as their size. An empty margin therefore
     * gives empty bounds.
     */
    @Override
    public RectangleF2 getBounds() {
        return new RectangleF2(getOffset().copy(), getMargin().duplicate());
    }

    public final float getRotation() {
        return rotation;
    }

    public final boolean isVisible() {
        return visible;
    }
}
