/*
 * Holds the settings of a gradient and writes them as a block of keyed items. buildItems turns the
 * current field values into an ordered ItemList, and both getLength and writeBody call it, so the
 * counted size and the written bytes come from the same kind of list. getLength caches its result
 * in cachedSize and recomputes only while dirty is set, which the constructor, several setters and
 * addExtraItem do. writeBody writes a fixed prefix, the item count and each item, then zero bytes
 * up to a 4-byte boundary measured from the start of the body.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.PsdException;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.OpacityStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientStop3;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.GradientFill;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 Gradient settings resource.
*/
public class GradientResource extends AbstractResource
{
    private final Color2 colors = new Color2();

    public final Color2 getColors()
    {
        return colors.copy();
    }

    /**
     * Sets dirty so the first getLength call builds the item list. The defaults are an interval of
     * 4096, a scale of 100 (which buildItems leaves out of the list) and two-stop color and
     * opacity ramps.
     */
    public GradientResource()
    {
        dirty = true;
        interval = 4096;
        scale = 100;
        // The name keeps its trailing NUL character and is handed as-is to the GradientFill in
        // buildItems.
        name = "Gradient\0";

        offset = new ShadowOffset();
        colorStops = createDefaultColorStops();
        opacityStops = createDefaultOpacityStops();
    }

    /**
     * getLength keeps returning cachedSize until a setter or addExtraItem that changes the
     * written items sets dirty again.
     */
    private boolean dirty;
    private int cachedSize;

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    /// <value>Gradient resource identifier</value>
    @Override
    public int getId()
    {
        return 1197753964;
    }

    /**
     * The size is 22 fixed bytes for the version, empty name, class id and item count, plus each
     * item's getType() value, rounded up to a multiple of 4. For example, items whose getType()
     * values add up to 101 give 22 + 101 = 123, which is cached as 124.
     */
    @Override
    public int getLength()
    {
        if (dirty)
        {
            ItemList<KeyedResource> items = buildItems();

            int size = 4 /* version */ + 6 /* empty name */ + 8 /* class id */ +
                     4; /* item count */

            Iterator iterator = items.iterator();
            while (iterator.hasNext())
            {
                KeyedResource item = (KeyedResource)iterator.next();
                size += item.getType();
            }

            cachedSize = Alignment.alignTo4(size);
            dirty = false;
        }

        return cachedSize;
    }

    private double angle;

    /**
     Value from -180 to 180

    */
    public final double getAngle()
    {
        return angle;
    }
    /**
     * Both ends of the range are accepted. Any other value throws PsdException and leaves angle
     * unchanged.
     */
    public final void setAngle(double value)
    {
        if (value < -180 || value > 180)
        {
            throw new PsdException("Angle must be in range from -180 to 180");
        }
        angle = value;
    }

    private ShadowOffset offset;

    /**
     It gets or sets offset in Horizontal position.

    */
    public final double getOffsetX()
    {
        return offset.getHorizontal();
    }
    /**
     * Writes through to the ShadowOffset object that getOffset also returns, and marks the cached
     * length stale.
     */
    public final void setOffsetX(double value)
    {
        offset.setHorizontal(value);
        dirty = true;
    }

    /**
     It gets or sets the offset distance in Vertical.

    */
    public final double getOffsetY()
    {
        return offset.getVertical();
    }
    public final void setOffsetY(double value)
    {
        offset.setVertical(value);
        dirty = true;
    }

    private int style;

    /**
     The gradient style
     Gradient style member

    */
    public final int getStyle()
    {
        return style;
    }
    public final void setStyle(int value)
    {
        style = value;
    }

    private ColorStop[] colorStops;

    /**
     Color stop items instance

    */
    public final ColorStop[] getColorStops()
    {
        // Returns the stored array, not a copy. Assigning a new array through setColorStops is
        // what sets dirty.
        return colorStops;
    }
    public final void setColorStops(ColorStop[] value)
    {
        colorStops = value;
        dirty = true;
    }

    private OpacityStop[] opacityStops;

    /**
     Opacity stops items instance

    */
    public final OpacityStop[] getOpacityStops()
    {
        return opacityStops;
    }
    public final void setOpacityStops(OpacityStop[] value)
    {
        opacityStops = value;
        dirty = true;
    }

    private String name;

    /**
     The name of gradient

    */
    public final String getName()
    {
        return name;
    }
    public final void setName(String value)
    {
        name = value;
        dirty = true;
    }

    private double interval;

    /**
     Gradient interval
     Default value is 4096

    */
    public final void setInterval(double value)
    {
        // Zero and negative values throw. An accepted value reaches the item list as the
        // GradientFill intensity in buildItems.
        if (value <= 0)
        {
            throw new PsdException("Gradient interval can not be less than 0. Default value is 4096");
        }
        interval = value;
    }

    private int scale;

    /**
     1-1000, Default value is 100

    */
    public final int getScale()
    {
        return scale;
    }

    public final void setScale(int value)
    {
        // The range is inclusive: 1 and 1000 pass, while 0 or 1001 throw.
        if (value < 1 || value > 1000)
        {
            throw new PsdException("Scale must be in range from 1 to 1000.");
        }

        scale = value;
        dirty = true;
    }
    private boolean reverse;

