/*
 * Turns a page's metafile bytes into a placed node. The converted tree is cached by a hash of the
 * bytes and wrapped in a fresh group on each call. That group is clipped to a 21600-unit square
 * when a tile region is set, and transformed so the square maps to the page's offset and scale.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.bitmap5.ImageCrop;

import java.util.HashMap;
import java.util.Map;

public class BasicAllocator {
    /**
     * Keyed by hash alone, so byte arrays with equal hashes share one converted tree.
     */
    private Map<Integer, GroupNode> cache = new HashMap<>();

    public GroupNode build(Page2 canvas, RenderContext2 additional) {
        int outSize = 21600;

        int hash = ImageCrop.computeHash(canvas.getData(), null);

        GroupNode pattern = cache.get(hash);

        // Only the first build for a hash converts, so additional is used only then.
        if (pattern == null) {
            pattern =
                AntiDiagonalPaintContext.convert(canvas.getData(), new SizeF2(outSize, outSize), additional);
            cache.put(hash, pattern);
        }

        GroupNode node = new GroupNode();

        node.addChild(pattern);

        Rectangle2 c = new Rectangle2(0, 0, outSize, outSize);

        if (!ImageCrop.isNullOrEmpty(canvas.getTileRegion())) {
            canvas.getTileRegion().addRect(c.copy()).setBounds(c);
            node.setClip(GraphicNode.ofRect(c.copy()));
        }

        node.setTransform(new Matrix2());
        node.getTransform().translate(canvas.getOffset().getX(), canvas.getOffset().getY(), 0);
        // Scaling divides the page scale by the square side: a width of 100 gives 100 / 21600.
        node.getTransform().scale(canvas.getScale().getWidth() / c.getWidth(),
            canvas.getScale().getHeight() / c.getHeight(), 0);
        node.getTransform().translate(-c.getX(), -c.getY(), 0);

        node.setDecoration(canvas.getFill());

        return node;
    }
}
