/*
 * Moves table cell border, fill and 3D scene settings between an EdgeSet model and a
 * TableCellProperties element. writeBorders reads an existing element into the model, and
 * writeBordersLazy builds element content from the model. Both methods use one edge mapping: left,
 * right, top and bottom go to their own borders, and the four outer edges go to the inside
 * horizontal, inside vertical and two diagonal borders. A value read by one method therefore lands
 * in the same element slot when written back by the other. The lazy method hands over factories
 * whose add calls run only when invoked, and it returns early when the model has no changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableBorders;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCellProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ThemeableLineStyle;

/**
 * Transfers table cell border, fill and 3D scene settings between the edge set
 * model and table cell properties elements.
 * 
 * @see TableCellProperties
 * @see EdgeSet
 */
class TableCellBorderWriter
{

    /**
     * Copies border configurations from table cell properties into the edge set.
     * 
     * Does nothing if the properties are null.
     * 
     * @param edges
     *            the border set containing edge definitions
     * @param properties
     *            the cell properties to read
     * @param renderContext
     *            the slide render context for fill format resolution
     */
    public static void writeBorders(EdgeSet edges,
            TableCellProperties properties, SlideRenderContext renderContext)
    {
        // A null properties element leaves the edge set, its border format and its change flags
        // untouched.
        if (properties == null)
        {
            return;
        }
        // Write table cell borders if present
        if (properties.getTableCellBorders() != null)
        {
            // When the borders element is absent, none of the eight edges is read, but the fill
            // and 3D scene below are still copied.
            TableBorders borders = properties.getTableCellBorders();
            StyleReferenceSerializer.writeReference(edges.getLeftEdge(), borders.getLeftBorder());
            StyleReferenceSerializer.writeReference(edges.getRightEdge(), borders.getRightBorder());
            StyleReferenceSerializer.writeReference(edges.getTopEdge(), borders.getTopBorder());
            StyleReferenceSerializer.writeReference(edges.getBottomEdge(), borders.getBottomBorder());
            // The outer edges do not map to outer borders. Outer left takes the inside horizontal
            // border, outer right the inside vertical border, outer top the top-left to
            // bottom-right diagonal, and outer bottom the top-right to bottom-left diagonal.
            // writeBordersLazy uses the same pairs, so both methods must change together to keep
            // the round trip consistent.
            StyleReferenceSerializer.writeReference(edges.getOuterLeftEdge(), borders.getInsideHBorder());
            StyleReferenceSerializer.writeReference(edges.getOuterRightEdge(), borders.getInsideVBorder());
            StyleReferenceSerializer.writeReference(edges.getOuterTopEdge(), borders.getTl2brBorder());
            StyleReferenceSerializer.writeReference(edges.getOuterBottomEdge(), borders.getTr2blBorder());
            // The extension list is kept on the change flags, where writeBordersLazy later checks
            // it when deciding whether to create a borders element.
            edges.getChangeFlags().setExtensionList(borders.getExtensionList());
        }
        // Fill and 3D scene are read for every non-null properties element, whether or not it had
        // borders.
        FillWriter3.write(edges.getBorderFormat(), properties.getFillStyle(), renderContext);
        edges.getChangeFlags().setCellScene3D(properties.getCellScene3D());
    }

