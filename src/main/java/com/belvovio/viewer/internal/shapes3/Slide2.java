/*
 * Layout slide that sits between a master slide and the slides that use it. The constructor
 * registers it in the presentation's master collection and attaches it to the given master.
 * setMasterSlide moves the slide and keeps three things in step: the master field, the
 * subscription of parentParagraphListener to the master's layoutStep listeners, and membership in
 * the master's slide collection, which is also the parent. removeLayoutSlide undoes all of these
 * under a lock and refuses while any presentation slide uses this layout.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

/**
 * Layout slide.
 */
public final class Slide2 extends LayoutNode implements ShapeChild {
    /**
     * One listener instance is kept so that unsubscribe removes exactly the object that subscribe
     * added.
     */
    private final ParagraphFormat3.ParagraphFormatBase parentParagraphListener = new ParagraphFormat3.ParagraphFormatBase() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.PlaceholderCollection.ParentSlideParagraphChanged(Aspose.Slides.ParagraphFormat)";
        }
    };
    private ShapeStyleState placeholders;
    private ConnectorFormat shapes;
    private SlideLayoutCollection slideLayoutCollection;
    private MasterSlide masterSlide;

    /**
     * For internal use only.
     */
    Slide2(DataWriter r, byte type) {
        super((MasterShapeCollection) r.getShapes());

        if (this.shapes == null) {
            this.shapes = new ConnectorFormat();
        }

        if (this.placeholders == null) {
            this.placeholders = new ShapeStyleState();
        }

        this.shapes.setContext(this);

        this.slideFormat = new SlideStyle(this);

        ((MasterCollection) r.getPresentation().getMasterCollection()).addSlide(this);
        // masterSlide is still null here, so setMasterSlide takes the plain attach path: it
        // subscribes, sets the parent and adds this slide to the master's slides.
        this.setMasterSlide(r);
        this.slideType = type;
        this.visible = true;
        this.cursor = new SlideTransition(this);
        this.setRenderContext(new RenderContextBase(this));
    }

    @Override
    SeriesFormat getMetrics() {
        if (this.placeholders == null) {
            this.placeholders = new ShapeStyleState();
        }

        return this.placeholders;
    }

    @Override
    AxisBase getRenderer() {
        if (this.shapes == null) {
            this.shapes = new ConnectorFormat();
        }

        return this.shapes;
    }

    final ShapeStyleState ensurePlaceholders() {
        if (this.placeholders == null) {
            this.placeholders = new ShapeStyleState();
        }

        return this.placeholders;
    }

    final ConnectorFormat ensureShapes() {
        if (this.shapes == null) {
            this.shapes = new ConnectorFormat();
        }

        return this.shapes;
    }

    public final LayoutCollection getLayoutSlides() {
        if (this.slideLayoutCollection == null) {
            this.slideLayoutCollection = new SlideLayoutCollection(this);
        }

        return this.slideLayoutCollection;
    }

    /**
     * Returns reference to the master slide.
     */
    @Override
    public final DataWriter getMasterSlide() {
        return this.masterSlide;
    }

    /**
     * Sets reference to the master slide.
     */
    public final void setMasterSlide(DataWriter r) {
        // Setting the same master again, including null to null, does nothing, so repeated calls
        // never subscribe twice or add the slide twice.
        if (this.masterSlide == r) {
            return;
        }

        if (r != null && r.getPresentation() != this.getPresentation()) {
            throw new PortionInUseException("Master slide must be from the same presentation.");
        }

        // When the slide is already attached and r is one of the presentation's masters, it is
        // moved to r. Otherwise the slide is removed entirely, which throws if it is in use, and
        // then attached to r.
        if (this.masterSlide != null) {
            MasterSlide match = this.findMatchingLayout(r);
            if (match != null) {
                this.replaceMasterSlide(match);
                return;
            }

            this.removeLayoutSlide();
        }

        this.masterSlide = (MasterSlide) r;

        if (r != null) {
            this.subscribeToMaster();
            this.setParent((SlideCollection2) this.masterSlide.getShapes());
            ((SlideCollection2) this.masterSlide.getShapes()).addSlide(this);
        }
    }

    private MasterSlide findMatchingLayout(DataWriter r) {
        // Matching is by reference identity, not by value.
        Iterator tempVar = this.getPresentation().getShapeCollection().getEnumerator();
        try {
            while (tempVar.hasNext()) {
                MasterSlide candidate = (MasterSlide) tempVar.next();
                if (candidate == r) {
                    return candidate;
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even after an
            // early return.
            if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        return null;
    }

    /**
     * The slide leaves the old master's list and listeners before masterSlide is overwritten,
     * because both steps reach the old master through that field.
     */
    private void replaceMasterSlide(MasterSlide masterSlide) {
        ((SlideCollection2) this.masterSlide.getShapes()).slides.removeItem(this);
        this.unsubscribeFromMaster();
        this.masterSlide = masterSlide;
        this.subscribeToMaster();
        this.setParent((SlideCollection2) this.masterSlide.getShapes());
        ((SlideCollection2) this.masterSlide.getShapes()).addSlide(this);
    }

    /**
     * Removes layout slide.
     */
    public final void removeLayoutSlide() {
        // A null metrics source is treated as already removed, so the removal is refused.
        if (this.getMetricsSource() == null) {
            throw new PortionInUseException("Slide is already removed from presentation.");
        }

        // Locking the collection's sync root makes the in-use check and both removals one step
        // with respect to other code that locks the same object.
        synchronized (((SlideCollection2) this.getMetricsSource().getMasterCollection()).slides.getSyncRoot()) {
            if (this.isLayoutInUse()) {
                throw new PortionInUseException("Error removing layout slide: this layout slide is used in presentation.");
            }

            this.unsubscribeFromMaster();
            ((SlideCollection2) this.masterSlide.getShapes()).slides.removeItem(this);
            ((SlideCollection2) this.getMetricsSource().getMasterCollection()).slides.removeItem(this);
            this.masterSlide = null;
            this.setParent((Copyable) null);
        }
    }

    final void subscribeToMaster() {
        if (this.masterSlide != null) {
            this.masterSlide.layoutStep.listeners.subscribe(this.parentParagraphListener);
        }
    }

    private void unsubscribeFromMaster() {
        if (this.masterSlide != null) {
            this.masterSlide.layoutStep.listeners.unsubscribe(this.parentParagraphListener);
        }
    }

    /**
     * Gets value indicating the style of the slide.
     */
    @Override
    public final ShapeGroupOwner getSlideFormat() {
        return this.slideFormat;
    }

    private final SlideStyle slideFormat;

    /**
     * Gets the type of the slide.
     */
    @Override
    public final byte getSlideType() {
        return this.slideType;
    }

    private byte slideType;

    /**
     * Indicates whether current layout slide used in presentation.
     */
    @Override
    public final boolean isLayoutInUse() {
        // Compares each presentation slide's layout by reference. For example, with 3 slides where
        // only the third uses this layout, the method returns true at index 2.
        final int length = this.getPresentation().getSlideCollection().size();

        for (int i = 0; i < length; i++) {
            // Get a slide by index
            Slide3 sld = (Slide3) (this.getPresentation().getSlideCollection().getAt(i));

            if (sld.getLayout() == this) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets or sets the visibility flag.
     */
    @Override
    public boolean isWrapped() {
        return visible;
    }

    @Override
    public void setWrapped(boolean value) {
        visible = value;
    }

    private boolean visible;

    @Override
    Shape5[] getBoxes(ShapeIndexInfo ij1) {
        // Without a master there is nothing to inherit, so the shared empty array is returned.
        // Otherwise the master's layoutStep supplies at most one box.
        if (masterSlide == null) {
            return EMPTY_BOXES;
        }

        Shape5 b = masterSlide.layoutStep.resolveBoxes(ij1, null);
        if (b == null) {
            return EMPTY_BOXES;
        }

        return new Shape5[] { b };
    }
}
