package com.belvovio.viewer.internal.layout7;

/**
 * Stage with fixed priority values.
 */
abstract class FixedPriorityStage extends InlineNode {
    /**
     * Creates a stage.
     *
     * @param text  the text passed to the base class
     * @param depth the value passed to the base class
     */
    protected FixedPriorityStage(MarkdownText text, int depth) {
        super(text, depth, 1);
    }

    @Override
    final int getPriority() {
        // Priority is fixed just above Integer.MIN_VALUE and the maximum is Integer.MAX_VALUE,
        // whatever the subclass.
        return Integer.MIN_VALUE + 2;
    }

    @Override
    final int getMaximumPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected final int getDepth() {
        // Always 1, whatever depth was passed to the constructor.
        return 1;
    }

    @Override
    Element2 createElement() {
        return new ShapeNode3();
    }
}
