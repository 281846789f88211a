/*
 * Models a brightness and contrast adjustment as seven keyed entries, four IntValue then three
 * BooleanValue, created by initResources in keys order; the constructor then sets means to 127 and
 * version to 1. The accessors cast the entry fetched by key. getLength adds a fixed header to each
 * entry's size, and writeBody emits that header, a count and the entries in keys order, then pads
 * to 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.Stream;
import com.belvovio.viewer.internal.imaging.formats.psd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.imageresources.CellType;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

import java.util.Iterator;

public class BrightnessContrastResource extends RawEffectsBlock
{
    /**
     * Decides both the write order and, by position, the value type that initResources creates for
     * each key.
     */
    private String[] keys;
    private Dictionary2<String, KeyedResource> resources;

    public BrightnessContrastResource()
    {
        // Must be assigned before initResources, which reads it by index.
        this.keys = new String[] {"Vrsn", "Brgh", "Cntr", "means", "Lab ", "useLegacy", "Auto"};
        this.resources = new Dictionary2<String, KeyedResource>(7);
        this.initResources();
        this.setMeans(127);
        this.setVersion(1);
    }

    @Override
    public int getType()
    {
        return 0x43674564; //'CgEd'
    }

    public final void setVersion(int value)
    {
        ((IntValue)this.resources.get_Item("Vrsn")).setValue(value);
    }

    public final int getBrightness()
    {
        // The cast holds only while the entry under this key is an IntValue; setResource does not
        // check.
        return ((IntValue)this.resources.get_Item("Brgh")).getValue();
    }

    public final int getContrast()
    {
        return ((IntValue)this.resources.get_Item("Cntr")).getValue();
    }

    public final void setMeans(int value)
    {
        ((IntValue)this.resources.get_Item("means")).setValue(value);
    }

    public final boolean isUseLegacy()
    {
        return ((BooleanValue)this.resources.get_Item("useLegacy")).getValue();
    }

    @Override
    public int getLength()
    {
        // The same fixed parts that writeBody emits before the entries: the leading int, the "\0"
        // string, the "null" class id and the count.
        int length = 4 + 6 + 8 + 4;

        if (this.resources != null)
        {
            Iterator<KeyedResource> iterator = this.resources.getValues().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    KeyedResource resource = (KeyedResource)iterator.next();

                    if (resource != null)
                    {
                        length += resource.getSize();
                    }
                }
            }
            finally
            {
                if (iterator instanceof Disposable)
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        return Alignment.alignTo4(length);
    }

    @Override
    public void writeBody(Stream stream, int mode)
    {
        writeDefaultHeader(stream);
        // Taken after the default header so padTo4 pads the body from here.
        long position = stream.getPosition();
        stream.write(ByteConverter2.toBytes(16));
        CellType.writeString(stream, "\0");
        (new ClassId("null")).write(stream);
        stream.write(ByteConverter2.toBytes(this.resources.size()));
        String[] allKeys = this.keys;
        int count = allKeys.length;

        for (int index = 0; index < count; ++index)
        {
            String key = allKeys[index];
            ((KeyedResource)this.resources.get_Item(key)).writeData(stream);
        }

        Alignment.padTo4(stream, position);
    }

    /**
     * Stores under the resource's class id text with no type check, so the caller must match the
     * type the getters cast to.
     */
    public final void setResource(KeyedResource resource)
    {
        this.resources.set_Item(resource.getKey().getClassIdString(), resource);
    }

    private void initResources()
    {
        // Indices 0 to 3 become integer entries and 4 to 6 boolean ones.
        for (int index = 0; index < 4; ++index)
        {
            String key = this.keys[index];
            this.resources.addItem(key, new IntValue(new ClassId(key)));
        }

        for (int index = 4; index < 7; ++index)
        {
            String key = this.keys[index];
            this.resources.addItem(key, new BooleanValue(new ClassId(key)));
        }
    }
}
