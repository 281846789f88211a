/*
 * Rebuilds graphics objects whose bytes may span several records and hands the complete bytes to a
 * type-specific parser. For continuable records, parse keeps partial data in the handle's object
 * buffer map, keyed by the masked object id, until the declared total size is reached; readObject
 * then decodes the joined bytes. The map persists between calls, so chunks are joined in arrival
 * order, and a record that leaves its object incomplete returns without object data.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.VersionedObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.BitmapHeaderReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.BrushParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.FillStyleParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ImageDataParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ImageDispatchReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.KeyedObjectReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeSixReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.PenParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.PolylineParser;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ChunkedObjectFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        ObjectRecord object = new ObjectRecord(header[0]);
        BinaryReader r = new BinaryReader(streamObj);
        byte[] objData;
        // Object data split over several records is buffered per object id until it is complete.
        if (object.isContinuable()) {
            // The first 4 payload bytes hold the full object size, so only dataSize - 4 bytes of
            // object data remain; for example a record with data size 64 toward a total of 100
            // contributes 60 bytes.
            object.setTotalObjectSize(r.readInt32());
            byte[] dataBlock = r.readBytes(object.getDataSize() - 4);
            object.setData(dataBlock);
            // Ids are masked with 255, so ids that differ only above the low byte share one buffer
            // slot.
            if (object.getHandle().getObjectBuffers().containsKey(object.getObjectId() & 255)) {
                byte[] prevData = (byte[])object.getHandle().getObjectBuffers().get_Item(object.getObjectId() & 255);
                int prevDataLength = prevData.length;
                // Earlier chunks go first and the new block after them, keeping byte order: 60
                // buffered bytes plus 40 new ones give 100 bytes, copied at offsets 0 and 60.
                byte[] newObjData = new byte[prevData.length + dataBlock.length];
                SystemArray.copyBlock(SystemArray.wrap(prevData), 0, SystemArray.wrap(newObjData), 0, prevData.length);
                SystemArray.copyBlock(SystemArray.wrap(dataBlock), 0, SystemArray.wrap(newObjData), prevDataLength, dataBlock.length);
                // Still short of the total: the longer array replaces the stored one and the
                // record is returned without parsed object data.
                if (newObjData.length < object.getTotalObjectSize()) {
                    object.getHandle().getObjectBuffers().set_Item(object.getObjectId() & 255, newObjData);
                    header[0] = object;
                    return true;
                } else if (newObjData.length == object.getTotalObjectSize()) {
                    // Complete: parse now, then drop the buffer so a later object with the same
                    // masked id starts fresh.
                    object.setObjectData(readObject(object.getObjectType(), newObjData));
                    object.getHandle().getObjectBuffers().removeItemByKey(object.getObjectId() & 255);
                    header[0] = object;
                    return true;
                } else {
                    throw new MetafileStateException("Object reading error. Was read more bytes than the object size.");
                }
            } else if (dataBlock.length < object.getTotalObjectSize()) {
                object.getHandle().getObjectBuffers().addItem(object.getObjectId() & 255, dataBlock);
                header[0] = object;
                return true;
            } else if (dataBlock.length == object.getTotalObjectSize()) {
                object.setObjectData(readObject(object.getObjectType(), dataBlock));
                header[0] = object;
                return true;
            } else {
                throw new MetafileStateException("Object reading error. Was read more bytes than the object size.");
            }
        } else {
            objData = r.readBytes(object.getDataSize());
            byte[] newObj;
            // Any bytes buffered for this id are prepended and the buffer is removed; the result
            // is parsed whatever its length, with no comparison to a declared total.
            if (object.getHandle().getObjectBuffers().containsKey(object.getObjectId() & 255)) {
                byte[] prevObj = (byte[])object.getHandle().getObjectBuffers().get_Item(object.getObjectId() & 255);
                int prevObjLength = prevObj.length;
                newObj = new byte[prevObjLength + object.getDataSize()];
                SystemArray.copyBlock(SystemArray.wrap(prevObj), 0, SystemArray.wrap(newObj), 0, prevObj.length);
                SystemArray.copyBlock(SystemArray.wrap(objData), 0, SystemArray.wrap(newObj), prevObjLength, objData.length);
                object.getHandle().getObjectBuffers().removeItemByKey(object.getObjectId() & 255);
            } else {
                newObj = objData;
            }

            object.setObjectData(readObject(object.getObjectType(), newObj));
            header[0] = object;
            return true;
        }
    }

    /**
     * Wraps the assembled bytes in a buffer stream so each parser reads only this object, and
     * picks the parser by object type 1 to 9; brush and pen parsers also get the byte length. Type
     * 0 and every other value throw.
     */
    private VersionedObject readObject(byte objectType, byte[] data) {
        BinaryReader r = new BinaryReader(new BufferStream(data));
        VersionedObject obj;

        switch(objectType) {
        case 1:
            obj = (VersionedObject)(new BrushParser(data.length)).parse(r);
            break;
        case 2:
            obj = (VersionedObject)(new PenParser(data.length)).parse(r);
            break;
        case 3:
            obj = (VersionedObject)(new ImageDataParser()).parse(r);
            break;
        case 4:
            obj = (VersionedObject)(new PolylineParser()).parse(r);
            break;
        case 5:
            obj = (VersionedObject)(new ImageDispatchReader()).parse(r);
            break;
        case 6:
            obj = (VersionedObject)(new ObjectTypeSixReader()).parse(r);
            break;
        case 7:
            obj = (VersionedObject)(new BitmapHeaderReader()).parse(r);
            break;
        case 8:
            obj = (VersionedObject)(new KeyedObjectReader()).parse(r);
            break;
        case 9:
            obj = (VersionedObject)(new FillStyleParser()).parse(r);
            break;
        case 0:
            throw new MetafileStateException("The object is not a valid object.");
        default:
            // objectType & 255 prints the byte as unsigned, so a stored -1 is reported as 255.
            throw new MetafileStateException("Unknown object type: " + (objectType & 255));
        }

        return obj;
    }
}
