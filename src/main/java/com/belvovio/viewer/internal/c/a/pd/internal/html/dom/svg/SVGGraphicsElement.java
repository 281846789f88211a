/*
 * Provides the geometry queries of SVG graphics elements: a bounding box, and the current and
 * screen transformation matrices. It also exposes the animated transform and the
 * conditional-processing string lists as DOM properties. getBBox picks its method from node flags
 * and the tag name: it measures a shape's equivalent path, unites the boxes of children for
 * containers and use instances, or reads x, y, width and height for foreignObject and image.
 * getCTM and getScreenCTM recurse up to the nearest graphics ancestor and multiply this element's
 * transform entries onto the parent's matrix. An outermost svg element ends the recursion through
 * rootSVGTransform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.properties.AnimatedTransformList;
import com.belvovio.viewer.internal.properties.AnimatedStringList;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers.CurveBoundsCalculator;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGGraphicsElement")
public class SVGGraphicsElement extends SVGElement implements ISVGTests {
    /**
     * getCTM, getScreenCTM and rootSVGTransform all read this list's animVal, so an animated
     * transform changes every matrix they produce.
     */
    private final AnimatedTransformList transform = new AnimatedTransformList(this, "transform", 1);
    private final AnimatedStringList requiredFeatures = new AnimatedStringList(this, "requiredFeatures");
    private final AnimatedStringList requiredExtensions = new AnimatedStringList(this, "requiredExtensions");
    private final AnimatedStringList systemLanguage = new AnimatedStringList(this, "systemLanguage", 1);

    public SVGGraphicsElement(QualifiedElementName nameAndNS, Document2 doc) {
        super(nameAndNS, doc);
    }

    @DOMNameAttribute(name = "nearestViewportElement")
    public SVGElement getNearestViewportElement() {
        return getViewportElement();
    }

    @DOMNameAttribute(name = "farthestViewportElement")
    public SVGElement getFarthestViewportElement() {
        // Walks every ancestor up to the root and overwrites lastSvg at each svg tag, so the
        // result is the outermost svg ancestor; for svg > g > svg > rect called on rect, the outer
        // svg is returned, and with no svg ancestor the result is null.
        Element lastSvg = null;
        for (Element e = this.getParentElement(); e != null; e = e.getParentElement()) {
            if ("svg".equals(e.getTagName())) {
                lastSvg = e;
            }
        }

        return (SVGElement) lastSvg;
    }

    @DOMNameAttribute(name = "getBBox")
    public SVGRect getBBox() {
        // Shapes, text content and an a element inside text content are measured from their path;
        // only SVGGeometryElement has one, so any other element in this group gets the rect from
        // the no-argument SVGRect constructor.
        if (flags.isMarked(NodeFlags.NODE_IS_SHAPE) || flags.isMarked(NodeFlags.NODE_IS_TEXT_CONTENT) ||
                ("a".equals(getTagName()) && getParentNode().flags.isMarked(NodeFlags.NODE_IS_TEXT_CONTENT))) {
            SVGGeometryElement geometryElement = TypeHelper.castOrNull(this, SVGGeometryElement.class);
            if (geometryElement == null) {
                return new SVGRect();
            }
            // The bounds cover the equivalent path in the element's own coordinates; this branch
            // applies none of the element's transform.
            CurveBoundsCalculator bounds = new CurveBoundsCalculator();
            bounds.addPath(geometryElement.equivalentPath());

            return new SVGRect(
                    bounds.getBounds().getX(),
                    bounds.getBounds().getY(),
                    bounds.getBounds().getWidth(),
                    bounds.getBounds().getHeight());
        }

        // A container unites its children's boxes, while a use element measures its animated
        // instance root instead, which the ternary picks when this element is not itself a
        // container.
        if (flags.isMarked(NodeFlags.NODE_IS_CONTAINER) || "use".equals(getTagName())) {
            SVGRect box = null;
            SVGElement container = flags.isMarked(NodeFlags.NODE_IS_CONTAINER)
                    ? this : ((SVGUseElement) this).getAnimatedInstanceRoot();
            if (container.flags.isMarked(NodeFlags.NODE_IS_CONTAINER)) {
                Iterator iterator = container.getChildNodes().iterator();
                try {
                    while (iterator.hasNext()) {
                        Node childNode = (Node) iterator.next();
                        // box starts null and is passed to SvgGeometry.unionRect as the running
                        // result; child containers are recursed into without an isRendered check,
                        // other graphics children count only when rendered, and children with
                        // neither flag are skipped.
                        if (childNode.flags.isMarked(NodeFlags.NODE_IS_CONTAINER)) {
                            box = SvgGeometry.unionRect(box, ((SVGGraphicsElement) childNode).getBBox());
                        } else if (childNode.flags.isMarked(NodeFlags.NODE_IS_GRAPHICS) &&
                                ((SVGGraphicsElement) childNode).isRendered()) {
                            box = SvgGeometry.unionRect(box, ((SVGGraphicsElement) childNode).getBBox());
                        }
                    }
                } finally {
                    // release the iterator when it is disposable
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // shift the box by the container's own translation relative to its parent
                if (container.hasAttribute("transform") && box != null) {
                    SVGMatrix transformMatrix = ((SVGGraphicsElement) container).getCTM();
                    SVGGraphicsElement lastTransformed = TypeHelper.castOrNull(container.getParentElement(), SVGGraphicsElement.class);
                    SVGMatrix lastTransformMatrix = lastTransformed != null ? lastTransformed.getCTM() : null;
                    // Only the translation parts e and f shift the box: with a container CTM e of
                    // 30 and a parent CTM e of 10, x moves by 20, and with no SVGGraphicsElement
                    // parent the parent offset counts as 0. Rotation or scale in the transform
                    // leaves the box size unchanged.
                    box.setX(box.getX() + (transformMatrix.getE() - ((lastTransformMatrix != null) ? lastTransformMatrix.getE() : 0.0f)));
                    box.setY(box.getY() + (transformMatrix.getF() - ((lastTransformMatrix != null) ? lastTransformMatrix.getF() : 0.0f)));
                }
            } else {
                // A use whose instance root is not a container takes that root's own box and
                // shifts it by the use element's animated x and y, so a root box at x 5 with use x
                // 10 ends at x 15; the box returned by the root is changed in place.
                box = ((SVGGraphicsElement) container).getBBox();
                box.setX(box.getX() + ((SVGUseElement) this).getX().getAnimVal().getValue());
                box.setY(box.getY() + ((SVGUseElement) this).getY().getAnimVal().getValue());
            }

            return box;
        }

        // foreignObject and image report their animated x, y, width and height directly, with no
        // transform applied.
        if ("foreignObject".equals(getTagName())) {
            SVGForeignObjectElement foreignObjectElement = (SVGForeignObjectElement) this;
            return new SVGRect(
                    foreignObjectElement.getX().getAnimVal().getValue(),
                    foreignObjectElement.getY().getAnimVal().getValue(),
                    foreignObjectElement.getWidth().getAnimVal().getValue(),
                    foreignObjectElement.getHeight().getAnimVal().getValue());
        }

        if ("image".equals(getTagName())) {
            SVGImageElement imageElement = (SVGImageElement) this;
            return new SVGRect(
                    imageElement.getX().getAnimVal().getValue(),
                    imageElement.getY().getAnimVal().getValue(),
                    imageElement.getWidth().getAnimVal().getValue(),
                    imageElement.getHeight().getAnimVal().getValue());
        }


        // Every element not matched above gets a zero-size rect at the origin.
        return new SVGRect(0.0f, 0.0f, 0.0f, 0.0f);
    }

    @DOMNameAttribute(name = "getCTM")
    public SVGMatrix getCTM() {
        // With no owner document there is no tree to walk, so the matrix is null.
        if (getOwnerDocument() == null) {
            return null;
        }

        // An svg element with no owner svg element is the outermost viewport and ends the
        // recursion.
        if ((MimeTypes.Svg.SVG.matches(this) && getOwnerSVGElement() == null)) {
            return rootSVGTransform();
        }

        Element parent = getParentElement();
        // Skips every ancestor that is not an SVGGraphicsElement, so the matrix is built on the
        // nearest graphics ancestor.
        while (!TypeHelper.isInstanceOf(parent, SVGGraphicsElement.class)) {
            parent = parent.getParentElement();
        }
        SVGGraphicsElement parentGraphics = (SVGGraphicsElement) parent;
        // When that ancestor is an svg element the matrix starts from identity and applies only
        // that svg's own transform list, leaving out rootSVGTransform's translate, scale and
        // viewBox steps; any other ancestor supplies its full CTM by recursion. For svg with
        // translate(10,0) containing rect with translate(5,0), e ends at 15.
        SVGMatrix matrix = !MimeTypes.Svg.SVG.matches(parentGraphics)
                ? parentGraphics.getCTM()
                : new SVGMatrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        if (MimeTypes.Svg.SVG.matches(parentGraphics)) {
            for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) parentGraphics.getTransform().getAnimVal()) {
                matrix = matrix.multiply(transform.getMatrix());
            }
        }

        // This element's own transforms are multiplied onto the right of the parent's matrix in
        // list order.
        for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) getTransform().getAnimVal()) {
            matrix = matrix.multiply(transform.getMatrix());
        }

        return matrix;
    }

    @DOMNameAttribute(name = "getScreenCTM")
    public SVGMatrix getScreenCTM() {
        if (getOwnerDocument() == null) {
            return null;
        }

        SVGMatrix result;
        // Unlike getCTM, every ancestor's result comes from its own getScreenCTM call, so the
        // root's translate, scale and viewBox steps reach each descendant, and a nested svg
        // contributes its recursed screen CTM rather than just its transform list.
        if ((MimeTypes.Svg.SVG.matches(this) && getOwnerSVGElement() == null)) {
            result = rootSVGTransform();
        } else {
            Element parent = getParentElement();
            while (!TypeHelper.isInstanceOf(parent, SVGGraphicsElement.class)) {
                parent = parent.getParentElement();
            }
            SVGGraphicsElement parentGraphics = (SVGGraphicsElement) parent;
            result = parentGraphics.getScreenCTM();
            for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) getTransform().getAnimVal()) {
                result = result.multiply(transform.getMatrix());
            }
        }
        return result;
    }

    private SVGMatrix rootSVGTransform() {
        // Reached only after this element matched the svg type with no owner svg element; the cast
        // to SVGSVGElement relies on that.
        SVGSVGElement viewportElement = (SVGSVGElement) this;
        SVGMatrix matrix = new SVGMatrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        for (SVGTransform transform : (Iterable<SVGTransform>) (Iterable) getTransform().getAnimVal()) {
            matrix = matrix.multiply(transform.getMatrix());
        }

        // Order of steps: the transform list, then the current translate, then the current scale,
        // then the viewBox mapping, each multiplied onto the right; an identity list with
        // translate (10, 20) and scale 2 gives a and d of 2, e 10 and f 20 before any viewBox.
        SVGMatrix current = matrix.translate(viewportElement.getCurrentTranslate().getX(), viewportElement.getCurrentTranslate().getY());
        current = current.scale(viewportElement.getCurrentScale());
        if (this.hasAttribute("viewBox")) {
            // The viewBox step runs only when the attribute is present; the viewport rect comes
            // from the animated x, y, width and height and is mapped together with the animated
            // viewBox and preserveAspectRatio.
            SVGRect viewPort = new SVGRect(
                    viewportElement.getX().getAnimVal().getValue(),
                    viewportElement.getY().getAnimVal().getValue(),
                    viewportElement.getWidth().getAnimVal().getValue(),
                    viewportElement.getHeight().getAnimVal().getValue());
            current = current.multiply(SvgGeometry.computeViewBoxTransform(
                    viewportElement.getViewBox().getAnimVal(), viewPort, viewportElement.getPreserveAspectRatio().getAnimVal()));
        }

        return current;
    }

    @DOMNameAttribute(name = "transform")
    public SVGAnimatedTransformList getTransform() {
        // Each getter returns the holder's current value cast to its DOM type.
        return (SVGAnimatedTransformList) this.transform.getValue();
    }

    @Override
    public SVGStringList getRequiredFeatures() {
        return (SVGStringList) this.requiredFeatures.getValue();
    }

    @Override
    public SVGStringList getRequiredExtensions() {
        return (SVGStringList) this.requiredExtensions.getValue();
    }

    @Override
    public SVGStringList getSystemLanguage() {
        return (SVGStringList) this.systemLanguage.getValue();
    }
}
