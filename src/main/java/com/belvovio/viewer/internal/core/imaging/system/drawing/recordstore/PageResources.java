/*
 * Keeps a page's records in order and its image bytes by integer key. getObjects and getImageData
 * return the held collections themselves, so records added through them are what getFirstDocument
 * later reads.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore;

import com.belvovio.viewer.internal.brush.VersionedObject;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.imaging.system.drawing.records.DocumentRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public final class PageResources
{
    private final ItemList<RecordHeader> objects  = new ItemList<RecordHeader>();
    private final Dictionary2<Integer, VersionedObject> fontMap = new Dictionary2<Integer, VersionedObject>();
    /**
     * Image bytes by integer key, filled by callers through getImageData.
     */
    private final Dictionary2<Integer, byte[]> imageData = new Dictionary2<Integer, byte[]>();

    public final DocumentRecord getFirstDocument()
    {
        // The first stored record is cast to DocumentRecord through TypeUtil.cast; an empty list
        // gives null.
        if (objects != null && objects.size() > 0)
            return TypeUtil.cast(objects.get_Item(0), DocumentRecord.class);
        return null;
    }

    public final ItemList<RecordHeader> getObjects()
    {
        return this.objects;
    }

    public final Dictionary2<Integer, byte[]> getImageData()
    {
        return this.imageData;
    }
}
