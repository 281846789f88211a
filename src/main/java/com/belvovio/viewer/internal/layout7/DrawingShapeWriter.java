/*
 * Lays out a drawing shape as a DrawingShape canvas plus a wrap outline (Path2) and stores the
 * pair through the inherited cacheEntry and resolveCached. buildDrawing prepares the document's
 * wrap states and vertical offset, and then renderShape reads the cache, runs layoutShape on a
 * miss and reads the cache again. layoutShape converts the shape through a style source that
 * carries this writer's offsets and parent style. It then computes the outline and also stores a
 * rectangular placeholder for every shape collected in the style source's map. The outline comes
 * either from the shape's own points, transformed out of a 21600-unit space, or from measured or
 * derived bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.core.document.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.HashMap;
import java.util.Map;

final class DrawingShapeWriter extends AbstractShapeWriter {
    DrawingShapeWriter(Serializer serializer, int dx, int dy, Shape2 parentStyle, Map<ShapeBase2, WrapState> dialogs) {
        super(serializer, dialogs);
        this.left = dx;
        this.top = dy;
        this.parentStyle = parentStyle;
    }

    private int left;
    private int top;
    private Shape2 parentStyle;
    private BoundsCalculator measurer;

    static DrawingShape buildDrawing(ShapeMetrics da) throws Exception {
        ShapeBase2 shape = da.getShape();
        Map<ShapeBase2, WrapState> wrapStates = new HashMap<>();

        Document2 dml;
        int currentY = 0;
        // Without a Document2, wrapStates stays an empty map and the vertical offset stays 0.
        if ((dml = ArchiveUtil.asType(shape.getDocument(), Document2.class)) != null) {
            RepaintRect ferm = dml.getRepaintRect(shape.hasTextContent());

            if (ferm != null) {
                ShapeBase2 root = shape.getRootShape();

                // The style-required flag is forced on only while the repaint rect processes the
                // root shape, and is then restored to its earlier value so the document's format
                // state is left as it was.
                boolean needsStyle = dml.getFormatState().isStyleRequired();
                dml.getFormatState().setStyleRequired(true);
                ferm.process(root);
                dml.getFormatState().setStyleRequired(needsStyle);
            }

            wrapStates = dml.getWrapStates();

            currentY = dml.getFormatState().getOffsetY();
        }

        // The writer starts at a left offset of 0, the document's vertical offset and no parent
        // style.
        DrawingShapeWriter ser1 = new DrawingShapeWriter(shape.getDocument().getDocumentProperties(), 0, currentY, null, wrapStates);
        return ser1.renderShape(da, true);
    }

    final DrawingShape renderShape(ShapeMetrics da, boolean fullRender) throws Exception {
        ShapeBase2 shape;

        if ((shape = da.getShape()) == null) {
            throw new IllegalArgumentException("DmlShape");
        }

        // The first lookup returns an existing entry without laying the shape out again; the
        // second lookup reads what layoutShape stored.
        DrawingShape result = resolveCached(da, true);
        if (result != null) {
            return result;
        }

        layoutShape(shape, da);

        result = resolveCached(da, true);

        // removeTree runs only after the result has been read, so the caller still receives it
        // when fullRender is false.
        if (!fullRender) {
            removeTree(shape);
        }

        return result;
    }

    private void layoutShape(ShapeBase2 shape, ShapeMetrics da) throws Exception {
        final DocumentStyleSource context = createStyleSource();

        WrapState bundle = DrawingElementConverter.convert(shape, context);

        // When conversion yields nothing, an empty DrawingShape with no outline is stored, so the
        // shape still gets an entry.
        if (bundle == null) {
            bundle = new WrapState(new DrawingShape());
        } else {
            NodeListFlattener.attachTo(bundle.getCanvas());

            final Path2 path = createPath(da, shape, bundle);

            bundle.setShape(path);
        }

        // Each extra shape gathered in the style map gets its own placeholder entry next to the
        // main shape's entry.
        for (Map.Entry<ShapeBase2, RenderContext2> pair : context.getStyleMap().entrySet()) {
            addPlaceholder(pair.getKey(), pair.getValue());
        }

        cacheEntry(shape, bundle);
    }

    private DocumentStyleSource createStyleSource() {
        final ShapeStyleSource result = new ShapeStyleSource();
        result.setMetadata(new ExtraMetadata(this.document));
        result.setLeft(this.left);
        result.setTop(this.top);
        result.setParentStyle(this.parentStyle);
        return result;
    }

    /**
     * Wraps the proxy in a fresh DrawingShape, measures it, and uses that one rectangle as the
     * bounds, the inner bounds and a rectangular Path2.
     */
    private void addPlaceholder(ShapeBase2 key, RenderContext2 proxy) throws Exception {
        final DrawingShape ds = new DrawingShape();
        ds.addChild(proxy);

        final BoundsRect targetBounds = getMeasurer().measure((RenderContext2) ds);

        final WrapState bundle = new WrapState(ds);
        bundle.setBounds(targetBounds);
        bundle.setInnerBounds(targetBounds);
        bundle.setShape(new Path2(targetBounds));

        cacheEntry(key, bundle);
    }

    private Path2 createPath(ShapeMetrics da, ShapeBase2 shape, WrapState bundle) throws Exception {

        Path2 path = null;
        final long[] data = computePath(da, shape, bundle);

        ShapeWrapper wrapper = null;

        // A ShapeWrapper outline is used only when there is no point data and the shape floats;
        // otherwise the path is built from the points, or stays null.
        if (data == null && da.isFloating()) {
            wrapper = new ShapeWrapper(document);
        }

        if (wrapper != null) {
            wrapper.setCanvas(bundle.getCanvas(), bundle.getInnerBounds());
            path = wrapper.getShape();
        } else if (data != null) {
            path = new Path2(data);
        }

        return path;
    }

    /**
     * Returns null when the shape has no points. If the points' bounds are empty, it returns the
     * inner bounds as points. For a shape with a level and zero rotation, it returns the measured
     * canvas bounds, adjusted for floating shapes, when these are not empty. Every other case
     * transforms the array from getPoints and returns that array.
     */
    private static long[] computePath(ShapeMetrics da, ShapeBase2 shape, WrapState bundle) throws Exception {
        long size;
        if (shape.getPoints() == null) {
            return null;
        } else {
            long[] data = shape.getPoints();

            if (ArchiveUtil.boundsOf(data).isEmpty()) {
                return ArchiveUtil.toPoints(bundle.getInnerBounds());
            } else if (shape.hasLevel() && shape.getRotation() == 0.0) {
                final BoundsCalculator metrics = new BoundsCalculator(false, true);
                final BoundsRect rect = metrics.measure((RenderContext2) bundle.getCanvas());

                final BoundsRect used = da.isFloating()
                        ? adjustBounds(shape, rect)
                        : rect;

                if (!used.isEmpty()) {
                    return ArchiveUtil.toPoints(used);
                }
            }

            // Scales the 21600-unit shape space to the shape size and rotates it about its centre.
            final Matrix3 matrix = new Matrix3();
            // The low 32 bits of the size key hold the width as float bits and the high half holds
            // the height. With no rotation, a size of 216 by 108 gives sx 0.01 and sy 0.005, so
            // the corner (21600, 21600) moves to (10800, 10800), then to (108, 54), then to (216,
            // 108).
            final float sx = Float.intBitsToFloat((int) (size = shape.getSizeKey())) / 21600.0F;
            final float sy = FloatBits.unpackHigh(shape.getSizeKey()) / 21600.0F;

            matrix.translate(-10800.0F, -10800.0F, 1);
            matrix.scale(sx, sy, 1);
            matrix.rotate((float) shape.getRotation(), 1);
            matrix.translate((sx * 10800.0F), (sy * 10800.0F), 1);

            matrix.transformPoints(data);

            return data;
        }
    }

    /**
     * Derives text bounds for a floating shape; an empty result makes computePath fall back to the
     * point transform.
     */
    private static BoundsRect adjustBounds(ShapeBase2 shape, BoundsRect rect) {
        // Only shape types 202 and 1 may use the measured or inset bounds.
        final boolean canDraw = shape.getShapeType() == 202 || shape.getShapeType() == 1;

        final ShapeNode5 auto = ArchiveUtil.asType(shape, ShapeNode5.class);

        if (auto != null && auto.hasLevel() && !auto.isShadowVisible() && !auto.isLineVisible()) {
            final float left = (float) auto.getShapeFormat().getLeftInset();
            final float top = (float) auto.getShapeFormat().getTopInset();
            final float right = (float) auto.getShapeFormat().getRightInset();
            final float bottom = (float) auto.getShapeFormat().getBottomInset();

            // Example: insets left 5, right 5, top 4, bottom 4 on a 100 by 60 shape pass, since 8
            // < 60 and 15 < 100; the left inset is counted twice, matching the width used below.
            final boolean propsValid = top + bottom < auto.getHeight() && left * 2 + right < auto.getWidth();

            if (canDraw && propsValid) {
                final float topSpaceBefore = auto.getTextBody() == null ? 0 : (float) auto.getTextBody().getFormat().getSpaceBefore();
                final float bottomSpaceAfter = auto.getTextBodyAlt() == null ? 0 : (float) auto.getTextBodyAlt().getFormat().getSpaceAfter();

                // Example: content height 40 plus space before 6 and space after 4 gives 50. A
                // shape height of 60 less insets 5 and 5 also gives 50, so the height is 50.
                final float totalHeight = rect.getContentHeight() + topSpaceBefore + bottomSpaceAfter;
                final float maxDrawHeight = (float) (auto.getHeight() - top - bottom);

                return new BoundsRect(
                        auto.getShapeProxy().getLocalX() + left,
                        rect.getTop() - top - topSpaceBefore,
                        (float) (auto.getWidth() - right - left * 2),
                        DoubleComparer.min(new float[]{totalHeight, maxDrawHeight})
                );
            } else {
                // When the insets do not fit or the type is not drawable, the whole shape
                // rectangle at its local position is used.
                return new BoundsRect(auto.getShapeProxy().getLocalX(), auto.getShapeProxy().getLocalY(), (float) auto.getWidth(), (float) auto.getHeight());
            }
        }

        if (canDraw) {
            return rect;
        }

        return BoundsRect.EMPTY;
    }

    /**
     * Created lazily once and reused for every placeholder this writer measures.
     */
    private BoundsCalculator getMeasurer() {
        if (this.measurer == null) {
            this.measurer = new BoundsCalculator();
        }

        return this.measurer;
    }
}
