package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientOptions;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class LayerResources extends PsdBlock {
    /// <summary>
    /// Special resource id for images with 8 bit depth.
    /// </summary>
    public static final int LAYERS_VERSION_DEFAULT = 0x50617474;

    /// <summary>
    /// Special resource id for images with 16 bit depth.
    /// </summary>
    public static final int LAYERS_VERSION_16 = 0x50617432;

    /// <summary>
    /// Special resource id for images with 32 bit depth.
    /// </summary>
    public static final int LAYERS_VERSION_32 = 0x50617433;


    /**
     * Initializes a new instance of the {@link LayerResources} class.
     */
    public LayerResources() {
        this.version = LAYERS_VERSION_DEFAULT;
        this.layers = new LayerRecord[0];
    }

    /**
     * Adds the layer.
     *
     * @param layer the layer.
     */
    public final void addLayer(GradientOptions layer) {
        LayerRecord[] layers = this.layers;
        if (layers == null) {
            this.layers = new LayerRecord[0];
            layers = this.layers;
        }

        String title = StringHelper.trimEnd(StringHelper.normalize(layer.getTitle()), new char[]{'\0'});
        boolean replace = false;
        for (int i = 0; i < layers.length; i++) {
            if (StringHelper.compare(title, layers[i].getUnicodeName(), true) == 0) {
                layers[i] = LayerRecord.create(layer);
                replace = true;
                break;
            }
        }

        if (!replace) {
            ObjectList<LayerRecord> list = new ObjectList<LayerRecord>(layers);
            list.addItem(LayerRecord.create(layer));
            this.layers = list.toArray(new LayerRecord[0]);
        }
    }

    private final int version;


    private LayerRecord[] layers;

    /**
     * Gets layers.
     *
     * @return Array of the layers.
     */
    public final LayerRecord[] getLayers() {
        return this.layers;
    }


    /**
     * Sets layers.
     *
     * @param value Array of the layers.
     */
    public final void setLayers(LayerRecord[] value) {
        this.layers = value;
    }

    /**
     * Initializes a new instance of the {@link LayerResources} class.
     *
     * @param version Version identifier.
     * @param layers  Array of the layers.
     */
    public LayerResources(int version, LayerRecord[] layers) {
        this.version = version;
        this.layers = layers;
    }


    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return this.version;
    }


    @Override
    public int getLength() {
        return LinkPadding.paddedLength(computeBodySize());
    }


    @Override
    public int getVersion2() {
        return 4;
    }

    @Override
    public void writeData(OffsetStream stream, int padding) {
        writeDefault(stream);

        long start = stream.getPosition();
        for (LayerRecord layer : getLayers()) {
            stream.write(ByteConverter2.intToBytes(layer.getSize()));
            layer.write(stream);
        }

        LinkPadding.writeLengthPrefix(stream, start);
    }

    /**
     * Creates LayerResources with default values.
     *
     * @param channelCount the channelCount.
     * @return LayerResources
     */
    public static LayerResources create(int channelCount) {
        int type = LAYERS_VERSION_DEFAULT;
        if (channelCount == 32) {
            type = LAYERS_VERSION_32;
        } else if (channelCount == 16) {
            type = LAYERS_VERSION_16;
        }

        LayerResources layerResources = new LayerResources(type, new LayerRecord[0]);

        addDefaultLayer(layerResources);

        return layerResources;
    }

    /**
     * Adds default layer to the LayerResources instance.
     *
     * @param layerResources the layer resources.
     */
    public static void addDefaultLayer(LayerResources layerResources) {
        LayerRecord defaultRecord = LayerRecord.createDefault();

        ObjectList<LayerRecord> list = null;
        if (layerResources.getLayers() != null) {
            list = new ObjectList<LayerRecord>(layerResources.getLayers());
        } else {
            list = new ObjectList<LayerRecord>();
        }

        list.addItem(defaultRecord);
        layerResources.layers = list.toArray(new LayerRecord[0]);
    }


    /**
     * Computes the size of the resource.
     *
     * @return The size.
     */
    private int computeBodySize() {
        int size = 0;

        LayerRecord[] layers = getLayers();
        for (LayerRecord record : layers) {
            size += 4 + record.getSize();
        }

        return size;
    }
}
