/*
 * Builds an image resource that holds a name, a class header and a dictionary of typed entries,
 * seeded with a layerTime entry set to the current UTC time. When built from bytes it keeps them
 * as rawData, and getLength and save use those bytes unchanged until setLayerTime drops them.
 * Otherwise save writes the signature, the key and an eight-byte length, then a fixed int 16, the
 * UTF-16 name, the header, the entry count and each entry, with the entryNames ones first. It then
 * pads to four bytes, counting from just after the length field.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.imaging.core.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.DictionaryEntry2;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The metadata resource.
 */
public class MetadataResource extends ImageResource {
    /**
     * Written as UTF-16 by save; initialize sets it to a one-character string holding the NUL
     * character.
     */
    private String name;
    private ClassIdentifier header;

    /**
     * save writes the entries named here first, in this order, then any other entries.
     */
    private java.lang.String[] entryNames = new java.lang.String[]{"layerTime"};
    /**
     * Keyed by class name, so addEntry with a class name already present replaces that entry.
     */
    private Dictionary2<java.lang.String, Resource> entries = new Dictionary2<java.lang.String, Resource>(1);

    /**
     * When non-null, save writes these bytes as they are instead of writing name, header and
     * entries.
     */
    private byte[] rawData;

    public MetadataResource() {
        initialize();
    }

    public MetadataResource(byte[] data) {
        // initialize runs before rawData is assigned; in the other order, the setLayerTime call
        // inside initialize would null the supplied bytes.
        initialize();
        rawData = data;
    }

    /**
     * Sets the layer time.
     *
     * @param value The time value.
     */
    public final void setLayerTime(DateTime value) {
        // Seconds elapsed since 1970-01-01 00:00:00, as a double; the layerTime entry must be the
        // DoubleValue that initEntries creates.
        double secondsSinceEpoch =
                DateTime.subtract(value, new DateTime(1970, 1, 1, 0, 0, 0, 1L)).getTotalSeconds();
        ((DoubleValue) entries.get_Item("layerTime")).setValue(secondsSinceEpoch);

        // Dropping rawData makes later getLength and save calls write the entries, so the new time
        // actually reaches the output.
        if (rawData != null) {
            rawData = null;
        }
    }

    /**
     * Gets the key used to identify this resource.
     */
    @Override
    public int getKey() {
        return 1668641652;
    }

    /**
     * Gets the signature that must be used for this resoure.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the length of the resource.
     */
    @Override
    public int getLength() {
        if (rawData != null) {
            return rawData.length;
        }

        // 8 and 4 count fixed fields around the header; each non-null entry adds 2 plus its own
        // length, and the total is rounded up to a multiple of four.
        int result = 8 + header.getSize() + 4;

        if (entries != null) {
            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2 kv = (DictionaryEntry2) iterator.next();
                    if (kv.getValue() != null) {
                        result += 2 + ((Resource) kv.getValue()).getLength();
                    }
                }
            } finally {
                // The dictionary iterator is released in the finally block even if an entry's
                // getLength throws.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return PaddingUtils.alignIntToFour(result);
    }

    /**
     * Gets the version of the PSD file at which this resource was introduced.
     */
    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Saves the resource data at version level provided.
     *
     * @param streamContainer The stream.
     * @param psdVersion      The PSD version to be used when saving.
     */
    @Override
    public void save(StreamContainer2 streamContainer, int psdVersion) {
        final byte[] signature = BigEndianBytes.intToBytes(this.getSignature());
        final byte[] key = BigEndianBytes.intToBytes(this.getKey());

        streamContainer.write(signature);
        streamContainer.write(key);
        // The length takes eight bytes, and startPosition is taken after it so the padding counts
        // only the body.
        streamContainer.write(BigEndianBytes.longToBytesCopy((long) this.getLength()));
        final long startPosition = streamContainer.getPosition();
        if (rawData != null) {
            streamContainer.write(rawData);
        } else {
            streamContainer.write(BigEndianBytes.intToBytes(16));
            PsdStreamHelper.writeUtf16String(streamContainer, this.name);

            header.writeTo(streamContainer);
            streamContainer.write(BigEndianBytes.intToBytes(entries.size()));

            // Entries named in entryNames go first, in that fixed order; initEntries adds each of
            // these names at construction.
            for (String key2 : entryNames) {
                entries.get_Item(key2).save(streamContainer);
            }

            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2 kv = (DictionaryEntry2) iterator.next();
                    // Skips the names already written above, so no entry is saved twice.
                    if (!Arrays.asList(entryNames).contains(kv.getKey())) {
                        ((Resource) kv.getValue()).save(streamContainer);
                    }
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Pads the written body to a multiple of four, measured from startPosition.
            PaddingUtils.padStreamToFour(streamContainer, startPosition);
        }
    }

    public final void addEntry(Resource value) {
        entries.set_Item(value.getKeyName().getClassName(), value);
    }

    /**
     * @param metaItemName The name.
     * @param itemHeader   Metadata's header
     */
    public final void setNameAndHeader(String metaItemName, ClassIdentifier itemHeader) {
        name = metaItemName;
        header = itemHeader;
    }

    private void initialize() {
        name = "\0";

        // The header is counted in getLength and written by save; setNameAndHeader can replace it.
        header = new ClassIdentifier("metadata");
        initEntries();
        // Set the layer time to now
        this.setLayerTime(DateTime.getNow().toUniversalTime());
    }

    /**
     * Must run before setLayerTime, which looks up the layerTime entry and casts it.
     */
    private void initEntries() {
        for (int j = 0; j < entryNames.length; j++) {
            String key = entryNames[j];
            entries.addItem(key, new DoubleValue(new ClassIdentifier(key)));
        }
    }
}
