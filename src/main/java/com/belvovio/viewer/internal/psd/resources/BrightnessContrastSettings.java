package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imaging.core.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.util.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

import java.util.Iterator;

/**
 * Represents brightness/contrast settings.
 */
public class BrightnessContrastSettings extends RawResource {
	/**
	 * Initializes a new instance of the BrightnessContrastSettings
	 * class.
	 */
	public BrightnessContrastSettings() {
		initItems();
        setMeans(127);
        setVersion(1);
    }

    private String[] keyNames = new String[]{
            "Vrsn",
            "Brgh",
            "Cntr",
            "means",
            "Lab ",
            "useLegacy",
            "Auto"
    };
    private Dictionary<String, Resource> items = new Dictionary<String, Resource>(7);

    /**
     * Gets the key.
     */
    @Override
    public int getKey() {
        return 1130841444;
    }

    /**
     * Gets the minimum compatible version.
     */
    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Sets the version.
     * @param value The version.
     */
    public final void setVersion(int value) {
        ((IntValue) items.get_Item("Vrsn")).setValue(value);
    }

    /**
     * Gets the brightness.
     */
    public final int getBrightness() {
        return ((IntValue) items.get_Item("Brgh")).getValue();
    }

    public final void setBrightness(int value) {
        ((IntValue) items.get_Item("Brgh")).setValue(value);
    }

    /**
     * Gets the contrast.
     */
    public final int getContrast() {
        return ((IntValue) items.get_Item("Cntr")).getValue();
    }

    public final void setContrast(int value) {
        ((IntValue) items.get_Item("Cntr")).setValue(value);
    }

    /**
     * Sets the means.
     * @param value The means.
     */
    public final void setMeans(int value) {
        ((IntValue) items.get_Item("means")).setValue(value);
    }

    /**
     * Gets a value indicating whether use legacy.
     */
    public final boolean isUseLegacy() {
        return ((BooleanValue) items.get_Item("useLegacy")).getValue();
    }

    /**
     * Returns the length of the block in bytes.
     * This number should be divisible by four.
     */
    @Override
    public int getLength() {
        int MAXVERSION = 4;
        int DESCRIPTORVALIESTART = 6;
        int CLASSNAME = 8;
        int ITEMCOUNT = 4;
        int result = MAXVERSION + DESCRIPTORVALIESTART + CLASSNAME + ITEMCOUNT;
        if (items != null) {
            {
                Iterator item = items.getValues().iterator();
                try {
                    while (item.hasNext()) {
                        Resource resource = (Resource) item.next();
                        if (resource != null) {
                            result += resource.getLength();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(item, Disposable.class))
                        ((Disposable) item).dispose();
                }
            }
        }
        return PaddingUtils.alignIntToFour(result);
    }

    /**
     * Saves resource into specified stream.
     *
     * @param stream  The stream.
     * @param version The minimal supported PSD version.
     */
    @Override
    public void save(StreamContainer stream, int version) {
        saveResourceHeader(stream);
        final long sizeOffset = stream.getPosition();
        {
            // Write type version
            stream.write(BigEndianBytes.intToBytes(16));
            // Write unicode name
            PsdStreamHelper.writeUtf16String(stream, "\u0000");
            new ClassIdentifier("null").writeTo(stream);
            stream.write(BigEndianBytes.intToBytes(items.size()));
            for (String itemName : keyNames) {
                items.get_Item(itemName).save(stream);
            }
        }
        PaddingUtils.padStreamToFour(stream, sizeOffset);
    }

    /**
     * Put resource data in to the collection.
     *
     * @param resource the resource object to put.
     */
    public final void putResource(Resource resource) {
        this.items.set_Item(resource.getKeyName().getClassName(), resource);
    }

    private void initItems() {
        // Init integers
        for (int i = 0; i < 4; i++) {
            String key = this.keyNames[i];
            items.addItem(key, new IntValue(new ClassIdentifier(key)));
        }
        // Init booleans
        for (int i = 4; i < 7; i++) {
            String key = this.keyNames[i];
            items.addItem(key, new BooleanValue(new ClassIdentifier(key)));
        }
    }
}
