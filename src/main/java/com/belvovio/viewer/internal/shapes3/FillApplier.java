/*
 * Moves picture-fill settings between a BlipFill2 element and a PictureFillFormat in both
 * directions: applyFill reads the element into the format and into the format's ViewState, and
 * applyBlipFill writes them back into an element. The format's offsetY acts as the mode switch,
 * with 0 for tile and 1 for stretch, and it decides which ViewState fields each direction reads or
 * writes. On read, tile settings go into translation, scale, rotation and flags, while stretch and
 * table-cell fills go into the current-state box. The format's offsetX carries the element's dpi
 * value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill;
import com.belvovio.viewer.internal.c.a.s.c.elements.BlipFill2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeInsets;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransformElement;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class FillApplier {
    /**
     * The switch in applyFill uses indexOf on this map, so "tile" reaches case 0 and "stretch"
     * reaches case 1; any other key falls to the default branch and throws.
     */
    private static final StringIndexMap fillTypeKeys = new StringIndexMap("tile", "stretch");

    public static void applyFill(PictureFillFormat fillFormat, BlipFill2 blipFill, SlideRenderContext renderContext) {
        // A null element leaves the format and its ViewState unchanged.
        if (blipFill == null) {
            return;
        }
        // The ViewState belongs to the format and is changed in place by every branch below, so
        // the format sees every change without anything being stored back.
        ViewState viewState = fillFormat.getFillSource();

        ShapeBlipWriter.read(fillFormat.getFillFormat(), blipFill.getBlip(), renderContext);

        ShapeInsets insets = blipFill.getSrcRect();
        // With no srcRect, the inset rectangle the format already has is kept rather than cleared.
        if (insets != null) {
            fillFormat.setInsetRect(new Bounds(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom()));
        }
        // 0xFFFFFFFF marks an unset value
        fillFormat.setOffsetX(blipFill.getDpi() == 0xFFFFFFFFL ? -1 : (int) blipFill.getDpi());
        // Any non-zero byte counts as true.
        fillFormat.setRotateWithShape(blipFill.isRotateWithShape() != 0);

        // These are defaults, and a fill mode read below replaces them: a LabelSize style starts
        // as tile at zero translation, and any other style starts as stretch over the unit box
        // from (0,0) to (1,1).
        if (TypeUtil.isInstance(fillFormat.getStyle(), LabelSize.class)) {
            fillFormat.setOffsetY(0);
            viewState.setTranslation(PointD.ZERO.copy());
        } else {
            fillFormat.setOffsetY(1);
            viewState.setCurrentState(new BoundingBox(PointF2.Zero.copy(), PointF2.One.copy()));
        }

        if (blipFill.getFillMode() != null) {
            switch (fillTypeKeys.indexOf(blipFill.getFillMode().getKey())) {
            case 0:
                TransformElement transform = (TransformElement) blipFill.getFillMode().getValue();
                fillFormat.setOffsetY(0);
                // A NaN offset becomes 0 and a NaN scale becomes 1. A given scale is a percentage
                // that is divided by 100, so 50 becomes 0.5, and applyBlipFill multiplies it back
                // to 50.
                viewState.setTranslation(new PointD(DoubleHelper.isNaN(transform.getOffsetX()) ? 0: transform.getOffsetX(),
                        DoubleHelper.isNaN(transform.getOffsetY()) ? 0: transform.getOffsetY()));
                viewState.setScale(new PointF2(FloatUtil.isNaN(transform.getScaleX()) ? 1.0F: transform.getScaleX() / 100.0f,
                        FloatUtil.isNaN(transform.getScaleY()) ? 1.0F: transform.getScaleY() / 100.0f));
                // A flip or align of -1 is read as 0.
                viewState.setRotation(transform.getFlip() == -1 ? 0: transform.getFlip());
                viewState.setFlags(transform.getAlign() == -1 ? (byte) 0: transform.getAlign());
                break;
            case 1:
                BlipFill fillRect = (BlipFill) blipFill.getFillMode().getValue();
                fillFormat.setOffsetY(1);
                viewState.setCurrentState(FillRectConverter.createFillRect(fillRect.getFillRect()).copy());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", blipFill.getFillMode().getKey(), "\""));
            }
        } else if (renderContext.isIncludeHidden()) {
            // This branch runs only when there is no fill mode and hidden content is included. The
            // checks for a positive width and height keep the divisions below from dividing by
            // zero.
            TableCell tableCell = TypeUtil.cast(fillFormat.getStyle(), TableCell.class);
            if (tableCell != null && tableCell.getWidth() > 0.0 && tableCell.getHeight() > 0.0) {
                double width = tableCell.getWidth();
                double height = tableCell.getHeight();

                // Each border adds half its width to its inset, and a NaN width adds nothing.
                double leftInset = DoubleHelper.isNaN(tableCell.getBorders().getLeft().getWidth()) ?
                        0.0 : tableCell.getBorders().getLeft().getWidth() / 2.0;
                double rightInset = DoubleHelper.isNaN(tableCell.getBorders().getRight().getWidth()) ?
                        0.0 : tableCell.getBorders().getRight().getWidth() / 2.0;
                double topInset = DoubleHelper.isNaN(tableCell.getBorders().getTop().getWidth()) ?
                        0.0 : tableCell.getBorders().getTop().getWidth() / 2.0;
                double bottomInset = DoubleHelper.isNaN(tableCell.getBorders().getBottom().getWidth()) ?
                        0.0 : tableCell.getBorders().getBottom().getWidth() / 2.0;

                // Stretch the fill over the parent table, relative to this cell's position
                ShapeInsets insets2 = new ShapeInsets();

                // Each inset is a negative percentage of the cell size that pushes the box out to
                // the table edges. Example: a cell with left 100, width 200 and a left border of 4
                // gives -((100 + 2) / 200) * 100 = -51. In a table 600 wide with no right border,
                // the right inset is -((600 - 300) / 200) * 100 = -150.
                insets2.setLeft((float) -((tableCell.getLeft() + leftInset) / width) * 100.0f);
                insets2.setTop((float) -((tableCell.getTop() + topInset) / height) * 100.0f);
                insets2.setRight((float) -((tableCell.getParentTable().getWidth()
                        - (tableCell.getLeft() + width) + rightInset) / width) * 100.0f);
                insets2.setBottom((float) -((tableCell.getParentTable().getHeight()
                        - (tableCell.getTop() + height) + bottomInset) / height) * 100.0f);

                // This box replaces the default unit box set above, and offsetY 1 then marks the
                // fill as stretch.
                viewState.setCurrentState(FillRectConverter.createFillRect(insets2).copy());

                fillFormat.setOffsetY(1);
            }
        }
    }

    /**
     * A fill mode is created only when offsetY is 0 or 1; any other value writes no fill mode.
     */
    public static void applyBlipFill(PictureFillFormat fillFormat, final BlipFill2 blipFill, SlideExportContext exportContext) {
        // An offsetX of -1, as read from an unset dpi, also comes out as 0xFFFFFFFF, because -1
        // masked to 32 bits is that value; other values keep their low 32 bits.
        ViewState viewState = fillFormat.getFillSource();

        // 96 is written as the unset value
        blipFill.setDpi(fillFormat.getOffsetX() == 96 ? 0xFFFFFFFFL : (fillFormat.getOffsetX() & 0xFFFFFFFFL));

        // Rotation is written only when it is false; when it is true, the element keeps whatever
        // value it already holds.
        if (!fillFormat.isRotateWithShape()) {
            blipFill.setRotWithShape((byte) 0);
        }

        // The blip is passed as a callback rather than created here, so ShapeBlipWriter runs
        // createBlip when it invokes the callback. getDelegateId joins this blipFill's identity
        // hash to a fixed text.
        ShapeBlipWriter.write(fillFormat.getFillFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(blipFill) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BlipFillPropertiesElementData.AddBlip()";
            }

            public BlipElement createBlip() {
                return blipFill.createBlip();
            }

            @Override
            public Object invoke() {
                return createBlip();
            }
        } , exportContext);

        // A srcRect is created and filled from the inset rectangle only when the view matrix
        // passes hasIdentityScale; otherwise no srcRect is written.
        if (LayoutItem.hasIdentityScale(viewState.getTransform().getMatrix().copy())) {
            blipFill.createSrcRect();

            Bounds bounds = fillFormat.getInsetRect().getBounds();
            blipFill.getSrcRect().setLeft(bounds.left);
            blipFill.getSrcRect().setTop(bounds.top);
            blipFill.getSrcRect().setRight(bounds.right);
            blipFill.getSrcRect().setBottom(bounds.bottom);
        }

        // This mirrors the read side: 0 writes a tile from translation, from scale multiplied by
        // 100, from rotation and from flags, and 1 writes a stretch.
        if (fillFormat.getOffsetY() == 0) {
            TransformElement transform = (TransformElement) blipFill.createFillMode("tile").getValue();
            transform.setOffsetX(viewState.getTranslation().x);
            transform.setOffsetY(viewState.getTranslation().y);
            transform.setScaleX(viewState.getScale().x * 100.0f);
            transform.setScaleY(viewState.getScale().y * 100.0f);
            transform.setFlip(viewState.getRotation());
            transform.setAlign(viewState.getFlags());
        } else if (fillFormat.getOffsetY() == 1) {
            final BlipFill stretch = (BlipFill) blipFill.createFillMode("stretch").getValue();
            // The stretch's fill rect is given to the converter as a callback on stretch, so it is
            // created only when the converter invokes it.
            FillRectConverter.applyDeferredFillRect(viewState.getCurrentState().copy(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(stretch) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
                }

                public ShapeInsets createFillRect() {
                    return stretch.createFillRect();
                }

                @Override
                public Object invoke() {
                    return createFillRect();
                }
            });
        }
    }
}
