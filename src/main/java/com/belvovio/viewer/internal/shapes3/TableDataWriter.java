/*
 * Moves chart data-table settings between a ShapeNode4 and a DataTableElement in both directions.
 * applyTableData reads: it sets the node's data-table flag from whether an element exists, then
 * copies flags, shape properties, text properties and extensions into the node's BulletFormat.
 * applyTableDataDeferred writes the same parts back into an element obtained from a factory,
 * creating child elements on demand.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DataTableElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class TableDataWriter {
    public static void applyTableData(ShapeNode4 table, DataTableElement data, SlideRenderContext context) {
        // A missing element only clears the flag; the existing format is left unchanged.
        if (data == null) {
            table.setHasDataTable(false);
            return;
        }

        table.setHasDataTable(true);

        BulletFormat fmt = table.getDataTable();

        // Each flag is copied only when the element carries it, so absent flags keep the format's
        // current value.
        if (data.getShowHorzBorder() != null) {
            fmt.setShowHorzBorder(data.getShowHorzBorder().getValue());
        }
        if (data.getShowVertBorder() != null) {
            fmt.setShowVertBorder(data.getShowVertBorder().getValue());
        }
        if (data.getShowOutline() != null) {
            fmt.setShowOutline(data.getShowOutline().getValue());
        }
        if (data.getShowKeys() != null) {
            fmt.setShowKeys(data.getShowKeys().getValue());
        }

        ShapePropertiesSerializer.writeShapeProperties(fmt.getFormat(), data.getSpPr(),
                                                                                   context);
        TextBodyWriter.write(fmt.getTextFormat(), data.getTxPr(), context);
        ((DataLabelOptions) fmt).getExtensions().load(data.getExtLst());
    }

    public static void applyTableDataDeferred(ShapeNode4 chartSeries, final NullaryFunction<DataTableElement> data, SlideExportContext context) {
        // Nothing is written, and the factory is never invoked, when the node has no data table.
        if (!chartSeries.hasDataTable())
            return;

        final DataTableElement table = ((DataTableElement) data.invoke());
        BulletFormat fmt = chartSeries.getDataTable();

        // Unlike reading, all four flags are written unconditionally.
        table.createShowHorzBorder().setValue(fmt.getShowHorzBorder());
        table.createShowVertBorder().setValue(fmt.getShowVertBorder());
        table.createShowOutline().setValue(fmt.getShowOutline());
        table.createShowKeys().setValue(fmt.getShowKeys());

        // Shape properties are passed as a lazy factory, so the spPr child is created only if the
        // serializer invokes it. The delegate id joins this table instance's identity hash with a
        // fixed suffix.
        ShapePropertiesSerializer.writeShapeProperties(fmt.getFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(table) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DTableElementData.AddSpPr()";
            }

            public ShapeProperties2 getShapeProperties() {
                return table.createSpPr();
            }

            @Override
            public Object invoke() {
                return this.getShapeProperties();
            }
        }, context, null, false);

        // Same pattern for text properties: txPr is created only on demand.
        TextBodyWriter.write(fmt.getTextFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(table) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DTableElementData.AddTxPr()";
            }

            public TextProperties getTextProperties() {
                return table.createTxPr();
            }

            @Override
            public Object invoke() {
                return this.getTextProperties();
            }
        }, context);

        table.setExtLst(((DataLabelOptions) fmt).getExtensions().save());
    }

}
