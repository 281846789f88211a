/*
 * Renders a tree of SVG elements into drawing groups. renderNode dispatches on the element name.
 * Containers go through renderElement, which opens a group, applies clip, size, position or
 * transform and an optional viewBox group, renders the children and closes everything in reverse
 * order. use elements resolve their href, size the referenced content and render it inside their
 * own group. Patterns and gradients are not drawn in the tree; createPaintNode builds them when
 * referenced. applyViewportTransform and applyAspectRatio map a viewBox onto the element's size
 * according to preserveAspectRatio and clip the result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.DrawingContextUtil;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.HyperlinkArea;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class SvgElementRenderer {
    /**
     * indexOf positions in this list are the case labels in the switches below, so inserting or
     * reordering names would change what each case matches.
     */
    private static final NameIndex elementNames = new NameIndex(
            "pattern", "linearGradient", "radialGradient", "symbol",
            "defs", "g", "svg",
            "a", "path", "rect", "circle", "ellipse", "line", "polyline", "polygon",
            "clipPath", "text", "use", "image",
            "marker", "mask",
            "xMinYMin", "xMidYMin", "xMaxYMin",
            "xMinYMid", "xMidYMid", "xMaxYMid",
            "xMinYMax", "xMidYMax", "xMaxYMax",
            "none");

    /**
     * Elements with no children or with a mask attribute return null before anything is pushed, so
     * callers must allow a null group.
     */
    static DrawingShape renderElement(SvgRenderContext context, SvgElement element) throws Exception {
        if (element.getChildren().size() == 0 || element.hasAttribute("mask"))
            return null;

        // This outer group is the return value, so renderLink can measure everything the container
        // drew.
        DrawingShape result = context.pushDocument(true);

        applyClipPath(element, context);
        applyNestedTransform(context, element);
        context.pushSize(element);

        // Outer svg elements are placed by their x and y; other containers use their transform
        // attribute.
        if (element.isSvgElement())
            applyPosition(element, context);
        else
            applyTransform(element, context);

        if (element.isSvgElement() && !element.isInUse() && element.hasViewport()) {
            // The viewBox transform gets its own group so that it only affects the children
            context.pushDocument(true);

            applyViewportTransform(element, context);
        }

        if (element.isVisible())
            renderChildren(context, element);

        // The same condition as the push above, so the viewBox group is closed exactly when it was
        // opened.
        if (element.isSvgElement() && !element.isInUse() && element.hasViewport())
            context.popDocument();

        context.popSize(element);

        context.popDocument();
        return result;
    }

    /**
     * Returns null for any name other than pattern, linearGradient or radialGradient.
     */
    static Node3 createPaintNode(SvgRenderContext context, SvgElement element, BoundsRect bounds) throws Exception {
        Node3 result = null;
        switch (elementNames.indexOf(element.getNodeValue())) {
            case 0:
                result = NodeHelper.createPattern(context, element);
                break;
            case 1:
            case 2:
                result = GradientBuilder.buildPaint(context, element, bounds);
                break;
        }
        return result;
    }

    /**
     * Definition-only elements are skipped here and drawn where they are referenced; unknown names
     * only add a warning.
     */
    static void renderNode(SvgRenderContext context, SvgElement element) throws Exception {
        if (!element.isVisible())
            return;

        switch (elementNames.indexOf(element.getNodeValue())) {
            case 5:     // g
            case 6:     // svg
                renderElement(context, element);
                return;
            case 0:     // pattern
                // Patterns are rendered on-demand wherever referenced
                return;
            case 18:    // image
                NodeHelper.renderImage(context, element);
                return;
            case 14:    // polygon
            case 10:    // circle
            case 11:    // ellipse
            case 13:    // polyline
            case 9:     // rect
            case 8:     // path
            case 12:    // line
                ShapeConverter.convertShape(context, element);
                return;
            case 17:    // use
                renderUse(context, element);
                return;
            case 15:    // clipPath
                return;
            case 16:    // text
                context.addElement(element);
                return;
            case 1:     // linearGradient
            case 2:     // radialGradient
                // Gradient tags are rendered on-demand wherever referenced
                return;
            case 20:    // mask
                return;
            case 19:    // marker
                return;
            case 3:     // symbol
            case 4:     // defs
                // Symbols are rendered when referenced with use element
                return;
            case 7:     // a
                renderLink(context, element);
                return;
            default:
                context.addWarning(
                        16777216,
                        StringUtil.format("Element '{0}' is unexpected at this location and will be ignored",
                                element.getNodeValue()));
                return;
        }
    }

    /**
     * Works on the current group's transform, creating a matrix when there is none. The viewport's
     * right and bottom values act as its width and height, and the element's scale values act as
     * its size.
     */
    private static void applyViewportTransform(SvgElement element, SvgRenderContext svgRenderContext) {
        if (element.getViewport() == null)
            return;
        FloatRect viewport = element.getViewport();
        Matrix3 matrix = svgRenderContext.currentDocument().getTransform() != null
                ? svgRenderContext.currentDocument().getTransform() : new Matrix3();
        double scaleX = element.getScaleX();
        double scaleY = element.getScaleY();
        // A nested svg outside defs with no size of its own takes the size of the current element.
        if (!element.isInDefs() && element.isNestedSvg()) {
            if (DoubleComparer.isZero(scaleX) && DoubleComparer.isZero(scaleY)) {
                scaleX = svgRenderContext.getCurrentElement().getScaleX();
                scaleY = svgRenderContext.getCurrentElement().getScaleY();
            }
        }

        // With no size at all, the viewBox width and height become the element's size and only the
        // translation below applies. A non-empty viewBox whose size differs is fitted by
        // applyAspectRatio.
        if (DoubleComparer.isZero(scaleX) && DoubleComparer.isZero(scaleY)) {
            element.setScaleX(viewport.getRight());
            element.setScaleY(viewport.getBottom());
        } else if (!(DoubleComparer.isNearZero(viewport.getRight()) || DoubleComparer.isNearZero(viewport.getBottom())) &&
                (!DoubleComparer.areEqual(viewport.getRight(), scaleX) || !DoubleComparer.areEqual(viewport.getBottom(), scaleY))) {
            applyAspectRatio(element, scaleX, scaleY, svgRenderContext, matrix);
        }

        // An existing matrix has been changed in place; a new one is stored only if it is not the
        // identity.
        matrix.translate(-viewport.getLeft(), -viewport.getTop(), 0);
        if (!matrix.isIdentity())
            svgRenderContext.currentDocument().setTransform(matrix);
    }

    /**
     * Parses preserveAspectRatio and adds the alignment scale, offset and clip to the matrix. Only
     * one or two tokens are read, an unknown first token keeps xMidYMid, and a second token of
     * slice switches from fitting to filling.
     */
    private static void applyAspectRatio(
            SvgElement element, double scaleX, double scaleY, SvgRenderContext svgRenderContext, Matrix3 matrix) {
        String alignment = "xMidYMid";
        boolean sliceMode = false;
        String attribute;
        String[] array;
        if ((attribute = element.getAttribute("preserveAspectRatio")) != null) {
            if ((array = StyleValues.splitTokens(attribute)).length > 0 && array.length < 3) {
                switch (elementNames.indexOf(array[0])) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                        alignment = array[0];
                        break;
                }
                if (array.length > 1)
                    sliceMode = "slice".equals(array[1]);
            }
        }
        FloatRect viewport;
        double alignmentScale;
        // With a viewBox 100 wide and 50 high in a 200 by 200 size, slice takes max(2, 4) = 4, so
        // content overflows and is cut by the clip below.
        if (sliceMode) {
            alignmentScale = Math.max(scaleX / (viewport = element.getViewport()).getRight(),
                    scaleY / viewport.getBottom());
        } else {
            alignmentScale = Math.min(scaleX / (viewport = element.getViewport()).getRight(),
                    scaleY / viewport.getBottom());
        }
        double factorX = "none".equals(alignment) ? scaleX / viewport.getRight() : alignmentScale;
        double factorY = "none".equals(alignment) ? scaleY / viewport.getBottom() : alignmentScale;
        double offsetX = 0.0;
        double offsetY = 0.0;
        // The meet case of that example takes min(2, 4) = 2, and xMidYMid gives offsetX 100 - 100
        // = 0 and offsetY 100 - 50 = 50. xMinYMin and none leave both offsets at zero; none
        // instead scales each axis on its own.
        switch (elementNames.indexOf(alignment)) {
            case 22:
                offsetX = scaleX / 2.0 - viewport.getRight() * factorX / 2.0;
                break;
            case 23:
                offsetX = scaleX - viewport.getRight() * factorX;
                break;
            case 24:
                offsetY = scaleY / 2.0 - viewport.getBottom() * factorY / 2.0;
                break;
            case 25:
                offsetX = scaleX / 2.0 - viewport.getRight() * factorX / 2.0;
                offsetY = scaleY / 2.0 - viewport.getBottom() * factorY / 2.0;
                break;
            case 26:
                offsetX = scaleX - viewport.getRight() * factorX;
                offsetY = scaleY / 2.0 - viewport.getBottom() * factorY / 2.0;
                break;
            case 27:
                offsetY = scaleY - viewport.getBottom() * factorY;
                break;
            case 28:
                offsetX = scaleX / 2.0 - viewport.getRight() * factorX / 2.0;
                offsetY = scaleY - viewport.getBottom() * factorY;
                break;
            case 29:
                offsetX = scaleX - viewport.getRight() * factorX;
                offsetY = scaleY - viewport.getBottom() * factorY;
                break;
        }

        matrix.scale((float) factorX, (float) factorY, 0);
        matrix.translate((float) offsetX, (float) offsetY, 1);

        // The clip is the element's size mapped back into viewBox units. In the meet example width
        // and height are 200 / 2 = 100, left is 0 and top is 50 / 2 = 25, giving a rectangle at
        // (0, -25) sized 100 by 100.
        float width = (float) (scaleX / factorX);
        float height = (float) (scaleY / factorY);
        float left = (float) (offsetX / factorX) - viewport.getLeft();
        float top = (float) (offsetY / factorY) - viewport.getTop();
        svgRenderContext.currentDocument().setClip(
                PathFactory.createRectangle(new BoundsRect(-left, -top, width, height)));
    }

    /**
     * Passes the computed clip-path value to the context's getFont and uses the result as the
     * current group's clip; an empty value leaves the clip alone.
     */
    private static void applyClipPath(SvgElement element, SvgRenderContext context) throws Exception {
        String clip;
        if (!StringUtils.hasText(clip = element.getComputedStyle().getProperty("clip-path")))
            return;

        context.currentDocument().setClip(context.getFont(clip));
    }

    /**
     * Renders the anchor as a container first, then attaches href and target over that group's
     * bounds. Nothing is linked when no group was drawn or when both attributes are missing.
     */
    private static void renderLink(SvgRenderContext context, SvgElement element) throws Exception {
        String attribute1 = element.getAttribute("href");
        String attribute2 = element.getAttribute("target");
        DrawingShape result = renderElement(context, element);
        if (result == null || (attribute1 == null && attribute2 == null)) {
            return;
        }

        DrawingContextUtil drawingContextUtil = new DrawingContextUtil();
        BoundsRect bounds = drawingContextUtil.getBounds((RenderContext2) result);
        result.addHyperlink(new HyperlinkArea(bounds, attribute1, attribute2, null));
    }

    private static void renderChildren(SvgRenderContext context, SvgElement element) throws Exception {
        for (Object child : element.getChildElementList())
            renderNode(context, (SvgElement) child);
    }

    /**
     * Gives the use element its own group so that its transform, offset and reference sizing do
     * not leak to siblings.
     */
    private static void renderUse(SvgRenderContext context, SvgElement element) throws Exception {
        context.pushDocument(true);
        // setTransform replaces the matrix, so the transform must come before the x and y
        // translation, which extends that matrix.
        applyTransform(element, context);
        applyPosition(element, context);

        SvgElement reference = resolveReference(element, context);
        if (reference != null) {
            context.pushSize(reference);
            // A symbol only renders through the container path, because renderNode deliberately
            // skips symbols.
            if ("symbol".equals(reference.getNodeValue())) {
                renderElement(context, reference);
            } else {
                renderNode(context, reference);
            }
            context.popSize(reference);
        }
        context.popDocument();
    }

    /**
     * The matrix is created only when x or y is not near zero.
     */
    private static void applyPosition(SvgElement element, SvgRenderContext context) {
        float floatAttribute1 = SvgStyleUtils.getFloatAttribute(context, element, "x", 0f);
        float floatAttribute2 = SvgStyleUtils.getFloatAttribute(context, element, "y", 0f);
        if (!DoubleComparer.isNearZero(floatAttribute1) || !DoubleComparer.isNearZero(floatAttribute2)) {
            ensureTransform(context);
            context.currentDocument().getTransform().translate(floatAttribute1, floatAttribute2, 0);
        }
    }

    /**
     * Leaves the group's transform untouched when the attribute gives nothing or an identity
     * matrix.
     */
    private static void applyTransform(SvgElement element, SvgRenderContext context) {
        Matrix3 matrix3;
        if ((matrix3 = SvgStyleUtils.getTransform(context, element, null)) != null && !matrix3.isIdentity())
            context.currentDocument().setTransform(matrix3);

    }

    /**
     * Returns null when href is empty or names no known element. Otherwise it applies the
     * referenced element's viewBox and size to the use group, then returns deepCopy of it built
     * with the use element and registers that copy through appendAnchor with the use element's
     * style.
     */
    private static SvgElement resolveReference(SvgElement element, SvgRenderContext svgRenderContext) {
        String attribute;
        SvgElement element1;
        if (!StringUtils.hasText(attribute = element.getAttribute("href")) ||
                (element1 = svgRenderContext.findElement(attribute)) == null)
            return null;

        applyViewportTransform(element1, svgRenderContext);
        if (element1.isViewportElement())
            applyReferenceSize(element, element1, svgRenderContext);

        SvgElement root = element1.deepCopy(element);
        svgRenderContext.appendAnchor(element.getComputedStyle(), root);
        return root;
    }

    /**
     * The first parameter is the use element and the second is the referenced one. With neither
     * width nor height, symbol sizing applies. With only one of them, the content is centred on
     * the other axis and scaled uniformly. With both, each axis is scaled separately.
     */
    private static void applyReferenceSize(SvgElement referenceElement, SvgElement element, SvgRenderContext svgRenderContext) {
        float refHeight = SvgStyleUtils.getFloatAttribute(svgRenderContext, referenceElement, "height", 0.0f);
        float refWidth = SvgStyleUtils.getFloatAttribute(svgRenderContext, referenceElement, "width", 0.0f);
        if (DoubleComparer.isNearZero(refHeight) && DoubleComparer.isNearZero(refWidth)) {
            applySymbolSize(element, svgRenderContext, refHeight, refWidth);
        } else {
            if (DoubleComparer.isNearZero(refHeight)) {
                applyHorizontalCentering(element, svgRenderContext, refWidth);
                return;
            }
            if (DoubleComparer.isNearZero(refWidth)) {
                applyVerticalCentering(element, svgRenderContext, refHeight);
                return;
            }
            applySizeFromReference(element, svgRenderContext, refWidth, refHeight);
        }
    }

    /**
     * For a use 200 by 100 over content sized 100 by 100, this scales by 2 horizontally and 1
     * vertically.
     */
    private static void applySizeFromReference(
            SvgElement element, SvgRenderContext svgRenderContext, float width, float height) {
        // Nothing to scale against when either size is zero
        if (DoubleComparer.isZero(element.getScaleY()) || DoubleComparer.isZero(element.getScaleX()))
            return;

        ensureTransform(svgRenderContext);

        svgRenderContext.currentDocument().getTransform().scale(
                (float) (width / element.getScaleX()),
                (float) (height / element.getScaleY()),
                0);
    }

    /**
     * With a current height of 300 and a use height of 100, content moves down by 150 - 50 = 100;
     * a referenced height of 50 then gives a uniform scale of 2.
     */
    private static void applyVerticalCentering(SvgElement svgElement, SvgRenderContext svgRenderContext, float height) {
        float centerY = (float) svgRenderContext.getCurrentElement().getScaleY() / 2.0f - height / 2.0f;
        ensureTransform(svgRenderContext);
        svgRenderContext.currentDocument().getTransform().translate(0, centerY, 0);

        if (!DoubleComparer.isZero(svgElement.getScaleY())) {
            svgRenderContext.currentDocument().getTransform().scaleUniformly((float) (height / svgElement.getScaleY()), 0);
        }
    }

    /**
     * Mirror of the vertical case, centring along x by the use width.
     */
    private static void applyHorizontalCentering(SvgElement svgElement, SvgRenderContext svgRenderContext, float width) {
        float centerX = (float) svgRenderContext.getCurrentElement().getScaleX() / 2.0f - width / 2.0f;
        ensureTransform(svgRenderContext);
        svgRenderContext.currentDocument().getTransform().translate(centerX, 0, 0);

        if (!DoubleComparer.isZero(svgElement.getScaleX())) {
            svgRenderContext.currentDocument().getTransform().scaleUniformly((float) (width / svgElement.getScaleX()), 0);
        }
    }

    /**
     * Nested svg and symbol content takes its target size from the current element. Scaling
     * prefers width over height and is uniform, so the aspect ratio is kept.
     */
    private static void applySymbolSize(SvgElement element, SvgRenderContext svgRenderContext, float height, float width) {
        if (element.isNestedSvg() || "symbol".equals(element.getNodeValue())) {
            height = (float) svgRenderContext.getCurrentElement().getScaleY();
            width = (float) svgRenderContext.getCurrentElement().getScaleX();
        }

        if (DoubleComparer.isNearZero(height) && DoubleComparer.isNearZero(width))
            return;

        if (!DoubleComparer.isZero(element.getScaleX())) {
            ensureTransform(svgRenderContext);
            svgRenderContext.currentDocument().getTransform().scaleUniformly((float) (width / element.getScaleX()), 0);
        } else if (!DoubleComparer.isZero(element.getScaleY())) {
            ensureTransform(svgRenderContext);
            svgRenderContext.currentDocument().getTransform().scaleUniformly((float) (height / element.getScaleY()), 0);
        }
    }

    /**
     * Lets translate and scale calls work on a group that had no transform yet.
     */
    private static void ensureTransform(SvgRenderContext svgRenderContext) {
        if (svgRenderContext.currentDocument().getTransform() == null)
            svgRenderContext.currentDocument().setTransform(new Matrix3());
    }

    /**
     * Only nested svg elements get sizing from SvgStyleUtils.applySize.
     */
    private static void applyNestedTransform(SvgRenderContext svgRenderContext, SvgElement element) {
        if (!element.isNestedSvg())
            return;

        SvgStyleUtils.applySize(svgRenderContext, element);
    }
}
