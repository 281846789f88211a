package com.belvovio.viewer.internal.shapes3;

/// <summary>
/// Adapter over a hyperlink holder that resets its click and hover actions.
/// </summary>
public final class HyperlinkActionAdapter implements Copyable, WriteRequest {
    /**
     * The holder.
     */
    private HyperlinkHolder slideAction;

    /**
     * Resets click action fields.
     */
    @Override
    public final void clearClickAction() {
        // Clearing only passes null to the holder. The adapter keeps no state beyond the holder
        // reference.
        getSlideAction().setClickAction(null);
    }

    /**
     * Resets hover action fields.
     */
    @Override
    public final void clearHoverAction() {
        getSlideAction().setHoverAction(null);
    }

    /**
     * Initializes a new instance of the <see cref="HyperlinkActionAdapter" /> class.
     *
     * @param holder The holder.
     */
    HyperlinkActionAdapter(HyperlinkHolder holder) {
        slideAction = holder;
    }

    /**
     * Gets the holder as a copyable object.
     *
     * @return The holder.
     */
    @Override
    public final Copyable copy() {
        // Returns the holder itself. The cast requires the holder to also implement Copyable.
        return (Copyable) slideAction;
    }

    /**
     * Gets the slide action instance to processing.
     * <see cref="HyperlinkHolder"/>
     */
    final HyperlinkHolder getSlideAction() {
        return slideAction;
    }
}
