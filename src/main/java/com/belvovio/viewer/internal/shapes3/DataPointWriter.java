/*
 * Moves data-point formatting between chart rows and DataPoint elements. The first overload reads
 * a DataPoint's shape properties and extension list into a RowNode. The other three create a
 * DataPoint from a supplier, give it an index and let ShapePropertiesSerializer fill its shape
 * properties from a row, box-whisker statistics or a series level. Each of those three checks that
 * a shape should be written before it invokes the supplier. Each passes the serializer a callback
 * that adds the shape properties only when called.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

class DataPointWriter {
    public static void write(final RowNode row, DataPoint dataPoint, final SlideRenderContext renderContext) {
        if (dataPoint == null)
            return;

        // The row must also be a CellStyleHolder, because the cast on the next statement hands its
        // extension holder the point's extension list after the shape properties are written.
        ShapePropertiesSerializer.writeShapeProperties(row.getDataFormat(), dataPoint.getShapeProperties(),
                renderContext);
        ((CellStyleHolder) row).getExtensionHolder().assign(dataPoint.getExtensionList());
    }

    public static void write(final RowNode row, NullaryFunction<DataPoint> supplier, final long pointIdx,
                             final SlideExportContext exportContext) {
        if (supplier == null)
            return;
        // Checked before the supplier runs, so no DataPoint is created when the row's data format
        // has nothing to write.
        if (!ShapePropertiesSerializer.shouldWriteShape(row.getDataFormat(), null))
            return;

        final CellStyleHolder cell = (CellStyleHolder) row;

        final DataPoint point = supplier.invoke();
        // Only this overload sets an extension list, taking the next one from the row's extension
        // holder; the box-whisker and level overloads set the index alone.
        point.setIdx(pointIdx);
        point.setExtensionList(cell.getExtensionHolder().nextExtensionList());

        ShapePropertiesSerializer.writeShapeFormat(row.getDataFormat(), new NullaryFunction() {
            // The id joins the point's identity hash with a fixed text, which ties the delegate id
            // to this point instance.
            @Override
            public String getDelegateId() {
                return System.identityHashCode(point) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataPointElementData.AddSpPr()";
            }

            public ShapeProperties2 addShapeProperties() {
                return point.addShapeProperties();
            }

            // invoke delegates to addShapeProperties, so the shape properties element is added to
            // the point only when the serializer calls it.
            @Override
            public Object invoke() {
                return this.addShapeProperties();
            }
        }, exportContext, null, false);
    }

    public static void write(final BoxWhiskerStatistics stats, NullaryFunction<DataPoint> supplier,
                             final long pointIdx, final SlideExportContext exportContext) {
        if (supplier == null)
            return;
        // Statistics without a shape format produce no data point at all, and the supplier is
        // never invoked.
        if (stats.getShapeFormat() == null)
            return;
        if (!ShapePropertiesSerializer.shouldWriteShape(stats.getShapeFormat(), null))
            return;

        final DataPoint point = supplier.invoke();
        point.setIdx(pointIdx);

        ShapePropertiesSerializer.writeShapeFormat(stats.getShapeFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(point) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataPointElementData.AddSpPr()";
            }

            public ShapeProperties2 addShapeProperties() {
                return point.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return this.addShapeProperties();
            }
        }, exportContext, null, false);
    }

    public static void write(SeriesPointLevel level, NullaryFunction<DataPoint> supplier,
                             final SlideExportContext exportContext) {
        if (supplier == null)
            return;
        if (level.getDataFormat() == null)
            return;
        if (!ShapePropertiesSerializer.shouldWriteShape(level.getDataFormat(), null))
            return;

        final DataPoint point = supplier.invoke();
        // Masking with 4294967295L reads the int level index as unsigned 32-bit, so an index of -1
        // becomes 4294967295 while 5 stays 5.
        point.setIdx(level.getLevelIndex() & 4294967295L);

        ShapePropertiesSerializer.writeShapeFormat(level.getDataFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(point) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataPointElementData.AddSpPr()";
            }

            public ShapeProperties2 addShapeProperties() {
                return point.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return this.addShapeProperties();
            }
        }, exportContext, null, false);
    }
}
