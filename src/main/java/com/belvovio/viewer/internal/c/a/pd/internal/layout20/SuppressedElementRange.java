/*
 * Element range that always reports itself as a block and, when suppressTags is set, hides its
 * begin and end tags. visit wraps the range in a new TagRange over the target node, registers that
 * TagRange in the target's mapping and returns it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;

public class SuppressedElementRange extends ElementRange {
    /**
     * Fixed at construction; it controls both tag getters.
     */
    private boolean suppressTags = false;

    public SuppressedElementRange(Element element, boolean suppressTags) {
        super(element);
        this.suppressTags = suppressTags;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementRange
     * #isBlock()
     */
    @Override
    public boolean isBlock() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementRange
     * #visit
     * (com.belvovio.viewer.internal.c.a.pd.internal.layout20.ContentNode)
     */
    @Override
    public ContentNode visit(ContentNode target) {
        // When tags are suppressed, or the element is null, both tags passed here are null.
        TagRange cloneArea = new TagRange(this, target, getBeginTag(), getEndTag());
        // The mapping links the new TagRange back to this range before the TagRange is handed to
        // the caller.
        target.addMapping(cloneArea, this);
        return cloneArea;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementRange#getBeginTag()
     */
    @Override
    public ElementTag getBeginTag() {
        // When tags are suppressed the base getter is not called, so no begin tag is built or
        // cached.
        return suppressTags ? null : super.getBeginTag();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementRange#getEndTag()
     */
    @Override
    public ElementTag getEndTag() {
        // Same rule as getBeginTag: a suppressed end tag is never created.
        return suppressTags ? null : super.getEndTag();
    }

}
