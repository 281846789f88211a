package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class DeviceTable extends OpenTypeTable {
    private int startSize;
    private int endSize;
    private GenericList<Byte> deltas = new GenericList<Byte>();
    private int deltaFormat;

    DeviceTable(long offset) {
        super(offset);
    }

    /**
     * <summary>Size of the smallest PPEM for which this device table contains adjustment values.</summary>
     */
    public int getStartSize() {
        return startSize;
    }

    /**
     * <summary>Size of the largest PPEM for which this device table contains adjustment values.</summary>
     */
    public int getEndSize() {
        return endSize;
    }

    /**
     * <summary>Get the adjust value at the given size.</summary>
     */
    public byte getDelta(int size) {
        if ((size < startSize) || (size > endSize)) {
            return 0;
        }

        if (deltas.size() == 0)
            return 0;

        return deltas.get_Item(size - getStartSize());
    }

    @Override
    void read(FontDataReader fd) {
        fd.seek(TypeHelper.toLong(super.offset, 10));
        this.startSize = TypeHelper.convertToInt(fd.readUInt16(), 8);
        this.endSize = TypeHelper.convertToInt(fd.readUInt16(), 8);
        if (this.endSize < this.startSize) {
            throw new FormatException2(StringHelper.format("incorrect size values for device table StartSize = {0} EndSize={1}", new Object[] {TypeHelper.toObject(startSize), TypeHelper.toObject(endSize)}));
        }

        int deltaFormat = TypeHelper.convertToInt(fd.readUInt16(), 8);
        // Use bit fields to expand the DeltaValue array to its uncompressed
        // form. This value indicates the bit size for the delta values.
        if ((deltaFormat >= 1) && (deltaFormat <= 3)) {
            this.deltaFormat = deltaFormat;
            // Compute bit constants.
            int bits = TypeHelper.convertToInt(MathHelper.pow(2d, deltaFormat), 14);
            int elements = endSize - startSize + 1;
            int elementsPerWord = 16 / bits;
            while (deltas.size() < elements) {
                int word = fd.readUInt16();
                if (elements > deltas.size() + elementsPerWord) {
                    for (int iElement = 0; iElement < elementsPerWord; iElement++) {
                        deltas.addItem(OpenTypeLayoutUtils.extractBits(word, iElement * bits, bits));
                    }
                } else {
                    int fill = elements - deltas.size();
                    for (int iElement = 0; iElement < fill; iElement++) {
                        deltas.addItem(OpenTypeLayoutUtils.extractBits(word, iElement * bits, bits));
                    }
                }
            }
        } else {
            throw new FormatException2(StringHelper.format("incorrect DeltaFormat = {0} for device table", new Object[] {TypeHelper.toObject(deltaFormat)}));
        }
    }
}
