/*
 * Moves a table style's background and its thirteen per-part cell and text styles between a
 * TableStyle2 element and a ShapeGroup4, in both directions. writeTableStyleElement reads the
 * element into the group. writeTableStyleElementData rebuilds the element from the group, creating
 * children only through NullaryFunction factories, and writeTablePartStyle invokes a part's
 * factory only when that part has content. Each table part is tied to one numbered Track/Stroke
 * pair on the group, for example band1H to the second pair and firstRow to the eleventh, and both
 * directions use the same pairing. The extension list is carried over as the last step in each
 * direction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties4;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCellProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyles;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableStyle2;

/**
 * Has only static methods and no fields, so it keeps no state between calls; all state lives in
 * the group and the table style passed in.
 */
class TableStyleWriter {
    /**
     * Returns without touching the group when the style is null. Otherwise each non-null part
     * fills its Track with the cell style, using the render context, and its Stroke with the text
     * style. A part that is null leaves its pair on the group as it was. The background is passed
     * to TableBackgroundSerializer.load with no null check of its own.
     */
    public static void writeTableStyleElement(ShapeGroup4 group, TableStyle2 tableStyle, SlideRenderContext renderContext) {
        if (tableStyle == null) {
            return;
        }
        SlideRenderContext renderContext1 = renderContext;
        TableBackgroundSerializer.load(group.getTimeline(), tableStyle.getTblBg(), renderContext1);
        // The pair number for each part is fixed and must match the one used in
        // writeTableStyleElementData, or a style would be read into one slot and written back from
        // another.
        if (tableStyle.getWholeTbl() != null) {
            CellStyleSerializer.load(group.getFirstTrack(), tableStyle.getWholeTbl().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getFirstStroke(), tableStyle.getWholeTbl().getTextStyle());
        }

        if (tableStyle.getBand1H() != null) {
            CellStyleSerializer.load(group.getSecondTrack(), tableStyle.getBand1H().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getSecondStroke(), tableStyle.getBand1H().getTextStyle());
        }

        if (tableStyle.getBand2H() != null) {
            CellStyleSerializer.load(group.getThirdTrack(), tableStyle.getBand2H().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getThirdStroke(), tableStyle.getBand2H().getTextStyle());
        }

        if (tableStyle.getBand1V() != null) {
            CellStyleSerializer.load(group.getFourthTrack(), tableStyle.getBand1V().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getFourthStroke(), tableStyle.getBand1V().getTextStyle());
        }

        if (tableStyle.getBand2V() != null) {
            CellStyleSerializer.load(group.getFifthTrack(), tableStyle.getBand2V().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getFifthStroke(), tableStyle.getBand2V().getTextStyle());
        }

        // lastCol is handled before firstCol, so lastCol takes the sixth pair and firstCol the
        // seventh; the numbering follows this sequence, not first-before-last.
        if (tableStyle.getLastCol() != null) {
            CellStyleSerializer.load(group.getSixthTrack(), tableStyle.getLastCol().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getSixthStroke(), tableStyle.getLastCol().getTextStyle());
        }

        if (tableStyle.getFirstCol() != null) {
            CellStyleSerializer.load(group.getSeventhTrack(), tableStyle.getFirstCol().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getSeventhStroke(), tableStyle.getFirstCol().getTextStyle());
        }

        if (tableStyle.getLastRow() != null) {
            CellStyleSerializer.load(group.getEighthTrack(), tableStyle.getLastRow().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getEighthStroke(), tableStyle.getLastRow().getTextStyle());
        }

        // The four corner cells take pairs nine, ten, twelve and thirteen, in the order seCell,
        // swCell, neCell, nwCell, with firstRow placed between them.
        if (tableStyle.getSeCell() != null) {
            CellStyleSerializer.load(group.getNinthTrack(), tableStyle.getSeCell().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getNinthStroke(), tableStyle.getSeCell().getTextStyle());
        }

        if (tableStyle.getSwCell() != null) {
            CellStyleSerializer.load(group.getTenthTrack(), tableStyle.getSwCell().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getTenthStroke(), tableStyle.getSwCell().getTextStyle());
        }

        // firstRow comes after two of the corner cells and takes the eleventh pair, matching the
        // eleventh writeTablePartStyle call on the save side.
        if (tableStyle.getFirstRow() != null) {
            CellStyleSerializer.load(group.getEleventhTrack(), tableStyle.getFirstRow().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getEleventhStroke(), tableStyle.getFirstRow().getTextStyle());
        }

        if (tableStyle.getNeCell() != null) {
            CellStyleSerializer.load(group.getTwelfthTrack(), tableStyle.getNeCell().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getTwelfthStroke(), tableStyle.getNeCell().getTextStyle());
        }

        if (tableStyle.getNwCell() != null) {
            CellStyleSerializer.load(group.getThirteenthTrack(), tableStyle.getNwCell().getCellStyle(), renderContext1);
            CellTextStyleSerializer.load(group.getThirteenthStroke(), tableStyle.getNwCell().getTextStyle());
        }

        // Runs after all parts and even when no part was present, so the group always receives
        // whatever extension list the element holds.
        group.getProperties().setExtLst(tableStyle.getExtLst());
    }

