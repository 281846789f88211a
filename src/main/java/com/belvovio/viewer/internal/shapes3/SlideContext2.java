package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

/**
 * Represents a slide context.
 */
public class SlideContext2 extends LayoutNode implements SlideContextInfo {

    private StyledVisibleItem styles;

    /**
     * Created lazily. This getter and getStyles share one field, so both return the same instance.
     */
    @Override
    StyleProvider getStyleProvider() {
        if (this.styles == null) {
            this.styles = new StyledVisibleItem();
        }

        return this.styles;
    }

    final StyledVisibleItem getStyles() {
        if (this.styles == null) {
            this.styles = new StyledVisibleItem();
        }

        return this.styles;
    }


    private ShapeStyleHolder properties;

    /**
     * The same lazy pattern as getStyleProvider, sharing the field with getProperties.
     */
    @Override
    PropertyProvider getPropertyProvider() {
        if (this.properties == null) {
            this.properties = new ShapeStyleHolder();
        }

        return this.properties;
    }

    final ShapeStyleHolder getProperties() {
        if (this.properties == null) {
            this.properties = new ShapeStyleHolder();
        }

        return this.properties;
    }


    /**
     * Slide defaults taken from the layout.
     */
    Slide3 slideDefaults;

    /**
     * Gets the layout tree root node.
     * 
     * @return The root node of the layout tree.
     */
    final PageRenderer6 getRootNode() {
        // The constructor always sets a PageRenderer6 as the current run; any other run type set
        // later would fail this cast.
        return (PageRenderer6) super.getCurrentRun();
    }

    @Override
    public final StyleBorder findPrimaryText() {
        // Returns the text of the first child that is an AutoShape with a line format whose flag
        // code is 1, or null when none matches. Every child must be a Shape5. The iterator is
        // disposed in finally, on the early return as well.
        Iterator iterator = this.getChildren().enumerate();
        try
        {
            while (iterator.hasNext())
            {
                Shape5 shape = (Shape5) iterator.next();
                if ((shape.getLineFormat() != null)
                        && (shape.getLineFormat().getFlagCode() == 1)
                        && com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(shape, AutoShape.class))
                {
                    return ((AutoShape)shape).getTextContent();
                }
            }

            return null;
        }
        finally
        {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class))
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
        }
    }

    /**
     * Initializes a new instance of the SlideContext2 class.
     * 
     * @param layout Slide layout.
     */
    SlideContext2(NotesHolder layout) {
        super(layout);

        // Fields without initializers keep whatever super(layout) left in them. An instance
        // created through the lazy getters during the super constructor is kept; otherwise one is
        // made here.
        if (this.properties == null) {
            this.properties = new ShapeStyleHolder();
        }

        if (this.styles == null) {
            this.styles = new StyledVisibleItem();
        }

        // properties is non-null here because of the checks above.
        this.properties.setOwner(this);
        this.manager = new ActiveFrameHolder(this);
        this.slideDefaults = layout.getOwner();
        // Wrapping is on by default.
        enabled = true;
        SlidePlaceholders.addDefaultPlaceholders(this);

        // The root node is set last, after the placeholders are added.
        setCurrentRun(new PageRenderer6(this));
    }

    private final ActiveFrameHolder manager;

    /**
     * Gets the shape manager.
     *
     * @return the Manager
     */
    @Override
    public final ShapeGroupOwner getManager() {
        return this.manager;
    }

    /**
     * Gets the slide defaults.
     *
     * @return the slide defaults.
     */
    public final jk getSlideDefaults() {
        return slideDefaults;
    }


    private boolean enabled;

    /**
     * A flag indicating that long strings should be wrapped.
     *
     * @return the Wrapped.
     */
    @Override
    public boolean isWrapped() {
        return enabled;
    }

    /**
     * A flag indicating that long strings should be wrapped.
     *
     * @param value the Wrapped.
     */
    @Override
    public void setWrapped(boolean value) {
        enabled = value;
    }


    @Override
    Shape5[] getBoxes(ShapeIndexInfo path) {
        // Returns at most one shape: the one the parent settings' source node resolves for the
        // path. The result is empty when there are no settings, no source node or no match. The
        // source node must be a LayoutNode.
        if (getSettings() != null && getSettings().getParentSettings().getSourceNode() != null) {
            Shape5 shape =
                    ((LayoutNode) getSettings().getParentSettings().getSourceNode()).layoutStep.resolve(path, null);
            return shape == null ? EMPTY_BOXES : new Shape5[]{shape};
        } else {
            return EMPTY_BOXES;
        }
    }


}
