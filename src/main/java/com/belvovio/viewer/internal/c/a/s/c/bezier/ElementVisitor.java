/*
 * Walks an element tree and dispatches each node to an overridable hook chosen by its runtime
 * type, with every hook an empty default so a subclass overrides only the kinds it cares about.
 * visit starts the walk with the empty handler, and visitElement recurses through visitChildren
 * for container kinds, passing the same handler down unchanged. Container kinds get a start hook,
 * then their children in index order, then an end hook. Leaf kinds get a single hook and no
 * recursion. Any element that matches none of the listed types stops the walk with
 * NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.platform.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.errors.ValidationException;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.text.support.NoOpHandlers;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class ElementVisitor {
    public final void visit(Element2 element) {
        visitElement(element, NoOpHandlers.EMPTY_HANDLER);
    }

    /**
     * The first matching check wins, so a subtype must be tested before its supertype. For
     * example, Sector extends Arc and is tested first, so a Sector reaches visitSector and never
     * visitArc. Container2 comes last because Shape3 and Bookmark both extend it and need their
     * own branches.
     */
    public final void visitElement(Element2 element, AbstractHandler parentHandler) {
        if (TypeUtil.isInstance(element, Polygon2.class)) {
            visitPolygon(TypeUtil.<Polygon2>cast(element, Polygon2.class));
        } else if (TypeUtil.isInstance(element, Header.class)) {
            visitHeader(TypeUtil.<Header>cast(element, Header.class));
        } else if (TypeUtil.isInstance(element, Rectangle2.class)) {
            visitRectangle(TypeUtil.<Rectangle2>cast(element, Rectangle2.class));
        } else if (TypeUtil.isInstance(element, Sector.class)) {
            visitSector(TypeUtil.<Sector>cast(element, Sector.class));
        } else if (TypeUtil.isInstance(element, Arc.class)) {
            visitArc(TypeUtil.<Arc>cast(element, Arc.class));
        } else if (TypeUtil.isInstance(element, TextBlock.class)) {
            visitTextBlock(TypeUtil.<TextBlock>cast(element, TextBlock.class));
        } else if (TypeUtil.isInstance(element, TextElement2.class)) {
            visitImage(TypeUtil.<TextElement2>cast(element, TextElement2.class));
        } else if (TypeUtil.isInstance(element, Line2.class)) {
            visitLine(TypeUtil.<Line2>cast(element, Line2.class));
        } else if (TypeUtil.isInstance(element, Caption.class)) {
            visitCaption(TypeUtil.<Caption>cast(element, Caption.class));
        } else if (TypeUtil.isInstance(element, Polyline2.class)) {
            visitPolyline(TypeUtil.<Polyline2>cast(element, Polyline2.class));
        } else if (TypeUtil.isInstance(element, TextStyle.class)) {
            visitTextStyle(TypeUtil.<TextStyle>cast(element, TextStyle.class));
        } else if (TypeUtil.isInstance(element, Anchor.class)) {
            Anchor field = TypeUtil.<Anchor>cast(element, Anchor.class);
            visitContainer(field);
            // Only a ValidationException from the children still triggers visitContainerEnd before
            // it is rethrown, so start and end calls stay paired for that case. Any other
            // exception skips the end hook.
            try {
                visitChildren(field, parentHandler);
            } catch (ValidationException e) {
                visitContainerEnd(field);
                throw e;
            }
            visitContainerEnd(field);
        } else if (TypeUtil.isInstance(element, Shape3.class)) {
            Shape3 shape = TypeUtil.<Shape3>cast(element, Shape3.class);
            visitShape(shape);
            // Unlike the Anchor branch, an exception thrown while visiting the children skips
            // visitShapeEnd.
            visitChildren(shape, parentHandler);
            visitShapeEnd(shape);
        } else if (TypeUtil.isInstance(element, Bookmark.class)) {
            Bookmark bookmark = TypeUtil.<Bookmark>cast(element, Bookmark.class);
            // The predicate stands in for a start hook. When it returns false, the bookmark's
            // children and visitBookmarkEnd are both skipped.
            if (shouldVisitBookmark(bookmark)) {
                visitChildren(bookmark, parentHandler);
                visitBookmarkEnd(bookmark);
            }
        } else if (TypeUtil.isInstance(element, Path2.class)) {
            Path2 stroke = TypeUtil.<Path2>cast(element, Path2.class);
            visitCurve(stroke);
            visitChildren(stroke, parentHandler);
            visitCurveEnd(stroke);
        } else if (TypeUtil.isInstance(element, PathGeometry2.class)) {
            PathGeometry2 gradient = TypeUtil.<PathGeometry2>cast(element, PathGeometry2.class);
            visitBrush(gradient);
            visitChildren(gradient, parentHandler);
            visitBrushEnd(gradient);
        } else if (TypeUtil.isInstance(element, Container2.class)) {
            visitChildren(TypeUtil.<Container2>cast(element, Container2.class), parentHandler);
        } else {
            // Reached for a null element as well, since none of the isInstance checks can match
            // it.
            throw new NotSupportedException2();
        }
    }

    /**
     * Recurses depth-first, so nesting depth sets the call-stack depth. children.size() is
     * evaluated again on every pass of the loop.
     */
    private void visitChildren(Container2 container, AbstractHandler parentHandler) {
        ItemList<Element2> children = container.getChildren();
        for (int index = 0; index < children.size(); index++) {
            visitElement(children.get_Item(index), parentHandler);
        }
    }

    public void visitCurve(Path2 curve) {
    }

    public void visitCurveEnd(Path2 curve) {
    }

    public void visitLine(Line2 line) {
    }

    public void visitShape(Shape3 shape) {
    }

    public void visitShapeEnd(Shape3 shape) {
    }

    public void visitImage(TextElement2 image) {
    }

    public void visitContainer(Anchor container) {
    }

    public void visitContainerEnd(Anchor container) {
    }

    public void visitHeader(Header header) {
    }

    /**
     * Returning true by default means a bookmark's children are walked unless a subclass vetoes
     * it.
     */
    public boolean shouldVisitBookmark(Bookmark bookmark) {
        return true;
    }

    public void visitBookmarkEnd(Bookmark bookmark) {
    }

    public void visitCaption(Caption caption) {
    }

    public void visitTextStyle(TextStyle text) {
    }

    public void visitSector(Sector sector) {
    }

    public void visitArc(Arc arc) {
    }

    public void visitTextBlock(TextBlock text) {
    }

    public void visitBrush(PathGeometry2 gradient) {
    }

    public void visitBrushEnd(PathGeometry2 gradient) {
    }

    public void visitPolyline(Polyline2 polyline) {
    }

    public void visitPolygon(Polygon2 polygon) {
    }

    public void visitRectangle(Rectangle2 rect) {
    }

}
