/*
 * Bundles what one render step needs: a source node, a target node, the options document, a page
 * index and a fit-to-page flag. All five are set only in the constructor and read back through
 * getters, with no setters.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderTask {
    private CompositeNode source;
    private Node2 target;
    private Document2 options;
    private int pageIndex;
    private boolean fitToPage;

    RenderTask(CompositeNode source, Node2 target, Document2 options, int pageIndex, boolean fitToPage) {
        this.source = source;
        this.target = target;
        this.options = options;
        this.pageIndex = pageIndex;
        this.fitToPage = fitToPage;
    }

    final CompositeNode getSource() {
        return this.source;
    }

    final Node2 getTarget() {
        return this.target;
    }

    final Document2 getOptions() {
        return this.options;
    }

    final int getPageIndex() {
        return this.pageIndex;
    }

    final boolean isFitToPage() {
        return this.fitToPage;
    }
}
