/*
 * Holds one style's color, alignment, width, size and flags as a value that can be frozen and
 * shared. Each setter calls ensureWritable first. create builds a style through the setters and
 * then interns it in the owner's cache. copy builds the same values without interning. copyState
 * writes every field out in a fixed order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class TextStyle3 extends RenderContext8
{
    static TextStyle3 DEFAULT;
    private static int defaultSize;

    static
    {
        defaultSize = ArchiveUtil.roundInt(1.45);
        (DEFAULT = create(null, 0.0F, 0, DrColor2.EMPTY, 0.0F, false, false)).setVisible(false);
        DEFAULT.freeze();
    }

    private int alignment;
    private float width;
    private float size;
    private boolean visible;
    private boolean allCaps;
    private DrColor2 color;
    private boolean enabled;
    private boolean underline;
    private boolean bold;

    {
        // Color starts as EMPTY rather than null, so equals and copyState always have a value to
        // work with.
        color = DrColor2.EMPTY;
        alignment = 0;
    }

    TextStyle3(ReferenceMaps maps, boolean ignored)
    {
        super(maps);
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this) return true;
        if (!sameKind(obj))
            return false;
        TextStyle3 other = (TextStyle3) obj;
        boolean b;
        // All nine fields are compared. Floats are compared with ==, and color is compared through
        // objectEquals.
        b = width == other.width &&
                alignment == other.alignment &&
                ArchiveUtil.objectEquals(color, other.color) &&
                enabled == other.enabled &&
                underline == other.underline &&
                bold == other.bold &&
                size == other.size &&
                allCaps == other.allCaps &&
                visible == other.visible;
        return b;
    }

    @Override
    protected final void copyState()
    {
        // Nine values are written in this order, which differs from the order the fields are
        // declared in; reordering the calls changes the written sequence.
        writeBoolean(underline);
        writeBoolean(bold);
        writeBoolean(visible);
        writeColor(color);
        writeBoolean(enabled);
        writeAlignment(alignment);
        writeFloat(width);
        writeFloat(size);
        writeBoolean(allCaps);
    }

    final DrColor2 getColor()
    {
        return color;
    }

    final void setColor(DrColor2 value)
    {
        ensureWritable();
        // The stored color is the opaque form of the argument, so getColor may not return the
        // value that was passed in.
        color = value.toOpaque();
    }

    final boolean isEnabled()
    {
        return enabled;
    }

    final void setEnabled(boolean value)
    {
        ensureWritable();
        enabled = value;
    }

    final int getAlignment()
    {
        return alignment;
    }

    final void setAlignment(int value)
    {
        ensureWritable();
        alignment = value;
    }

    final float getWidth()
    {
        return width;
    }

    final void setWidth(float value)
    {
        ensureWritable();
        width = value;
    }

    final boolean isUnderline()
    {
        return underline;
    }

    final void setUnderline(boolean value)
    {
        ensureWritable();
        underline = value;
    }

    final boolean isBold()
    {
        return bold;
    }

    final void setBold(boolean value)
    {
        ensureWritable();
        bold = value;
    }

    final float getSize()
    {
        return size;
    }

    final void setSize(float value)
    {
        ensureWritable();
        size = value;
    }

    final boolean isVisible()
    {
        return visible;
    }

    final void setVisible(boolean value)
    {
        ensureWritable();
        visible = value;
    }

    final boolean isAllCaps()
    {
        return allCaps;
    }

    final void setAllCaps(boolean value)
    {
        ensureWritable();
        allCaps = value;
    }

    final boolean isDefined()
    {
        return BorderInfo.isDefined(alignment, width, size);
    }

    /**
     * Gives 0 when the style is not defined. Otherwise it rounds the scaled width, doubles it for
     * underline, and adds the rounded size. For example, a rounded width of 2 and a rounded size
     * of 3 give 7 with underline and 5 without.
     */
    final int getPixelHeight()
    {
        if (isDefined())
        {
            int result = ArchiveUtil.roundInt(getScaledWidth());
            if (underline)
                result <<= 1;
            return result + ArchiveUtil.roundInt(size);
        }
        return 0;
    }

    static int getDefaultSize()
    {
        return defaultSize;
    }

    /**
     * A null argument throws. A style with no owner, or one that is frozen, is returned as is.
     * Otherwise the first equal style in the owner's cache is returned, and if there is none, the
     * source itself is cached and returned.
     */
    static TextStyle3 intern(TextStyle3 source)
    {
        if (source == null)
            throw new IllegalArgumentException("src");

        if (source.getOwner() == null || source.isFrozen())
            return source;

        TextStyle3 cached = ArchiveUtil.lookup(source.getOwner().cache, source);
        if (cached == null)
            ArchiveUtil.put(source.getOwner().cache, source, cached = source);
        return cached;
    }

    /**
     * A null source gives a blank style with no owner. Otherwise all nine fields are copied
     * through the setters, which applies toOpaque again, and the result is not interned.
     */
    static TextStyle3 copy(TextStyle3 source)
    {
        if (source == null)
            return new TextStyle3(null, false);
        TextStyle3 dst;
        (dst = new TextStyle3(source.getOwner(), false)).setColor(source.getColor());
        dst.setWidth(source.getWidth());
        dst.setAlignment(source.getAlignment());
        dst.setUnderline(source.isUnderline());
        dst.setBold(source.isBold());
        dst.setSize(source.getSize());
        dst.setVisible(source.isVisible());
        dst.setEnabled(source.isEnabled());
        dst.setAllCaps(source.isAllCaps());
        return dst;
    }

    static TextStyle3 create(ReferenceMaps owner, float width, int alignment, DrColor2 color, float size, boolean underline, boolean bold)
    {
        // allCaps and enabled default to false.
        return create(owner, width, alignment, color, size, underline, bold, false, false);
    }

    static TextStyle3 create(ReferenceMaps owner, float width, int alignment, DrColor2 color, float size, boolean underline, boolean bold, boolean allCaps, boolean enabled)
    {
        TextStyle3 result;
        (result = new TextStyle3(owner, false)).setWidth(width);
        result.setAlignment(alignment);
        result.setColor(color);
        result.setSize(size);
        result.setUnderline(underline);
        result.setBold(bold);
        result.setAllCaps(allCaps);
        result.setEnabled(enabled);
        // Interning may return an equal style that already exists in place of the new instance.
        return intern(result);
    }

    private float getScaledWidth()
    {
        return BorderInfo.scale(alignment, width);
    }
}
