/*
 * Declares the contract for nodes of the layout tree. It covers parent and child links, properties
 * and borders, preparation and reset, and collection of layout items for a line range. It also
 * covers content layout through an enumerator into a layout state, plus size, position and
 * classification queries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.frames.LayoutPositionPlaceholder;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.LayoutNodeInterface;

public interface LayoutNode extends LayoutNodeInterface {

    boolean isEmpty();

    /**
     * LayoutContext follows getParent repeatedly until it gets null, so the root must return null
     * and the chain must not loop.
     */
    LayoutNode getParent();

    void setParent(LayoutNode value);

    void addChild(LayoutNode value);

    NodeProperties getProperties();

    void setChildren(GenericList<LayoutNode> children);

    void setSkipped(boolean value);

    void prepare();

    /**
     * LineAlignmentLayout passes null here to drop any current border before possibly installing a
     * new one with setBorder.
     */
    BorderRef replaceBorder(BorderRef border);

    void setBorder(BorderRef value);

    GenericList<LayoutItem> collectLinesFrom(GenericList<LayoutItem> fragment, int from);

    GenericList<LayoutItem> collectItems(LayoutState state, int from);

    GenericList<LayoutItem> collectLinesIn(LayoutState state, int from, LayoutPosition pos, LayoutStyle style, LayoutNode toObject);

    <T> void layoutContent(ElementEnumerator<T> enumerator, LayoutState into);

    LayoutPositionPlaceholder getFrame();

    LayoutStyle resolveStyle(LayoutStyle style);

    void reset();

    int getHeight();

    int getWidth();

    int getIndex();

    int getLevel();

    GenericList<LayoutNode> getChildren();

    boolean isBlock();

    boolean isNested();

    boolean isTable();

    boolean isTerminal();

    boolean fitsWidth(int width);

    boolean isFloating();

    boolean isSplit();

    boolean isComplete();

    boolean isPageBreak();

    boolean isRepeating();
}
