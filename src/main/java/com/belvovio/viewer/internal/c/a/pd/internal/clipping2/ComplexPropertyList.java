/*
 * Reads and writes a property table laid out as a fixed count of fixed-size entries followed by
 * the variable-length data of the complex ones. writeText first reads propertyCount entries, then
 * walks them in order. For each complex entry with a positive identifier it picks a data object by
 * property id and reads it from the same reader. writeBinary mirrors that layout by writing every
 * entry and then the data of complex entries that carry data. Only the two-argument constructor
 * sets propertyCount; the no-argument constructor leaves it zero, so writeText then reads no
 * entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtFileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtPropertyDataA;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtPropertyDataB;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtPropertyDataC;
import com.belvovio.viewer.internal.c.a.pd.internal.officeart.OfficeArtPropertyDataD;

import java.util.ArrayList;
import java.util.List;

public class ComplexPropertyList extends AbstractMlWriter {
    /**
     * Filled by writeText or by callers through getEntries. Its order fixes the order of the data
     * blocks in both directions.
     */
    private List<OfficeArtFileBlock> entries = new ArrayList<>();
    private byte[] data;
    private int propertyCount;

    public List<OfficeArtFileBlock> getEntries() {
        return this.entries;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public ComplexPropertyList(int identifier, int propertyCount) {
        this.propertyCount = propertyCount;
    }

    public ComplexPropertyList() {
    }

    @Override
    protected void writeText(BinaryReader binaryReader) {
        // Entries are appended without clearing, so a second call adds another propertyCount
        // entries to the list.
        for (int i = 0; i < this.propertyCount; i++) {
            OfficeArtFileBlock fileBlock = new OfficeArtFileBlock();
            fileBlock.visitText(binaryReader);
            this.entries.add(fileBlock);
        }

        // the complex property data follows all fixed-size entries
        for (OfficeArtFileBlock fileBlock : this.entries) {
            Logger.getInstance().log(StringHelper.format("fcomplex: {1},\tfbid: {2},\tproperty: {0},\tvalue: {3}", new Object[]{fileBlock.getInfo().getPropertyId(), fileBlock.getInfo().isComplex(), fileBlock.getInfo().isBid(), fileBlock.getIdentifier()}));
            // An identifier of zero or less means no data follows for this entry. In the default
            // branch the identifier is used as the byte size of the data block.
            if (fileBlock.getInfo().isComplex() && fileBlock.getIdentifier() > 0L) {
                switch (fileBlock.getInfo().getPropertyId()) {
                    case 325:
                        fileBlock.getInfo().setData(new OfficeArtPropertyDataA());
                        break;
                    case 326:
                        fileBlock.getInfo().setData(new OfficeArtPropertyDataB());
                        break;
                    case 337:
                        fileBlock.getInfo().setData(new OfficeArtPropertyDataC());
                        break;
                    case 342:
                        fileBlock.getInfo().setData(new OfficeArtPropertyDataD());
                        break;
                    default:
                        // The size is checked against the bytes left in the stream and against the
                        // int range before the cast below. For example, an identifier of 500 with
                        // 200 bytes remaining throws instead of allocating a 500-byte block.
                        long remaining = binaryReader.getStream().getLength() - binaryReader.getStream().getPosition();
                        if (fileBlock.getIdentifier() > remaining || fileBlock.getIdentifier() > Integer.MAX_VALUE) {
                            throw new IllegalStateException("Complex property data exceeds the stream length.");
                        }
                        fileBlock.getInfo().setData(new BinaryBlock((int) fileBlock.getIdentifier()));
                }

                // Each block is read from wherever the previous one ended, so a block's offset
                // depends on the sizes of the complex entries before it.
                fileBlock.getInfo().getData().visitText(binaryReader);
            }
        }

    }

    @Override
    protected void writeBinary(BinaryWriter binaryWriter) {
        // All fixed parts are written first, in list order, matching the order writeText expects.
        for (OfficeArtFileBlock complexProperty : this.entries) {
            complexProperty.visitBinary(binaryWriter);
        }

        for (OfficeArtFileBlock complexProperty : this.entries) {
            // Complex entries whose data is null contribute no data bytes.
            if (complexProperty.getInfo().isComplex() && complexProperty.getInfo().getData() != null) {
                complexProperty.getInfo().getData().visitBinary(binaryWriter);
            }
        }

    }
}