    /**
     * Writes border configurations with lazy initialization.
     * 
     * Only creates border elements if actual borders are defined, and
     * creates fill style elements on demand.
     * 
     * @param edges
     *            the border set containing edge definitions
     * @param supplier
     *            lazy function to create/get cell properties
     * @param exportContext
     *            the slide export context for fill format writing
     */
    public static void writeBordersLazy(
            final EdgeSet edges,
            final NullaryFunction<TableCellProperties> supplier,
            SlideExportContext exportContext)
    {
        // An edge set without changes returns before the supplier runs, so the supplier is never
        // invoked for it.
        if (!edges.hasChanges())
        {
            return;
        }
        // The supplier is invoked once, and its result is shared by the border, fill and scene
        // steps below, including when no borders element is created.
        final TableCellProperties cellProperties = supplier.invoke();
        // Skip if all borders have no width
        if (edges.getLeftEdge().getWidth() != 0
                || edges.getRightEdge().getWidth() != 0
                || edges.getTopEdge().getWidth() != 0
                || edges.getBottomEdge().getWidth() != 0
                || edges.getOuterLeftEdge().getWidth() != 0
                || edges.getOuterRightEdge().getWidth() != 0
                || edges.getOuterTopEdge().getWidth() != 0
                || edges.getOuterBottomEdge().getWidth() != 0
                || edges.getChangeFlags().getExtensionList() != null)
        {
            // A borders element is created only if at least one of the eight edges has a nonzero
            // width or an extension list is set. For example, all widths zero with no extension
            // list skips this block. A single edge of width 1 creates the element and passes all
            // eight edges on, including the zero-width ones.
            final TableBorders borders = cellProperties.createTableCellBorders();
            // Create border elements for each edge
            StyleReferenceSerializer.readReference(edges.getLeftEdge(), new NullaryFunction()
            {
                // readReference receives this factory rather than a border element, so
                // addLeftBorder runs only if readReference invokes it. The other seven edges
                // repeat this pattern with their own add methods.
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    return borders.addLeftBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    // Each delegate id combines the identity hash of the borders element with a
                    // fixed text naming the add operation, so ids differ per borders element and
                    // per edge.
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddLeft()";
                }
            }
        );
            StyleReferenceSerializer.readReference(edges.getRightEdge(), new NullaryFunction()
            {
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    return borders.addRightBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddRight()";
                }
            }
        );
            StyleReferenceSerializer.readReference(edges.getTopEdge(), new NullaryFunction()
            {
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    return borders.addTopBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddTop()";
                }
            }
        );
            StyleReferenceSerializer.readReference(edges.getBottomEdge(), new NullaryFunction()
            {
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    return borders.addBottomBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddBottom()";
                }
            }
        );
            StyleReferenceSerializer.readReference(edges.getOuterLeftEdge(), new NullaryFunction()
            {
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    // The outer left edge is written to the inside horizontal border, mirroring
                    // the pairing in writeBorders.
                    return borders.addInsideHBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddInsideH()";
                }
            }
        );
            StyleReferenceSerializer.readReference(edges.getOuterRightEdge(), new NullaryFunction()
            {
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    return borders.addInsideVBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddInsideV()";
                }
            }
        );
            StyleReferenceSerializer.readReference(edges.getOuterTopEdge(), new NullaryFunction()
            {
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    return borders.addTl2brBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddTl2br()";
                }
            }
        );
            StyleReferenceSerializer.readReference(edges.getOuterBottomEdge(), new NullaryFunction()
            {
                @Override
                public ThemeableLineStyle invoke()
                {
                    return this.getBorder();
                }

                public final ThemeableLineStyle getBorder()
                {
                    return borders.addTr2blBorder();
                }

                @Override
                public java.lang.String getDelegateId() {
                    return System.identityHashCode(borders)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddTr2bl()";
                }
            }
        );
            // Set after all eight edges, it copies the extension list that may have triggered this
            // block; that list is null when only widths did.
            borders.setExtensionList(edges.getChangeFlags().getExtensionList());
        }
        // Write fill format, creating the fill style element on demand
        FillWriter3.write( edges.getBorderFormat(), new ElementHolder.Factory()
        {
            // The fill style child is created by name through this factory, so whether and when it
            // is added is left to FillWriter3's calls of create.
            @Override
            public ElementHolder create(String name)
            {
                return cellProperties.initFillStyle(name);
            }

            @Override
            public java.lang.String getDelegateId() {
                // The id uses the identity hash of the cell properties object, matching the
                // factory to the element it adds fill styles to.
                return System.identityHashCode(cellProperties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleCellStyleElementData.AddThemeableFillStyle(System.String)";
            }
        }, exportContext);
        // Set cell scene 3D
        cellProperties.setCellScene3D(edges.getChangeFlags().getCellScene3D());
    }
}
