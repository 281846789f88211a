/*
 * Lays out a function expression as two child boxes, a name and an argument, and routes every
 * added child into one of them by its paragraph style id. Layout may prepend a spacer to the name,
 * lays out name then argument, and shifts a wider argument right. Measuring then widens the name
 * by a small em gap, and arrangement is bracketed by NodeHelper prepare and finish calls.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class FunctionBox extends LayoutBox3 {
    private LayoutBox3 functionName;
    private LayoutBox3 functionArgument;

    FunctionBox(ContextHolder context, Paragraph data) {
        super(context, data);

        functionName = new LayoutBox3(context, data);
        functionArgument = new LayoutBox3(context, data);

        // super.addChild attaches the two containers to this box directly, bypassing the routing
        // override below, which would reject them.
        super.addChild(functionName);
        super.addChild(functionArgument);
    }

    @Override
    final void layoutAndMeasureChildren() throws Exception {
        super.layoutAndMeasureChildren();

        BoundsRect nameRect = functionName.getBoundingRect();

        // The name grows by 0.075 em unless the argument starts with a list marker; with an em
        // size of 10 that adds 0.75.
        functionName.setBounds(new BoundsRect(
                nameRect.getX(),
                nameRect.getY(),
                nameRect.getWidth() + (UnicodeMathMaps.startsWithListMarker(functionArgument) ? 0.0f : 0.075f) * getStyle().getEmSize(),
                nameRect.getHeight()
        ));
    }

    @Override
    final void addChild(LayoutBox3 node) {
        switch (node.getNode().getParagraphFormat().getStyleId()) {
            case 8:
                functionArgument.addChild(node);
                break;

            case 14:
                functionName.addChild(node);
                break;

            default:
                throw new IllegalArgumentException("Function element can have only function name and argument parts.");
        }
    }


    @Override
    protected final void layoutChildren() throws Exception {
        // The spacer, as tall as the line spacing and offset by half of line spacing minus
        // descent, is added only when this is the first child of a parent whose node has style id
        // 0.
        if (getParent().getNode().getStyleId() == 0 && getSiblingIndex() == 0) {
            appendSpacer(
                    functionName,
                    getFontMetrics().getLineSpacingPoints(),
                    (getFontMetrics().getLineSpacingPoints() - getFontMetrics().getDescentPoints()) / 2);
        }

        functionName.layout();
        functionArgument.layout();

        // A wider argument is shifted right by a small em-based gap.
        if (functionArgument.getWidth() > functionName.getWidth()) {
            // With an em size of 12 the shift is 0.9, applied to both the argument's position and
            // its anchor.
            float delta = 0.075f * getStyle().getEmSize();

            LayoutBox3 value;
            NodeHelper.offsetNode(value = functionArgument, delta, 0);
            functionArgument.setAnchorX(functionArgument.getAnchorX() + delta);
        }
        super.layoutChildren();
    }

    @Override
    protected final void onBeforeArrange() {
        NodeHelper.prepareNode(this);
    }

    @Override
    protected final void onAfterArrange() {
        NodeHelper.finishNode(this);
    }
}
