package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.common.imaging.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.common.imaging.psd.format.imageresources.PascalStringWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.common.imaging.psd.format.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Implements metadata element for current layer.
 */
public class LayerMetadata extends ContentHeader {

    private String layerName;
    private ClassId layerInfo;
    /**
     * This list fixes which resources are created at construction and that they are written
     * first, in this order, before any other resources.
     */
    private String[] keyNames = new String[]{"layerTime"};
    private Dictionary2<String, KeyedResource> resources;
    private byte[] rawData;

    public LayerMetadata() {
        this.resources = new Dictionary2(1);
        this.initialize();
    }

    /**
     * Initializes a new instance of {@link LayerMetadata} class.
     *
     * @param rawData
     */
    public LayerMetadata(byte[] rawData) {
        this.resources = new Dictionary2(1);

        // rawData must be assigned after initialize. initialize calls setLayerTime, which clears
        // rawData, so the other order would lose the raw bytes.
        this.initialize();
        this.rawData = rawData;
    }

    /**
     * Sets the time of when the layer was created.
     *
     * @param value
     */
    public final void setLayerTime(DateTimeNow value) {
        // Converts the value to seconds since the Unix epoch and stores it as a double.
        double unixtimeseconds = DateTimeNow.subtract(value, new DateTimeNow(1970, 1, 1, 0, 0, 0, 1L)).getTotalSeconds();

        ((DoubleValue) this.resources.get_Item("layerTime")).setValue(unixtimeseconds);
        // Any time change drops the retained raw bytes, so writeBody then writes the fields
        // instead.
        if (this.rawData != null) {
            this.rawData = null;
        }
    }

    /**
     * Gets the resource ID of the metadata resource.
     *
     * @return
     */
    @Override
    public int getId() {
        return 1668641652; //'cust'
    }

    /**
     * Gets four bytes at the beginning of each resource block.
     *
     * @return
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the size of the resource.
     *
     * @return
     */
    @Override
    public int getLength() {
        // Retained raw bytes are written as they are, so they give the length themselves.
        if (this.rawData != null) {
            return this.rawData.length;
        }

        // Version, class id and count, plus 2 and getType() for each non-null resource, rounded up
        // to a multiple of 4.
        int cbSize = 4 + 4 + this.layerInfo.getSize() + 4;
        if (this.resources != null) {
            Iterator iterator = this.resources.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 kvp = (KeyValuePair2) iterator.next();
                    if (kvp.getValue() != null) {
                        cbSize += 2 + ((KeyedResource) kvp.getValue()).getType();
                    }
                }
            } finally {
                // The iterator is disposed even if summing throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return Alignment.alignTo4(cbSize);
    }

    /**
     * Writes the resource with its signature, id and length.
     *
     * @param writer
     * @param recordTypeDWORD
     */
    @Override
    public void writeBody(Stream writer, int recordTypeDWORD) {
        // Signature, id and length are written here directly, not through writeDefaultHeader.
        byte[] sigBuffer = ByteConverter2.toBytes(943868237);
        byte[] idBuffer = ByteConverter2.toBytes(1668641652); //'cust'
        writer.write(sigBuffer);
        writer.write(idBuffer);

        byte[] lengthBuffer = ByteConverter2.toUInt32Bytes((long) this.getLength());
        writer.write(lengthBuffer);

        // Start of the body. Padding is measured from here.
        long okpos = writer.getPosition();
        // Retained raw bytes are written as they are, and no padding is added on this path.
        if (this.rawData != null) {
            writer.write(this.rawData);
        } else {
            // The body starts with the version value 16.
            byte[] versionBuffer = ByteConverter2.toBytes(16);
            writer.write(versionBuffer);

            PascalStringWriter.write(writer, this.layerName);
            this.layerInfo.write(writer);

            byte[] countBuffer = ByteConverter2.toBytes(this.resources.size());
            writer.write(countBuffer);

            // Entries named in keyNames are written first, in that order, then any others.
            for (String name : this.keyNames) {
                this.resources.get_Item(name).write(writer);
            }
            Iterator iterator = this.resources.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 kvp = (KeyValuePair2) iterator.next();
                    if (!Arrays.asList(this.keyNames).contains(kvp.getKey())) {
                        ((KeyedResource) kvp.getValue()).write(writer);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            Alignment.padTo4(writer, okpos);
        }
    }

    /**
     * Inserts or replaces key.
     *
     * @param value
     */
    public final void putLayer(KeyedResource value) {
        // The key is the class id string, so a resource with the same id replaces the earlier one.
        this.resources.set_Item(value.getKey().getClassIdString(), value);
    }

    /**
     * Sets layer name,
     *
     * @param name
     * @param classID
     */
    public final void setLayerName(String name, ClassId classID) {
        this.layerName = name;
        this.layerInfo = classID;
    }

    private void initialize() {
        // The default layer name is a single NUL character.
        this.layerName = "\0";
        this.layerInfo = new ClassId("metadata");
        this.initLayers();

        this.setLayerTime(DateTimeNow.now());
    }

    private void initLayers() {
        for (String name : this.keyNames) {
            this.resources.addItem(name, new DoubleValue(new ClassId(name)));
        }
    }
}
