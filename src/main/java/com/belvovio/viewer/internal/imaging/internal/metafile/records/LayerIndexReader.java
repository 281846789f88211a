/*
 * Reads one int as the layer index into the LayerIndexData found in the object context and copies
 * the same value onto the parse context's root node. Nothing is read when that data is absent, and
 * the value is stored as read with no range check.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.LayerIndexData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;

public class LayerIndexReader extends RecordHandler {
    @Override protected void process(MetafileReader reader, ParseContext context, ObjectContext objectContext, int size) {
        LayerIndexData layerIndex = (LayerIndexData) TypeHelper.find(objectContext, LayerIndexData.class);
        if (layerIndex == null) {
            return;
        }
        layerIndex.setLayerIndex(reader.readInt());
        context.getRootNode().setLayerIndex(layerIndex.getLayerIndex());
    }
}
