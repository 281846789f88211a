/*
 * Draws one text element into a PsdImage, either as an editable text layer or as a rasterized PNG
 * layer, chosen by the element's isLocked flag. Both paths read the matrix list held in the shared
 * ShapeChangeTracker: renderPlain folds those matrices into one matrix that is merged into the new
 * text layer's transform, while renderRasterized prepends each one to a drawing context.
 * renderNode brackets the work with onItemAdded and onItemRemoved on the tracker, and paintState
 * holds a typographic string format reused across calls.
 */
package com.belvovio.viewer.internal.shapes2;

import com.belvovio.viewer.internal.core.imaging.engine.Color;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontResolver;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TextStyleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.imaging.engine.impl.drawing.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.effects.StrokeEffect;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorSettings;
import com.belvovio.viewer.internal.core.imaging.engine.impl.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.pdf.tokens.ItemContainer;
import com.belvovio.viewer.internal.pdf.tokens.NamedNode;
import com.belvovio.viewer.internal.pdf.tokens.StyleSpec;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.core.imaging.engine.impl.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.imaging.psd.core.tracking.ShapeChangeTracker;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

public class VectorNodeRenderer {

    /**
     * Supplied by the caller; its listeners provide the matrices that both render paths apply.
     */
    private final ShapeChangeTracker matrixState;
    private final StringFormat2 paintState;

    public VectorNodeRenderer(ShapeChangeTracker matrixState) {
        this.matrixState = matrixState;
        // Starts from the generic typographic format with bit 0x800 ORed into the flags;
        // renderRasterized clones it before changing flags, so the shared instance keeps these
        // settings between calls.
        paintState = new StringFormat2(StringFormat2.createGenericTypographic());
        paintState.setFormatFlags(paintState.getFormatFlags() | 0x800);
    }

    public final void renderNode(PsdImage image, TextElement3 paintRule) {
        // The element is registered on the tracker before either path runs and removed after it
        // returns.
        matrixState.onItemAdded(paintRule);
        if (paintRule.isLocked()) {
            this.renderRasterized(image, paintRule);
        } else {
            this.renderPlain(image, paintRule);
        }

        matrixState.onItemRemoved(paintRule);
    }

