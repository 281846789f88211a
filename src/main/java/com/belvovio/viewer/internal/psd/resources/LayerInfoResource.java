/*
 * Holds a layer-info resource made of a layer name, a class identifier and an EffectStack whose
 * layer items carry the style entries. getLength sums the sizes of the pieces that save writes, so
 * the two must change together. createDefault fills a new stack with a fixed set of entries, and
 * findResource and findModifier look items up in that stack. initializeMasks ties the resource to
 * a layer and sizes per-pixel mask and colour arrays from the containing image. The timestamp and
 * row arrays have ten slots, and their getters return the live arrays, so a caller's writes change
 * this object.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.imaging.formats.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.formats.ps.system.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.EffectStack;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

import java.util.Iterator;

public final class LayerInfoResource extends ImageResource {
    // private fields
    private String layerName = "\0";
    /**
     * A one-character string holding only the NUL character, which save writes as UTF-16.
     */
    private ClassIdentifier unicodeName = new ClassIdentifier("null");
    private long[] timestamps = new long[10];
    private byte[] flagBytes = new byte[10];
    private int[] rowSizes = new int[10];
    private int[] rowOffsets = new int[10];
    private int[] rowCounts = new int[10];
    private int[] rowFlags = new int[10];
    private int[] rowStrides = new int[10];
    private int[] rowIndices = new int[10];
    private int[][] tiles = new int[10][];

    private PsdLayer image;
    private byte[] mask;
    private int[] colors;

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1818654770;
    }

    public int getHeaderLength() {
        return 16;
    }

    @Override
    public int getLength() {
        int resourceLength = 4 + 4; //Key and length
        resourceLength += PsdStreamHelper.getUtf16StringSize(layerName); //Layer name
        resourceLength += unicodeName.getSize();
        resourceLength += 4;
        // updateEffectLayers runs before the sum, so each item length counted is the one after
        // that update, and getLength is not a pure read.
        getLayerData().updateEffectLayers();
        Iterator iterator = getLayerData().getLayers().iterator();
        while (iterator.hasNext()) {
            resourceLength += ((KeyedItem) iterator.next()).getLength();
        }

        // The total goes through alignIntToFour to match save, which pads the stream with
        // padStreamToFour.
        return PaddingUtils.alignIntToFour(resourceLength);
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public byte[] getFlagBytes() {
        return flagBytes;
    }

    public int[] getRowSizes() {
        return rowSizes;
    }

    public int[] getRowOffsets() {
        return rowOffsets;
    }

    public int[] getRowCounts() {
        return rowCounts;
    }

    public int[] getRowFlags() {
        return rowFlags;
    }

    public int[] getRowStrides() {
        return rowStrides;
    }

    public int[] getRowIndices() {
        return rowIndices;
    }

    public PsdLayer getImage() {
        return image;
    }

    public void setImage(PsdLayer value) {
        image = value;
    }

    public byte[] getMask() {
        return mask;
    }

    public void setMask(byte[] value) {
        mask = value;
    }

    public int[][] getTiles() {
        return tiles;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] value) {
        colors = value;
    }

    public final EffectStack getLayerData() {
        return layerData;
    }

    public final void setLayerData(EffectStack value) {
        layerData = value;
    }

    private EffectStack layerData;

    // constructors
    public LayerInfoResource(){
        setLayerData(new EffectStack());
    }

    @Override
    public void save(StreamContainer2 stream, int psdVersion) {
        saveResourceHeader(stream);
        // The position is taken right after the header, and padStreamToFour below is given this
        // position.
        long tempPosition = stream.getPosition();
        // A zero int and then the header length 16 come before the name; getLength counts these
        // two ints as its first 8 bytes.
        stream.write(BigEndianBytes.intToBytes(0));
        stream.write(BigEndianBytes.intToBytes(getHeaderLength()));
        PsdStreamHelper.writeUtf16String(stream, layerName);
        unicodeName.writeTo(stream);
        getLayerData().save3(stream);
        PaddingUtils.padStreamToFour(stream, tempPosition);
    }

    public static LayerInfoResource createDefault() {
        // A fresh resource is used so the scale and master-switch entries take the stack's own
        // initial values.
        LayerInfoResource layerInfo = new LayerInfoResource();
        MeasureRecord scale = MeasureRecord.create(new ClassIdentifier("Scl "), layerInfo.getLayerData().getScale(), 592474723);
        BooleanValue masterFxSwitch = BooleanValue.create(new ClassIdentifier("masterFXSwitch"), layerInfo.getLayerData().isMasterFxEnabled());

        EntryIterable collection = new EntryIterable();
        collection.addItem(scale);
        collection.addItem(masterFxSwitch);
        // Types 0, 7, 4, 3 and 8 are wrapped by createEffect as one-element arrays, while types 1,
        // 2, 6, 9 and 5 are added as bare styles.
        collection.addItem(createEffect(0));
        collection.addItem(createEffect(7));
        collection.addItem(LayerStyleFactory.createByType(1));
        collection.addItem(LayerStyleFactory.createByType(2));
        collection.addItem(createEffect(4));
        collection.addItem(createEffect(3));
        collection.addItem(createEffect(8));
        collection.addItem(LayerStyleFactory.createByType(6));

        collection.addItem(LayerStyleFactory.createByType(9));
        collection.addItem(LayerStyleFactory.createByType(5));
        // numModifyingFX is set to 0 whatever the entries above hold.
        collection.addItem(IntValue.create(new ClassIdentifier("numModifyingFX"), 0));

        // Clearing before addRange replaces the constructor's layer list, and the insertion order
        // above becomes the order of the list.
        layerInfo.getLayerData().getLayers().clear();
        layerInfo.getLayerData().getLayers().addRange(collection);

        return layerInfo;
    }

    private static ArrayValue createEffect(int effectType) {
        // Each array holds exactly one style and is keyed by the name getKeyForType returns for
        // the same type.
        KeyedItem[] array = {LayerStyleFactory.createByType(effectType)};

        return ArrayValue.create(
                new ClassIdentifier(LayerStyleFactory.getKeyForType(effectType)), Array2.fromArray(array));
    }

    public void updateEffects() {
        // Calls saveToResources on each effect in the stack, in list order.
        Iterator iterator = getLayerData().getEffects().iterator();
        while (iterator.hasNext()) {
            ((LayerEffect) iterator.next()).saveToResources();
        }
    }

    public void initializeMasks(PsdLayer layer) {
        setImage(layer);
        // The layer's container must be a PsdImage; any other container makes this cast throw a
        // ClassCastException.
        PsdImage psdImage = (PsdImage) getImage().getContainer();
        // Both arrays get one entry per pixel, for example 6 for a 3 by 2 image.
        int imapleCount = psdImage.getWidth() * psdImage.getHeight();
        // An existing mask is kept whatever its length; only a null mask is created, and each of
        // its bytes comes from the shared ArrayUtils source.
        if (this.getMask() == null) {
            setMask(new byte[imapleCount]);
            for (int i = 0; i < imapleCount; i++) {
                this.getMask()[i] = (byte) (ArrayUtils.getShared().next() & 0xff);
            }
        }

        if (this.getColors() == null) {
            setColors(new int[psdImage.getWidth() * psdImage.getHeight()]);
            for (int i = 0; i < imapleCount; i++) {
                // Each colour starts as 0x00ffffff: zero in the top byte and 0xFF in each of the
                // lower three.
                this.getColors()[i] = 0x00ffffff;
            }
        }
    }

    public KeyedItem findResource(String key) {
        // The lookup is handed to KeyedItem.findByKeyName over the stack's layers, cast to
        // ItemList.
        return KeyedItem.findByKeyName(key, (ItemList) getLayerData().getLayers());
    }

    public LayerEffect findModifier(int effectTypeId) {
        int effectCount = getLayerData().getEffects().size();
        // A linear scan that returns the first effect whose kind equals effectTypeId, or null when
        // none matches or the list is empty.
        for (int i = 0; i < effectCount; i++){
            if (((LayerEffect) getLayerData().getEffects().get_Item(i)).getKind() == effectTypeId){
                return (LayerEffect) getLayerData().getEffects().get_Item(i);
            }
        }
        return null;
    }
}
