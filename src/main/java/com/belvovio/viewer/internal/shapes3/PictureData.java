/*
 * Keeps a picture's image, name and render context for the owner object, and creates its backing
 * ImageUtils only when an edit or lookup needs it. Each mutating method first calls beginEdit,
 * which creates the backing and, on the first edit only, resolves the owner when it is a
 * LazyValueNode. It then changes pictureImpl and finally calls notifyChanged, which runs every
 * delegate registered in changeNotifier. Style and render frame are found by walking the owner's
 * ancestors and are cached once found. The render context is created together with linkHelper and
 * forwards its own change events back into notifyChanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents the picture's data.
 */
public class PictureData implements ShapeInfo, IParagraphFormat {

    /**
     * The anonymous list's instance initializer assigns changeListener while this field is
     * initialized, so the combined listener exists before the constructor body runs; it skips null
     * entries in delegates.
     */
    final DelegateList<ChangeOperation> changeNotifier = new DelegateList<ChangeOperation>() {{
        PictureData.this.changeListener = new ChangeOperation() {
            @Override
            public void execute() {
                for (ChangeOperation value : delegates) {
                    if (value != null)
                        value.execute();
                }
            }
        };
    }};
    private final Copyable owner;
    private ChangeOperation changeListener;
    private boolean locked;
    private ImageUtils pictureImpl;
    private ColorSchemeInfo image;
    private ObjectItem frame;
    private ReaderContext context;
    private ShapeStyleData linkHelper;

    PictureData(Copyable owner) {
        this.owner = owner;
    }

    @Override
    public final Copyable copy() {
        return owner;
    }


    /**
     * Returns the checksum of the picture, or 1 when there is no picture.
     *
     * @return the checksum.
     */
    @Override
    public final long getShapeId() {
        // Without a backing picture the id is the constant 1 rather than a checksum, so callers
        // get a value before any edit has created pictureImpl.
        if (pictureImpl == null)
            return 1;

        return pictureImpl.computeChecksum();
    }

    /**
     * Returns the style specific to the picture.
     *
     * @return The style specific to the picture.
     */
    @Override
    public final ColorSchemeInfo getStyle() {
        // A null result is not cached, so the ancestor walk repeats on each call until one is
        // found. A LazyValueNode ancestor that is neither a CellNode2 nor a DocumentElement is
        // replaced by its own style.
        if (image == null) {
            ColorSchemeInfo[] o = new ColorSchemeInfo[]{image};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, owner, o);
            image = o[0];
            if (TypeUtil.isInstance(image, LazyValueNode.class) && !TypeUtil.isInstance(image, CellNode2.class) && !TypeUtil.isInstance(image, DocumentElement.class))
                image = TypeUtil.cast(image, LazyValueNode.class).getStyle();
        }

