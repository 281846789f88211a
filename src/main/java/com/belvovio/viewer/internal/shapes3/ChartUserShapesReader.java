/*
 * Translates a chart's user-shape drawing part to and from the shape model. Reading walks the
 * userShapes XML element, turns each anchor into absolute bounds in the chart's coordinate space,
 * and adds a matching shape to the chart's container group. Writing walks that group's shapes and
 * emits one relative-size anchor per shape. Both directions share the anchor-name table, and the
 * two private bounds helpers handle quarter rotation as mirror images. Reading expects the node to
 * be a Chart inside a GroupShape2. Each method opens with beginRead or beginWrite and closes with
 * markDirty or endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingAnchor;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.impl.elements.GroupShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeMacroElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TwoCellAnchor;
import com.belvovio.viewer.internal.c.a.s.c.elements.UserShapesList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ChartUserShapesReader extends ChartXmlElementBase {
    /**
     * Name table shared by both switches. Anchor kinds sit at indices 0 and 1, and child shape
     * kinds at 2 to 6. A child name in the anchor position, or an anchor name in the child
     * position, therefore falls to a default branch and throws.
     */
    private static final StringIndexMap anchorTypes = new StringIndexMap(
            "relSizeAnchor", "absSizeAnchor", "sp", "grpSp", "cxnSp", "pic", "graphicFrame");

    /**
     * Only elements named userShapes at depth 1 are processed, and every other element is skipped.
     * For each anchor, bounds are worked out first; then the child shape is created in the
     * container's collection and placed with those bounds.
     */
    final void readUserShapes(ShapeNode4 shp, ObjectRegistry cgc) {
        ElementHolder sa;
        float shapeX;
        float shapeY;
        float shapeWidth;
        float shapeHeight;
        ElementHolder saSp;
        beginRead();

        while (getXmlReader().hasNextElement()) {
            if (getXmlReader().getDepth() != 1 || !"userShapes".equals(getXmlReader().getElementName())) {
                continue;
            }

            UserShapesList userShapes = new UserShapesList(getXmlReader());

            // The chart's transform and offset are captured before any shape is added. dims serves
            // as the chart's width and height: it scales the relative markers here, and later
            // becomes the group's offset and child extent.
            ElementPlacement ft = ((Chart) shp).getShapeTransform();
            PointD dims = ((Chart) shp).getOffset().copy();
            // These casts fail unless the chart's container is a GroupShape2 whose shapes are a
            // ShapeCollection6. New shapes are appended there.
            GroupShape2 gs = (GroupShape2) shp.getContainer();
            ShapeCollection6 collection = (ShapeCollection6) gs.getShapes();
            Iterator enumerableAnchors = userShapes.getAnchors().getEnumerator();
            try {
                while (enumerableAnchors.hasNext()) {
                    sa = (ElementHolder) enumerableAnchors.next();

                    switch (anchorTypes.indexOf(sa.getName())) {
                        case 0:
                            TwoCellAnchor anchor = (TwoCellAnchor) sa.getElement();
                            saSp = anchor.getShape();

                            // Relative markers are fractions of the chart size, scaled and rounded
                            // to two decimals. The width is measured from the already rounded X.
                            // Example: dims.x 400, from 0.25 and to 0.75 give shapeX 100 and
                            // shapeWidth 300 - 100 = 200.
                            shapeX = (float) MathUtils.roundToDigits(dims.x * anchor.getFromMarker().getRelativeX(), 2);
                            shapeY = (float) MathUtils.roundToDigits(dims.y * anchor.getFromMarker().getRelativeY(), 2);
                            shapeWidth = (float) MathUtils.roundToDigits(dims.x * anchor.getToMarker().getRelativeX() - shapeX, 2);
                            shapeHeight = (float) MathUtils.roundToDigits(dims.y * anchor.getToMarker().getRelativeY() - shapeY, 2);
                            // A to-marker lying before its from-marker would give a negative
                            // extent. That extent is clamped to zero rather than flipping the box.
                            if (shapeHeight < 0) {
                                shapeHeight = 0;
                            }
                            if (shapeWidth < 0) {
                                shapeWidth = 0;
                            }
                            break;
                        case 1:
                            saSp = ((DrawingAnchor) sa.getElement()).getShape();

                            shapeX = (float) (shp.getWidth() * .7);
                            shapeY = (float) (shp.getHeight() * .5);
                            shapeWidth = (float) (shp.getWidth() * .1) - shapeX;
                            shapeHeight = (float) (shp.getHeight() * .5) - shapeY;

                            cgc.getOptions().reportWarning(StringUtil.concat("Chart UserShapes shapeX, shapeY, shapeWidth, shapeHeight loading is not ",
                                    "implemented yet for absSizeAnchor case."), 2);
                            break;
                        default:
                            throw new InvalidStateException(StringUtil.concat("Unknown element \"", sa.getName(), "\""));
                    }

                    // An anchor without a child shape adds nothing to the collection.
                    if (saSp == null) {
                        continue;
                    }


                    switch (anchorTypes.indexOf(saSp.getName())) {
                        case 2:
                            // The empty shape is styled from the sp element before it is placed.
                            // As a result, setShapeBounds reads isRotatedQuarter from the already
                            // styled shape.
                            ChartElementBase2 cesp = (ChartElementBase2) saSp.getElement();
                            AutoShape shape = collection.addEmptyShape();
                            ShapeStyler.applyAutoShape(shape, cesp, cgc);
                            setShapeBounds((Shape5) shape, shapeX, shapeY, shapeWidth, shapeHeight);
                            break;
                        case 3:
                            // Group shapes are built by the tree serializer alone; no anchor
                            // bounds are applied to them here.
                            GroupShapeElement cce = (GroupShapeElement) saSp.getElement();
                            ShapeTreeSerializer.writeGroupShape(collection.addGroupContainer(), cce, cgc);
                            break;
                        case 4:
                            ElementContainer cney = (ElementContainer) saSp.getElement();
                            Connector c = collection.addConnectorStub();
                            ConnectorShapeWriter.writeConnectorShape(c, cney, cgc);
                            setShapeBounds(c, shapeX, shapeY, shapeWidth, shapeHeight);
                            break;
                        case 5:
                            AxesContainer ementBase = (AxesContainer) saSp.getElement();
                            PictureFrame picture = collection.addPictureStub();
                            PictureCopier.applyPicture(picture, ementBase, cgc);
                            setShapeBounds(picture, shapeX, shapeY, shapeWidth, shapeHeight);
                            break;
                        case 6:
                            cgc.getOptions().reportWarning("graphicFrame Chart UserShapes loading is not implemented yet.", 1);
                            break;
                        default:
                            throw new InvalidStateException(StringUtil.concat("Unknown element \"", saSp.getName(), "\""));
                    }
                }
            } finally {
                // The anchor enumerator is disposed even when an unknown name throws mid-loop,
                // provided it implements Disposable.
                if (TypeUtil.isAssignable(enumerableAnchors, Disposable.class)) {
                    ((Disposable) enumerableAnchors).dispose();
                }
            }
            // After all children are added, the container group takes the chart's location, size,
            // rotation and alignments. Its child offset is zero and its child extent equals dims,
            // so child coordinates computed in the chart's 0..dims space map one-to-one onto the
            // group.
            ElementPlacement gft = gs.getShapeTransform();
            gft.copyLocation(ft.getLocation().copy());
            gs.setOffset(dims.copy());

            gft.setPlacement(ft.getRotation(), ft.getHorizontalAlignment(), ft.getVerticalAlignment());

            gs.setChildOffset(PointD.ZERO.copy());
            gs.setChildExtent(dims.copy());
        }
        // Runs once after the whole element scan, even when no userShapes element was found.
        markDirty();
    }

    /**
     * Every shape in the container becomes a relSizeAnchor whose markers are fractions of this
     * shape's width and height. The child element kind follows the first matching type test, tried
     * in the order LevelOwner, Portion, PageSetup2, ShapeFrame.
     */
    final void writeUserShapes(ShapeNode4 shape, ShapeIdCache cache) {
        beginWrite();

        UserShapesList userShapes = new UserShapesList();

        Portion container = shape.getContainer();
        SlideExportContext exportContext = cache.getOwner().getExportContext();
        ElementHolder saSp;
        TwoCellAnchor anchor;
        Iterator enumObj = container.getShapes().getEnumerator();
        try {
            while (enumObj.hasNext()) {
                Shape5 item = (Shape5) enumObj.next();
                // The anchor and its markers are created before the type test. An unsupported
                // shape therefore throws NotSupportedException2 after its anchor exists, and the
                // exception leaves the method before writeTo, so the list is not serialized.
                saSp = userShapes.addAnchor("relSizeAnchor");
                anchor = (TwoCellAnchor) saSp.getElement();
                computeRelativeBounds(anchor, item, shape.getWidth(), shape.getHeight());

                if (TypeUtil.isInstance(item, LevelOwner.class)) {
                    saSp = anchor.createShape("sp");
                    ChartElementBase2 cesp = (ChartElementBase2) saSp.getElement();
                    LevelOwner iato = (LevelOwner) item;
                    // A first-level border width of exactly 11 is replaced by NaN on the model
                    // shape itself, before styling. The change stays on that shape after writing.
                    if (iato.getLevels().getLevelCollection().get(0).getFormat().getBorder().getWidth() == 11)
                    {
                        iato.getLevels().getLevelCollection().get(0).getFormat().getBorder().setWidth(Float.NaN);
                    }

                    ShapeStyler.applyShapeProperties(iato, cesp, cache.getOwner(), cache);
                } else if (TypeUtil.isInstance(item, Portion.class)) {
                    saSp = anchor.createShape("grpSp");
                    GroupShapeElement cce = (GroupShapeElement) saSp.getElement();
                    ShapeTreeSerializer.writeShapeTree(((Portion) item), cce, cache.getOwner(), cache);
                } else if (TypeUtil.isInstance(item, PageSetup2.class)) {
                    saSp = anchor.createShape("cxnSp");
                    ShapeMacroElement cney = (ShapeMacroElement) saSp.getElement();
                    ConnectorShapeWriter.writeConnectorShapeStyle((PageSetup2) item, cney, exportContext);
                } else if (TypeUtil.isInstance(item, ShapeFrame.class))
                {
                    saSp = anchor.createShape("pic");
                    ImageShape picture = (ImageShape) saSp.getElement();
                    PictureCopier.applyPictureStyled((ShapeFrame) item, picture, exportContext);
                } else {
                    throw new NotSupportedException2();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumObj, Disposable.class)) {
                ((Disposable) enumObj).dispose();
            }
        }

        userShapes.writeTo(null, getXmlWriter(), "userShapes");

        endWrite();
    }

    /**
     * The two constructors differ only in the context type passed to the base class.
     */
    public ChartUserShapesReader(RelationshipOwnerPart owner, SlideRenderContext context) {
        super(owner, context);
    }

    public ChartUserShapesReader(RelationshipOwnerPart owner, SlideExportContext context) {
        super(owner, context);
    }

    /**
     * Converts an anchor box into the shape's stored frame. For a quarter-rotated shape, three
     * corners of the box are turned -90 degrees about its centre. Width comes from the turned
     * right edge and height from the turned top edge, so the two swap, and the location is where
     * the top-right corner lands. Example: a 200x100 box at 0,0 with centre (100,50) gets size
     * 100x200, and the turned box spans x 50..150 and y -50..150.
     */
    private static void setShapeBounds(Shape5 shape, float shapeX, float shapeY, float shapeWidth, float shapeHeight) {
        ElementPlacement ft = shape.getShapeTransform();
        if (shape.isRotatedQuarter()) {
            FloatPoint[] savedVertices = {new FloatPoint(shapeX, shapeY), new FloatPoint(shapeX + shapeWidth, shapeY), new FloatPoint(shapeX + shapeWidth, shapeY + shapeHeight)};
            Matrix2 q = new Matrix2();
            q.rotateAround(-90, new FloatPoint(shapeX + (shapeWidth / 2), shapeY + (shapeHeight / 2)));
            q.transformPoints(savedVertices);

            double shapeWidth_ = MathUtils.absFloat(savedVertices[2].getX() - savedVertices[1].getX());
            double shapeHeight_ = MathUtils.absFloat(savedVertices[0].getY() - savedVertices[1].getY());

            ft.copyLocation(new PointD(savedVertices[1].getX(), savedVertices[1].getY()));
            shape.setSize(shapeWidth_, shapeHeight_);
        } else {
            ft.copyLocation(new PointD(shapeX, shapeY));
            shape.setSize(shapeWidth, shapeHeight);
        }

    }

    /**
     * Inverse of setShapeBounds, storing fractions rounded to five digits. For a quarter-rotated
     * shape, the top-left, top-right and bottom-left corners of its frame turn +90 degrees about
     * the centre. The turned bottom-left becomes the anchor origin, and the sizes swap. Example
     * without rotation: location (100, 50) and size 200x100 in a 400x200 chart give from (0.25,
     * 0.25) and to (0.75, 0.75).
     */
    private static void computeRelativeBounds(TwoCellAnchor anchor, Shape5 item, float width, float height) {
        PointD ct = item.getShapeTransform().getLocation().copy();
        PointD off = item.getOffset().copy();
        if (item.isRotatedQuarter()) {
            FloatPoint[] savedVertices = new FloatPoint[]{new FloatPoint((float) ct.x, (float) ct.y), new FloatPoint((float) (ct.x + off.x), (float) ct.y), new FloatPoint((float) ct.x, (float) (ct.y + off.y))};
            Matrix2 q = new Matrix2();
            q.rotateAround(90, new FloatPoint((float) (ct.x + (off.x / 2)), (float) (ct.y + (off.y / 2))));
            q.transformPoints(savedVertices);

            ct.x = savedVertices[2].getX();
            ct.y = savedVertices[2].getY();

            off.x = MathUtils.absFloat(savedVertices[2].getX() - savedVertices[0].getX());
            off.y = MathUtils.absFloat(savedVertices[1].getY() - savedVertices[0].getY());
        }

        anchor.getFromMarker().setRelativeX(MathUtils.roundToDigits(ct.x / width, 5));
        anchor.getFromMarker().setRelativeY(MathUtils.roundToDigits(ct.y / height, 5));

        anchor.getToMarker().setRelativeX(MathUtils.roundToDigits((ct.x + off.x) / width, 5));
        anchor.getToMarker().setRelativeY(MathUtils.roundToDigits((ct.y + off.y) / height, 5));
    }
}
