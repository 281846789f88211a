/*
 * Writes the image's list of object arrays to a record stream. Nothing is written when the
 * document's skip flag is set or the list is null or empty. Otherwise it writes a count record,
 * then each array's values as ValueWrapper records, then a closing record.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.RecordSink;

import java.util.ArrayList;

class ObjectArrayListWriter extends SheetBase
{
    private BaseImage image;

    ObjectArrayListWriter(BaseImage context)
    {
        this.image = context;
    }

    @Override
    void writeObjectArrays(RecordSink stream) throws Exception
    {
        if (image.owner.document.getSettings().skipFlag.get())
        {
            return;
        }
        if (image.objectArrays == null)
        {
            return;
        }
        ArrayList<Object[]> array = image.objectArrays.items;
        if (array == null || array.size() == 0)
        {
            return;
        }
        XmlReaderFactory.openPart(recordHeader, stream);
        RecordEncoder.writeSizedInt(193, array.size(), 4, stream);
        for (int i = 0; i < array.size(); i++)
        {
            // Each array is preceded by a RecordEncoder built with 34, and its elements follow in
            // order.
            new RecordEncoder(34).writeTo(stream);
            Object[] objects = array.get(i);
            for (int j = 0; j < objects.length; j++)
            {
                ValueWrapper valueWrapper = ValueWrapper.fromObject(objects[j]);
                valueWrapper.writeTo(stream);
            }
        }
        RecordEncoder.writeInt(194, stream);
    }
}