        return image;
    }


    /**
     * Gets the image data.
     *
     * @return The image data.
     */
    @Override
    public final ImageData getImageData() {
        return pictureImpl != null ? pictureImpl.getDocument() : null;
    }

    /**
     * Sets the image data.
     */
    @Override
    public final void setImageData(ImageData value) {
        // The same reference means nothing changes, so no edit starts and no listener runs; this
        // also covers null when there is no image data yet.
        if (ObjectUtils.referenceEquals(value, getImageData()))
            return;

        // The cross-presentation check applies only when both the new image and this picture know
        // their presentation; if either is null the assignment goes ahead.
        if (value != null &&
                ((CachedImage) value).getPresentation() != null &&
                getPresentation() != null &&
                ((CachedImage) value).getPresentation() != getPresentation())
            throw new PortionInUseException("Can't assign an image from the other presentation.");

        // beginEdit must come first because pictureImpl may still be null and is created there.
        beginEdit();
        pictureImpl.setDocument(((CachedImage) value));

        notifyChanged();
    }

    /**
     * Image name.
     *
     * @return The name of the image.
     */
    @Override
    public final String getName() {
        return pictureImpl != null ? pictureImpl.getLabel() : null;
    }

    final String getRawName() {
        return pictureImpl != null ? pictureImpl.getDisplayLabel() : null;
    }

    final void setRawName(String value) {
        // Equal names return without starting an edit or notifying listeners.
        if (StringUtil.equals(value, getRawName()))
            return;

        beginEdit();
        pictureImpl.setLabel(value);

        notifyChanged();
    }

    /**
     * Gets the render context, creating it when needed.
     *
     * @return the render context
     */
    @Override
    public final ITransformCollection getRenderContext() {
        return ensureContext();
    }

    /**
     * Returns a presentation to which this picture belongs to.
     *
     * @return The presentation to which this picture belongs.
     */
    @Override
    public final Presentation getPresentation() {
        return getStyle() != null ? getStyle().getPresentation() : null;
    }

    final ShapeStyleData getLink() {
        // Called for its side effect: linkHelper is assigned only together with the context, so
        // skipping this could return null.
        ensureContext();
        return linkHelper;
    }

    final void clearData() {
        // With no backing picture there is nothing to reset, so no listener fires.
        if (pictureImpl == null)
            return;

        beginEdit();
        pictureImpl.reset();
        notifyChanged();
    }

    final void copyFrom(PictureData source) {
        // Returns only when neither side has a backing picture; if only the source has one,
        // beginEdit creates this side's backing before restore.
        if (this.pictureImpl == null && source.pictureImpl == null)
            return;

        beginEdit();
        pictureImpl.restore(source);
        notifyChanged();
    }

    final void assign(ShapeImageSource value) {
        beginEdit();
        pictureImpl.restoreFromState(value);

        notifyChanged();
    }

    final FallbackImageHandler createPart(ShapeContext3 element, SizeF2 pt, ShapeRenderContext renderOptions, SlideNode imageScaleX, boolean text) {
        // Building a page image also goes through beginEdit, so it can create the backing and
        // resolve the owner, but no change notification follows.
        beginEdit();
        return pictureImpl.getPageImage(element, pt.duplicate(), renderOptions, imageScaleX, text);
    }

    private void notifyChanged() {
        // The combined listener runs only when at least one delegate is registered.
        ChangeOperation action = changeListener;
        if (action != null && !changeNotifier.isEmpty())
            action.execute();
    }

    /**
     * Determines whether the specified object is equal to the current picture data object.
     *
     * @param obj The object to compare with the current object.
     * @return <b>true</b> if the specified object is equal to the current object; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(obj, this))
            return true;

        PictureData data = TypeUtil.cast(obj, PictureData.class);
        if (data == null)
            return false;

        // Equality compares the backing picture state through ImageUtils.equalsState, not the
        // owner or cached style.
        return ImageUtils.equalsState(pictureImpl, ((PictureData) obj).pictureImpl);
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return the hash code.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public final SlideNode getRender() {
        if (frame == null) {
            ObjectItem[] o = new ObjectItem[]{frame};
            AncestorLookup.findAncestorOfType(ObjectItem.class, owner, o);
            frame = o[0];
            // Same caching rule as getStyle: a LazyValueNode ancestor that is not a CellNode2 or
            // DocumentElement is replaced by its ancestor.
            if (TypeUtil.isInstance(frame, LazyValueNode.class) && !TypeUtil.isInstance(frame, CellNode2.class) && !TypeUtil.isInstance(frame, DocumentElement.class))
                frame = TypeUtil.cast(frame, LazyValueNode.class).getAncestor();
        }

        // Returns null when no ObjectItem ancestor is found.
        return frame != null ? (LayoutNode) frame.getRender() : null;
    }

    private ReaderContext ensureContext() {
        if (context == null) {
            context = new ReaderContext(this);
            this.linkHelper = new ShapeStyleData(this);

            // Change events raised by the context are forwarded to notifyChanged, so listeners on
            // this picture also hear about them.
            context.changeNotifier.addIfAbsent(new AbstractAnimator() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Picture.OnPictureChanged()";
                }

                @Override
                public void tick() {
                    PictureData.this.notifyChanged();
                }
            });
        }

        return context;
    }

    private ImageUtils ensurePicture() {
        if (pictureImpl == null)
            pictureImpl = new ImageUtils(ensureContext(), linkHelper);

        return pictureImpl;
    }

    private void beginEdit() {
        ensurePicture();
        // locked stays true after the first edit, so the owner is resolved at most once.
        if (!locked) {
            if (TypeUtil.isInstance(owner, LazyValueNode.class)) {
                ((LazyValueNode) owner).resolve();
            }

            locked = true;
        }
    }
}