    private void renderPlain(PsdImage image, TextElement3 paintRule) {
        // Starts from a new Matrix2 and appends each tracker matrix in iteration order with
        // MatrixOrder.Append.
        Matrix2 matrix = new Matrix2();
        {
            Iterator<Matrix2> iterator_ = matrixState.getListeners().iterator();
            try {
                while (iterator_.hasNext()) {
                    Matrix2 matrix1 = iterator_.next();
                    matrix.append(matrix1, MatrixOrder.Append);
                }
            } finally {
                // The iterator is disposed only if it implements DisposableIterator.
                if (TypeHelper.isInstance(iterator_, DisposableIterator.class)) {
                    ((DisposableIterator) iterator_).dispose();
                }
            }
        }

        // The bounds copy goes through the accumulated matrix only to measure its size; the layer
        // keeps the untransformed X and Y.
        FloatRectangle rect = paintRule.getBounds().copy();
        matrix.translate(rect.copy()).transform(rect);
        // Width and height are twice the absolute transformed size: a transformed width of -15
        // gives 30.
        Rectangle2 bounds = new Rectangle2(
            TypeHelper.toNumber(paintRule.getBounds().getX()),
            TypeHelper.toNumber(paintRule.getBounds().getY()),
            TypeHelper.toNumber(MathOps.abs(rect.getWidth()) * 2),
            TypeHelper.toNumber(MathOps.abs(rect.getHeight()) * 2));

        TextFrame textLayer = image.addTextLayer(paintRule.getText(), bounds.copy());
        ItemContainer root = textLayer.getLayoutHelper();
        // Only the first child's style is edited below; indexing [0] throws if the layout helper
        // has no children.
        NamedNode line = root.getChildren()[0];
        StyleSpec segment = line.getStyle();

        // Font settings are copied only when a fill exists and is either not type 0 or a type 0
        // SolidBrush2 whose color is not empty; a non-zero type short-circuits before the cast.
        if (paintRule.getFillPath() != null
                && (paintRule.getFillPath().getType() != 0
                            || Color2.isNotEqual(
                                ((SolidBrush2) paintRule.getFillPath()).getBrush(),
                                Color2.Empty))) {
            segment.setLabel(paintRule.getFont().getLabel());
            segment.setLeft(paintRule.getFont().getOffset());

            // Decoration values 0, 1, 2, 4 and 8 each set at most one style flag; a combined value
            // such as 3 matches no case and throws ArgumentOutOfRangeException2.
            switch (paintRule.getFont().getDecoration()) {
                case 0:
                    break;
                case 1:
                    segment.setItalic(true);
                    break;
                case 2:
                    segment.setUnderline(true);
                    break;
                case 4:
                    segment.setStrikeThrough(true);
                    break;
                case 8:
                    segment.setVisible(true);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            // Font kind 2 sets alignment 1 on the segment; other kinds leave the alignment
            // unchanged.
            if (paintRule.getFont().getKind() == 2) {
                segment.setAlignment(1);
            }
        }

        // The outline branch needs a stroke path with a brush that is either not type 0 or a type
        // 0 SolidBrush2 whose color is not empty.
        if (paintRule.getStrokePath() != null
                && paintRule.getStrokePath().getBrush() != null
                && (paintRule.getStrokePath().getBrush().getType() != 0
                            || Color2.isNotEqual(
                                ((SolidBrush2) paintRule.getStrokePath().getBrush()).getBrush(),
                                Color2.Empty))) {
            int strokeIndex;
            // Brush type picks the effect slot: 0 maps to 0, 1 and 2 map to 2, 3 and 4 map to 1,
            // and any other type throws.
            switch (paintRule.getStrokePath().getBrush().getType()) {
                case 0:
                    strokeIndex = 0;
                    break;
                case 1:
                case 2:
                    strokeIndex = 2;
                    break;
                case 3:
                case 4:
                    strokeIndex = 1;
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            StrokeEffect textOutline = textLayer.getRenderCache().getEffect(strokeIndex);
            textOutline.setColor(TypeHelper.toNumber(paintRule.getOutlineWidth()));
            textOutline.setThickness((short)2);
            // Only the red, green and blue of the stroke brush are used for the line's back color.
            line
                .getStyle()
                .setBackColor(
                    Color
                        .fromRgb(
                            paintRule.getStrokeBrush().getRed(),
                            paintRule.getStrokeBrush().getGreen(),
                            paintRule.getStrokeBrush().getBlue())
                        .toColor());

            // Only brush type 0 copies the stroke RGB into the effect's paint, cast to
            // ColorSettings; types 1 to 4 leave that paint as the effect provides it.
            switch (paintRule.getStrokePath().getBrush().getType()) {
                case 0:
                    ((ColorSettings)textOutline.getPaint()).setColor(Color
                            .fromRgb(
                                    paintRule.getStrokeBrush().getRed(),
                                    paintRule.getStrokeBrush().getGreen(),
                                    paintRule.getStrokeBrush().getBlue()).
                            toColor());
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }
        }

        // The fore color is set from the fill brush ARGB outside both conditional branches, so
        // getFillBrush is read even when no fill path exists.
        line.getStyle().setForeColor(Color.fromArgb(paintRule.getFillBrush().getArgb()).toColor());

        // apply combined transform
        Matrix2 itemMatrix = new Matrix2(
            (float) textLayer.getTransformMatrix()[0],
            (float) textLayer.getTransformMatrix()[1],
            (float) textLayer.getTransformMatrix()[2],
            (float) textLayer.getTransformMatrix()[3],
            (float) textLayer.getTransformMatrix()[4],
            (float) textLayer.getTransformMatrix()[5]);

        // The layer's six values, built into a Matrix2 above, are appended to the accumulated
        // tracker matrix, and the product is written back element by element into the same array.
        matrix.append(itemMatrix);
        textLayer.getTransformMatrix()[0] = matrix.getA();
        textLayer.getTransformMatrix()[1] = matrix.getB();
        textLayer.getTransformMatrix()[2] = matrix.getC();
        textLayer.getTransformMatrix()[3] = matrix.getD();
        textLayer.getTransformMatrix()[4] = matrix.getE();
        textLayer.getTransformMatrix()[5] = matrix.getF();

        // The layout root is cleared only after every style change made through line and segment.
        root.clear();
    }

    /**
     * Draws the text onto a new bitmap sized from the element, encodes it as PNG and adds it to
     * the image as a new PsdLayer.
     */
    private void renderRasterized(PsdImage image, TextElement3 paintRule) {
        // Font sizes below 0.1 draw nothing.
        if (paintRule.getFont().getOffset() < 0.1f) {
            return;
        }

        // One registry serves both font creations below and is disposed in the outermost finally
        // together with the canvas.
        FontRegistry resources = new FontRegistry();
        RasterBitmap textCanvas = null;
        try {
            // Width and height come from the element size converted to integers; an
            // ArgumentException2 thrown from here on is rethrown with that size in its message.
            textCanvas = new RasterBitmap(
                TypeHelper.toNumber(paintRule.getSize().getWidth()),
                TypeHelper.toNumber(paintRule.getSize().getHeight()));

            // The canvas gets 96 by 96 resolution and a filled background before the drawing
            // context is created on it.
            textCanvas.setResolution(96, 96);
            textCanvas.fillBackground();
            GraphicsContext drawer = GraphicsContext.create(textCanvas);
            try {
                drawer.setJoinStyle(3);
                drawer.setOpacity(1f);
                FloatPoint targetPoint = new FloatPoint(paintRule.getLeft(), paintRule.getTop());

                // Apply the accumulated transformations to the canvas
                this.appendLayers(drawer);

                // Draw filling
                if (paintRule.getFillPath() != null
                        && (paintRule.getFillPath().getType() != 0
                                    || Color2.isNotEqual(
                                        ((SolidBrush2) paintRule.getFillPath()).getBrush(),
                                        Color2.Empty))) {
                    TransformedPaint paint = BrushConverter.createBrush(paintRule.getFillPath());
                    try {
                        TextFont font = FontResolver.createFont(paintRule.getFont(), resources);
                        try {
                            // The shared format is used as is unless the element is locked; then a
                            // deep clone gets flag bit 1 and horizontal alignment abs(h - 2), so 0
                            // becomes 2, 2 becomes 0 and 1 stays 1, while paintState itself is
                            // left unchanged.
                            StringFormat2 format = this.paintState;

                            if (paintRule.isLocked()) {
                                format = (StringFormat2)format.deepClone();
                                format.setFormatFlags(format.getFormatFlags() | 1);
                                format.setHorizontalAlign(MathOps.abs(format.getHorizontalAlign() - 2));
                            }
                            drawer.drawStringPointStyled(paintRule.getText(), font, paint, targetPoint.copy(), format);
                        } finally {
                            if (font != null) {
                                font.dispose();
                            }
                        }
                    } finally {
                        if (paint != null) {
                            paint.dispose();
                        }
                    }
                }

                // Draw outline
                if (paintRule.getStrokePath() != null
                        && paintRule.getStrokePath().getBrush() != null
                        && (paintRule.getStrokePath().getBrush().getType() != 0
                                    || Color2.isNotEqual(
                                        ((SolidBrush2) paintRule.getStrokePath().getBrush()).getBrush(),
                                        Color2.Empty))) {
                    // The outline path uses the font family and style, the element's font offset
                    // as the size and the shared paintState, not the clone made for the fill.
                    VectorPath outline = new VectorPath();
                    TextFont font = FontResolver.createFont(paintRule.getFont(), resources);
                    try {
                        outline
                            .addText(
                                paintRule.getText(),
                                font.getFamily(),
                                font.getStyle(),
                                paintRule.getFont().getOffset(),
                                targetPoint.copy(),
                                this.paintState);
                    } finally {
                        if (font != null) {
                            font.dispose();
                        }
                    }

                    // The pen is built from the stroke path and the drawer's current transform,
                    // which already includes the tracker matrices applied by appendLayers.
                    Pen textStyle = TextStyleConverter.createTextStyle(paintRule.getStrokePath(), drawer.getTransform4());
                    try {
                        drawer.drawShape(textStyle, outline);
                    } finally {
                        if (textStyle != null) {
                            textStyle.dispose();
                        }
                    }
                }
            } finally {
                // The drawer is disposed before the canvas is encoded, so all drawing is finished
                // by then.
                if (drawer != null) {
                    drawer.dispose();
                }
            }

            // The canvas is written as PNG into a memory stream, which the new PsdLayer then
            // reads.
            ByteStream stream = new ByteStream();
            try {
                textCanvas.saveAs(stream, ImageFormat2.getPng());

                // If the PsdLayer constructor itself throws, layer stays null and nothing is
                // disposed before the rethrow.
                PsdLayer layer = null;
                try {
                    layer = new PsdLayer(stream);
                    image.addLayer(layer);
                } catch (RuntimeException exception) {
                    // release the layer only when it could not be added
                    if (layer != null) {
                        layer.dispose();
                    }
                    throw exception;
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (ArgumentException2 exception) {
            // The new exception keeps the original as its cause and reports the requested size,
            // e.g. "new Bitmap(200, 50) caused " followed by the original message.
            throw new ArgumentException2(
                Strings.format(
                    "new Bitmap({0}, {1}) caused {2}",
                    new Object[]{
                        paintRule.getSize().getWidth(),
                        paintRule.getSize().getHeight(),
                        exception.getMessage()}),
                exception);
        } finally {
            // Registry and canvas are disposed on every exit, including every path that throws.
            if (resources != null) {
                resources.dispose();
            }
            if (textCanvas != null) {
                textCanvas.dispose();
            }
        }
    }

    /**
     * Each tracker matrix is converted to an AffineMatrix, applied to the drawer with
     * MatrixOrder.Prepend in the tracker's iteration order, and disposed right after use.
     */
    private void appendLayers(GraphicsContext drawer) {
        {
            Iterator<Matrix2> iterator_ = matrixState.getListeners().iterator();
            try {
                while (iterator_.hasNext()) {
                    Matrix2 matrix = iterator_.next();
                    AffineMatrix transform =
                        TransformConverter.toTransformMatrix(matrix);
                    try {
                        drawer.setTransformMode(transform, MatrixOrder.Prepend.ordinal());
                    } finally {
                        if (transform != null) {
                            transform.dispose();
                        }
                    }
                }
            } finally {
                // As in renderPlain, the iterator is disposed only if it implements
                // DisposableIterator.
                if (TypeHelper.isInstance(iterator_, DisposableIterator.class)) {
                    ((DisposableIterator) iterator_).dispose();
                }
            }
        }
    }
}
