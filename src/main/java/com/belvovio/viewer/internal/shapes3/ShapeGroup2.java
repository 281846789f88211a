/*
 * Builds a tree of shape wrappers for a group of slide shapes, together with the group records
 * behind it. addShapes walks a GroupContainer and passes each element to addShape, which picks a
 * wrapper by type. ShapeNode4 and ImageContext elements, and auto shapes with fill type 1 and an
 * enabled paragraph format, become picture frames whose image comes from the image cache. Tables,
 * nested groups and containers get their own nodes, and groups and containers recurse into their
 * children. The group record is created lazily through getContainer5 and onCreate, and refresh
 * attaches it to the parent's record.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.I.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class ShapeGroup2 extends ShapeFormatBase {
    private ItemList<ShapeBase5> entries = new ItemList<ShapeBase5>();
    private SlideContext presenter;
    private GroupRecord container;

    /**
     * Root constructor: it uses the presentation source's child list as the tag and has no parent.
     * presenter is assigned only after the chained constructor has run, so during that constructor
     * resolveDocument still sees a null presenter.
     */
    ShapeGroup2(SlideContext presentation) {
        this(presentation.getSource().childList, null);
        this.presenter = presentation;


    }

    /**
     * Child constructor: it sets the tag, registers with the document when one resolves through
     * the parent, and then initializes.
     */
    ShapeGroup2(GroupContainer tag, ShapeGroup2 parent) {
        this(parent);
        super.tag = tag;

        if (getDocument() != null)
            getDocument().registerShape(this);

        super.initialize();

    }

    ShapeGroup2(ShapeGroup2 parent) {
        super(parent);
    }


    /**
     * The finally block disposes the iterator when it is Disposable, even if addShape throws.
     */
    final void addShapes(GroupContainer container) {
        Iterator iterator = container.shapes.iterator();

        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                addShape(shape);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * Checks run top to bottom and the first match returns, so an element matching several types
     * takes the earliest branch. Each branch builds a node with this group as parent and keeps no
     * local reference to it.
     */
    final void addShape(ShapeElement shape) {
        if (TypeUtil.isInstance(shape, ShapeNode4.class)) {
            PictureFrame pic = createShapeFrame(shape, false);

            new ShapeFormatBase(pic, this);
            return;
        }

        if (TypeUtil.isInstance(shape, ImageContext.class)) {
            PictureFrame pic = createShapeFrame(shape, true);

            new ShapeFormatBase(pic, this);
            return;
        }

        // Auto shapes with these settings are drawn as a picture frame that keeps the original shape
        AutoShape2 textHolder = TypeUtil.cast(shape, AutoShape2.class);
        // The cast of the format parent's data throws when that data is not a ParagraphFormatImpl.
        if (textHolder != null && textHolder.getFormat() != null &&
                textHolder.getFormat().getFill().getFillType() == 1 &&
                ((ParagraphFormatImpl) textHolder.getFormat().getParent().getData()).isEnabled()) {
            PictureFrame pictureFrame = createShapeFrame(shape, false);
            new ShapeFormatBase(pictureFrame, textHolder, this);
            return;
        }

        TableShape table = TypeUtil.cast(shape, TableShape.class);
        if (table != null) {
            new GroupShapeNode(table, this);
            return;
        }

        GroupShape3 tagGroup = TypeUtil.cast(shape, GroupShape3.class);
        if (tagGroup != null) {
            // Nested groups recurse through BlockNode.addShapes.
            new BlockNode(tagGroup, this).addShapes(tagGroup.getTransform19());

            return;
        }

        GroupContainer container = TypeUtil.cast(shape, GroupContainer.class);
        if (container != null) {
            new ShapeGroup2(container, this).addShapes(container);

            return;
        }

        RangeSet txtHolder = TypeUtil.cast(shape, RangeSet.class);
        if (txtHolder != null) {
            new ShapeFormatBase(txtHolder, this);
            return;
        }

        // An element that matches none of the types stops processing with an exception.
        throw new ArgumentNullException3("Unknown shapes in ShapesGroup!");
    }

    /**
     * The frame's image is found by a key built from the shape's resolved name and a copy of its
     * bounds, so two shapes with the same name and bounds share an image.
     */
    final PictureFrame createShapeFrame(ShapeElement shape, boolean addBackgroundText) {
        RectangleF2 bounds = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
        // Only visible elements with addBackgroundText set have their bounds adjusted by the
        // layout before keying. The cast requires the element to be a RangeSet.
        if (false == shape.isHidden() && addBackgroundText)
            ((RangeSet) shape).getContext().getLayout().apply(bounds);

        String uniqueShapeKey = ShapeNameResolver.resolve((RangeSet) shape, bounds.copy());
        ImageKey key = new ImageKey(uniqueShapeKey);
        ImageData image = shape.getPresentation().getImageCache().getImage(key);
        PictureFrame pic = new PictureFrame((Copyable) (shape.getOwner().getCollection()));
        pic.getPictureFillFormat().setPictureFillMode(1);
        pic.getLineFormat().setFillType(5);

        // The transform uses the bounds after any layout adjustment, with zero rotation.
        pic.setTransform((ShapeTransform) new ShapeBounds2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (byte) 0, (byte) 0, 0.0F));
        pic.getPictureFillFormat()
                .getPicture()
                .setImage(image);
        return pic;
    }

    /**
     * Does nothing once the container exists. A group with a presenter reuses the master data's
     * group record and marks it as already added, so refresh will not attach it again. Other
     * groups get a new expanded record.
     */
    final void ensureContainer() {
        if (container != null)
            return;
        if (hasPresenter()) {
            container = getDocument().getMasterData().getGroupRecord();
            addedToList = true;
        } else {
            container = new GroupRecord();
            container.setExpanded(true);
        }
    }


    @Override
    void onCreate() {
        // Runs ensureContainer first so the new PresentationContext has a record to be appended
        // to.
        ensureContainer();
        targetContainer = new PresentationContext();
        targetContainer.setExpanded(true);
        container.getChildren().addItem(targetContainer);
        getContainer().getChildRecord1();
        FlagRecord2 flags = getContainer().getChildRecord2();
        // Option 3 follows hasPresenter, so it is true only for the root built from a
        // SlideContext.
        flags.setOption3(hasPresenter());
        flags.setOption1(true);
    }

    /**
     * Attaches the record to the parent's record at most once, and that call may create the
     * parent's record lazily. When addedToList is still false, the group needs a non-null parent.
     */
    @Override
    void refresh() {
        removeEmptyItems();
        if (false == addedToList) {
            parent.getContainer5().getChildren().addItem(container);
            addedToList = true;
        }
    }

    @Override
    SlideContext resolveDocument() {
        if (parent != null)
            return parent.getDocument();

        return presenter;
    }

    @Override
    RangeSet findShape() {
        return (GroupContainer) tag;
    }

    /**
     * The first call runs onCreate, which creates the record.
     */
    final GroupRecord getContainer5() {
        if (container == null)
            onCreate();

        return container;
    }

    final ItemList<ShapeBase5> getEntries() {
        return entries;
    }

    final boolean hasPresenter() {
        return presenter != null;
    }
}
