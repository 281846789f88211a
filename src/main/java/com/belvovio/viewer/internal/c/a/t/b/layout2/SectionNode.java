/*
 * Renders a section. It sets the fill rule from its level and hands its border and cell style maps
 * to the sink when they have entries. It then renders the children and closes the path.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

import java.util.LinkedList;
import java.util.Map;

public class SectionNode extends Node2 {

    private Map<Integer, LinkedList<FloatRectangle>> borders = null;
    private Map<Integer, Map<Clip, FloatRectangle>> cellStyles = null;

    private int level;

    public void setLevel(int levelIndex) {
        this.level = levelIndex;
    }

    @Override
    public void render(StrokeSink sink) {
        // In render mode 1, collectState gathers the subtree's clip and attributes into the two
        // one-element arrays.
        if (RenderContext2.load().getOptions().getRenderMode() == 1) {
            Clip[] clip = {null};
            Attributes[] state = {null};
            collectState(clip, state);
            // The collected state is not used further
            Clip styleClip = clip[0];
            Attributes styleNode = state[0];
        }

        sink.setFillRule(level);

        // An absent or empty map means setLayers or setCache is not called at all.
        if (this.borders != null && this.borders.size() > 0)
            sink.setLayers(this.borders);

        if (this.cellStyles != null && this.cellStyles.size() > 0)
            sink.setCache(this.cellStyles);

        for (Node2 node : this) {
            node.render(sink);
        }
        sink.closePath();
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
    }

    /**
     * Public entry point to the package-private dispose, which frees the whole section subtree.
     */
    public void release() {
        dispose();
    }
}
