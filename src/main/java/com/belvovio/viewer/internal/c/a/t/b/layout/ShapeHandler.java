/*
 * Recognizes a shape by visiting its group through a layout visitor that delegates to the inner
 * recognizer: first the group's split element, then, if that fails, a line segment built from the
 * group.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.LayoutElement;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.LineSegment;
import com.belvovio.viewer.internal.core.common.toolkit.engine.elements.SplitElement;
import com.belvovio.viewer.internal.core.common.toolkit.engine.rules.SegmentBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ShapeHandler extends RecognizerBase {
    private RecognizerBase innerRecognizer;
    private GroupLayoutVisitor visitor;

    public ShapeHandler(PageContext what) {
        super(null, what);
    }

    /**
     * Interprets the shape element.
     *
     * @param what The element.
     * @return whether the element was recognized
     */
    @Override
    public boolean recognize(LayoutElement what) {
        boolean result = false;
        // A new visitor is made on each call, so it uses whichever inner recognizer was set most
        // recently through setInnerRecognizer.
        visitor = new GroupLayoutVisitor(innerRecognizer, context);
        GroupElement group = TypeHelper.as(what, GroupElement.class);
        if (group != null) {
            SplitElement splitElement = group.getSplitElement();
            splitElement.getState().setActive(false);
            result = visitor.visit(splitElement);
            if (!result) {
                LineSegment segment = SegmentBuilder.buildSegment(group);
                result = visitor.visit(segment);
            }
        }
        // Elements that are not a GroupElement are never recognized and give false.
        return result;
    }

    public void setInnerRecognizer(RecognizerBase what) {
        innerRecognizer = what;
    }
}
