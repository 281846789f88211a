/*
 * Holds formatting for a piece of text: its text, fill color, style, a StyleState copied from
 * TextAttributes, and layout values such as alignment, wrapping, rotation and raw size. Borders
 * and extra data are created only on demand; the plain getters return null until getOrCreate has
 * run. copyFrom copies the layout values but leaves text, colors, style, borderInfo, level and
 * type unchanged.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

class TextFormat
{
    RectangleF2 defaultInsets = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
    int type;
    private String text = "";
    private Font2 fillColor;
    /**
     * When set, this replaces fillColor in getCachedColor.
     */
    private Font2 cachedColor;
    private ArgbColor style;

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    private StyleState borderInfo;
    /**
     * The constructor always replaces this default with its level argument.
     */
    private int level = 7;
    boolean bold = false;
    boolean italic = false;
    private JustifiedNode shading;
    private CacheAwareAllocator extraData;
    private boolean wrapped = false;
    /**
     * -1 means no alignment has been set.
     */
    private int alignment = -1;
    private IntPoint3 topBorder;
    private IntPoint3 bottomBorder;
    private IntPoint3 leftBorder;
    private int widthRaw;
    private int heightRaw;
    private double rotation = 0.0D;
    RichText richText = null;

    TextFormat(String text, Font2 fillColor, ArgbColor style, TextAttributes format, int type, int level)
    {
        this.text = text;
        this.fillColor = fillColor;
        this.style = style;
        this.type = type;
        // Type 2 with null or empty text is downgraded to type 1.
        if ((type == 2) && ((text == null) || ("".equals(text))))
        {
            this.type = 1;
        }
        setLevel(level);
        // Copies eight attributes from format, which must not be null.
        borderInfo = new StyleState();
        borderInfo.setBold(format.isBold());
        borderInfo.setItalic(format.isItalic());
        borderInfo.setSubscript(format.isSubscript());
        borderInfo.setSuperscript(format.isSuperscript());
        borderInfo.setAngle(format.getAngle());
        borderInfo.setAllCaps(format.isAllCaps());
        borderInfo.setSmallCaps(format.isSmallCaps());
        borderInfo.setHidden(format.isHidden());
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public Font2 getFillColor()
    {
        return fillColor;
    }

    public void setFillColor(Font2 color)
    {
        fillColor = color;
    }

    public ArgbColor getStyle()
    {
        return style;
    }

    public StyleState getBorderInfo()
    {
        return borderInfo;
    }

    boolean isNumericTab()
    {
        // True only for type 1 text whose first character is a tab.
        if ((type == 1) && (getText() != null) && (getText().indexOf('\t') == 0))
        {
            return true;
        }
        return false;
    }

    boolean isWrapDigits()
    {
        // True when the text contains any character from U+F020 to U+F0FF; the pattern is compiled
        // again on every call.
        return new RegexSplitter("([\\uF020-\\uF0FF]+)").isMatch(getText());
    }

    Font2 getCachedColor()
    {
        if (cachedColor == null)
        {
            return getFillColor();
        }
        return cachedColor;
    }

    void setCachedColor(Font2 color)
    {
        cachedColor = color;
    }

    boolean hasShading()
    {
        if (shading != null)
        {
            return true;
        }
        return false;
    }

    JustifiedNode getShading()
    {
        return shading;
    }

    void setShading(JustifiedNode shading)
    {
        this.shading = shading;
    }

    CacheAwareAllocator getOrCreateExtraData()
    {
        if (extraData == null)
        {
            this.extraData = new CacheAwareAllocator(null);
        }
        return extraData;
    }

    CacheAwareAllocator getExtraData()
    {
        return extraData;
    }

    boolean isWrapped()
    {
        return wrapped;
    }

    void setWrapped(boolean wrapText)
    {
        this.wrapped = wrapText;
    }

    int getAlignment()
    {
        return alignment;
    }

    void setAlignment(int value)
    {
        alignment = value;
    }

    IntPoint3 getOrCreateTopBorder()
    {
        if (topBorder == null)
        {
            topBorder = new IntPoint3();
        }
        return topBorder;
    }

    IntPoint3 getTopBorder()
    {
        return topBorder;
    }

    IntPoint3 getOrCreateBottomBorder()
    {
        if (bottomBorder == null)
        {
            bottomBorder = new IntPoint3();
        }
        return bottomBorder;
    }

    IntPoint3 getBottomBorder()
    {
        return bottomBorder;
    }

    IntPoint3 getOrCreateLeftBorder()
    {
        if (leftBorder == null)
        {
            leftBorder = new IntPoint3();
        }
        return leftBorder;
    }

    IntPoint3 getLeftBorder()
    {
        return leftBorder;
    }

    int getWidthRaw()
    {
        return widthRaw;
    }

    void setWidthRaw(int width)
    {
        widthRaw = width;
    }

    float getWidthPoints()
    {
        // Divides the raw value by emuPerPoint to get points, then scales by dpi / 72, so at 96
        // dpi a 72-point width gives 96.
        return (float)(getWidthRaw() / UnitConverter.emuPerPoint * UnitConverter.getDpi() / 72.0D);
    }

    int getHeightRaw()
    {
        return heightRaw;
    }

    void setHeightRaw(int height)
    {
        heightRaw = height;
    }

    float getHeightPoints()
    {
        return (float)(getHeightRaw() / UnitConverter.emuPerPoint * UnitConverter.getDpi() / 72.0D);
    }

    void copyFrom(TextFormat other)
    {
        wrapped = other.wrapped;
        shading = other.shading;
        italic = other.italic;
        setAlignment(other.getAlignment());

        // A border is copied only if the source has one; otherwise this object's border stays as
        // it was.
        if (other.getLeftBorder() != null)
        {
            getOrCreateLeftBorder().copyFrom(other.getOrCreateLeftBorder());
        }
        if (other.getTopBorder() != null)
        {
            getOrCreateTopBorder().copyFrom(other.getOrCreateTopBorder());
        }
        if (other.getBottomBorder() != null)
        {
            getOrCreateBottomBorder().copyFrom(other.getOrCreateBottomBorder());
        }
        if (other.getExtraData() != null)
        {
            getOrCreateExtraData().copyFrom(other.getExtraData(), null);
        }
        widthRaw = other.widthRaw;
        heightRaw = other.heightRaw;
        rotation = other.rotation;
        // Shading and richText are shared by reference, not duplicated.
        richText = other.richText;
        bold = other.bold;
        italic = other.italic;
    }

    // Unit 1 is a point value in hundredths; otherwise a fraction of the container in thousandths of a percent.
    static float resolveLength(IntPoint3 baseLength, float containerSize)
    {
        float length = 0.0F;
        if (baseLength.x == 1)
        {
            // For example, y = 1200 is 12 points, which is 16 at 96 dpi; this branch is not
            // clamped.
            length = baseLength.y / 100.0F * UnitConverter.getDpi() / 72.0F;
        }
        else
        {
            // For example, a container of 200 with y = 50000 gives 100; a negative result is
            // clamped to 0.
            length = containerSize * (baseLength.y / 100000.0F);
            if (length < 0.0F)
            {
                length = 0.0F;
            }
        }
        return length;

    }

    double getRotation()
    {
        return rotation;
    }

    void setRotation(double rotation)
    {
        this.rotation = rotation;
    }
}
