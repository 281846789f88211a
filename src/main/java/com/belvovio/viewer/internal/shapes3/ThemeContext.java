/*
 * Puts one theme lookup in front of six slide kinds. Master notes, handout and master slides store
 * a theme manager in primaryHolder, the other three kinds store a manager in secondaryHolder, and
 * usesPrimary decides which holder each accessor reads. forSlide picks the constructor by testing
 * the slide's type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

final class ThemeContext {
    private ThemeRequest primaryHolder;
    private ShapeGroupOwner secondaryHolder;

    /**
     * Set by every constructor; each accessor branches on it, so only the holder matching this
     * flag is ever non-null.
     */
    private boolean usesPrimary = false;

    /**
     * Types are tried in a fixed order and the first match wins, so master kinds are checked
     * before the plain slide kinds; any other type throws with its type handle in the message.
     */
    static ThemeContext forSlide(LayoutNode slide) {
        if (TypeUtil.cast(slide, MasterNotesSlide.class) != null) {
            return new ThemeContext(TypeUtil.cast(slide, MasterNotesSlide.class));
        }
        if (TypeUtil.cast(slide, MasterHandoutSlide.class) != null) {
            return new ThemeContext(TypeUtil.cast(slide, MasterHandoutSlide.class));
        }
        if (TypeUtil.cast(slide, MasterSlide.class) != null) {
            return new ThemeContext(TypeUtil.cast(slide, MasterSlide.class));
        }
        if (TypeUtil.cast(slide, Slide2.class) != null) {
            return new ThemeContext(TypeUtil.cast(slide, Slide2.class));
        }
        if (TypeUtil.cast(slide, Slide3.class) != null) {
            return new ThemeContext(TypeUtil.cast(slide, Slide3.class));
        }
        if (TypeUtil.cast(slide, SlideContext2.class) != null) {
            return new ThemeContext(TypeUtil.cast(slide, SlideContext2.class));
        }

        throw new NotSupportedException2(StringUtil.concat("Unknown slide [", ObjectUtils.getTypeHandle(slide), "] for Theme Context!"));
    }

    public ThemeContext(MasterNotesSlide masterSlide) {
        primaryHolder = masterSlide.getThemeManager();
        usesPrimary = true;
    }

    public ThemeContext(MasterHandoutSlide masterSlide) {
        primaryHolder = masterSlide.getThemeManager();
        usesPrimary = true;
    }

    public ThemeContext(MasterSlide master) {
        primaryHolder = master.getThemeManager();
        usesPrimary = true;
    }

    public ThemeContext(Slide2 slide) {
        secondaryHolder = slide.getSlideFormat();
        usesPrimary = false;
    }

    public ThemeContext(Slide3 slide) {
        secondaryHolder = slide.getManager();
        usesPrimary = false;
    }

    public ThemeContext(SlideContext2 slideContext) {
        secondaryHolder = slideContext.getManager();
        usesPrimary = false;
    }

    final FormatHolder getHolder() {
        if (usesPrimary) {
            return primaryHolder;
        }
        return secondaryHolder;
    }

    final StyleProvider getTheme() {
        if (usesPrimary) {
            return primaryHolder.getStyleProvider();
        }
        return secondaryHolder.getGroupEditor();
    }

    /**
     * Casts the holder to MasterThemeManager or Comparison, so a holder of any other type throws
     * ClassCastException.
     */
    final ColorMap getLayout() {
        if (usesPrimary) {
            return ((MasterThemeManager) primaryHolder).newStore();
        }
        return ((Comparison) secondaryHolder).newStore();
    }

    /**
     * Returns the theme's effect format cast to ThemeFormatScheme.
     */
    public final ThemeFormatScheme getFont() {
        return (ThemeFormatScheme) getTheme().getEffectFormat();
    }

    /**
     * Returns the theme's line format cast to ThemeFontScheme.
     */
    public final ThemeFontScheme getColorScheme() {
        return (ThemeFontScheme) getTheme().getLineFormat();
    }

    final boolean isPrimary() {
        return usesPrimary;
    }

    final boolean isReady() {
        if (usesPrimary) {
            return primaryHolder.isGrouped();
        }
        return secondaryHolder.isGrouped();
    }

    /**
     * Has no effect when the context uses the secondary holder.
     */
    final void setFlag(boolean flag) {
        if (usesPrimary) {
            primaryHolder.setFlag(flag);
        }
    }

}
