/*
 * Holds the state that recognition stages share for one page tree: the pages group, the current
 * page node and its root element, plus angle, flip, offset, scale and mode values. The values are
 * plain fields behind accessors. The two last-item helpers read the pages tree directly, and
 * release drops the three object references.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.core.engine.net.internal.layout.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.tree.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.PageElement;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode;

class RecognitionContext {

    private GroupNode pages;
    private TreeNode page;
    private Element2 pageRoot;
    private float angle = 0;
    private boolean flipped = false;
    private float offset = 0;
    /**
     * Has no initializer, so it reads 0 until setScale is called.
     */
    private float scale;
    private int mode = 0;

    public RecognitionContext(GroupNode pages) {
        this.pages = pages;
    }

    public GroupNode getPages() {
        return pages;
    }

    public TreeNode getPage() {
        return page;
    }

    public void setPage(TreeNode value) {
        page = value;
    }

    public Element2 getPageRoot() {
        return pageRoot;
    }

    public void setPageRoot(Element2 value) {
        pageRoot = value;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float value) {
        angle = value;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean value) {
        flipped = value;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        offset = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    /**
     * Needs at least one section and a non-empty last section; with no children the index passed
     * becomes -1.
     */
    public TreeNode getLastPage() {
        PageElement section = getLastSection();
        return section.childAt(section.childCount() - 1);
    }

    /**
     * The last child of pages must be a PageElement, or the cast fails.
     */
    public PageElement getLastSection() {
        return (PageElement) pages.childAt(pages.childCount() - 1);
    }

    /**
     * Releases the pages group before dropping it; afterwards getPages returns null and both
     * last-item helpers fail.
     */
    void release() {
        pages.release();
        pages = null;
        page = null;
        pageRoot = null;
    }
}
