/*
 * Serializes a placed-layer resource whose warp settings, transform matrix, fill data, warp name
 * and keyed items come from WarpBase. getLength estimates the body size and rounds it up to a
 * multiple of four. writeBody emits the fields in a fixed order after the header and ends with a
 * count of non-null items, followed by each item's data. Replacing the item array through
 * setItemsRaw or onReset also rebuilds the item map and rebinds the warp items.
 */
package com.belvovio.viewer.internal.conversion.imaging.psd.formats.photoshop;

import com.belvovio.viewer.internal.conversion.imaging.psd.StreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.conversion.imaging.psd.formats.resources.ResourceWriter;

/**
 * Represents Placed Layer object.
 */
public class PlacedLayer extends WarpBase {
    /**
     * Initializes a new instance of the PlacedLayer class.
     *
     * @param disposables The source value passed to the base class.
     * @param signature4  The signature boolean value.
     */
    public PlacedLayer(Disposables disposables, boolean signature4) {
        super(disposables, signature4);
    }

    public PlacedLayer() {
        super();
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getId() {
        return 0x506C4C64;
    }

    @Override
    public int getLength() {
        // Starts from a fixed base of 133 bytes, then adds the fill string length, 4 more bytes
        // and the warp name's byte length. The total is rounded up by alignTo4, so 141 becomes
        // 144.
        int result = 133;
        result += ResourceWriter.getStringLength(getFillCharacter());

        result += 4;
        result += getWarpName().getByteLength();

        if (getItems() != null) {
            for (KeyedResource item : getItems()) {
                if (item != null) {
                    result += item.getType();
                }
            }
        }

        return Alignment.alignTo4(result);
    }

    @Override
    public KeyedResource[] getItemsRaw() {
        return super.getItemsRaw();
    }

    @Override
    public void setItemsRaw(KeyedResource[] items) {
        super.setItemsRaw(items);

        // The map is reset before bindWarpItems runs, so entries built from the previous array do
        // not carry over to the new one.
        resetItemMap();

        bindWarpItems();
    }

    @Override
    public void writeBody(StreamWriter output, int length) {
        writeHeader(output);
        final long startPos = output.getPosition();

        ResourceWriter.writeTagAndVersion(output, "plcL", 4);

        output.write(ByteConverter2.toBytes(this.getWarpDimension()));

        ResourceWriter.writePascalString(output, getOutputBuffer().toString());

        output.write(ByteConverter2.toBytes(this.getXCount()));
        output.write(ByteConverter2.toBytes(this.getYCount()));
        output.write(ByteConverter2.toBytes(this.getGridResolution()));
        output.write(ByteConverter2.toBytes(this.getPrecision()));

        // The matrix is written only when it has exactly eight doubles (64 bytes). Otherwise 64
        // zero bytes keep the layout the same length.
        final double[] matrix = getTransformMatrix();

        if (matrix != null && matrix.length == 8) {
            for (double element : matrix) {
                output.write(ByteConverter2.toBytes(element));
            }
        } else {
            output.write(new byte[32 + 32]);
        }

        output.write(ByteConverter2.toBytes(this.getTolerance()));
        output.write(ByteConverter2.toBytes(this.getPointCount()));

        ResourceWriter.writeFillData(output, this.getFillCharacter());

        output.write(new byte[3]); // padding

        ResourceWriter.writePascalString(output, getWarpName().getValue());

        final KeyedResource[] items = this.getItems();

        if (items != null) {
            // Null entries are skipped both in the count and in the writes, so the count written
            // always equals the number of items that follow it.
            int count = 0;
            for (KeyedResource item : items) {
                if (item != null) {
                    count++;
                }
            }
            output.write(ByteConverter2.toBytes(count));

            for (KeyedResource item : items) {
                if (item != null) {
                    item.writeData(output);
                }
            }
        } else {
            // When there is no item array, four zero bytes take the place of the count.
            output.write(new byte[4]);
        }

        Alignment.padTo4(output, startPos);
    }

    @Override
    public void onReset() {
        // Going through setItemsRaw rather than the base setter makes sure the item map is reset
        // and the warp items are rebound for the fresh items.
        setItemsRaw(createItems());
    }
}
