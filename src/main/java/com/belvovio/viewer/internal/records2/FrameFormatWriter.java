/*
 * Serializes a FrameFormat2 into one object-space record. write collects a property list and a
 * list of referenced object ids, then passes both to ChangeWriter.writeObjectSpace under the
 * frame's object id. Style records are written first as separate elements. Their count is stored
 * as a property, and their ids are appended to the identity list in list order.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.List;

class FrameFormatWriter extends ContentWriter<FrameFormat2>
{

    public FrameFormatWriter(ChangeWriter writer)
    {
        super(writer);
    }

    public void write(FrameFormat2 frameFormat)
    {
        List<ObjectId> identities = new List<ObjectId>();
        List<Property> properties = new List<Property>();

        properties.addItem(SprmFactory.createDouble(7546, frameFormat.getDateTime()));            
        properties.addItem(SprmFactory.createFloat(7188, frameFormat.getOffsetX()));
        properties.addItem(SprmFactory.createFloat(7189, frameFormat.getOffsetY()));

        // A null alignment is left out rather than written with a default, so a reader that never
        // meets the property keeps the field null.
        if (frameFormat.getHorizontalAlignment() != null)
            properties.addItem(SprmFactory.createBitFlags32(7230, frameFormat.getHorizontalAlignment()));

        if (frameFormat.getVerticalAlignment() != null)
            properties.addItem(SprmFactory.createBitFlags32(7300, frameFormat.getVerticalAlignment()));

        properties.addItem(SprmFactory.createInt32 (7409, frameFormat.getIndex()));                           

        writeStyleRecords(properties, identities, frameFormat.getStyleRecords());

        ((ChangeWriter) getWriter()).writeObjectSpace(new ObjectSpaceBody(properties), frameFormat.getObjectId(), 393260L, identities);
    }

    private void writeStyleRecords(List<Property> properties, List<ObjectId> identities, IGenericList<StyleRecord> styleRecords)
    {
        // The count is added before any record is written; for example, three style records give
        // the value 3 here and three ids in identities.
        properties.addItem(SprmFactory.createFixed64(7200, TypeCast.widen(styleRecords.size(), 9)));

        for (StyleRecord record : styleRecords)
        {
            identities.addItem(record.getObjectId());
            new ElementWriter(getWriter()).writeElement(record);
        }                
    }
}
