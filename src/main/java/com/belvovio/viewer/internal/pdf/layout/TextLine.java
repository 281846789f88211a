package com.belvovio.viewer.internal.pdf.layout;

/** 
 A segment of text with its style, color, bounds and font settings.
 
*/
public class TextLine implements com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable
{
    private com.belvovio.viewer.internal.pdf.layout.TextStyle style = new com.belvovio.viewer.internal.pdf.layout.TextStyle();
    private com.belvovio.viewer.internal.foundation.drawing.DrRectangle bounds = null;
    private com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2 color = com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2.DEFAULT.copy();
    private boolean highlighted = false;
    private int scriptType = com.belvovio.viewer.internal.pdf.layout.TextLine.ScriptType.NORMAL;
    private float fontSize = 0;
    private boolean underline = false;
    private boolean strikeout = false;
    private float lineSpacing;
    private String text;

    /** 
     Gets the type of the script of the text segment.
    */
    public int getScriptType()
    {
        return scriptType;
    }
    public void setScriptType(int value)
    {
        scriptType = value;
    }

    /** 
     Gets the font size of a text segment.
    */
    public float getFontSize()
    {
        return fontSize;
    }
    public void setFontSize(float value)
    {
        fontSize = value;
    }

    /** 
     Gets or sets a value that indicates whether the text line is underlined or not.
    */
    public boolean isUnderline()
    {
        return underline;
    }
    public void setUnderline(boolean value)
    {
        underline = value;
    }

    public float getLineSpacing()
    {
        return lineSpacing;
    }
    public void setLineSpacing(float value)
    {
        lineSpacing = value;
    }

    /** 
     Gets or sets a value indicating whether the segment is struckout.
    */
    public boolean isStrikeout()
    {
        return strikeout;
    }
    public void setStrikeout(boolean value)
    {
        strikeout = value;
    }

    /** 
     Gets or sets a value indicating whether the segment is highlighted.
    */
    public boolean isHighlighted()
    {
        return highlighted;
    }
    public void setHighlighted(boolean value)
    {
        highlighted = value;
    }

    /** 
     Gets the text of the segment.
    */
    public String getText()
    {
        return text;
    }
    public void setText(String value)
    {
        text = value;
    }

    /** 
     Gets text segment style.
    */
    public com.belvovio.viewer.internal.pdf.layout.TextStyle getStyle()
    {
        return style;
    }

    /** 
     Gets text segment color.
    */
    public com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2 getColor()
    {
        return color;
    }
    public void copyColorTo(com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2 value)
    {
        value.copyTo(color);
    }

    /** 
     Gets the bounding rectangle of the text block.
    */
    public com.belvovio.viewer.internal.foundation.drawing.DrRectangle getBounds()
    {
        return bounds;
    }
    public void setBounds(com.belvovio.viewer.internal.foundation.drawing.DrRectangle value)
    {
        bounds = value;
    }

    /** 
     Passes this instance to the specified visitor.
     
     @param visitor The visitor.
    */
    public void accept(com.belvovio.viewer.internal.c.a.pd.internal.dom.Visitor visitor)
    {
        visitor.visit(this);
    }

    /** 
     Returns the text of the segment.
     
     @return The string.
    */
    @Override
    public String toString()
    {
        return text;
    }

    /** 
     Releases the text, style and bounds.
    */
    public void dispose()
    {
        text = null;
        style = null;
        bounds = null;
    }

    public static final class ScriptType extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
    {
        public static final int NORMAL = 0;
        public static final int SUPERSCRIPT = 1;
        public static final int SUBSCRIPT = 2;
        static
        {
            register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(com.belvovio.viewer.internal.pdf.layout.TextLine.ScriptType.class, Integer.class)
            {
                {
                    addValue("Normal", 0L);
                    addValue("Superscript", 1L);
                    addValue("Subscript", 2L);
                }
            });
        }

        private ScriptType()
        {
        }
    }
}
