package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;

public class TextElement5 extends TextElement3
{
    /**
     * Returns the text content. When the element has no text of its own, a
     * runtime element returns the display name of its only data range or a
     * default title.
     * 
     */
    @Override
    public String getText()
    {
        // The text is loaded once, so the textless check and the final return both work from the
        // same value.
        String s = loadText();
        
        // The fallback applies only to textless elements whose own text is null or empty.
        // Otherwise the stored text is returned as is, even when it is empty.
        if (isTextless() && StringUtils.isNullOrEmpty(s))
        {
            if (getElementKind() == 3)
            {
                // A single data range's display name is used only when the root is not combined.
                // With zero or several ranges, or with a combined root, the localized default
                // title is used.
                if (getRoot().getDataRanges().getCount() == 1 && !getRoot().isCombined())
                {
                    return getRoot().getDataRanges().getRange(0).getDisplayName();
                }
                else
                {
                    return getRoot().getOwner().settings.getLocalization().getCulture().getResources().getChartStrings().getDefaultTitle();
                }
            }
            else if (getElementKind() == 4)
            {
                return getRoot().getOwner().settings.getLocalization().getCulture().getResources().getChartStrings().getDefaultStaticTitle();
            }
        }
        
        return s;
    }

    /**
     * Sets the text of the element.
     * @param value The text value.  
     */
    @Override
    public void setText(String value)
    {
        assignText(value);
    }
    
    AutoShape2 source2;

    /**
     * Gets a value indicating whether the element is visible.
     * @return true if this element will be visible; otherwise
     * false.
     *  
     */
    public boolean isVisible()
    {
        if (deleted)
            return false;
        
        String s = loadText();
        // A textless element is visible even without stored text. Any other element needs
        // non-null, non-empty text. A deleted element is never visible.
        if (isTextless() || s != null && !"".equals(s))
            return true;
        
        return false;
    }
    
    /**
     * Indicates that a text element has content to display. An empty text
     * without a source name is considered empty.
     * 
     */
    boolean hasContent()
    {
        if (deleted)
            return false;
        
        if (isTextless())
            return true;
        
        String s = loadText();
        // A source name alone counts as content, even when the stored text is empty.
        String name = getSourceName();
        if (StringUtils.isNullOrEmpty(s) && StringUtils.isNullOrEmpty(name))
            return false;
    
        return true;
    }

    int horizontalAlign2 = 1;

    int verticalAlign2 = 2;

    /**
     * Elements built from the root context get kind 3, which getText uses for the data range title
     * fallback.
     */
    TextElement5(ChartRootContext root)
    {
        super(root);
        
        setElementKind(3);
    }

    TextElement5(AutoShape2 source)
    {
        super(source.getChart());
        // source2 stays null for kind 3 elements, and layoutContent treats a null source2 as a
        // title when applying default styling.
        this.source2 = source;
        
        setElementKind(4);
    }

    static void applyStyle(ChartRootContext root, FontInfo3 style, boolean title)
    {
        // Start from the root text defaults and normalize, then apply overrides. Copying after the
        // overrides would overwrite them.
        style.copyFrom(root.getTextDefaults().getFont(), null);

        style.normalize();

        if (title)
        {
            // Bold is forced only when the defaults do not specify flag 4, so an explicit setting
            // is kept.
            if (!root.getTextDefaults().getFont().isSpecified(4))
                style.setBold(true);

            if (root.getTextDefaults().getFont().isSpecified(1))
                style.setSize(root.getTextDefaults().getFont().getSize() * 1.2);
            else
            {
                switch (root.getStyle())
                {
                    case -1:
                    case 2:
                        style.setSize(18.0);
                        break;

                    // Styles 41 through 48 also get white text, unless the defaults specify flag
                    // 3.
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                        style.setSize(18.0);
                        if (!root.getTextDefaults().getFont().isSpecified(3))
                            style.setColor(new BitFlags(true, 2, Color.WHITE().toArgb()));
                        break;

                    default:
                        style.setSize(18.0);
                        break;
                }
            }
        }
        else
        {
            if (!root.getTextDefaults().getFont().isSpecified(4))
                style.setBold(true);

            // Non-title text keeps the normalized size unless the defaults specify one, which is
            // then used unscaled.
            if (root.getTextDefaults().getFont().isSpecified(1))
                style.setSize(root.getTextDefaults().getFont().getSize());

            switch (root.getStyle())
            {
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    // Unlike titles, styles 41 through 48 force white here whether or not flag 3
                    // is specified.
                    style.setColor(new BitFlags(true, 2, Color.WHITE().toArgb()));
                    break;
            }
        }
    }

