/*
 * Holds the paint and drawing settings for one node of a path-visitor tree: a fill matrix, a
 * content stream, a named resource, rendering hints, a clip flag and a soft mask. The visitor
 * always sees the same order: enter, then the children through the container, then the node
 * itself. A tile region decides whether that happens. A node with no region, with no region
 * registered in the visitor under its repeat key, or with a matching region is visited. A node
 * whose region lies inside the registered one is also visited, after its tile count is recorded.
 * Any other node is skipped along with its children.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.collections.ListUtils;

import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GraphicsState extends ContainerNode implements PaintProvider {

    private com.belvovio.viewer.internal.drawing2.Matrix2 colorSpace;

    private StreamWriter2 content;

    private NamedResource resource;

    private TileRegion group;

    /**
     * Starts empty and is handed out as the same map instance, so changes made through the getter
     * affect this state.
     */
    private Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object>();

    private boolean clipping = false;

    private SoftMask softMask = null;

    @Override
    public void visit(PathVisitor visitor) throws Exception {
        if (getGroup() == null) {
            visitor.enter(this);
            super.visit(visitor);
            visitor.visit(this);
        } else {
            TileRegion group = visitor.groupsByName.get(getGroup().getRepeat());
            if (group == null || getGroup().isSameRegion(group))
            {
                visitor.enter(this);
                super.visit(visitor);
                visitor.visit(this);
            }else {
               // A region that is neither the same as nor inside the registered one leaves the
               // whole subtree unvisited.
               if(getGroup().isInside(group)) {
                    // An offset of 0 means the tile count has not been stored yet, so counting
                    // happens only on the first visit. For example, a count of 3 sets the offset
                    // to 3 and appends this node to the visitor's list for the repeat key, if that
                    // list exists. A count of 1 or less sets the offset to 1.
                    if (getGroup().getOffsetX() == 0) {
                        int countOfGroup = getGroup().countTiles(group);
                        if (countOfGroup > 1) {
                            getGroup().setOffsetX(countOfGroup);
                            ArrayList<GraphicsState> list = visitor.listsByName.get(getGroup().getRepeat());
                            if (list != null)
                                ListUtils.add(list, this);
                        }else
                            getGroup().setOffsetX(1);
                    }

                    visitor.enter(this);
                    super.visit(visitor);
                    visitor.visit(this);
               }
            }
        }
    }

    @Override
    public com.belvovio.viewer.internal.drawing2.Matrix2 getFillPaint() {
        return colorSpace;
    }

    public void setColorSpace(com.belvovio.viewer.internal.drawing2.Matrix2 value) {
        colorSpace = value;
    }

    @Override
    public StreamWriter2 getPaintDescriptor() {
        return content;
    }

    public void setContent(StreamWriter2 value) {
        content = value;
    }

    /**
     * Returns false unconditionally, whatever paint or content has been set.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    public NamedResource getResource() {
        return resource;
    }

    public void setResource(NamedResource value) {
        resource = value;
    }

    public TileRegion getGroup() {
        return group;
    }

    public void setGroup(TileRegion value) {
        group = value;
    }

    public Map<RenderingHints.Key, Object> getRenderingHints() {
        return renderingHints;
    }

    public void putRenderingHint(RenderingHints.Key key, Object value) {
        this.renderingHints.put(key, value);
    }

    public boolean isClipping() {
        return clipping;
    }

    public void setClipping(boolean clipping) {
        this.clipping = clipping;
    }

    public SoftMask getSoftMask() {
        return softMask;
    }

    public void setSoftMask(SoftMask softMask) {
        this.softMask = softMask;
    }
}
