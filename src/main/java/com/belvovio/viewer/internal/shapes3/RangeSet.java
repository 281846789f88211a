/*
 * Holds the state of one shape: its parent link, placement transform, placeholder data,
 * connectors, identifiers and the format objects it creates on first use. Every geometry setter
 * (X, Y, width, height, rotation, frame) goes through setPosition. setPosition maps the requested
 * frame through the chain of enclosing groups into local coordinates with computeLocalTransform,
 * stores the result in the ElementPlacement, raises changeCount and makes the enclosing groups
 * recalculate their bounds. Several format getters swap a shared empty value from contextSource's
 * maps for a new object owned by this shape the first time they are read. Lookups of the holder
 * and slide are cached and cleared again by setParent. Placeholder data is registered with the
 * slide's layoutStep and resolved against layout, master or default slides by getLinkedShape.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.PointF;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

import java.util.Iterator;

public class RangeSet implements Copyable, ShapeElement {

    /**
     * Owner of this shape, returned by copy(); change it only through setParent so the cached
     * holders and slide stay consistent with it.
     */
    private Copyable parent;
    /**
     * Cached result of AncestorLookup.findHolders; null means the lookup has not run yet, or it
     * found nothing.
     */
    private CachedPenData shapeHolder;
    /**
     * Filled by the same lookup as shapeHolder; getSlide reads the parent slide through it.
     */
    private NodePredicate presentationHolder;
    /**
     * The parent cast to ShapeCollection6, or null when the parent is not one;
     * isPlaceholderGrouped and getPreviousGroupMember start from it.
     */
    private ShapeCollection6 slide;
    private final ContentHolder idSource;
    private final DrawingStyleSet textStyles;
    private final Step ownerRecord;
    /**
     * Placeholder data; non-null means the shape is a placeholder (isSelected) and has been
     * registered with its slide's layoutStep.
     */
    private ListLevelInfo lineFormat;
    private final GroupShape fillFormat;
    private SlideHyperlink startConnector;
    private SlideHyperlink endConnector;
    private final HyperlinkActionAdapter effectList;
    private boolean locked = false;
    /**
     * Returned as the lock flags; starts at -1.
     */
    private byte placeholderType = (byte) -1;
    /**
     * Starts as the shared empty value of the font map and is replaced by a per-shape instance in
     * getFrameCache.
     */
    private ThreeDFormat frameCache;
    FillFormat3 textBody;
    /**
     * Starts null or shared and is copied on write through the style map in getGroupFrame.
     */
    LineFormat4 groupFrame;
    /**
     * Starts as the shared empty value of the format map; getShapeProps replaces it.
     */
    private EffectFormatImpl shapeProps;
    /**
     * Starts as the shared empty value of the index map; getTransform replaces it before anything
     * is written to it.
     */
    private ElementPlacement transform;
    private final PropertyMapSource contextSource;
    private String name = "";
    private String alternativeText = "";
    private String description = "";
    /**
     * Raised once by each geometry or transform change; the setters that call setPosition and then
     * increment again raise it by two.
     */
    long changeCount = 0L;
    long maxShapeId = 4294967295L;
    /**
     * Set only through setUpdating, which calls notifyUpdate before the flag changes.
     */
    boolean updating = false;
    private ShapeChangeListener changeListener;
    /**
     * The instance initializer of this list runs while the field is initialised, before the
     * constructor body, so changeListener already exists when any constructor code runs.
     */
    final DelegateList<ShapeChangeListener> changeListeners = new DelegateList<ShapeChangeListener>() {
        {
            // changeListener fans one onChanged call out to every listener stored in this list;
            // dispose8 is where it fires.
            RangeSet.this.changeListener = new ShapeChangeListener() {
                @Override
                public void onChanged(RangeSet shape) {
                    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                        ShapeChangeListener listener = (ShapeChangeListener) iterator.next();
                        listener.onChanged(shape);
                    }

                }
            };
        }
    };
    private RangeSet parentShape;
    private boolean frameDirty;
    private ShapeRenderer8 frameState;
    /**
     * One static array shared by all instances and handed out as is by getQuadrantAngles, so
     * writing into the returned array affects every shape.
     */
    private static final float[] quadrantAngles = new float[]{270.0F, 180.0F, 90.0F, 0.0F};
    /**
     * -1 means no id has been taken from the presentation yet; getCreatedTicks and setIdFromText
     * assign it.
     */
    private int shapeIdValue;

    final RangeSet getParentShape() {
        return this.parentShape;
    }

    final void setParentShape(RangeSet parentShape) {
        this.parentShape = parentShape;
    }

    /**
     * A reference comparison against the shared empty value, not equals, decides whether this
     * shape still has to get its own ThreeDFormat.
     */
    final ThreeDFormat getFrameCache() {
        if (ObjectUtils.referenceEquals(this.frameCache, this.contextSource.getFontMap().getEmptyValue())
                || this.frameCache == null) {
            this.frameCache = new ThreeDFormat(this);
        }

        return this.frameCache;
    }

    /**
     * ensureOwned on the style map decides whether the current frame can be kept; when it cannot,
     * the callback builds a new LineFormat4 owned by this shape and copies the source into it. The
     * null or shared-empty fallback below then covers a frame that was never set.
     */
    final LineFormat4 getGroupFrame() {
        this.getGroupFrameCache().ensureOwned(this.groupFrame, new ItemAction() {
            public void accept(ShapeIndexInfo source) {
                RangeSet.this.groupFrame = new LineFormat4(RangeSet.this);
                RangeSet.this.groupFrame.copyFrom(source);
            }

            @Override
            public void invoke(Object item) {
                this.accept((ShapeIndexInfo) item);
            }
        });
        if (ObjectUtils.referenceEquals(this.groupFrame, this.contextSource.getStyleMap().getEmptyValue())
                || this.groupFrame == null) {
            this.groupFrame = new LineFormat4(this);
        }

        return this.groupFrame;
    }

    final LineFormat4 getGroupFrameOfThis() {
        return this.attachGroupFrame(this);
    }

    /**
     * Returns null when no frame was ever set. The owner is moved to the given shape on the shared
     * empty instance itself, or on this shape's frame only when the style map accepts it; in both
     * cases the field is returned unchanged.
     */
    final LineFormat4 attachGroupFrame(RangeSet owner) {
        if (this.groupFrame == null) {
            return null;
        } else {
            if (ObjectUtils.referenceEquals(this.groupFrame, this.contextSource.getStyleMap().getEmptyValue())) {
                ((LineFormat4) this.contextSource.getStyleMap().getEmptyValue()).setOwner(owner);
            } else if (this.getGroupFrameCache().canAccept(this.groupFrame)) {
                this.groupFrame.setOwner(owner);
            }

            return this.groupFrame;
        }
    }

    final EffectFormatImpl getShapeProps() {
        if (ObjectUtils.referenceEquals(this.shapeProps, this.contextSource.getFormatMap().getEmptyValue())
                || this.shapeProps == null) {
            this.shapeProps = new EffectFormatImpl(this);
        }

        return this.shapeProps;
    }

    final void setShapeProps(EffectFormatImpl shapeProps) {
        this.shapeProps = shapeProps;
    }

    final void setGroupFrame(LineFormat4 groupFrame) {
        this.groupFrame = groupFrame;
    }

    /**
     * Does something only when getEffects yields a LineFormat4. getEffects goes through
     * getGroupFrame, so the frame is created or copied before the handler is attached.
     */
    final void subscribeSketchFormatChanges() {
        if (TypeUtil.isInstance(this.getEffects(), LineFormat4.class)) {
            LineFormat4 frame = (LineFormat4) this.getEffects();
            // Removing first keeps the handler from being registered twice.
            frame.sketchListeners.remove(new AbstractTask2() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Shape.OnSketchFormatChanged()";
                }

                @Override
                public void run() {
                    RangeSet.this.onSketchFormatChanged();
                }
            });
            frame.sketchListeners.add(new AbstractTask2() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Shape.OnSketchFormatChanged()";
                }

                @Override
                public void run() {
                    RangeSet.this.onSketchFormatChanged();
                }
            });
        }

    }

    /**
     * Needs a parent slide and casts this shape to PathShape, so a shape of any other type fails
     * with ClassCastException. Sketch types -1 and 0 restore the template through clearTemplate.
     * Every other type rebuilds the path data from the bindings at the slide's default scale.
     */
    private void onSketchFormatChanged() {
        SketchFormatOwner sketchFormat =
                TypeUtil.cast(this.getEffects().getSketchFormat(), SketchFormatOwner.class);
        if (this.getParentSlide() == null) {
            throw new ArgumentNullException2("Slide couldn't be empty.");
        } else {
            // The frame is copied before the path data is replaced, so the rebuilt paths use the
            // bounds the shape had before this change.
            RectangleF2 bounds = ((ShapeFrame2) this.getPosition()).toRectangle().copy();
            ShapeContainer pathData = ((PathShape) this).getPathData();
            ShapeContainer sketchBounds = sketchFormat.getBounds();
            ShapeContainer groupedBounds = this.findGroupedTransform();
            // Seeds the sketch bounds from the current path data only the first time a sketch is
            // applied: the bounds have no current index yet, the type is not 0, and no grouped
            // shape supplies bounds.
            if (sketchBounds.getCurrentIndex() == -1 && sketchFormat.getSketchType() != 0 && groupedBounds == null) {
                sketchFormat.setBounds(ShapeContainer.copyShape(pathData));
            }

            if (sketchFormat.getSketchType() != -1 && sketchFormat.getSketchType() != 0) {
                ShapeBinding[] bindings = this.resolveShapes(sketchFormat, groupedBounds);
                pathData.setPaths(
                        PathGeometry2.buildPaths(((LayoutNode) this.getParentSlide()).getDefaultScale(), bounds.copy(),
                                bindings, sketchFormat.getSketchType()));
                pathData.setTemplateIndex(0);
            } else {
                this.clearTemplate(sketchBounds);
            }

        }
    }

    /**
     * Picks the geometry source in a fixed order: the shape's own sketch bounds if they have a
     * current index, then bounds borrowed from a grouped shape, then the plain path data. Each
     * source is laid out at the shape's current X, Y, width and height.
     */
    private ShapeBinding[] resolveShapes(SketchFormatOwner sketchFormat, ShapeContainer groupedBounds) {
        Object ignored = null;
        ShapeContainer sketchBounds = sketchFormat.getBounds();
        ShapeContainer pathData = ((PathShape) this).getPathData();
        ShapeBinding[] bindings;
        if (sketchFormat.getBounds().getCurrentIndex() != -1) {
            bindings = sketchBounds.createShapeElements(this, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        } else if (groupedBounds != null) {
            bindings = groupedBounds.createShapeElements(this, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        } else {
            bindings = pathData.createShapeElements(this, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }

        return bindings;
    }

    /**
     * Returns the sketch bounds of the first grouped shape that is a PathShape whose path data and
     * sketch bounds both have a current index. Returns null when there is no such shape or no
     * grouped shapes at all.
     */
    private ShapeContainer findGroupedTransform() {
        ShapeContainer result = null;
        RangeSet[] shapes = this.getGroupedShapes();

        for (int i = 0; i < shapes.length; ++i) {
            PathShape pathShape = TypeUtil.cast(shapes[i], PathShape.class);
            if (pathShape != null && pathShape.getPathData().getCurrentIndex() != -1 &&
                    ((SketchFormatOwner) pathShape.getEffects().getSketchFormat()).getBounds().getCurrentIndex() != -1) {
                result = ((SketchFormatOwner) pathShape.getEffects().getSketchFormat()).getBounds();
                break;
            }
        }

        return result;
    }

    /**
     * With a current index, the sheet of a copy of the container goes into the base shape and the
     * container's template index is cleared. Without one, only the path data's template index is
     * reset to -1.
     */
    private void clearTemplate(ShapeContainer container) {
        if (container.getCurrentIndex() != -1) {
            ((PathShape) this).getBaseShape().setSheet(ShapeContainer.copyShape(container).getSheet());
            container.setTemplateIndex(-1);
        } else {
            ((PathShape) this).getPathData().applyTemplateIndex(-1);
        }

    }

    final boolean isFrameDirty() {
        return this.frameDirty;
    }

    final void setFrameDirty(boolean frameDirty) {
        this.frameDirty = frameDirty;
    }

    final boolean isUpdating() {
        return this.updating;
    }

    /**
     * notifyUpdate runs before the field is written, so the hook still sees the previous flag
     * value.
     */
    final void setUpdating(boolean updating) {
        this.notifyUpdate();
        this.updating = updating;
    }

    @Override
    public final boolean isSelected() {
        return this.lineFormat != null;
    }

    @Override
    public final ByteFlags getFillInfo() {
        return this.lineFormat;
    }

    /**
     * Registers the shape with the slide's layoutStep only when it already has a parent slide. A
     * shape without a slide keeps the data but is not found by layout lookups.
     */
    final void createLineFormat(byte first, byte second, byte third, long index, boolean flag) {
        this.lineFormat = new ListLevelInfo(first, second, third, index, flag);
        if (this.getParentSlide() != null) {
            ((LayoutNode) this.getParentSlide()).layoutStep.register(this);
        }

    }

    @Override
    public final void resetState() {
        if (this.lineFormat != null) {
            ((LayoutNode) this.getParentSlide()).layoutStep.unregister(this);
        }

        this.lineFormat = null;
    }

    /**
     * Placeholders inside a group are rejected. The first call creates the data and registers the
     * shape, which needs a parent slide. Every call then copies source into the existing object
     * and returns it; source must be a ListLevelInfo.
     */
    public final ByteFlags ensureLineFormat(ByteFlags source) {
        if (this.isPlaceholderGrouped()) {
            throw new ImageFormatException("Grouped shape cannot be a placeholder.");
        } else {
            if (this.lineFormat == null) {
                this.lineFormat = new ListLevelInfo();
                ((LayoutNode) this.getParentSlide()).layoutStep.register(this);
            }

            this.lineFormat.copyFrom((ListLevelInfo) source);
            return this.lineFormat;
        }
    }

    /**
     * Finds the shape this placeholder inherits from. On a layout (ShapeLayout2) the data is
     * matched against its owner slide: by index when the index is not the all-ones 32-bit value,
     * otherwise by type. A style of 8 also needs the found shape to have the same kind, style 1
     * skips the layout lookup, and the master's placeholder is the fallback. On a normal slide
     * only the master is searched, and on a SlideContext2 the presentation's default slide. Every
     * other owner gives null.
     */
    public final ShapeElement getLinkedShape() {
        LayoutNode owner = this.getSlide();
        if (owner != null && this.lineFormat != null) {
            if (TypeUtil.isInstance(owner, ShapeLayout2.class)) {
                Slide2 ownerSlide = ((ShapeLayout2) owner).getOwnerSlide();
                if (ownerSlide == null) {
                    return null;
                } else {
                    MasterSlide master = (MasterSlide) ownerSlide.getMasterSlide();
                    Object ignored = null;
                    if (this.lineFormat.getIndex() == 4294967295L) {
                        if (this.lineFormat.getStyle() == 8) {
                            RangeSet match = ownerSlide.layoutStep.findByType(this.lineFormat);
                            if (match != null && this.lineFormat.getKind() == match.getFillInfo().getKind()) {
                                return match;
                            }
                        } else if (this.lineFormat.getStyle() != 1) {
                            RangeSet match = ownerSlide.layoutStep.findByType(this.lineFormat);
                            if (match != null) {
                                return match;
                            }
                        }

                        RangeSet inherited = null;
                        if (master != null) {
                            inherited = master.layoutStep.findPlaceholder(this.lineFormat, null);
                        }

                        return inherited;
                    } else {
                        return ownerSlide.layoutStep.findByIndex(this.lineFormat);
                    }
                }
            } else if (TypeUtil.isInstance(owner, Slide2.class)) {
                MasterSlide master = (MasterSlide) ((Slide2) owner).getMasterSlide();
                if (master == null) {
                    return null;
                } else {
                    return master.layoutStep.findPlaceholder(this.lineFormat, null);
                }
            } else if (TypeUtil.isInstance(owner, SlideContext2.class)) {
                if (this.getPresentation() != null && this.getPresentation().getSlideManager().getDefaultSlide() != null) {
                    return ((LayoutNode) this.getPresentation().getSlideManager().getDefaultSlide()).layoutStep
                            .findPlaceholder(this.lineFormat, null);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final LineStyle getLineStyle() {
        return this.fillFormat;
    }

    @Override
    public final Rectangle2 getSize() {
        this.getContext().refresh();
        ElementPlacement placement = this.getShapeTransform();
        PointD location = placement.getLocation().copy();
        PointD size = this.getOffset().copy();
        return new ShapeFrame2(location.x, location.y, size.x, size.y,
                placement.getHorizontalAlignment(),
                placement.getVerticalAlignment(),
                placement.getRotation());
    }

    @Override
    public final void setSize(Rectangle2 frame) {
        TextSpacingState spacingState = new TextSpacingState();
        spacingState.spacing = frame.getAngle();
        spacingState.underlineEnabled = frame.getHorizontalFlip() == 1;
        spacingState.strikeEnabled = frame.getVerticalFlip() == 1;
        TableCellFormat format = new TableCellFormat();
        format.margins = new PointF2(frame.getX(), frame.getY());
        format.padding = new PointF2(frame.getWidth(), frame.getHeight());
        format.borders = spacingState;
        this.applyTransform(format.copy());
        this.incrementChangeCount();
    }

    ElementPlacement getShapeTransform() {
        return this.getTransform();
    }

    final void applyTransform(TableCellFormat format) {
        this.setPlacement(format.margins.toSize().copy(),
                format.padding.toSize().copy(),
                format.borders.copy());
    }

    /**
     * The order is location, then size, then rotation and flip settings. Every argument is copied
     * first, so the caller's objects are never stored.
     */
    void setPlacement(PointD location, PointD size, TextSpacingState settings) {
        ElementPlacement placement = this.getTransform();
        placement.copyLocation(location.copy());
        this.setSizeValue(size.copy());
        placement.applySettings(settings.copy());
    }

    /**
     * Routes both arguments to setSizeValue, so they end up as the transform's size.
     */
    final void setPositionInternal(double x, double y) {
        this.setSizeValue(new PointD(x, y));
    }

    void setSizeValue(PointD size) {
        this.getTransform().copySize(size.copy());
    }

    final ElementPlacement getTransform() {
        if (ObjectUtils.referenceEquals(this.transform, this.contextSource.getIndexMap().getEmptyValue())
                || this.transform == null) {
            this.transform = new ElementPlacement();
        }

        return this.transform;
    }

    final void setTransform(ElementPlacement transform) {
        this.transform = transform;
    }

    @Override
    public final Rectangle2 getPosition() {
        this.getContext().refresh();
        return this.getShapeFrameInternal();
    }

    @Override
    public final void setPosition(Rectangle2 frame) {
        if (!FloatUtil.isNaN(frame.getX()) && !FloatUtil.isNaN(frame.getY()) && !FloatUtil.isNaN(frame.getWidth()) &&
                !FloatUtil.isNaN(frame.getHeight()) && frame.getHorizontalFlip() != -1 && frame.getVerticalFlip() != -1 &&
                !FloatUtil.isNaN(frame.getAngle())) {
            this.setShapeFrame((ShapeFrame2) frame);
            this.incrementChangeCount();
            if (TypeUtil.isInstance(this, GroupShape2.class)) {
                GroupShape2 group = (GroupShape2) this;
                this.applyToGroup(group);
            }

        } else {
            throw new ArgumentException2(StringUtil.concat(
                    "Value of each property of the assigned IShapeFrame instance must ", "be not undefined (must be not NaN or NotDefined)."));
        }
    }

    /**
     * Recurses into nested groups and calls notifyUpdate only on leaf shapes. The iterator is
     * disposed in finally, so it is released even when a child throws.
     */
    private void applyToGroup(GroupShape2 group) {
        Iterator children = group.getChildren().iterator();

        try {
            while (children.hasNext()) {
                RangeSet child = (RangeSet) children.next();
                if (TypeUtil.isInstance(child, GroupShape2.class)) {
                    this.applyToGroup((GroupShape2) child);
                } else {
                    child.notifyUpdate();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(children, Disposable.class)) {
                ((Disposable) children).dispose();
            }

        }

    }

    final ShapeFrame2 getShapeFrameInternal() {
        return this.getContext().getRotation2();
    }

    final void setShapeFrame(ShapeFrame2 frame) {
        this.setFrameFromShape(frame);
    }

    final RangeSet[] getGroupedShapes() {
        LayoutNode owner = this.getSlide();
        return owner != null && this.lineFormat != null ?
                owner.getBoxes(this.lineFormat) : LayoutNode.EMPTY_BOXES;
    }

    /**
     * The frame is converted into local coordinates before it is stored. After that the enclosing
     * groups are refreshed, because their bounds depend on this child.
     */
    final void setFrameFromShape(ShapeFrame2 frame) {
        this.applyTransform(this.computeLocalTransformFromFrame(frame).copy());
        this.refreshGroupChain();
    }

    final void setFrameFromTable(TableCellFormat format) {
        this.applyTransform(this.computeLocalTransform(format.copy()).copy());
        this.refreshGroupChain();
    }

    /**
     * Collects the enclosing groups from the innermost outwards until it reaches a group with no
     * slide ref, and recalculates them in that order. Each outer group is therefore recalculated
     * after the groups inside it. The walk expects getPreviousGroupMember to return a non-null
     * group at every step.
     */
    private void refreshGroupChain() {
        ItemList groups = new ItemList();

        for (GroupShape2 group = this.getPreviousGroupMember();
             group.getSlideRef() != null;
             group = group.getPreviousGroupMember()) {
            groups.addItem(group);
        }

        for (int i = 0; i < groups.size(); ++i) {
            ((GroupShape2) groups.get_Item(i)).recalculateBounds();
        }
    }

    /**
     * Turns a frame given in slide space into this shape's local space. The center goes through
     * each enclosing group from the outermost one: the group's rotation is removed, its flips are
     * undone and its child scale is applied; size and flips are adjusted at the end. Example with
     * one unrotated group at location (100,100), offset (200,200), child offset (0,0), child
     * extent (400,400) and child scale (0.5,0.5): a 40x20 frame centered at (250,200) gives
     * relative (50,0), center (50/0.5+200, 200) = (300,200), size 80x40 and top-left (260,180).
     */
    final TableCellFormat computeLocalTransform(TableCellFormat format) {
        float angle = format.borders.spacing;
        boolean rotated = false;
        boolean flipHorizontal = false;
        boolean flipVertical = false;
        // scale collects the product of the child scales of all groups walked so far; the final
        // size is divided by it.
        PointD scale = PointD.ONE.copy();
        PointD size = format.padding.toSize().copy();
        PointD center = PointF2.add(format.margins, PointF2.divide(format.padding, 2)).toSize().copy();
        GroupShape2 group = this.getPreviousGroupMember();
        ItemList groups = new ItemList();

        for (; group.getSlideRef() != null; group = group.getPreviousGroupMember()) {
            groups.addItem(group);
        }

        // Walk the enclosing groups from the outermost inwards, mapping the frame into each child space.
        for (int i = groups.size() - 1; i >= 0; --i) {
            GroupShape2 current = (GroupShape2) groups.get_Item(i);
            ElementPlacement placement = current.getShapeTransform();
            // A child's angle is relative to its group, so the group's rotation is subtracted.
            // When exactly one of the group's flips is set, the angle's direction is reversed.
            angle -= placement.getRotation();
            if (((placement.getHorizontalAlignment() == 1 ? 1 : 0) ^
                    (placement.getVerticalAlignment() == 1 ? 1 : 0)) != 0) {
                angle = -angle;
            }

            // A group turned by a quarter exchanges the axes of everything inside it. The
            // accumulated scale and the flips are swapped before this group's own flips are
            // applied.
            rotated ^= current.isRotatedQuarter();
            if (current.isRotatedQuarter()) {
                scale.swapCoordinates();
                boolean swap = flipHorizontal;
                flipHorizontal = flipVertical;
                flipVertical = swap;
            }

            flipHorizontal ^= placement.getHorizontalAlignment() == 1;
            flipVertical ^= placement.getVerticalAlignment() == 1;
            PointD childScale = current.getChildScale().copy();
            scale.x *= childScale.x;
            scale.y *= childScale.y;
            // Rotation is in degrees; the negative angle rotates the offset from the group's
            // center back into the group's unrotated frame.
            double radians = -placement.getRotation() / 180.0F * 3.141592653589793;
            double cos = MathUtils.cos(radians);
            double sin = MathUtils.sin(radians);
            // Offset of the point from the group's center, in the parent's space: center minus
            // location minus half the group's size.
            PointD relative = PointD.subtract(PointD.subtract(center, placement.getLocation()),
                    PointD.divide(current.getOffset(), 2)).copy();
            PointD childCenter = PointD.add(current.getChildOffset(), PointD.divide(current.getChildExtent(), 2)).copy();
            // Between two groups, the center is expressed in the space where the next inner
            // group's location and size are stored. That lets the next pass subtract them again.
            // The innermost group maps the point straight into its child coordinates.
            if (i > 0) {
                GroupShape2 inner = (GroupShape2) groups.get_Item(i - 1);
                PointD innerCenter = PointD.add(inner.getShapeTransform().getLocation(),
                        PointD.divide(inner.getOffset(), 2)).copy();
                center.x =
                        (relative.x * cos - relative.y * sin) * (double) (placement.getHorizontalAlignment() == 1 ? -1 : 1) -
                                (innerCenter.x - childCenter.x) * scale.x;
                center.y =
                        (relative.x * sin + relative.y * cos) * (double) (placement.getVerticalAlignment() == 1 ? -1 : 1) -
                                (innerCenter.y - childCenter.y) * scale.y;
                PointD.add(center, innerCenter).copyTo(center);
            } else {
                center.x = (relative.x * cos - relative.y * sin) * (double) (placement.getHorizontalAlignment() == 1 ? -1 : 1) /
                        scale.x + childCenter.x;
                center.y = (relative.x * sin + relative.y * cos) * (double) (placement.getVerticalAlignment() == 1 ? -1 : 1) /
                        scale.y + childCenter.y;
            }
        }

        float normalizedAngle = ShapeFrame2.normalizeAngle(angle);
        // The bounds are strict, so 90 degrees swaps the size axes and the flips, while exactly 45
        // or 135 degrees does not.
        boolean quarterTurn =
                normalizedAngle > 45.0F && normalizedAngle < 135.0F || normalizedAngle > 225.0F && normalizedAngle < 315.0F;
        if (!quarterTurn) {
            size.x /= scale.x;
            size.y /= scale.y;
        } else {
            size.x /= scale.y;
            size.y /= scale.x;
            boolean swap = flipHorizontal;
            flipHorizontal = flipVertical;
            flipVertical = swap;
        }

        // The flips requested in the frame are combined by XOR with the flips picked up from the
        // groups, so two flips on the same axis cancel out.
        flipHorizontal ^= format.borders.underlineEnabled;
        flipVertical ^= format.borders.strikeEnabled;
        TextSpacingState spacingState = new TextSpacingState();
        spacingState.spacing = normalizedAngle;
        spacingState.underlineEnabled = flipHorizontal;
        spacingState.strikeEnabled = flipVertical;
        TableCellFormat result = new TableCellFormat();
        PointF2 topLeft = PointD.subtract(center, PointD.divide(size, 2)).toPointF();
        topLeft.copyTo(result.margins);
        size.toPointF().copyTo(result.padding);
        result.borders = spacingState;
        return result;
    }

    /**
     * Packs the frame in the same way as setSize and then maps it through the enclosing groups
     * instead of storing it directly.
     */
    final TableCellFormat computeLocalTransformFromFrame(ShapeFrame2 frame) {
        TextSpacingState spacingState = new TextSpacingState();
        spacingState.spacing = frame.getAngle();
        spacingState.underlineEnabled = frame.getHorizontalFlip() == 1;
        spacingState.strikeEnabled = frame.getVerticalFlip() == 1;
        TableCellFormat format = new TableCellFormat();
        format.margins = new PointF2(frame.getX(), frame.getY());
        format.padding = new PointF2(frame.getWidth(), frame.getHeight());
        format.borders = spacingState;
        return this.computeLocalTransform(format.copy());
    }

    @Override
    public ShapeIndexInfo getEffects() {
        return this.getGroupFrame();
    }

    @Override
    public Effects getTextBody() {
        return this.getFrameCache();
    }

    @Override
    public EffectFormat getFormatOwner() {
        return this.getShapeProps();
    }

    @Override
    public TextStyles getTextStyle() {
        return this.textBody;
    }

    EffectiveLineData getTextFrame() {
        return null;
    }

    ColorScheme2 getTextLayout() {
        return null;
    }

    /**
     * Uses kind 1 at unit scale on both axes.
     */
    PixelFormats getDefaultPainter() {
        return this.getPainter(1, 1.0F, 1.0F);
    }

    PixelFormats getPainter(int kind, float scaleX, float scaleY) {
        return this.getContext().createPainter(kind, scaleX, scaleY);
    }

    @Override
    public final Visitor getStartConnector() {
        return this.startConnector;
    }

    @Override
    public final void setStartConnector(Visitor connector) {
        this.startConnector = (SlideHyperlink) connector;
        if (connector != null) {
            this.startConnector.attachShape(this);
        }

    }

    @Override
    public final Visitor getEndConnector() {
        return this.endConnector;
    }

    @Override
    public final void setEndConnector(Visitor connector) {
        this.endConnector = (SlideHyperlink) connector;
        if (connector != null) {
            this.endConnector.attachShape(this);
        }

    }

    @Override
    public final WriteRequest getEffectList() {
        return this.effectList;
    }

    /**
     * Supplies a fresh ContentHolder, style set and DefaultStep, then creates a renderer. The
     * other constructors leave getContext returning null until setRenderer is called.
     */
    RangeSet(Copyable parent) {
        this(parent, new ContentHolder(), new DrawingStyleSet(), new DefaultStep());
        this.setRenderer((ShapeRenderer8) null);
    }

    RangeSet(Copyable parent, ContentHolder idSource, Step ownerRecord) {
        this(parent, idSource, new DrawingStyleSet(), ownerRecord);
    }

    /**
     * setParent must run before contextSource is resolved, because resolveFor reads
     * getShapeHolder, which is looked up from the parent. After that the frame, format and
     * transform caches start as the shared empty values of that context.
     */
    RangeSet(Copyable parent, ContentHolder idSource, DrawingStyleSet textStyles, Step ownerRecord) {
        this.shapeIdValue = -1;
        this.ownerRecord = ownerRecord;
        this.setParentShape(null);
        this.textBody = new FillFormat3(this);
        this.fillFormat = new GroupShape(this);
        this.effectList = new HyperlinkActionAdapter(this);
        this.setParent(parent);
        this.idSource = idSource;
        this.textStyles = textStyles;
        this.contextSource = ThemeRegistry.resolveFor(this.getShapeHolder());
        this.frameCache = (ThreeDFormat) this.contextSource.getFontMap().getEmptyValue();
        this.shapeProps = (EffectFormatImpl) this.contextSource.getFormatMap().getEmptyValue();
        this.transform = (ElementPlacement) this.contextSource.getIndexMap().getEmptyValue();
        this.setFrameDirty(false);
    }

    /**
     * A null renderer is replaced by a new ShapeRenderer8 bound to this shape, so the stored
     * renderer is never null after this call.
     */
    final void setRenderer(ShapeRenderer8 renderer) {
        if (renderer == null) {
            renderer = new ShapeRenderer8(this);
        }

        this.setFrameState2(renderer);
    }

    final ShapeRenderer8 getContext() {
        return this.frameState;
    }

    private void setFrameState2(ShapeRenderer8 frameState) {
        this.frameState = frameState;
    }

    ContentHolder getShapeIdHolder() {
        return this.idSource;
    }

    DrawingStyleSet getTextStyles() {
        return this.textStyles;
    }

    @Override
    public final boolean isHidden() {
        return this.locked;
    }

    @Override
    public final void setHidden(boolean locked) {
        this.locked = locked;
    }

    PointF[] getPainters() {
        return this.getContext().getBaseBox();
    }

    float[] getQuadrantAngles() {
        return quadrantAngles;
    }

    @Override
    public final int getPainterCount() {
        // The count is the length of the renderer's dash pattern array.
        return this.getContext().getDashPattern().length;
    }

    @Override
    public final float getRotationAngle() {
        return this.getShapeFrameInternal().getAngle();
    }

    @Override
    public final void setRotationAngle(float angle) {
        Rectangle2 frame = this.getPosition();
        float normalizedAngle = ShapeFrame2.normalizeAngle(angle);
        if (MathUtils.absFloat(frame.getAngle() - normalizedAngle) > 0.0001) {
            this.setPosition(
                    new ShapeFrame2(frame.getX(), frame.getY(),
                            frame.getWidth(), frame.getHeight(),
                            frame.getHorizontalFlip(), frame.getVerticalFlip(), normalizedAngle));
            this.incrementChangeCount();
        }

    }

    /**
     * The boundary belongs to different sides depending on flip parity. With no flips or both
     * flips the ranges are [45,135) and [225,315); with exactly one flip they are (45,135] and
     * (225,315]. For example, 45 degrees counts as a quarter turn only without a single flip.
     */
    final boolean isRotatedQuarter() {
        float angle = ShapeFrame2.normalizeAngle(this.getTransform().getRotation());
        if (((this.getTransform().getVerticalAlignment() == 1 ? 1 : 0) ^
                (this.getTransform().getHorizontalAlignment() == 1 ? 1 : 0)) != 0) {
            return angle > 45.0F && angle <= 135.0F || angle > 225.0F && angle <= 315.0F;
        } else {
            return angle >= 45.0F && angle < 135.0F || angle >= 225.0F && angle < 315.0F;
        }
    }

    /**
     * For a quarter-turned shape, width and height are exchanged around the same center. A box
     * (0,0,100,40) gives center (50,20) and the rectangle (30,-30,40,100).
     */
    final RectangleF2 getBoundingRectangle() {
        ShapeFrame2 box = this.getContext().getBox();
        if (this.isRotatedQuarter()) {
            float centerX = box.getX() + box.getWidth() / 2.0F;
            float centerY = box.getY() + box.getHeight() / 2.0F;
            return new RectangleF2(centerX - box.getHeight() / 2.0F, centerY - box.getWidth() / 2.0F,
                    box.getHeight(), box.getWidth());
        } else {
            return box.toRectangle();
        }
    }

    @Override
    public final float getX() {
        return this.getPosition().getX();
    }

    @Override
    public final void setX(float value) {
        Rectangle2 frame = this.getPosition();
        if (MathUtils.absFloat(frame.getX() - value) > 0.0001) {
            this.setPosition(
                    new ShapeFrame2(value, frame.getY(), frame.getWidth(), frame.getHeight(), frame.getHorizontalFlip(),
                            frame.getVerticalFlip(), frame.getAngle()));
            this.incrementChangeCount();
        }

    }

    @Override
    public final float getY() {
        return this.getPosition().getY();
    }

    @Override
    public final void setY(float value) {
        Rectangle2 frame = this.getPosition();
        if (MathUtils.absFloat(frame.getY() - value) > 0.0001) {
            this.setPosition(
                    new ShapeFrame2(frame.getX(), value, frame.getWidth(), frame.getHeight(), frame.getHorizontalFlip(),
                            frame.getVerticalFlip(), frame.getAngle()));
            this.incrementChangeCount();
        }

    }

    /**
     * Compares exactly, without tolerance, and reports whether the frame was changed.
     */
    final boolean setPositionFromPoint(PointF2 point) {
        Rectangle2 frame = this.getPosition();
        if (frame.getX() != point.X || frame.getY() != point.Y) {
            this.setPosition(
                    new ShapeFrame2(point.X, point.Y, frame.getWidth(), frame.getHeight(), frame.getHorizontalFlip(),
                            frame.getVerticalFlip(), frame.getAngle()));
            this.incrementChangeCount();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final float getWidth() {
        return this.getPosition().getWidth();
    }

    @Override
    public final void setWidth(float value) {
        if (MathUtils.absFloat(this.getWidth() - value) > 0.0001) {
            this.setWidthInternal(value);
        }

    }

    @Override
    public final float getHeight() {
        return this.getPosition().getHeight();
    }

    @Override
    public final void setHeight(float value) {
        if (MathUtils.absFloat(this.getHeight() - value) > 0.0001) {
            this.setHeightInternal(value);
        }

    }

    /**
     * Reads the frame through getShapeFrameInternal, which skips the renderer refresh that
     * getPosition performs.
     */
    void setHeightInternal(float height) {
        ShapeFrame2 frame = this.getShapeFrameInternal();
        this.setSizeFromPoint(new PointF2(frame.getWidth(), height));
    }

    void setWidthInternal(float width) {
        ShapeFrame2 frame = this.getShapeFrameInternal();
        this.setSizeFromPoint(new PointF2(width, frame.getHeight()));
    }

    /**
     * X, Y, flips and angle are kept from the current frame; only the size is replaced before the
     * frame goes through setPosition.
     */
    final void setSizeFromPoint(PointF2 size) {
        ShapeFrame2 frame = this.getShapeFrameInternal();
        this.setPosition(
                new ShapeFrame2(frame.getX(), frame.getY(), size.X, size.Y, frame.getHorizontalFlip(),
                        frame.getVerticalFlip(), frame.getAngle()));
        this.incrementChangeCount();
    }

    final PointD getOffset() {
        return this.getShapeTransform().getSize();
    }

    @Override
    public final byte getLockFlags() {
        return this.placeholderType;
    }

    @Override
    public final void setLockFlags(byte placeholderType) {
        this.placeholderType = placeholderType;
    }

    final long getShapeIdCode2() {
        return this.getShapeIdHolder().getId();
    }

    /**
     * Needs a presentation. The array passes the current id in and receives the parsed value. Text
     * that fails to parse, or parses to a negative number, gets a new id from the presentation. A
     * valid value goes to ensureSlideId as an unsigned 32-bit number, and its result is stored.
     */
    final void setIdFromText(String text) {
        if (this.getPresentation() == null) {
            throw new ArgumentNullException2("Presentation couldn't be empty.");
        } else {
            int[] parsed = new int[]{this.shapeIdValue};
            boolean invalid = !IntUtils.tryParseDefault(text, parsed) || parsed[0] < 0;
            this.shapeIdValue = parsed[0];
            if (invalid) {
                this.shapeIdValue = (int) ((Presentation2) this.getPresentation()).nextSlideId();
            } else {
                this.shapeIdValue = (int) ((Presentation2) this.getPresentation()).ensureSlideId((long) this.shapeIdValue &
                        4294967295L);
            }

        }
    }

    /**
     * Takes an id from the presentation on the first call, so it throws when the shape has no
     * presentation then. The result is the id read as an unsigned 32-bit value.
     */
    @Override
    public final long getCreatedTicks() {
        if (this.shapeIdValue == -1) {
            if (this.getPresentation() == null) {
                throw new ArgumentNullException2("Presentation couldn't be empty.");
            }

            this.shapeIdValue = (int) ((Presentation2) this.getPresentation()).nextSlideId();
        }

        return (long) this.shapeIdValue & 4294967295L;
    }

    @Override
    public final long getModifiedTicks() {
        return this.getShapeIdHolder().getId();
    }

    /**
     * A stored id whose low 32 bits are non-zero counts as already set, so only the value 0 lets
     * the id be assigned.
     */
    final void initShapeId(long id) {
        if ((this.getShapeIdHolder().getId() & 4294967295L) != 0L) {
            throw new ImageFormatException("ShapeId had been initialized already.");
        } else {
            this.assignShapeId(id);
        }
    }

    /**
     * Needs a slide. When the id is at or above the slide's next id, the next id moves to id + 1,
     * wrapped to 32 bits, so later allocations do not reuse it. For example, next id 5 and id 7
     * give next id 8.
     */
    final void assignShapeId(long id) {
        LayoutNode owner = this.getSlide();
        if ((this.getShapeIdHolder().getId() & 4294967295L) != 0L) {
        }

        if (owner == null) {
            throw new ArgumentNullException2("Slide couldn't be empty.");
        } else {
            if ((owner.getNextId() & 4294967295L) <= (id & 4294967295L)) {
                owner.setNextId((id & 4294967295L) + 1L & 4294967295L, true);
            }

            this.getShapeIdHolder().setId(id);
        }
    }

    /**
     * Refuses a second creation and a shape without a slide, then takes an id from the slide and
     * stores it through initShapeId, which also advances the slide's counter.
     */
    final long createShapeId() {
        if ((this.getShapeIdHolder().getId() & 4294967295L) != 0L) {
            throw new ImageFormatException("ShapeId had been created already.");
        } else if (this.getSlide() == null) {
            throw new ArgumentNullException2("Slide couldn't be empty.");
        } else {
            long id = this.getSlide().allocateId();
            this.initShapeId(id);
            return id;
        }
    }

    /**
     * Scales only when the shape has no grouped shapes, or when its frame differs from the first
     * grouped shape's frame in X, Y, width or height. A shape lying exactly on that shape is left
     * as it is.
     */
    void scaleIfNotInherited(float scaleX, float scaleY, float scale) {
        RangeSet[] shapes = this.getGroupedShapes();
        if (shapes.length == 0 || this.getX() != shapes[0].getX() || this.getY() != shapes[0].getY() ||
                this.getWidth() != shapes[0].getWidth() || this.getHeight() != shapes[0].getHeight()) {
            this.scaleShape(scaleX, scaleY, scale);
        }

    }

    /**
     * Uses the same test as scaleIfNotInherited. Under a parent that is neither a master nor a
     * Slide2, only X and Y move, by half of (slide size − slide size / scale). For a width of 1000
     * and scaleX 2 that is (1000 − 500) / 2 = 250. Under a master or a Slide2, position and size
     * are multiplied by the scale.
     */
    void rescaleIfNotInherited(float scaleX, float scaleY) {
        RangeSet[] shapes = this.getGroupedShapes();
        if (shapes.length == 0 || this.getX() != shapes[0].getX() || this.getY() != shapes[0].getY() ||
                this.getWidth() != shapes[0].getWidth() || this.getHeight() != shapes[0].getHeight()) {
            this.setUpdating(true);
            if (!TypeUtil.isInstance(this.getParentSlide(), MasterSlide.class) &&
                    !TypeUtil.isInstance(this.getParentSlide(), Slide2.class)) {
                if (this.getParentSlide() == null) {
                    throw new ArgumentNullException2("Slide couldn't be empty.");
                }

                SizeF2 slideSize =
                        ((SlideSize2) this.getParentSlide().getPresentation().getPropertyCollection()).getDimensions().duplicate();
                this.setX(this.getX() + (slideSize.getWidth() - slideSize.getWidth() / scaleX) / 2.0F);
                this.setY(this.getY() + (slideSize.getHeight() - slideSize.getHeight() / scaleY) / 2.0F);
            } else {
                this.setX(this.getX() * scaleX);
                this.setWidth(this.getWidth() * scaleX);
                this.setY(this.getY() * scaleY);
                this.setHeight(this.getHeight() * scaleY);
            }

            this.setUpdating(false);
        }

    }

    /**
     * Under a parent that is neither a master nor a Slide2, X becomes (slideWidth / scaleX / 2 −
     * X) × (scaleX − scale) + X × scaleX, and width is multiplied by scale only. For slide width
     * 1000, scaleX 2, scale 1 and X 100 this gives (250 − 100) × 1 + 200 = 350. Under a master or
     * a Slide2, every value is multiplied by its own axis scale.
     */
    final void scaleShape(float scaleX, float scaleY, float scale) {
        this.setUpdating(true);
        if (!TypeUtil.isInstance(this.getParentSlide(), MasterSlide.class) &&
                !TypeUtil.isInstance(this.getParentSlide(), Slide2.class)) {
            if (this.getParentSlide() == null) {
                throw new ArgumentNullException2("Slide couldn't be empty.");
            }

            SizeF2 slideSize =
                    ((SlideSize2) this.getParentSlide().getPresentation().getPropertyCollection()).getDimensions().duplicate();
            this.setX((slideSize.getWidth() / scaleX / 2.0F - this.getX()) * (scaleX - scale) + this.getX() * scaleX);
            this.setWidth(this.getWidth() * scale);
            this.setY((slideSize.getHeight() / scaleY / 2.0F - this.getY()) * (scaleY - scale) + this.getY() * scaleY);
            this.setHeight(this.getHeight() * scale);
        } else {
            this.setX(this.getX() * scaleX);
            this.setWidth(this.getWidth() * scaleX);
            this.setY(this.getY() * scaleY);
            this.setHeight(this.getHeight() * scaleY);
        }

        this.setUpdating(false);
    }

    @Override
    public final String getAltText() {
        return this.alternativeText;
    }

    @Override
    public final void setAltText(String alternativeText) {
        this.alternativeText = alternativeText;
    }

    @Override
    public final String getHyperlink() {
        return this.description;
    }

    @Override
    public final void setHyperlink(String description) {
        this.description = description;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void setName(String value) {
        if (value == null) {
            throw new ArgumentNullException3("Must be not null. Use empty string value.");
        } else {
            this.name = value;
        }
    }

    @Override
    public Step getConnector() {
        return this.ownerRecord;
    }

    /**
     * Does nothing here; setUpdating calls it before changing the flag, and applyToGroup calls it
     * on each leaf shape.
     */
    void notifyUpdate() {
    }

    final void incrementChangeCount() {
        ++this.changeCount;
    }

    /**
     * The listeners are notified while the shape is still attached. resetState then unregisters
     * the placeholder, which needs the parent slide, so the parent can only be cleared after it.
     */
    void dispose8() {
        if (this.changeListener != null) {
            this.changeListener.onChanged(this);
        }

        this.resetState();
        this.setParent(null);
    }

    long getChangeCount() {
        return this.changeCount;
    }

    /**
     * The location, the size (through setPositionInternal), the rotation and both flips are set to
     * their undefined values, NaN or -1. A group also has its child location and extent set to
     * zero.
     */
    final void resetTransform() {
        ElementPlacement placement = this.getTransform();
        placement.copyLocation(new PointD(Double.NaN, Double.NaN));
        this.setPositionInternal(Double.NaN, Double.NaN);
        placement.setPlacement(Float.NaN, (byte) -1, (byte) -1);
        if (TypeUtil.isInstance(this, GroupShape2.class)) {
            TypeUtil.cast(this, GroupShape2.class).setLocation(PointD.ZERO.copy());
            TypeUtil.cast(this, GroupShape2.class).setExtent(PointD.ZERO.copy());
        }

        this.incrementChangeCount();
    }

    /**
     * True when the parent collection's root group is itself inside a collection.
     */
    public final boolean isPlaceholderGrouped() {
        return this.getSlideRef() != null &&
                this.getSlideRef().getRootGroup().getSlideRef() != null;
    }

    @Override
    public final GroupContainer getParentGroup() {
        return this.getPreviousGroupMember();
    }

    /**
     * Prefers the root group of the parent collection. Without a collection, it searches the
     * ancestors of the parent for the nearest GroupShape2, and the result can be null.
     */
    final GroupShape2 getPreviousGroupMember() {
        GroupShape2 initial = null;
        GroupShape2 group;
        if (this.getSlideRef() != null) {
            group = this.getSlideRef().getRootGroup();
        } else {
            GroupShape2[] found = new GroupShape2[]{initial};
            AncestorLookup.findAncestorOfType(GroupShape2.class, this.parent, found);
            group = found[0];
        }

        return group;
    }

    /**
     * The checks stop at the first one that is true: non-default effect format, visible text
     * style, visible fill, use in the slide's style list, and finally non-empty alternative text
     * or hyperlink text.
     */
    boolean isNeedsRendering() {
        if (!this.getFormatOwner().isDefault()) {
            return true;
        } else if (((FillFormat3) this.getTextStyle()).isVisible()) {
            return true;
        } else if (((LineFillFormat) this.getEffects().getFillFormat()).isFillVisible()) {
            return true;
        } else if (this.getPresentationHolder().getParentSlide().getStyleSource().getList()
                .getUsageCount(this) > 0) {
            return true;
        } else {
            return !StringUtil.isEmpty(this.getAltText()) || !StringUtil.isEmpty(this.getHyperlink());
        }
    }

    /**
     * Returns the stored parent reference; no copy is made.
     */
    @Override
    public final Copyable copy() {
        return this.parent;
    }

    /**
     * The cached holders are cleared so that the next getter looks them up again from the new
     * parent.
     */
    final void setParent(Copyable parent) {
        this.parent = parent;
        this.shapeHolder = null;
        this.presentationHolder = null;
        this.slide = TypeUtil.cast(parent, ShapeCollection6.class);
    }

    /**
     * Both holders come from a single lookup, with one-element arrays as out parameters. When the
     * lookup leaves this holder null, it runs again on every call.
     */
    final CachedPenData getShapeHolder() {
        if (this.shapeHolder == null) {
            CachedPenData[] holders = new CachedPenData[]{this.shapeHolder};
            NodePredicate[] nodes = new NodePredicate[]{this.presentationHolder};
            AncestorLookup.findHolders(this.parent, holders, nodes);
            this.shapeHolder = holders[0];
            this.presentationHolder = nodes[0];
        }

        return this.shapeHolder;
    }

    /**
     * Same lookup as getShapeHolder; either getter refreshes both cached values.
     */
    final NodePredicate getPresentationHolder() {
        if (this.presentationHolder == null) {
            CachedPenData[] holders = new CachedPenData[]{this.shapeHolder};
            NodePredicate[] nodes = new NodePredicate[]{this.presentationHolder};
            AncestorLookup.findHolders(this.parent, holders, nodes);
            this.shapeHolder = holders[0];
            this.presentationHolder = nodes[0];
        }

        return this.presentationHolder;
    }

    final ShapeCollection6 getSlideRef() {
        return this.slide;
    }

    private Selector2<ShapeIndexInfo, LineFormat4> getGroupFrameCache() {
        return this.contextSource.getStyleMap();
    }

    @Override
    public final SlideNode getParentSlide() {
        return this.getSlide();
    }

    /**
     * Null when no presentation holder is found, so every method that needs a slide checks this
     * first or throws.
     */
    final LayoutNode getSlide() {
        return this.getPresentationHolder() != null ?
                (LayoutNode) this.getPresentationHolder().getParentSlide() : null;
    }

    @Override
    public final Presentation getPresentation() {
        return this.getShapeHolder() != null ?
                this.getShapeHolder().getPresentation() : null;
    }

    /**
     * Callback type used by changeListeners; dispose8 calls it with the shape that is being
     * detached.
     */
    abstract static class ShapeChangeListener extends Delegate {
        public abstract void onChanged(RangeSet shape);
    }
}
