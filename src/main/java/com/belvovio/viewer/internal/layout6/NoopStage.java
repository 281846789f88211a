/*
 * Adds nothing to PageLayoutBase. FinishPass uses it as its performer, so that pass applies the
 * base page layout unchanged.
 */
package com.belvovio.viewer.internal.layout6;

class NoopStage extends PageLayoutBase {
    public NoopStage(LayoutNode node) {
        super(node);
    }
}
