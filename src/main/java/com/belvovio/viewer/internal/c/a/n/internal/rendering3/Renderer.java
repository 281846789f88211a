/*
 * Declares the callbacks that a tree of document nodes drives to produce output. A node opens a
 * scope with a begin call, renders its children inside it, then closes it with the matching end
 * call, so pages, boxes, tables and links nest in tree order. Text and images are emitted as
 * single calls that carry their attribute map.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering3;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.AttributeMap;

import java.util.LinkedList;
import java.util.Map;

public interface Renderer {
    void setIndent(int indent);
    
    void beginDocument();

    /**
     * PageElement passes the Float values stored under attribute keys 6 and 7 here, and calls
     * beginPageWithAttributes instead when key 4 is present.
     */
    void beginPage(float marginLeft, float marginRight);

    void beginPageWithAttributes(float marginLeft, float marginRight, AttributeMap attrs);

    void endPage();

    void beginBlock(AttributeMap attributes);

    void endBlock();

    void beginBox(Rectangle2 rect);

    void endBox();

    void beginTable(AttributeMap attributes);
    
    void endTable();

    void beginRow(float marginLeft, AttributeMap attrs);

    void endRow();

    /**
     * HyperlinkElement calls this only when it holds a link, then renders its text and calls
     * endLink.
     */
    void beginLink(ConnectionState previousLink);

    void endLink();

    void beginCell(float i, AttributeMap attrs, boolean end);
    
    void endCell();

    void renderText(String text, AttributeMap attributes);

    void renderImage(FloatPoint iPoint, SizeF2 size, byte[] data, boolean prepend, boolean allowStretch, boolean correctProportions, AttributeMap attributes);

    void renderGraphics(GroupNode root, Map<GraphicNode, Integer> groupIndex);

    void applyAttributes(AttributeMap attr);

    void endDocument();

    void setDrawnTables(Map<Integer, LinkedList<Rectangle2>> drawnTables);

    void setLinks(Map<Integer, Map<ConnectionState, Rectangle2>> links);
}
