/*
 * Models a black-and-white adjustment as ten keyed values in a dictionary: six integer channel
 * weights, a tint flag, an RGB tint colour array, a preset kind and a preset file name. The
 * constructor first has initDefaults create every entry, then sets the defaults through the public
 * setters, which cast the entry looked up by key. getLength sums a fixed header and each entry's
 * size, and writeBody emits the same header, a count and every entry in channelKeys order before
 * padding. replaceResource swaps in a same-typed entry and keeps the tint channel fields in step
 * with a new tintColor array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.formats.psd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.imageresources.CellType;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.InvalidFormatException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

import java.util.Iterator;

public class BlackAndWhiteResource extends RawEffectsBlock
{
    /**
     * Each message is built once from the channel name and the shared range text, and each of the
     * six setters uses one.
     */
    private static final String redsRangeError = Strings.concat(new String[] {"Reds ", " value must be in range from -200 to 300"});
    private static final String yellowsRangeError = Strings.concat(new String[] {"Yellows ", " value must be in range from -200 to 300"});
    private static final String greensRangeError = Strings.concat(new String[] {"Greens ", " value must be in range from -200 to 300"});
    private static final String cyansRangeError = Strings.concat(new String[] {"Cyans ", " value must be in range from -200 to 300"});
    private static final String bluesRangeError = Strings.concat(new String[] {"Blues ", " value must be in range from -200 to 300"});
    private static final String magentasRangeError = Strings.concat(new String[] {"Magentas ", " value must be in range from -200 to 300"});
    /**
     * Fixes the order in which writeBody emits entries; initDefaults also treats the first six
     * keys as the integer channels.
     */
    private final String[] channelKeys = {"Rd  ", "Yllw", "Grn ", "Cyn ", "Bl  ", "Mgnt", "useTint", "tintColor", "bwPresetKind", "blackAndWhitePresetFileName"};
    /**
     * Sized for the ten keys; writeBody looks up each one, so none may be missing.
     */
    private final Dictionary2<String, KeyedResource> resources = new Dictionary2<String, KeyedResource>(10);
    /**
     * These reference the three members of the current tintColor array; createTintColor and
     * updateTintColor reassign them together.
     */
    private DoubleValue redDescriptor;
    private DoubleValue greenDescriptor;
    private DoubleValue blueDescriptor;
    /**
     * Gives the tint keys positions 0, 1 and 2 for the switch in updateTintColor; other keys fall
     * to the default case.
     */
    private static final StringIndexMap tintChannelOrder = new StringIndexMap("Rd  ", "Grn ", "Bl  ");

    public BlackAndWhiteResource()
    {
        // Must run before the setters below, since each one casts the entry it fetches by key and
        // those entries only exist once added.
        this.initDefaults();
        this.setReds(40);
        this.setYellows(60);
        this.setGreens(40);
        this.setCyans(60);
        this.setBlues(20);
        this.setMagentas(80);
        this.setUseTint(false);
        this.setBwPresetKind(0);
        this.setBlackAndWhitePresetFileName("Default");
    }

    @Override
    public int getType()
    {
        return 0x626C7768; //'blwh'
    }

    /**
     * Bounds are inclusive: -200 and 300 are stored, while 301 throws before touching the entry.
     */
    public final void setReds(int value)
    {
        if (value >= -200 && value <= 300)
        {
            ((IntValue)this.resources.get_Item("Rd  ")).setValue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException2("value", redsRangeError);
        }
    }

    public final void setYellows(int value)
    {
        if (value >= -200 && value <= 300)
        {
            ((IntValue)this.resources.get_Item("Yllw")).setValue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException2("value", yellowsRangeError);
        }
    }

    public final void setGreens(int value)
    {
        if (value >= -200 && value <= 300)
        {
            ((IntValue)this.resources.get_Item("Grn ")).setValue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException2("value", greensRangeError);
        }
    }

    public final void setCyans(int value)
    {
        if (value >= -200 && value <= 300)
        {
            ((IntValue)this.resources.get_Item("Cyn ")).setValue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException2("value", cyansRangeError);
        }
    }

    public final void setBlues(int value)
    {
        if (value >= -200 && value <= 300)
        {
            ((IntValue)this.resources.get_Item("Bl  ")).setValue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException2("value", bluesRangeError);
        }
    }

    public final void setMagentas(int value)
    {
        if (value >= -200 && value <= 300)
        {
            ((IntValue)this.resources.get_Item("Mgnt")).setValue(value);
        }
        else
        {
            throw new ArgumentOutOfRangeException2("value", magentasRangeError);
        }
    }

    public final void setUseTint(boolean value)
    {
        ((BooleanValue)this.resources.get_Item("useTint")).setValue(value);
    }

    public final void setBwPresetKind(int value)
    {
        // Only negative values are refused; zero and any positive value are stored.
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException2("value", "Blue tint color value must be greater or equal 0");
        }
        else
        {
            ((IntValue)this.resources.get_Item("bwPresetKind")).setValue(value);
        }
    }

    /**
     * Overwrites the "TEXT" that initDefaults stores; the constructor sets "Default".
     */
    public final void setBlackAndWhitePresetFileName(String value)
    {
        ((StringValue)this.resources.get_Item("blackAndWhitePresetFileName")).setValue(value);
    }

    @Override
    public int getLength()
    {
        // Fixed parts that writeBody emits before the entries: 4 for the leading int, 6 for the
        // "\0" string (4 plus two bytes per character, as NamedResource counts it), 8 for the
        // "null" class id and 4 for the count.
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
                if (TypeHelper.isAssignable(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        // Aligned to 4 to agree with the padTo4 at the end of writeBody.
        return Alignment.alignTo4(length);
    }

    @Override
    public void writeBody(Stream stream, int mode)
    {
        writeDefaultHeader(stream);
        // Taken after the default header, so padTo4 works from the start of the body.
        long position = stream.getPosition();
        stream.write(ByteConverter2.toBytes(16));
        CellType.writeString(stream, "\0");
        (new ClassId("null")).write(stream);
        // The count is the dictionary size and the loop writes one entry per channelKeys key; both
        // are ten, because initDefaults adds exactly these keys and replaceResource only
        // overwrites existing ones.
        stream.write(ByteConverter2.toBytes(this.resources.size()));
        String[] keys = this.channelKeys;
        int count = keys.length;

        for (int index = 0; index < count; ++index)
        {
            String key = keys[index];
            ((KeyedResource)this.resources.get_Item(key)).writeData(stream);
        }

        Alignment.padTo4(stream, position);
    }

    public final void replaceResource(KeyedResource resource)
    {
        // Keys by the class id text, which getClassIdString cuts at the first zero byte.
        String key = resource.getKey().getClassIdString();

        // Accepted only when the key exists and the current entry has the same runtime type: an
        // IntValue keyed "Rd  " replaces the red weight, while a DoubleValue under that key throws
        // and nothing changes.
        if (this.resources.containsKey(key) && DelegateUtils.getTypeInfo(this.resources.get_Item(key)) == DelegateUtils.getTypeInfo(resource))
        {
            this.resources.set_Item(key, resource);

            // set_Item has already stored the array when updateTintColor runs; that method then
            // checks the members and stores the array again on success.
            if (TypeHelper.isInstance(resource, NamedArrayValue.class) && "tintColor".equals(key))
            {
                this.updateTintColor((NamedArrayValue)resource);
            }
        }
        else
        {
            throw new InvalidFormatException(Strings.concat(new String[] {"Invalid Blwh Resource OSTypeStructure ", key}));
        }
    }

    private void createTintColor(double red, double green, double blue)
    {
        // The three members are kept in the descriptor fields and wrapped in one named array of
        // class "RGBC"; only initDefaults calls this, and it adds rather than replaces.
        this.redDescriptor = new DoubleValue(new ClassId("Rd  "));
        this.redDescriptor.setValue(red);

        this.greenDescriptor = new DoubleValue(new ClassId("Grn "));
        this.greenDescriptor.setValue(green);

        this.blueDescriptor = new DoubleValue(new ClassId("Bl  "));
        this.blueDescriptor.setValue(blue);
        KeyedResource[] channels = new KeyedResource[] { this.redDescriptor, this.greenDescriptor, this.blueDescriptor };
        this.addResource(new NamedArrayValue(new ClassId("tintColor"), new ClassId("RGBC"), "\0", channels));
    }

    private void updateTintColor(NamedArrayValue tintColor)
    {
        DoubleValue red = null;
        DoubleValue green = null;
        DoubleValue blue = null;
        KeyedResource[] items = tintColor.getItems();

        for (int index = 0; index < items.length; ++index)
        {
            KeyedResource item = items[index];

            // Only DoubleValue items with a tint key count, and a later item with the same key
            // replaces an earlier one.
            if (TypeHelper.isInstance(item, DoubleValue.class))
            {
                switch (tintChannelOrder.indexOf(item.getKey().getClassIdString()))
                {
                    case 0:
                        red = (DoubleValue)item;
                        break;

                    case 1:
                        green = (DoubleValue)item;
                        break;

                    case 2:
                        blue = (DoubleValue)item;
                        break;

                    default:
                        break;
                }
            }
        }

        // All three channels must be found; otherwise the fields keep their old values and the
        // exception names the array's class id.
        if (red != null && green != null && blue != null)
        {
            this.redDescriptor = red;
            this.greenDescriptor = green;
            this.blueDescriptor = blue;
            this.resources.set_Item("tintColor", tintColor);
        }
        else
        {
            throw new InvalidFormatException(Strings.concat(new String[] {"Invalid Blwh Resource DescriptorStructure ", tintColor.getClassId().getClassIdString()}));
        }
    }

    private void initDefaults()
    {
        String[] keys = this.channelKeys;

        String key;
        // Indices 0 to 5 are the six channel keys, each created as an IntValue.
        for (int index = 0; index < 6; ++index)
        {
            key = keys[index];
            this.addResource(new IntValue(new ClassId(key)));
        }

        this.addResource(new BooleanValue(new ClassId("useTint")));
        this.createTintColor(225.0D, 211.0D, 179.0D);
        this.addResource(new IntValue(new ClassId("bwPresetKind")));
        StringValue presetFileName = new StringValue(new ClassId("blackAndWhitePresetFileName"));
        presetFileName.setValue("TEXT");
        this.addResource(presetFileName);
    }

    private void addResource(KeyedResource resource)
    {
        // Keyed by the entry's own class id text, so lookup keys and written keys agree.
        this.resources.addItem(resource.getKey().getClassIdString(), resource);
    }
}