    /**
     * Has no null check, so tableStyle must be non-null. The element's add methods are reached
     * only through the factories built here, so no child is created unless a serializer or
     * writeTablePartStyle invokes one.
     */
    public static void writeTableStyleElementData(ShapeGroup4 group, TableStyle2 tableStyle, SlideExportContext exportContext) {
        SlideExportContext exportContext1 = exportContext;
        // Identity comes first: the group's style id GUID is passed to copyStyleGuidTo, and the
        // group's style name is set on the element before any parts are written.
        tableStyle.copyStyleGuidTo(group.getProperties().getStyleId().getGuid());
        tableStyle.setStyleName(group.getProperties().getStyleName());
        // The background factory wraps addTblBg, and TableBackgroundSerializer.save decides
        // whether to invoke it.
        TableBackgroundSerializer.save(group.getTimeline(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                // The delegate id joins the identity hash of this tableStyle object with a fixed
                // label, so the id names both the target object and the operation.
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddTblBg()";
            }

            public ShapeStyle2 addTblBg() {
                return tableStyle.addTblBg();
            }

            // invoke is the generic entry point the serializer calls; it only forwards to
            // addTblBg, so each call reaches the element's add method.
            @Override public Object invoke() {return addTblBg(); }
        }, exportContext1);
        // Each call passes the Stroke (text style) and Track (edges) with the same number used on
        // the load side, and the factory names the part that would be added, here wholeTbl.
        writeTablePartStyle(group.getFirstStroke(), group.getFirstTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddWholeTbl()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addWholeTbl();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getSecondStroke(), group.getSecondTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand1H()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addBand1H();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getThirdStroke(), group.getThirdTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand2H()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addBand2H();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getFourthStroke(), group.getFourthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand1V()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addBand1V();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getFifthStroke(), group.getFifthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddBand2V()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addBand2V();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        // As on load, lastCol uses the sixth pair and firstCol the seventh.
        writeTablePartStyle(group.getSixthStroke(), group.getSixthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddLastCol()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addLastCol();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getSeventhStroke(), group.getSeventhTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddFirstCol()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addFirstCol();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getEighthStroke(), group.getEighthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddLastRow()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addLastRow();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getNinthStroke(), group.getNinthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddSeCell()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addSeCell();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getTenthStroke(), group.getTenthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddSwCell()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addSwCell();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        // firstRow again takes the eleventh pair, placed between swCell and neCell.
        writeTablePartStyle(group.getEleventhStroke(), group.getEleventhTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddFirstRow()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addFirstRow();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getTwelfthStroke(), group.getTwelfthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddNeCell()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addNeCell();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        writeTablePartStyle(group.getThirteenthStroke(), group.getThirteenthTrack(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableStyle)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleElementData.AddNwCell()";
            }

            public TableCellStyles addTablePart() {
                return tableStyle.addNwCell();
            }

            @Override public Object invoke() {return addTablePart(); }
        }, exportContext1);
        // Set back after all parts, mirroring the final step of writeTableStyleElement.
        tableStyle.setExtLst(group.getProperties().getExtLst());
    }

    // The table part is only created when its text style or cell style has something to write.
    private static void writeTablePartStyle(TextStyle2 textStyle, EdgeSet edges, NullaryFunction<TableCellStyles> textStyleSource, SlideExportContext exportContext) {
        // Example: for band2V, if the fifth stroke has no style and the fifth track has no
        // changes, the condition is false, the factory is never invoked and no band2V part is
        // added. If only the edges changed, the part is still created and both the cell and text
        // serializers run.
        if (textStyle.hasAnyStyle() || edges.hasChanges()) {
            // Invoked once, so the cell style and the text style below share one part element;
            // both inner factories capture it and add their children to it.
            final TableCellStyles cellStyles = textStyleSource.invoke();
            // The edges are saved through a createCellStyle factory; whether that child is made is
            // left to CellStyleSerializer.save.
            CellStyleSerializer.save(edges, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    // This id is keyed on the part element rather than on the table style, so
                    // factories for different parts are told apart by object identity as well as
                    // by label.
                    return System.identityHashCode(cellStyles)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePartStyleElementData.AddTcStyle()";
                }

                public TableCellProperties addCellStyle() {
                    return cellStyles.createCellStyle();
                }

                @Override public Object invoke() {return addCellStyle(); }
            }, exportContext);

            // The text style is handled second and, unlike the cell style call, receives no export
            // context.
            CellTextStyleSerializer.save(textStyle, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(cellStyles)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePartStyleElementData.AddTcTxStyle()";
                }

                public RunProperties4 addTextStyle() {
                    return cellStyles.createTextStyle();
                }

                @Override public Object invoke() {return addTextStyle(); }
            });
        }
    }
}
