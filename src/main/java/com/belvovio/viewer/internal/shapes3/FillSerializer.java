/*
 * Converts a shape's fill between stored record properties and the fill model of a ChartAxis.
 * applyFillStyle reads attributes from the shape record and from its root record, then picks a
 * fill kind that it stores with setOpacity and a back-fill state that it stores with
 * setBackOpacity. applyFillSettings does the reverse. It switches on that same opacity code to
 * write flags, colors, gradients, patterns or pictures into the shape's property list, and it
 * calls applyFillFlag to carry the back-fill state into the options record. The codes written by
 * the first method must therefore match the cases of the second.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordLookup;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Handles shape fill serialization and deserialization between the document model
 * and PowerPoint record structures.
 */
class FillSerializer {

    // Attribute ID constants for fill operations
    private static final int ATTR_FILL_TYPE = 384;
    private static final int ATTR_FILL_COLOR = 385;
    private static final int ATTR_FILL_BACK_COLOR = 386;
    private static final int ATTR_FILL_ANGLE = 387;
    private static final int ATTR_FILL_BLIP_ID = 390;
    /**
     * ATTR_LINE_COLOR, ATTR_FILL_STYLES and ATTR_LINE_STYLES all hold 447, so every lookup through
     * any of them addresses the same property ID.
     */
    private static final int ATTR_LINE_COLOR = 447;
    private static final int ATTR_FILL_STYLES = 447;
    private static final int ATTR_LINE_STYLES = 447;

