/*
 * Turns a text container into a rendered node: render builds a fresh layout context and paragraph
 * layout on each call, lays this renderer's text out in the content bounds of the given rectangle,
 * and returns the resulting ApsNode. The container and format holder are created on first access;
 * the rendered flag is only stored here and render does not change it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RenderContext2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout13.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout13.ParagraphLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.page.PageSize;
import com.belvovio.viewer.internal.c.a.pd.internal.transform2.Transform2;

public class TextRenderer {
    private TextContainer container;
    private Transform2 formatHolder;
    private boolean rendered;

    public ApsNode render(RenderContext2 dispatcher, Rectangle2 bounds, PageSize pageSize) {
        LayoutContext context = new LayoutContext(dispatcher.getLayoutBuilder(), pageSize);
        ParagraphLayout layout = new ParagraphLayout(context);
        // Passes the whole renderer and the content bounds of bounds, not bounds itself.
        layout.layoutText(this, bounds.getContentBounds());
        return layout.toApsNode();
    }

    public Transform2 getFormatHolder() {
        if (formatHolder == null) {
            formatHolder = new Transform2();
        }
        return formatHolder;
    }

    public void setFormatHolder(Transform2 value) {
        formatHolder = value;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean value) {
        rendered = value;
    }

    public TextContainer getContainer() {
        // After setContainer(null) the next call creates a new, empty container.
        if (container == null)
            container = new TextContainer();
        return container;
    }

    public void setContainer(TextContainer container) {
        this.container = container;
    }
}