    /**
     Is reverse flag

    */
    public final boolean getReverse()
    {
        return reverse;
    }

    public final void setReverse(boolean value)
    {
        reverse = value;
        dirty = true;
    }
    private boolean dither;

    /**
     Is dither flag

    */
    public final boolean getDither()
    {
        return dither;
    }

    public final void setDither(boolean value)
    {
        dither = value;
        dirty = true;
    }
    private boolean align;

    /**
     Is align flag

    */
    public final boolean getAlign()
    {
        return align;
    }

    public final void setAlign(boolean value)
    {
        align = value;
    }

    /**
     The gradient offset

    */
    public final ShadowOffset getOffset()
    {
        return offset;
    }

    public final void setOffset(ShadowOffset value)
    {
        offset = value;
        dirty = true;
    }

    @Override
    public void writeBody(StreamContainer stream, int shift)
    {
        writeDefaultHeader(stream);

        // Recorded after the default header, so padTo4 pads only the body to a multiple of 4,
        // whatever the header size. The 0x10 value that follows is the 4-byte version that
        // getLength counts.
        long startLen = stream.getPosition();

        stream.write(ByteConverter2.getBytes(0x10));
        com.belvovio.viewer.internal.c.a.cd.g.imageresources.StringSerializer.writeUnicodeString(stream, "\0");
        new ClassId("null").write(stream);

        // Add items
        ItemList<KeyedResource> items = buildItems();

        // Add total items count
        int itemCount = items.size();
        // The list is built anew for each write, so the items written are those from the field
        // values and extra items present at this call.
        stream.write(ByteConverter2.getBytes(itemCount));
        for (int i = 0; i < itemCount; i++)
        {
            KeyedResource item = (KeyedResource)items.get_Item(i);
            item.write(stream);
        }

        // Pad to 4 bytes from the start position
        Alignment.padTo4(stream, startLen);
    }

    /**
     * Items appended after all generated ones. addExtraItem only adds to this list, so every later
     * build includes them.
     */
    private final ItemList<KeyedResource> extraItems = new ItemList<KeyedResource>();

    /**
     Adds an extra item written after the generated items.

    */
    public final void addExtraItem(KeyedResource nested)
    {
        extraItems.addItem(nested);
        dirty = true;
    }

    /**
     * Builds two stops with Color2's gradient start and end colors at 0 and 4096. Each call
     * returns a new array with new stop objects.
     */
    public static ColorStop[] createDefaultColorStops()
    {
        ColorStop first = GradientStop2.createRamp(Color2.getGradientStartColor(), 0, 50);
        ColorStop last = GradientStop2.createRamp(Color2.getGradientEndColor(), 4096, 50);

        return new ColorStop[] {first, last };
    }

    /**
     * Pairs 100.0 at 0 with 0.0 at 4096, at the same positions as the default color stops.
     */
    public static OpacityStop[] createDefaultOpacityStops()
    {
        OpacityStop first = GradientStop3.create(100.0, 0, 50);
        OpacityStop last = GradientStop3.create(0.0, 4096, 50);

        return new OpacityStop[] {first, last };
    }

    /**
     Creates a list containing the generic item information

    */
    private ItemList<KeyedResource> buildItems()
    {
        // Item order decides the written bytes. The Rvrs and Dthr flags come first, and only when
        // they are true. Type, Algn, the fill node and Angl are always added. Scl is added only
        // when scale is not 100, then the offset node when it is non-negligible, and the extra
        // items come last.
        GradientFill fill = new GradientFill();
        fill.replaceColorStops(colorStops);
        fill.replaceOpacityStops(opacityStops);
        fill.setName(name);
        fill.setStyleName("CstS");
        fill.setIntensity(interval);

        // Build new item collection
        ItemList<KeyedResource> items = new ItemList<KeyedResource>();

        if (reverse)
        {
            items.addItem(BooleanValue.create(new ClassId("Rvrs"), reverse));
        }

        if (dither)
        {
            items.addItem(BooleanValue.create(new ClassId("Dthr"), dither));
        }

        items.addRange(new KeyedResource[] { new TypedEnumValue(new ClassId("Type"), new ClassId("GrdT"),
                       GradientConverter.toGradientStyle(this.style)), BooleanValue.create(new ClassId("Algn"), align),
                       fill.toNode(), new NumericPairValue(new ClassId("Angl"), angle, 591490663) });

        // For example, a scale of 150 adds an Scl entry holding 150.0, while 100 gives the same
        // list as the default.
        if (scale != 100)
        {
            NumericPairValue scaleEntry = new NumericPairValue(new ClassId("Scl "));
            scaleEntry.setDoubleValue(scale);
            items.addItem(scaleEntry);
        }

        // The offset item is written when either component exceeds 0.0001 in magnitude.
        if (offset != null && (MathOps.abs(offset.getHorizontal()) > 0.0001 ||
            MathOps.abs(offset.getVertical()) > 0.0001))
        {
            items.addItem(offset.toNode());
        }

        Iterator iterator = extraItems.iterator();
        while (iterator.hasNext())
        {
            items.addItem((KeyedResource)iterator.next());
        }

        return items;
    }
}
