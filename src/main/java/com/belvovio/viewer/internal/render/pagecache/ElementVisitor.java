/*
 * Declares the callbacks a page walk delivers: paired begin and end calls for containers, paths,
 * subpaths and groups, single calls for segments, documents and frames, and an initialize call.
 * Implementations such as PageElementVisitor rely on each begin being matched by its end in nested
 * order, because they keep state opened on the first call and released on the second.
 */
package com.belvovio.viewer.internal.render.pagecache;

import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;

/**
 * Callbacks received while the elements of a page are walked.
 */
public interface ElementVisitor {
    void beginContainer(PageSize2 e);

    void endContainer(PageSize2 e);

    void visitContent(GraphicsPath e);

    void processElement(GraphicsPath e);

    void visitStroke(Subpath e);

    void finishStroke(Subpath e);

    void visitImage(PolyLineSegment2 e);

    void visitText(BezierSegment e);

    void beginGroup(CanvasGroup e);

    void endGroup(CanvasGroup e);

    void visitDocument(TextElement3 e);

    void renderFrame(ImageElement e);

    void initialize();
}
