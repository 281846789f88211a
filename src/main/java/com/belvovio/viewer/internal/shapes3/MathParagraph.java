package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a math paragraph of a text frame.
 */
public final class MathParagraph extends TextPortion {

    /**
     * Gets the container that provides access to math data.
     *
     * @return the container
     */
    public final JustifiedText getContainer() {
        return container3;
    }

    private final MathContainer container3;

    /**
     * Initializes a new instance of MathParagraph class.
     */
    public MathParagraph() {
        container3 = new MathContainer(this);
    }

    /**
     * A container may belong to only one paragraph. One that already reports an owner through
     * copy() is rejected before it is rebound.
     */
    MathParagraph(MathContainer container) {
        if (container.copy() != null) {
            throw new PortionInUseException("Can't set already used math paragraph");
        }
        container.setParent(this);
        container3 = container;
    }

    /**
     * Marks the owner of the enclosing paragraph collection as modified. Any missing link in the
     * chain ends the call silently.
     */
    final void updateSpacing() {
        TextPortionCollection2 framePortion = com.belvovio.viewer.internal.chart.area.render.TypeUtil.tryCast(copy(), TextPortionCollection2.class);
        if (framePortion == null) return;
        if (framePortion.getOwnerFrame() != null) {
            ParagraphCollection2 paragraphs = com.belvovio.viewer.internal.chart.area.render.TypeUtil.tryCast(framePortion.getOwnerFrame().copy(), ParagraphCollection2.class);
            if (paragraphs != null && paragraphs.getOwner() != null) {
                paragraphs.getOwner().setModified(true);
            }
        }
    }

}
