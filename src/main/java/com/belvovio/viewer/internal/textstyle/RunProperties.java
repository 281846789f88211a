/*
 * Mutable set of character and paragraph formatting plus the run's own text. RtfParser copies it,
 * edits it as control words arrive, and snapshots it once per emitted word. copy() is a shallow
 * Object.clone, so colorSpec, delimiter and tabStopList are shared between a copy and its source,
 * while the two ChannelPlanes fields pass through copy() on every get and set. getEffectiveColor
 * derives the display color from colorSpec and colorPalette.
 */
package com.belvovio.viewer.internal.textstyle;

import com.belvovio.viewer.internal.shaded.common.engine.internal.dxf2.ColorSpec;
import com.belvovio.viewer.internal.shaded.common.engine.internal.resources2.ChannelPlanes;
import com.belvovio.viewer.internal.drawing5.Color2;

public class RunProperties implements Cloneable
{
    private String styleName;
    public final String getStyleName()
    {
        return styleName;
    }
    public final void setStyleName(String value)
    {
        styleName = value;
    }
    private float fontSize;
    public final float getFontSize()
    {
        return fontSize;
    }
    public final void setFontSize(float value)
    {
        fontSize = value;
    }
    private float characterSpacing;
    public final float getCharacterSpacing()
    {
        return characterSpacing;
    }
    public final void setCharacterSpacing(float value)
    {
        characterSpacing = value;
    }
    private boolean bold;
    public final boolean isBold()
    {
        return bold;
    }
    public final void setBold(boolean value)
    {
        bold = value;
    }
    private boolean italic;
    public final boolean isItalic()
    {
        return italic;
    }
    public final void setItalic(boolean value)
    {
        italic = value;
    }
    private boolean underline;
    public final boolean isUnderline()
    {
        return underline;
    }
    public final void setUnderline(boolean value)
    {
        underline = value;
    }
    private int shadingColor;
    public final int getShadingColor()
    {
        return shadingColor;
    }
    public final void setShadingColor(int value)
    {
        shadingColor = value;
    }
    private int highlightColor;
    public final int getHighlightColor()
    {
        return highlightColor;
    }
    public final void setHighlightColor(int value)
    {
        highlightColor = value;
    }
    private ColorSpec colorSpec;
    public final ColorSpec getColorSpec()
    {
        return colorSpec;
    }
    public final void setColorSpec(ColorSpec value)
    {
        colorSpec = value;
        // Setting a spec resets the palette, so the palette must be set after the spec to take
        // effect.
        setColorPalette(new ChannelPlanes<Integer>());
    }
    /**
     * Starts non-empty as an object, so getEffectiveColor can call hasValue on it without a null
     * check.
     */
    private ChannelPlanes<Integer> colorPalette = new ChannelPlanes<Integer>();
    public final ChannelPlanes<Integer> getColorPalette()
    {
        return colorPalette.copy();
    }
    public final void setColorPalette(ChannelPlanes<Integer> value)
    {
        // copy() is called on the argument, so passing null throws NullPointerException.
        colorPalette = value.copy();
    }
    private String text;
    public final String getText()
    {
        return text;
    }
    public final void setText(String value)
    {
        text = value;
    }
    private boolean hidden;
    public final boolean isHidden()
    {
        return hidden;
    }
    public final void setHidden(boolean value)
    {
        hidden = value;
    }
    private float leftIndent;
    public final float getLeftIndent()
    {
        return leftIndent;
    }
    public final void setLeftIndent(float value)
    {
        leftIndent = value;
    }
    private float rightIndent;
    public final float getRightIndent()
    {
        return rightIndent;
    }
    public final void setRightIndent(float value)
    {
        rightIndent = value;
    }
    private ChannelPlanes<Integer> tabPositions = new ChannelPlanes<Integer>();
    public final ChannelPlanes<Integer> getTabPositions()
    {
        return tabPositions.copy();
    }
    public final void setTabPositions(ChannelPlanes<Integer> value)
    {
        tabPositions = value.copy();
    }
    private DelimitedPair delimiter;
    public final DelimitedPair getDelimiter()
    {
        return delimiter;
    }
    public final void setDelimiter(DelimitedPair value)
    {
        delimiter = value;
    }
    private boolean keepWithNext;
    public final boolean isKeepWithNext()
    {
        return keepWithNext;
    }
    public final void setKeepWithNext(boolean value)
    {
        keepWithNext = value;
    }
    private float spaceAfter;
    public final float getSpaceAfter()
    {
        return spaceAfter;
    }
    public final void setSpaceAfter(float value)
    {
        spaceAfter = value;
    }
    /**
     * Returned and stored without copying; RtfParser removes items through the getter, which
     * affects every copy sharing this list.
     */
    private com.belvovio.viewer.internal.shaded.common.engine.internal.lists.FloatList tabStopList;
    public final com.belvovio.viewer.internal.shaded.common.engine.internal.lists.FloatList getTabStopList()
    {
        return tabStopList;
    }
    public final void setTabStopList(com.belvovio.viewer.internal.shaded.common.engine.internal.lists.FloatList value)
    {
        tabStopList = value;
    }
    private float firstLineIndent;
    public final float getFirstLineIndent()
    {
        return firstLineIndent;
    }
    public final void setFirstLineIndent(float value)
    {
        firstLineIndent = value;
    }
    private float hangingIndent;
    public final float getHangingIndent()
    {
        return hangingIndent;
    }
    public final void setHangingIndent(float value)
    {
        hangingIndent = value;
    }
    private boolean pageBreakBefore;
    public final boolean isPageBreakBefore()
    {
        return pageBreakBefore;
    }
    public final void setPageBreakBefore(boolean value)
    {
        pageBreakBefore = value;
    }
    /**
     * RtfParser sets this only on the first run of each flushed batch.
     */
    private boolean pageBreakAfter;
    public final boolean isPageBreakAfter()
    {
        return pageBreakAfter;
    }
    public final void setPageBreakAfter(boolean value)
    {
        pageBreakAfter = value;
    }
    private double lineSpacing;
    public final double getLineSpacing()
    {
        return lineSpacing;
    }
    public final void setLineSpacing(double value)
    {
        lineSpacing = value;
    }
    private String fontFamily;
    public final String getFontFamily()
    {
        return fontFamily;
    }
    public final void setFontFamily(String value)
    {
        fontFamily = value;
    }
    /**
     * Holds one of the ParagraphAlignment int constants.
     */
    private int paragraphAlignment;
    public final int getParagraphAlignment()
    {
        return paragraphAlignment;
    }
    public final void setParagraphAlignment(int value)
    {
        paragraphAlignment = value;
    }
    private boolean keepLinesTogether;
    public final boolean isKeepLinesTogether()
    {
        return keepLinesTogether;
    }
    public final void setKeepLinesTogether(boolean value)
    {
        keepLinesTogether = value;
    }
    private float spaceBefore;
    public final float getSpaceBefore()
    {
        return spaceBefore;
    }
    public final void setSpaceBefore(float value)
    {
        spaceBefore = value;
    }
    private float lineHeight;
    public final float getLineHeight()
    {
        return lineHeight;
    }
    public final void setLineHeight(float value)
    {
        lineHeight = value;
    }
    /**
     * Returns a copy of RunProperties
     * @return a shallow copy of this instance
     */

    public final RunProperties copy()
    {
        // Shallow: reference fields are shared, not duplicated.
        return (RunProperties)cloneChecked();
    }
    /**
     *  To get Effective color
     * @return returns Effective color
     */
    public final Color2 getEffectiveColor()
    {
        // A missing spec, or color index 256, yields null rather than a color.
        if (colorSpec == null || colorSpec.getColorIndex() == 256)
        {
            return null;
        }
        else if (getColorPalette().hasValue())
        {
            int paletteColor = getColorPalette().getValue();
            // The low byte is the first argument, then the next two bytes: 0x102030 gives 48, 32,
            // 16.
            return Color2.fromRgb(paletteColor & 255, paletteColor >> 8 & 255, paletteColor >> 16 & 255);
        }
        else
        {
            return Color2.fromArgb(colorSpec.getArgb());
        }
    }
    /**
     * Clones this instance, rethrowing CloneNotSupportedException as IllegalStateException.
     * @return returns a copy of this instance.
     */

    protected Object cloneChecked() {
        try {
            // This class implements Cloneable, so super.clone does not throw here; the catch only
            // converts the checked exception.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
