/*
 * Builds a chain of FormulaLayoutVisitor over LineLayout over FallbackStage, then sets the
 * fallback's downstream to the head, closing a loop.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

class LayoutChainFactory {

    public static LayoutStage createChain(RecognitionContext context) {
        FallbackStage fallback = new FallbackStage(context);
        LineLayout line = new LineLayout(fallback, context);
        FormulaLayoutVisitor figures = new FormulaLayoutVisitor(line, context);
        fallback.setDownstream(figures);
        return figures;
    }
}
