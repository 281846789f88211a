/*
 * Assembles an output CanvasGroup for a page. It starts from the page element's background,
 * foreground and children, and keeps one group as the base layer that receives a clip. A
 * PageScaler tracks the graphics state. Its change callback commits any captured subpath into the
 * working path, after applying the state's effective transform. build() gives the base layer a
 * clip from the scaler when it has none. It then drops empty composite children and returns the
 * output group.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.core.engine.cad.graphics.pathing.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ComponentBuilder {
    public final CopyableObject source;
    protected CanvasGroup baseLayer;
    /**
     * Graphics state for the page. Its effective transform is applied to subpaths on commit, and
     * its clip geometry can seed the base layer.
     */
    private PageScaler cursor;
    private PlaybackContext playbackContext;
    private final Stack2<CanvasGroup> listeners = new Stack2<>();
    private boolean matched = false;
    private final Stack2<PageScaler> pendingItems = new Stack2<>();
    private GraphicsPath working = null;
    private Subpath captured = null;
    private int generation = 0;
    protected CanvasGroup output;

    public ComponentBuilder(CopyableObject pageObject, PageSize2 pageElement) {
        this.source = pageObject;
        this.playbackContext = new PlaybackContext();
        // Any change to the scaler's state first flushes the pending subpath. This keeps a subpath
        // from being transformed by a state set after it was captured.
        this.cursor = new PageScaler(pageObject, new GraphicsState.ChangeListener() {
            @Override
            public void onChange() {
                ComponentBuilder.this.onLadderChanged();
            }
        });
        this.baseLayer = new CanvasGroup();
        this.output = new CanvasGroup();
        // Background and foreground are added as elements before the page's children are copied in
        // as children.
        this.output.addElement(pageElement.getBackground());
        this.output.addElement(pageElement.getForeground());
        int childs = pageElement.getChildCount();
        for (int i = 0; i < childs; i++) {
            Element2 element = pageElement.getChild(i);
            // If several children are CanvasGroups, the last one becomes the base layer. If none
            // is, the fresh group made above is kept, and it is not part of the output.
            if ((element instanceof CanvasGroup)) {
                this.baseLayer = (CanvasGroup) element;
            }
            this.output.addChild(element);
        }
        if (this.baseLayer == null) {
            this.baseLayer = new CanvasGroup();
        }
    }

    /**
     * Call once the page is done, since the clip is copied from the scaler's current state.
     */
    public CanvasGroup build() {
        ensureBaseLayer();
        int count = this.output.getChildCount();
        for (int i = 0; i < count; i++) {
            Element2 child = this.output.getChild(i);
            CompositeElement element = TypeHelper.tryCast(child, CompositeElement.class);
            if (element != null && element.getChildCount() == 0) {
                // After a removal the next child slides into index i, so both the count and i are
                // stepped back to visit it and to stay in range.
                this.output.removeChild(child);
                count--;
                i--;
            }
        }
        return this.output;
    }

    /**
     * Does nothing when no subpath is pending, so repeated state changes are harmless. The close
     * flag is set before the transform, and the identity transform is skipped.
     */
    private void commit(boolean close) {
        if (this.captured == null) {
            return;
        }
        this.captured.setClosed(close);
        Matrix2 matrix = this.cursor.getEffectiveTransform();
        if (!matrix.isIdentity()) {
            this.captured.transform(matrix);
        }
        this.working.addSubpath(this.captured);
        // Cleared so the same subpath cannot be added twice.
        this.captured = null;
    }

    private void onLadderChanged() {
        commit(false);
    }

    private void ensureBaseLayer() {
        // A clip already set on the base layer, even from the page element, is kept.
        if (this.baseLayer.getClip() == null || this.baseLayer.getClip().size() == 0) {
            // An infinite clip would not restrict anything, so the base layer is left without one.
            if (this.cursor.hasClipPath() && this.cursor.isClipInfinite()) {
                return;
            }
            this.baseLayer.setClip(this.cursor.getClipGeometry());
        }
    }
}