    /**
     * Reads fill attributes from the shape's records into the given fill.
     */
    static void applyFillStyle(ChartAxis plotArea, ShapeContext2 shapeData) {
        PresentationContext shapeCtx = shapeData.getShapeData();
        // Property 447 is read here from the shape's own attributes and below from its options
        // record. The two results are combined in opposite priority for the color check and for
        // the back-fill flags.
        IntProperty fillColorAttr = TypeUtil.cast(
                RecordLookup.getAttribute(shapeCtx, ATTR_LINE_COLOR), IntProperty.class);

        OptionsRecord optionsRecord =
                shapeCtx.getChildRecord5();

        IntProperty optionsFlags = null;
        if (optionsRecord != null && optionsRecord.getProperties() != null) {
            optionsFlags = TypeUtil.cast(optionsRecord.getProperties()
                    .getProperty(ATTR_LINE_STYLES), ShapeFlagsRecord2.class);
        }

        // shapeCtx1 stays null when the shape has no root. It is passed with shapeCtx to each
        // two-record lookup below and gates the root back-fill lookup.
        PresentationContext shapeCtx1 = null;
        if (shapeData.getRoot() != null) {
            shapeCtx1 =
                    (PresentationContext) shapeData.getRoot().getRecord();
        }

        // For the compatibility check the shape's own attribute wins over the options-record flag;
        // the back-fill step below uses the opposite order.
        IntProperty effectiveColor = fillColorAttr != null ? fillColorAttr : optionsFlags;
        // When the check fails, the fill kind is chosen from which color attributes exist rather
        // than from the fill-type attribute.
        if (!ColorOperationWriter.isCompatible(effectiveColor, shapeCtx, shapeCtx1)) {
            IntProperty fillColorAlt = TypeUtil.cast(
                    RecordLookup.getAttribute(shapeCtx, 385), IntProperty.class);

            // A fill color with no 447 attribute gives a solid fill, unless the shape type is 75.
            // The fallback value passed to writeOperands is 16777215.
            if (fillColorAttr == null && fillColorAlt != null &&
                    shapeCtx.getChildRecord2().getShapeType() != 75) {

                plotArea.setOpacity((byte) 1);
                ColorOperationWriter.writeOperands((ColorFormat) plotArea.getImageFill(),
                        shapeCtx, shapeCtx1, ATTR_FILL_COLOR, ATTR_FILL_BACK_COLOR, 16777215L);
            } else if (fillColorAttr == null && !shapeCtx.getChildRecord2().isFlagged()
                    && shapeCtx.getChildRecord2().getShapeType() == 202 ||
                    shapeCtx.getChildRecord3() == null) {

                // Because && binds tighter than ||, this branch runs in two cases: for an
                // unflagged type-202 shape with no 447 attribute, or whenever the third child
                // record is null, whatever the other tests say.
                plotArea.setOpacity((byte) 1);
                ((ColorFormat) plotArea.getImageFill())
                        .setColorValue(ArgbColor.namedColor164().duplicate());
            } else {
                // Every other combination marks the shape unfilled.
                plotArea.setOpacity((byte) 0);
            }
        } else {
            // With no fill-type attribute, shape type 75 defaults to 4294967295L and all other
            // types to 0. The int cast turns 4294967295L, which has all 32 bits set, into -1, so
            // type 75 lands in case -1 and other types in the solid case.
            long fillTypeValue = RecordLookup.getLongValue(shapeCtx, shapeCtx1, ATTR_FILL_TYPE,
                    shapeCtx.getChildRecord2().getShapeType() == 75 ? 4294967295L : 0L);

            // The byte given to setOpacity is the fill kind that applyFillSettings switches on: 0
            // and -1 mean unfilled, 1 solid color, 2 gradient, 3 pattern and 4 picture.
            switch ((int) fillTypeValue) {
                case 0: // Solid fill
                    plotArea.setOpacity((byte) 1);
                    ColorOperationWriter.writeOperands((ColorFormat) plotArea.getImageFill(),
                            shapeCtx, shapeCtx1, ATTR_FILL_COLOR, ATTR_FILL_BACK_COLOR, 16777215L);
                    break;

                case -1: // No fill / unspecified
                    long opFillColor = RecordLookup.getLongValue(shapeCtx, shapeCtx1,
                            ATTR_FILL_COLOR, 4294967295L);
                    long opBackColor = RecordLookup.getLongValue(shapeCtx, shapeCtx1,
                            ATTR_FILL_BACK_COLOR, 4294967295L);

                    // If both colors are still at the 4294967295L default, neither was found and
                    // the shape stays unfilled; one present color is enough for a solid fill.
                    if (opFillColor == 4294967295L && opBackColor == 4294967295L) {
                        plotArea.setOpacity((byte) 0);
                    } else {
                        plotArea.setOpacity((byte) 1);
                        ColorOperationWriter.writeOperands(plotArea.getImageFill(),
                                shapeCtx, shapeCtx1, ATTR_FILL_COLOR, ATTR_FILL_BACK_COLOR, 16777215L);
                    }
                    break;

                case 1: // Pattern fill
                    plotArea.setOpacity((byte) 3);
                    PatternFillHelper.applyFillPattern((PatternFormat) plotArea.getPatternFill(),
                            false, shapeData);

                    // Only a pattern whose flag is 0 is checked for a blip. A usable blip turns
                    // the fill into a picture fill, code 4, using applyLineStyle with type 2.
                    if (plotArea.getPatternFill().getFlag() == 0) {
                        long opFillBlipId = RecordLookup.getLongValue(shapeCtx, shapeCtx1,
                                ATTR_FILL_BLIP_ID, 0L);

                        // The id is masked to an unsigned 32-bit value and must lie in 1..size of
                        // the shape cache. With 3 cached shapes, ids 1 to 3 pass, while 0 and 4
                        // fail.
                        if ((opFillBlipId & 0xffffffffL) > 0L &&
                                (opFillBlipId & 0xffffffffL) < shapeData.getDocument()
                                        .getContext().getShapeCache().size() + 1) {

                            plotArea.setOpacity((byte) 4);
                            FillFormatWriter.applyLineStyle((PictureFillFormat) plotArea.getSolidFill(),
                                    2L, shapeData);

                            ImageData fillBlip = plotArea.getSolidFill().getFillFormat().getImage();
                            if (fillBlip != null &&
                                    (RecordLookup.getAttribute(shapeCtx, ATTR_FILL_COLOR) != null ||
                                            RecordLookup.getAttribute(shapeCtx, ATTR_FILL_ANGLE) != null)) {

                                // Recoloring runs only for a non-WMF image, and only when the
                                // shape has a fill-color or a fill-angle attribute.
                                if (!"image/x-wmf".equals(fillBlip.getContentType())) {
                                    RasterBitmap bm =
                                            (RasterBitmap) ((CachedImage) plotArea.getSolidFill()
                                                    .getFillFormat().getImage()).readInfo();
                                    try {
                                        // Only an 8x8 bitmap is rebuilt. Any other size keeps the
                                        // loaded picture, though bm is still disposed in the
                                        // finally block.
                                        if (bm.getWidth() == 8 && bm.getHeight() == 8) {
                                            RasterBitmap bm2 = null;
                                            try {
                                                bm2 = new RasterBitmap(8, 8, 2498570);

                                                // The fore color is taken from the vertical pattern
                                                // and the back color from the horizontal pattern.
                                                ArgbColor foreColor =
                                                        ((ColorFormat) plotArea.getPatternFill().getVerticalPattern())
                                                                .getColorValue().duplicate();
                                                ArgbColor backColor =
                                                        ((ColorFormat) plotArea.getPatternFill().getHorizontalPattern())
                                                                .getColorValue().duplicate();

                                                // Recolor the 8x8 pattern bitmap with the fore and back colors
                                                for (int i = 0; i < 8; i++) {
                                                    for (int j = 0; j < 8; j++) {
                                                        // A pixel equal to namedColor35 in ARGB gets the
                                                        // fore color and every other pixel gets the back
                                                        // color, so the new bitmap holds only those two
                                                        // colors.
                                                        if (bm.getPixel(i, j).toArgb() ==
                                                                ArgbColor.namedColor35().toArgb()) {
                                                            bm2.setPixel(i, j, foreColor.duplicate());
                                                        } else {
                                                            bm2.setPixel(i, j, backColor.duplicate());
                                                        }
                                                    }
                                                }

                                                // The recolored bitmap is registered with the
                                                // document's image manager, and the returned image
                                                // replaces the fill's picture. bm2 is disposed on
                                                // both the success path and the failure path.
                                                ImageData blip = ((ImageManager) shapeData
                                                        .getDocument().getContext().getContext().getImages())
                                                        .addImage(bm2);

                                                plotArea.getSolidFill().getFillFormat().setImage(blip);
                                                bm2.dispose();
                                            } catch (RuntimeException ex) {
                                                // A runtime failure while recoloring is swallowed,
                                                // so the picture fill set above remains; bm2 is
                                                // released if it was created.
                                                com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.ignoreException(ex);
                                                if (bm2 != null) {
                                                    bm2.dispose();
                                                }
                                            }
                                        }
                                    } finally {
                                        if (bm != null) {
                                            bm.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 2: // Picture fill
                case 3:
                    // Types 2 and 3 both become a picture fill, and the raw fill type is passed
                    // on, whereas the pattern path passes 2.
                    plotArea.setOpacity((byte) 4);
                    FillFormatWriter.applyLineStyle((PictureFillFormat) plotArea.getSolidFill(),
                            fillTypeValue, shapeData);
                    break;

                case 4: // Gradient fill
                case 5:
                case 6:
                case 7:
                    // Types 4 through 7 all load as a gradient, code 2.
                    plotArea.setOpacity((byte) 2);
                    GradientConverter.loadGradientFill((FillContext) plotArea.getGradientFill(),
                            shapeData);
                    break;

                case 9:
                    // Type 9 leaves the fill code unchanged and only makes the AutoShape style
                    // visible. applyFillSettings later writes that back as fill type 9 and returns
                    // early.
                    AutoShape bgPane =
                            TypeUtil.cast(((FillFormat3) plotArea).getStyle(), AutoShape.class);
                    if (bgPane != null) {
                        bgPane.setVisible(true);
                    }
                    break;

                default:
                    // Any other fill type, for example 8, stores -1, which applyFillSettings
                    // writes as an unfilled shape.
                    plotArea.setOpacity((byte) -1);
                    break;
            }
        }

        // Resolve the background fill flag from the shape's and its root's properties
        IntProperty fillAutoShape = optionsFlags != null ? optionsFlags : fillColorAttr;

        IntProperty bgFillAutoShape = null;
        if (shapeCtx1 != null) {
            OptionsRecord fillStyleOptions =
                    shapeCtx1.getChildRecord5();
            if (fillStyleOptions != null && fillStyleOptions.getProperties() != null) {
                bgFillAutoShape =
                        TypeUtil.cast(fillStyleOptions.getProperties().getProperty(ATTR_FILL_STYLES),
                                IntProperty.class);
            }
            // When the root's options record has no 447 property, the root's clip attribute is
            // used instead.
            if (bgFillAutoShape == null) {
                bgFillAutoShape = RecordLookup.getClipAttribute(shapeCtx1, ATTR_FILL_STYLES);
            }
        }

        long fillFlags;
        if (fillAutoShape != null) {
            if (bgFillAutoShape != null) {
                // The upper 16 bits of the shape's value act as a mask: masked low bits come from
                // the shape and unmasked ones from the root. Shape 0x00200020 gives mask 0x20 and
                // result 0x20; shape 0 with root 0x20 gives mask 0, so 0x20 comes from the root.
                long fill = (fillAutoShape.getValue() & 0xffffffffL) >> 16 & 0xffffffffL;
                fillFlags = ((bgFillAutoShape.getValue() & (~(fill & 0xffffffffL) & 0xffffffffL)) |
                        fillAutoShape.getValue() & fill) & 0xffffffffL & 0xffffL & 0xffffffffL;
            } else {
                // Without a root value, all low 16 bits of the shape's value are kept.
                fillFlags = fillAutoShape.getValue() & 0xffffffffL & 0xffffL & 0xffffffffL;
            }
        } else {
            // If neither value is present, the result is the sentinel 4294967295L. Any masked
            // value is at most 0xFFFF, so the sentinel can only mean absence.
            fillFlags = bgFillAutoShape != null ?
                    bgFillAutoShape.getValue() & 0xffffffffL & 0xffffL & 0xffffffffL : 4294967295L;
        }

        // The sentinel stores back opacity -1, which applyFillFlag treats as leave-unchanged.
        // Otherwise bit 0x20 selects back opacity 1 or 0.
        if (fillFlags == 4294967295L) {
            plotArea.setBackOpacity((byte) -1);
        } else {
            plotArea.setBackOpacity((fillFlags & 0x20L & 0xffffffffL) != 0L ?
                    (byte) 1 : (byte) 0);
        }
    }

    /**
     * Apply fill settings from document model to PowerPoint structure.
     */
    static void applyFillSettings(ChartAxis plotArea, ShapeFormatBase shape) {
        // A null fill writes nothing, not even the flags record.
        if (plotArea == null) {
            return;
        }

        ColorSchemeInfo cs = ((FillFormat3) plotArea).getStyle();

        PropertyHolder properties =
                shape.getParagraphFormat();
        PropertyList pList = properties.getPropertyList();

        // A new flags record is installed on every call, and the branches below set its fill and
        // hit-test bits.
        ShapeFlagsRecord2 shapeFlags = new ShapeFlagsRecord2();
        pList.setProperty(shapeFlags);

        // Data-label shapes get the rect flag and the fixed properties 403 and 404. They also skip
        // applyFillFlag in the gradient and picture cases.
        boolean shouldHaveText = TypeUtil.cast(shape, DataLabelConfigurator.class) != null;

        if (shouldHaveText) {
            shapeFlags.setUseRect(true);
            pList.addProperty(new IntProperty(403, false, 9150350L));
            pList.addProperty(new IntProperty(404, false, 6864350L));
        }

        // A visible AutoShape style is written as fill type 9 and returns before any hit-test
        // flags or colors are set, mirroring case 9 of applyFillStyle.
        if (TypeUtil.isInstance(cs, AutoShape.class) &&
                ((AutoShape) cs).isVisible()) {
            pList.setProperty(new IntProperty(ATTR_FILL_TYPE, 9L));
            shapeFlags.setFilled(true);
            return;
        }

        ShapeGeometry5 iLogManager = shape.getDocument().getLogger();
        OptionsRecord optionsRecord = shape.getStyle();

        // Any code outside -1 to 5 reaches the default branch and throws
        // ArgumentOutOfRangeException2.
        switch (plotArea.getOpacity()) {
            case -1:
            case 0:
                // When unfilled, table cells get no-fill hit testing and all other shapes get fill
                // hit testing.
                if (TypeUtil.isInstance(cs, TableCell.class)) {
                    shapeFlags.setNoFillHitTest(true);
                    shapeFlags.setFillHitTest(false);
                } else {
                    shapeFlags.setNoFillHitTest(false);
                    shapeFlags.setFillHitTest(true);
                }
                shapeFlags.setFilled(false);
                break;

            case 1:
                shapeFlags.setFilled(true);

                if (TypeUtil.isInstance(cs, TableCell.class)) {
                    shapeFlags.setFillHitTest(false);
                } else {
                    shapeFlags.setFillHitTest(true);
                }

                IColorFormat fillColor = new ColorFormat(null);
                // If the color carries more than one operation, or a single operation whose type
                // is not 5, a new ColorFormat holding only the resolved color value is written.
                // Otherwise the original format is written as it stands.
                if (plotArea.getImageFill().getFillFormat().size() > 1 ||
                        plotArea.getImageFill().getFillFormat().size() == 1 &&
                                plotArea.getImageFill().getFillFormat().get(0).getOperationType() != 5) {
                    ((ColorFormat) fillColor).setColorValue(
                            ((ColorFormat) plotArea.getImageFill()).getColorValue().duplicate());
                } else {
                    fillColor = plotArea.getImageFill();
                }

                ColorOperationWriter.writeColorOperations(fillColor, pList, ATTR_FILL_COLOR, ATTR_FILL_BACK_COLOR,
                        iLogManager);
                break;

            case 2:
                shapeFlags.setFilled(true);
                GradientConverter.saveGradientFill(
                        (FillContext) plotArea.getGradientFill(), properties,
                        iLogManager);
                // After the gradient is saved, property 447 is removed and added again with the
                // fixed value 1048592.
                pList.removeProperty(ATTR_LINE_STYLES);
                pList.addProperty(new IntProperty(ATTR_LINE_STYLES, 1048592L));
                // The back-fill state goes to the separate options record from shape.getStyle(),
                // and only for shapes that are not data labels.
                if (!shouldHaveText) {
                    applyFillFlag(plotArea.getBackOpacity(), optionsRecord);
                }
                break;

            case 3:
                shapeFlags.setFilled(true);
                PatternFillHelper.applyConnectorStyle((PatternFormat) plotArea.getPatternFill(),
                        properties, false, iLogManager);
                break;

            case 4:
                shapeFlags.setFilled(true);
                FillFormatWriter.applyPictureFill((PictureFillFormat) plotArea.getSolidFill(), properties,
                        iLogManager);
                if (!shouldHaveText) {
                    applyFillFlag(plotArea.getBackOpacity(), optionsRecord);
                }
                break;

            case 5:
                // Fill code 5 only logs a message at level 3; it writes no fill data and sets no
                // flag bits.
                iLogManager.logMessage("FillType.Group PPT serialization is not implemented yet.",
                        3);
                break;

            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Set or modify the background fill flag for a shape.
     */
    static void applyFillFlag(byte suggestedBackground, OptionsRecord optionsRecord) {
        // A back opacity of -1, stored by applyFillStyle when no flags were found, leaves the
        // options record untouched. A value of 1 sets back-filled and any other value clears it.
        // optionsRecord and its properties must be non-null.
        if (suggestedBackground != -1) {
            ShapeFlagsRecord2 shapeFlags =
                    (ShapeFlagsRecord2) optionsRecord.getProperties().getProperty(ATTR_LINE_STYLES);
            // A missing flags property is created and added so that the bit can still be set.
            if (shapeFlags == null) {
                shapeFlags = new ShapeFlagsRecord2();
                optionsRecord.getProperties().addProperty(shapeFlags);
            }
            shapeFlags.setBackFilled(suggestedBackground == 1);
        }
    }
}
