/*
 * Reads and writes a region as a packed base value, an item count stored as one less than the real
 * number, and then the region parts in order. read also stops once it has consumed size bytes,
 * counted from the start of the region.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RegionObject;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.RegionPart;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class ObjectListCodec {

    private ObjectListCodec() {
    }

    public static RegionObject read(BinaryReader binaryReader, int size) {
        long initialPosition = binaryReader.getBaseStream().getPosition();
        RegionObject regionObjectBase = new RegionObject();
        regionObjectBase.setBaseValue(PackedValueCodec.readPackedValue(binaryReader));
        // The stored count is one less than the number of parts. For example, a stored 2 means up
        // to three parts, and a stored -1 means none.
        int count = binaryReader.readInt();
        ObjectList<RegionPart> regionParts = new ObjectList<>();
        for (int i = 0; i < count + 1; i++) {
            regionParts.addItem(ObjectCodec.read(binaryReader));
            // Stops after any part that reaches or passes size bytes, so fewer than count + 1
            // parts may be returned. The check comes after the add, so the part that crosses the
            // limit is kept.
            if ((int) (binaryReader.getBaseStream().getPosition() - initialPosition) >= size) {
                break;
            }
        }
        regionObjectBase.setItems(regionParts.toArray(new RegionPart[0]));
        return regionObjectBase;
    }

    public static void write(RegionObject regionObjectBase, BinaryWriter binaryWriter) {
        PackedValueCodec.writePackedValue(regionObjectBase.getBaseValue(), binaryWriter);
        // Writes the count as length minus one, which read undoes with count + 1; an empty array
        // therefore writes -1.
        binaryWriter.writeInt(regionObjectBase.getItems().length - 1);
        for (RegionPart part : regionObjectBase.getItems()) {
            ObjectCodec.write(part, binaryWriter);
        }
    }

}
