/*
 * Models a coordination-model entity as a set of group-coded value holders and writes them out in
 * a fixed order. The constructor gives every holder a default, so write can run on a freshly built
 * instance. Setters swap whole holder objects, and write emits whichever holders are current when
 * it is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class NavisworksModel extends CadEntity {
    private StringValue modelName;
    private ItemList<DoubleValue> entities;
    private DoubleValue extent;

    /**
     * Type code 8 and all three holders are set here, so no field is null before write. The
     * entities list starts empty, so by default write emits no per-entity values.
     */
    public NavisworksModel() {
        setTypeCode(8);
        modelName = (StringValue) DataValueFactory.create(340, this, "AcDbNavisworksModel");
        entities = new ItemList<DoubleValue>();
        extent = new DoubleValue(40);
    }

    public final StringValue getModelName() {
        return modelName;
    }

    public final void setModelName(StringValue value) {
        modelName = value;
    }

    public final ItemList<DoubleValue> getEntities() {
        return entities;
    }

    public final void setEntities(ItemList<DoubleValue> value) {
        entities = value;
    }

    public final DoubleValue getExtent() {
        return extent;
    }

    public final void setExtent(DoubleValue value) {
        extent = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void write(DwgObjectWriter objectWriter, OffsetStream streamManager) {
        writeCommonData(objectWriter, streamManager, "Coordination Model");

        objectWriter.writePair(streamManager, "100", "AcDbNavisworksModel");
        objectWriter.writeValue(streamManager, modelName);
        Iterator<DoubleValue> iterator = entities.iterator();
        // The finally block runs even when a writeValue call throws, so a disposable iterator is
        // still released before the exception leaves write.
        try {
            while (iterator.hasNext()) {
                objectWriter.writeValue(streamManager, iterator.next());
            }
        } finally {
            // Release the iterator when it holds resources
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        objectWriter.writeValue(streamManager, extent);
    }
}