    /**
     * Gets or sets the X coordinate of the text element.
     * 
     */
    @Override
    public int getX()
    {
        return getLeftPosition();
    }

    @Override
    public void setX(int value)
    {
        setLeftPosition(value);

        // Setting a coordinate pins it by turning off auto layout and auto positioning, and marks
        // the layout dirty so it is recomputed.
        setLeftFixed(true);
        setAutoLayout(false);
        setAutoLeft(false);

        setLayoutDirty(true);
    }

    /**
     * Gets or sets the Y coordinate of the text element.
     * 
     */
    @Override
    public int getY()
    {
        return getTopPosition();
    }

    @Override
    public void setY(int value)
    {
        setTopPosition(value);

        setTopFixed(true);
        setAutoLayout(false);
        setAutoTop(false);

        setLayoutDirty(true);
    }
    
    /**
     * Copies the content and properties from the specified text element to the
     * current one.
     * @param source The source text element to copy from.
     * @param ctx The copy context.
     */
    void copyFrom(TextElement5 source, CopyContext ctx)
    {
        super.copyFrom(source, ctx);
        enabled = source.enabled;
        formatted = source.formatted;
        // changed is copied as is, so a copy keeps the source's changed state.
        changed = source.changed;
    }

    /**
     * Returns false when the container is hidden and the formatting mode is 1;
     * otherwise true.
     */
    boolean isHiddenByFormat()
    {
        if (!getContainer().isVisible() && getViewOptions().getFormatting() == 1) 
            return false;
        
        return true;
    }
    
    private boolean formatted = false;
    /**
     * Gets the formatted flag. Setting it also marks the flag as changed.
     * 
     */
    public boolean isFormatted()
    {
        return formatted;
    }

    public void setFormatted(boolean value)
    {
        formatted = value;
        // Any assignment marks the flag changed, even when the value is the same.
        changed = true;
    }

    boolean changed = false;
    private boolean enabled = true;
     
    /**
     * Enables or disables the specified text element.
     * @param value true to enable the element; otherwise false.
     */
    void setEnabled(boolean value)
    {
        enabled = value;
    }

    /**
     * Gets a value indicating whether the specified text element is
     * enabled or disabled.
     */
    boolean isEnabled()
    {
        return enabled;
    }

    @Override
    boolean layoutContent()
    {
        // When all runs share one font, it replaces textFont outright. Otherwise the defaults are
        // applied and the element's own font is copied on top.
        FontInfo3 style = findSharedStyle();

        if (style != null)
            textFont = style;
        else
        {
            applyStyle(getRoot(), textFont, !(source2 instanceof AutoShape2));

            FontInfo3 style2 = getOwnFont();
            if (style2 != null)
                textFont.copyFrom(style2, null);
        }

        return true;
    }
    
    // Returns the font shared by all child runs, or null when they differ.
    FontInfo3 findSharedStyle()
    {
        // With no children the result is null, so layoutContent falls back to defaults.
        if (getChildren() == null || getChildren().size() == 0)
            return null;

        if (getChildren().size() == 1)
            return ((TextRun2)getChildren().get(0)).getFont();

        FontInfo3 commonStyle = ((TextRun2)getChildren().get(0)).getFont();

        // Any run whose font differs from the first run's font makes the result null.
        for (int i = 0; i < getChildren().size(); i++)
            if (!commonStyle.sameAs(((TextRun2)getChildren().get(i)).getFont()))
                return null;

        return commonStyle;
    } 
}
