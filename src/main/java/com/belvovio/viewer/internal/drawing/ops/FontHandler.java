/*
 * Clips to a stored object: the record's low byte selects an object from the renderer through
 * getObject2, that object is cast to ObjectTable and converted to a ClipRegion, and the region is
 * applied with a mode taken from packed type A.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.GeometryConverter;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.ObjectTable;
import com.belvovio.viewer.internal.c.a.t.b.records4.PackedByteFieldA;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class FontHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        PackedByteFieldA regionClipRecord = (PackedByteFieldA) record;
        ClipRegion geometry = GeometryConverter.convertGeometry(
                (ObjectTable) renderer.getObject2(regionClipRecord.getLowByteValue() & 255));
        int modeValue = regionClipRecord.getPackedTypeA() & 255;
        renderer.getRenderContext().clipWithMode(geometry, modeValue);
    }
}
