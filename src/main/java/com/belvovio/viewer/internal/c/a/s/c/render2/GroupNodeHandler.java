/*
 * Narrows ImageRenderer's generic renderContent to group records. Each DocumentObject is cast to
 * GroupCommand and passed with the GraphicsState to the subclass's drawGroup, and the
 * RenderContext2 goes straight to ImageRenderer.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.GroupCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class GroupNodeHandler extends ImageRenderer {
    protected GroupNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawGroup((GroupCommand) record, state);
    }

    protected abstract void drawGroup(GroupCommand record, GraphicsState state);
}
