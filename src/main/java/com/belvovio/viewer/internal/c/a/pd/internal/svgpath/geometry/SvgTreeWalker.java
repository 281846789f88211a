/*
 * Walks an SVG element tree depth-first, calling a per-tag enter hook before an element's children
 * and a matching leave hook after them, so a subclass can act on just the element kinds it cares
 * about. traverse resolves an element's tag once and picks the hook through an ordered chain of
 * tag-name tests. It casts the element to its concrete SVG type, recurses into element children
 * and hands text children to visitText. Every hook here does nothing, and each enter variant
 * returns true, so an unchanged walker visits the whole recognised tree with no effect; overrides
 * that return false prune subtrees. The walker keeps no state of its own, and for a recognised
 * element the leave call always comes after its enter call and after every call made for its
 * descendants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAnimateElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAnimateMotionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAnimateTransformElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAnimationElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGCursorElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDefsElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDescElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGradientElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGGraphicsElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGLineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMetadataElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGStopElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSwitchElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextContentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGTitleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGUseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGViewElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDistantLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEPointLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpotLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Subclasses customise the walk by overriding the protected enter and leave pairs and start it by
 * calling the public traverse on the root element.
 */
public abstract class SvgTreeWalker extends PathSegVisitor {

    /**
     * Example: for svg > g > path followed by a text node under svg, the calls run enterSVG,
     * enterG, enterPath, leavePath, leaveG, visitText, leaveSVG. If enterG returned false,
     * enterPath and leavePath would not run, but leaveG would.
     */
    public void traverse(SVGElement e) {
        // Computed once and reused by both dispatch chains, so the leave hook chosen for an
        // element belongs to the same tag as the enter hook chosen for it.
        TagName tagName = TagName.fromElement(e);

        // the enter hook decides whether the children are visited
        boolean traverseChildren = false;
        // An exception from a cast or an enter hook lands in the catch below before the assignment
        // completes, so traverseChildren keeps false and the children are skipped, while the leave
        // chain further down is still attempted.
        try {
            // Tests run top to bottom and the first match wins; the leave chain repeats the same
            // order, so a new tag needs the same test in both chains, or the element gets an enter
            // call without a leave call or the reverse.
            if (MimeTypes.ElementNames.A.matches(tagName)) {
                // Each branch casts e to the concrete type its tag names; if the element object is
                // of another class, the cast throws ClassCastException, and the catch treats it
                // like a failed hook.
                traverseChildren = this.enterA((SVGAElement) e);
            } else if (MimeTypes.ElementNames.ANIMATE.matches(tagName)) {
                traverseChildren = this.enterAnimate((SVGAnimateElement) e);
            } else if (MimeTypes.ElementNames.ANIMATE_MOTION.matches(tagName)) {
                traverseChildren = this.enterAnimateMotion((SVGAnimateMotionElement) e);
            } else if (MimeTypes.ElementNames.ANIMATE_TRANSFORM.matches(tagName)) {
                traverseChildren = this.enterAnimateTransform((SVGAnimateTransformElement) e);
            } else if (MimeTypes.ElementNames.CIRCLE.matches(tagName)) {
                traverseChildren = this.enterCircle((SVGCircleElement) e);
            } else if (MimeTypes.ElementNames.CLIP_PATH.matches(tagName)) {
                traverseChildren = this.enterClipPath((SVGClipPathElement) e);
            } else if (MimeTypes.ElementNames.CURSOR.matches(tagName)) {
                traverseChildren = this.enterCursor((SVGCursorElement) e);
            } else if (MimeTypes.ElementNames.DEFS.matches(tagName)) {
                traverseChildren = this.enterDefs((SVGDefsElement) e);
            } else if (MimeTypes.ElementNames.DESC.matches(tagName)) {
                traverseChildren = this.enterDesc((SVGDescElement) e);
            } else if (MimeTypes.ElementNames.ELLIPSE.matches(tagName)) {
                traverseChildren = this.enterEllipse((SVGEllipseElement) e);
            } else if (MimeTypes.ElementNames.FE_BLEND.matches(tagName)) {
                traverseChildren = this.enterFEBlend((SVGFEBlendElement) e);
            } else if (MimeTypes.ElementNames.FE_COLOR_MATRIX.matches(tagName)) {
                traverseChildren = this.enterFEColorMatrix((SVGFEColorMatrixElement) e);
            } else if (MimeTypes.ElementNames.FE_COMPONENT_TRANSFER.matches(tagName)) {
                traverseChildren = this.enterFEComponentTransfer((SVGFEComponentTransferElement) e);
            } else if (MimeTypes.ElementNames.FE_COMPOSITE.matches(tagName)) {
                traverseChildren = this.enterFEComposite((SVGFECompositeElement) e);
            } else if (MimeTypes.ElementNames.FE_CONVOLVE_MATRIX.matches(tagName)) {
                traverseChildren = this.enterFEConvolveMatrix((SVGFEConvolveMatrixElement) e);
            } else if (MimeTypes.ElementNames.FE_DIFFUSE_LIGHTING.matches(tagName)) {
                traverseChildren = this.enterFEDiffuseLighting((SVGFEDiffuseLightingElement) e);
            } else if (MimeTypes.ElementNames.FE_DISPLACEMENT_MAP.matches(tagName)) {
                traverseChildren = this.enterFEDisplacementMap((SVGFEDisplacementMapElement) e);
            } else if (MimeTypes.ElementNames.FE_DISTANT_LIGHT.matches(tagName)) {
                traverseChildren = this.enterFEDistantLight((SVGFEDistantLightElement) e);
            } else if (MimeTypes.ElementNames.FE_DROP_SHADOW.matches(tagName)) {
                traverseChildren = this.enterFEDropShadow((SVGFEDropShadowElement) e);
            } else if (MimeTypes.ElementNames.FE_FLOOD.matches(tagName)) {
                traverseChildren = this.enterFEFlood((SVGFEFloodElement) e);
            } else if (MimeTypes.ElementNames.FE_FUNC_A.matches(tagName)) {
                traverseChildren = this.enterFEFuncA((SVGFEFuncAElement) e);
            } else if (MimeTypes.ElementNames.FE_FUNC_B.matches(tagName)) {
                traverseChildren = this.enterFEFuncB((SVGFEFuncBElement) e);
            } else if (MimeTypes.ElementNames.FE_FUNC_G.matches(tagName)) {
                traverseChildren = this.enterFEFuncG((SVGFEFuncGElement) e);
            } else if (MimeTypes.ElementNames.FE_FUNC_R.matches(tagName)) {
                traverseChildren = this.enterFEFuncR((SVGFEFuncRElement) e);
            } else if (MimeTypes.ElementNames.FE_GAUSSIAN_BLUR.matches(tagName)) {
                traverseChildren = this.enterFEGaussianBlur((SVGFEGaussianBlurElement) e);
            } else if (MimeTypes.ElementNames.FE_IMAGE.matches(tagName)) {
                traverseChildren = this.enterFEImage((SVGFEImageElement) e);
            } else if (MimeTypes.ElementNames.FE_MERGE.matches(tagName)) {
                traverseChildren = this.enterFEMerge((SVGFEMergeElement) e);
            } else if (MimeTypes.ElementNames.FE_MERGE_NODE.matches(tagName)) {
                traverseChildren = this.enterFEMergeNode((SVGFEMergeNodeElement) e);
            } else if (MimeTypes.ElementNames.FE_MORPHOLOGY.matches(tagName)) {
                traverseChildren = this.enterFEMorphology((SVGFEMorphologyElement) e);
            } else if (MimeTypes.ElementNames.FE_OFFSET.matches(tagName)) {
                traverseChildren = this.enterFEOffset((SVGFEOffsetElement) e);
            } else if (MimeTypes.ElementNames.FE_POINT_LIGHT.matches(tagName)) {
                traverseChildren = this.enterFEPointLight((SVGFEPointLightElement) e);
            } else if (MimeTypes.ElementNames.FE_SPECULAR_LIGHTING.matches(tagName)) {
                traverseChildren = this.enterFESpecularLighting((SVGFESpecularLightingElement) e);
            } else if (MimeTypes.ElementNames.FE_SPOT_LIGHT.matches(tagName)) {
                traverseChildren = this.enterFESpotLight((SVGFESpotLightElement) e);
            } else if (MimeTypes.ElementNames.FE_TILE.matches(tagName)) {
                traverseChildren = this.enterFETile((SVGFETileElement) e);
            } else if (MimeTypes.ElementNames.FE_TURBULENCE.matches(tagName)) {
                traverseChildren = this.enterFETurbulence((SVGFETurbulenceElement) e);
            } else if (MimeTypes.ElementNames.FILTER.matches(tagName)) {
                traverseChildren = this.enterFilter((SVGFilterElement) e);
            } else if (MimeTypes.ElementNames.FOREIGN_OBJECT.matches(tagName)) {
                traverseChildren = this.enterForeignObject((SVGForeignObjectElement) e);
            } else if (MimeTypes.ElementNames.G.matches(tagName)) {
                // Grouping elements reach their children only through this return value, so a
                // subclass whose enterG returns false hides every shape nested in the group from
                // the walk.
                traverseChildren = this.enterG((SVGGElement) e);
            } else if (MimeTypes.ElementNames.IMAGE.matches(tagName)) {
                traverseChildren = this.enterImage((SVGImageElement) e);
            } else if (MimeTypes.ElementNames.LINE.matches(tagName)) {
                traverseChildren = this.enterLine((SVGLineElement) e);
            } else if (MimeTypes.ElementNames.LINEAR_GRADIENT.matches(tagName)) {
                traverseChildren = this.enterLinearGradient((SVGLinearGradientElement) e);
            } else if (MimeTypes.ElementNames.MARKER.matches(tagName)) {
                traverseChildren = this.enterMarker((SVGMarkerElement) e);
            } else if (MimeTypes.ElementNames.MASK.matches(tagName)) {
                traverseChildren = this.enterMask((SVGMaskElement) e);
            } else if (MimeTypes.ElementNames.METADATA.matches(tagName)) {
                traverseChildren = this.enterMetadata((SVGMetadataElement) e);
            } else if (MimeTypes.ElementNames.MPATH.matches(tagName)) {
                traverseChildren = this.enterMPath((SVGMPathElement) e);
            } else if (MimeTypes.ElementNames.PATH.matches(tagName)) {
                // SvgTreeWalker reads no path data itself; any use of the path element belongs to
                // an override of enterPath or leavePath.
                traverseChildren = this.enterPath((SVGPathElement) e);
            } else if (MimeTypes.ElementNames.PATTERN.matches(tagName)) {
                traverseChildren = this.enterPattern((SVGPatternElement) e);
            } else if (MimeTypes.ElementNames.POLYGON.matches(tagName)) {
                traverseChildren = this.enterPolygon((SVGPolygonElement) e);
            } else if (MimeTypes.ElementNames.POLYLINE.matches(tagName)) {
                traverseChildren = this.enterPolyline((SVGPolylineElement) e);
            } else if (MimeTypes.ElementNames.RADIAL_GRADIENT.matches(tagName)) {
                traverseChildren = this.enterRadialGradient((SVGRadialGradientElement) e);
            } else if (MimeTypes.ElementNames.RECT.matches(tagName)) {
                traverseChildren = this.enterRect((SVGRectElement) e);
            } else if (MimeTypes.ElementNames.SCRIPT.matches(tagName)) {
                traverseChildren = this.enterScript((SVGScriptElement) e);
            } else if (MimeTypes.ElementNames.SET.matches(tagName)) {
                traverseChildren = this.enterSet((SVGSetElement) e);
            } else if (MimeTypes.ElementNames.STOP.matches(tagName)) {
                traverseChildren = this.enterStop((SVGStopElement) e);
            } else if (MimeTypes.ElementNames.STYLE.matches(tagName)) {
                traverseChildren = this.enterStyle((SVGStyleElement) e);
            } else if (MimeTypes.ElementNames.SVG.matches(tagName)) {
                // Nested svg elements route here too, so an enterSVG override sees both the root,
                // when traverse starts there, and any inner svg element.
                traverseChildren = this.enterSVG((SVGSVGElement) e);
            } else if (MimeTypes.ElementNames.SWITCH.matches(tagName)) {
                traverseChildren = this.enterSwitch((SVGSwitchElement) e);
            } else if (MimeTypes.ElementNames.SYMBOL.matches(tagName)) {
                traverseChildren = this.enterSymbol((SVGSymbolElement) e);
            } else if (MimeTypes.ElementNames.TEXT.matches(tagName)) {
                traverseChildren = this.enterText((SVGTextElement) e);
            } else if (MimeTypes.ElementNames.TEXT_PATH.matches(tagName)) {
                traverseChildren = this.enterTextPath((SVGTextPathElement) e);
            } else if (MimeTypes.ElementNames.TITLE.matches(tagName)) {
                traverseChildren = this.enterTitle((SVGTitleElement) e);
            } else if (MimeTypes.ElementNames.TSPAN.matches(tagName)) {
                traverseChildren = this.enterTSpan((SVGTSpanElement) e);
            } else if (MimeTypes.ElementNames.USE.matches(tagName)) {
                // Only the use element's own DOM children are walked; traverse follows no
                // reference, so referenced content is visited only where it actually sits in the
                // tree.
                traverseChildren = this.enterUse((SVGUseElement) e);
            } else if (MimeTypes.ElementNames.VIEW.matches(tagName)) {
                traverseChildren = this.enterView((SVGViewElement) e);
            }
        } catch (Exception ignored) {
        }

        // False here in three cases: the tag matched no test, the enter hook returned false, or
        // the enter step threw. In each case neither element children nor text children are
        // visited, and for an unmatched tag no hook runs at all, so its whole subtree is silent.
        if (traverseChildren) {
            // Children are visited in document order through the sibling links, and each element
            // child is fully traversed, including its own leave hook, before the next sibling is
            // read.
            for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
                // 1 = element node, 3 = text node
                if (child.getNodeType() == 1) {
                    // The null check below covers an element child that safeCast does not turn
                    // into an SVGElement; such a child is skipped together with its entire
                    // subtree.
                    SVGElement childElement = TypeHelper.safeCast(child, SVGElement.class);
                    if (childElement != null) {
                        // The recursive call goes through the same dispatch, so a subclass's
                        // overrides apply at every depth, not only to the root passed by the
                        // caller.
                        this.traverse(childElement);
                    }
                } else if (child.getNodeType() == 3) {
                    // Text children go only to visitText; node types other than 1 and 3 fail both
                    // tests and are ignored.
                    this.visitText((Text) child);
                }
            }
        }

        // Runs whether or not children were visited, so every recognised element gets a leave call
        // that can close state opened on entry, including when the enter hook returned false.
        try {
            // An exception from a leave hook is swallowed, so the parent's loop carries on with
            // the next sibling and the parent's own leave hook still runs.
            if (MimeTypes.ElementNames.A.matches(tagName)) this.leaveA((SVGAElement) e);
            else if (MimeTypes.ElementNames.ANIMATE.matches(tagName)) this.leaveAnimate((SVGAnimateElement) e);
            else if (MimeTypes.ElementNames.ANIMATE_MOTION.matches(tagName)) this.leaveAnimateMotion((SVGAnimateMotionElement) e);
            else if (MimeTypes.ElementNames.ANIMATE_TRANSFORM.matches(tagName)) this.leaveAnimateTransform((SVGAnimateTransformElement) e);
            else if (MimeTypes.ElementNames.CIRCLE.matches(tagName)) this.leaveCircle((SVGCircleElement) e);
            else if (MimeTypes.ElementNames.CLIP_PATH.matches(tagName)) this.leaveClipPath((SVGClipPathElement) e);
            else if (MimeTypes.ElementNames.CURSOR.matches(tagName)) this.leaveCursor((SVGCursorElement) e);
            else if (MimeTypes.ElementNames.DEFS.matches(tagName)) this.leaveDefs((SVGDefsElement) e);
            else if (MimeTypes.ElementNames.DESC.matches(tagName)) this.leaveDesc((SVGDescElement) e);
            else if (MimeTypes.ElementNames.ELLIPSE.matches(tagName)) this.leaveEllipse((SVGEllipseElement) e);
            else if (MimeTypes.ElementNames.FE_BLEND.matches(tagName)) this.leaveFEBlend((SVGFEBlendElement) e);
            else if (MimeTypes.ElementNames.FE_COLOR_MATRIX.matches(tagName)) this.leaveFEColorMatrix((SVGFEColorMatrixElement) e);
            else if (MimeTypes.ElementNames.FE_COMPONENT_TRANSFER.matches(tagName)) this.leaveFEComponentTransfer((SVGFEComponentTransferElement) e);
            else if (MimeTypes.ElementNames.FE_COMPOSITE.matches(tagName)) this.leaveFEComposite((SVGFECompositeElement) e);
            else if (MimeTypes.ElementNames.FE_CONVOLVE_MATRIX.matches(tagName)) this.leaveFEConvolveMatrix((SVGFEConvolveMatrixElement) e);
            else if (MimeTypes.ElementNames.FE_DIFFUSE_LIGHTING.matches(tagName)) this.leaveFEDiffuseLighting((SVGFEDiffuseLightingElement) e);
            else if (MimeTypes.ElementNames.FE_DISPLACEMENT_MAP.matches(tagName)) this.leaveFEDisplacementMap((SVGFEDisplacementMapElement) e);
            else if (MimeTypes.ElementNames.FE_DISTANT_LIGHT.matches(tagName)) this.leaveFEDistantLight((SVGFEDistantLightElement) e);
            else if (MimeTypes.ElementNames.FE_DROP_SHADOW.matches(tagName)) this.leaveFEDropShadow((SVGFEDropShadowElement) e);
            else if (MimeTypes.ElementNames.FE_FLOOD.matches(tagName)) this.leaveFEFlood((SVGFEFloodElement) e);
            else if (MimeTypes.ElementNames.FE_FUNC_A.matches(tagName)) this.leaveFEFuncA((SVGFEFuncAElement) e);
            else if (MimeTypes.ElementNames.FE_FUNC_B.matches(tagName)) this.leaveFEFuncB((SVGFEFuncBElement) e);
            else if (MimeTypes.ElementNames.FE_FUNC_G.matches(tagName)) this.leaveFEFuncG((SVGFEFuncGElement) e);
            else if (MimeTypes.ElementNames.FE_FUNC_R.matches(tagName)) this.leaveFEFuncR((SVGFEFuncRElement) e);
            else if (MimeTypes.ElementNames.FE_GAUSSIAN_BLUR.matches(tagName)) this.leaveFEGaussianBlur((SVGFEGaussianBlurElement) e);
            else if (MimeTypes.ElementNames.FE_IMAGE.matches(tagName)) this.leaveFEImage((SVGFEImageElement) e);
            else if (MimeTypes.ElementNames.FE_MERGE.matches(tagName)) this.leaveFEMerge((SVGFEMergeElement) e);
            else if (MimeTypes.ElementNames.FE_MERGE_NODE.matches(tagName)) this.leaveFEMergeNode((SVGFEMergeNodeElement) e);
            else if (MimeTypes.ElementNames.FE_MORPHOLOGY.matches(tagName)) this.leaveFEMorphology((SVGFEMorphologyElement) e);
            else if (MimeTypes.ElementNames.FE_OFFSET.matches(tagName)) this.leaveFEOffset((SVGFEOffsetElement) e);
            else if (MimeTypes.ElementNames.FE_POINT_LIGHT.matches(tagName)) this.leaveFEPointLight((SVGFEPointLightElement) e);
            else if (MimeTypes.ElementNames.FE_SPECULAR_LIGHTING.matches(tagName)) this.leaveFESpecularLighting((SVGFESpecularLightingElement) e);
            else if (MimeTypes.ElementNames.FE_SPOT_LIGHT.matches(tagName)) this.leaveFESpotLight((SVGFESpotLightElement) e);
            else if (MimeTypes.ElementNames.FE_TILE.matches(tagName)) this.leaveFETile((SVGFETileElement) e);
            else if (MimeTypes.ElementNames.FE_TURBULENCE.matches(tagName)) this.leaveFETurbulence((SVGFETurbulenceElement) e);
            else if (MimeTypes.ElementNames.FILTER.matches(tagName)) this.leaveFilter((SVGFilterElement) e);
            else if (MimeTypes.ElementNames.FOREIGN_OBJECT.matches(tagName)) this.leaveForeignObject((SVGForeignObjectElement) e);
            else if (MimeTypes.ElementNames.G.matches(tagName)) this.leaveG((SVGGElement) e);
            else if (MimeTypes.ElementNames.IMAGE.matches(tagName)) this.leaveImage((SVGImageElement) e);
            else if (MimeTypes.ElementNames.LINE.matches(tagName)) this.leaveLine((SVGLineElement) e);
            else if (MimeTypes.ElementNames.LINEAR_GRADIENT.matches(tagName)) this.leaveLinearGradient((SVGLinearGradientElement) e);
            else if (MimeTypes.ElementNames.MARKER.matches(tagName)) this.leaveMarker((SVGMarkerElement) e);
            else if (MimeTypes.ElementNames.MASK.matches(tagName)) this.leaveMask((SVGMaskElement) e);
            else if (MimeTypes.ElementNames.METADATA.matches(tagName)) this.leaveMetadata((SVGMetadataElement) e);
            else if (MimeTypes.ElementNames.MPATH.matches(tagName)) this.leaveMPath((SVGMPathElement) e);
            else if (MimeTypes.ElementNames.PATH.matches(tagName)) this.leavePath((SVGPathElement) e);
            else if (MimeTypes.ElementNames.PATTERN.matches(tagName)) this.leavePattern((SVGPatternElement) e);
            else if (MimeTypes.ElementNames.POLYGON.matches(tagName)) this.leavePolygon((SVGPolygonElement) e);
            else if (MimeTypes.ElementNames.POLYLINE.matches(tagName)) this.leavePolyline((SVGPolylineElement) e);
            else if (MimeTypes.ElementNames.RADIAL_GRADIENT.matches(tagName)) this.leaveRadialGradient((SVGRadialGradientElement) e);
            else if (MimeTypes.ElementNames.RECT.matches(tagName)) this.leaveRect((SVGRectElement) e);
            else if (MimeTypes.ElementNames.SCRIPT.matches(tagName)) this.leaveScript((SVGScriptElement) e);
            else if (MimeTypes.ElementNames.SET.matches(tagName)) this.leaveSet((SVGSetElement) e);
            else if (MimeTypes.ElementNames.STOP.matches(tagName)) this.leaveStop((SVGStopElement) e);
            else if (MimeTypes.ElementNames.STYLE.matches(tagName)) this.leaveStyle((SVGStyleElement) e);
            else if (MimeTypes.ElementNames.SVG.matches(tagName)) this.leaveSVG((SVGSVGElement) e);
            else if (MimeTypes.ElementNames.SWITCH.matches(tagName)) this.leaveSwitch((SVGSwitchElement) e);
            else if (MimeTypes.ElementNames.SYMBOL.matches(tagName)) this.leaveSymbol((SVGSymbolElement) e);
            else if (MimeTypes.ElementNames.TEXT.matches(tagName)) this.leaveText((SVGTextElement) e);
            else if (MimeTypes.ElementNames.TEXT_PATH.matches(tagName)) this.leaveTextPath((SVGTextPathElement) e);
            else if (MimeTypes.ElementNames.TITLE.matches(tagName)) this.leaveTitle((SVGTitleElement) e);
            else if (MimeTypes.ElementNames.TSPAN.matches(tagName)) this.leaveTSpan((SVGTSpanElement) e);
            else if (MimeTypes.ElementNames.USE.matches(tagName)) this.leaveUse((SVGUseElement) e);
            else if (MimeTypes.ElementNames.VIEW.matches(tagName)) this.leaveView((SVGViewElement) e);
        } catch (Exception ignored) {
        }
    }

    /**
     * Called for each text child of an element whose enter hook returned true, between the hooks
     * of the preceding and following sibling elements; the default ignores the text.
     */
    public void visitText(Text textNode) {
    }

    /**
     * Default true lets traverse walk this element's children; an override that returns false
     * skips them, but traverse still calls leaveFEBlend afterwards.
     */
    protected boolean enterFEBlend(SVGFEBlendElement element) {
        return true;
    }

    /**
     * Called after every child of the element has been traversed, or straight after enterFEBlend
     * when it returned false.
     */
    protected void leaveFEBlend(SVGFEBlendElement element) {
    }

    protected boolean enterFEColorMatrix(SVGFEColorMatrixElement element) {
        return true;
    }

    protected void leaveFEColorMatrix(SVGFEColorMatrixElement element) {
    }

    /**
     * In SVG the feFuncA, feFuncB, feFuncG and feFuncR elements sit inside this element, so
     * returning false here also keeps their enter and leave hooks from being called.
     */
    protected boolean enterFEComponentTransfer(SVGFEComponentTransferElement element) {
        return true;
    }

    /**
     * Runs after the leave hooks of all its transfer-function children, so it can combine what
     * those hooks recorded.
     */
    protected void leaveFEComponentTransfer(SVGFEComponentTransferElement element) {
    }

    protected boolean enterFEComposite(SVGFECompositeElement element) {
        return true;
    }

    protected void leaveFEComposite(SVGFECompositeElement element) {
    }

    protected boolean enterFEConvolveMatrix(SVGFEConvolveMatrixElement element) {
        return true;
    }

    protected void leaveFEConvolveMatrix(SVGFEConvolveMatrixElement element) {
    }

    /**
     * Light source elements such as feDistantLight, fePointLight and feSpotLight are nested inside
     * this element in SVG, so its return value decides whether their hooks run.
     */
    protected boolean enterFEDiffuseLighting(SVGFEDiffuseLightingElement element) {
        return true;
    }

    protected void leaveFEDiffuseLighting(SVGFEDiffuseLightingElement element) {
    }

    protected boolean enterFEDisplacementMap(SVGFEDisplacementMapElement element) {
        return true;
    }

    protected void leaveFEDisplacementMap(SVGFEDisplacementMapElement element) {
    }

    /**
     * Reached only when the enclosing lighting element's enter hook, and that of every ancestor,
     * returned true.
     */
    protected boolean enterFEDistantLight(SVGFEDistantLightElement element) {
        return true;
    }

    protected void leaveFEDistantLight(SVGFEDistantLightElement element) {
    }

    protected boolean enterFEDropShadow(SVGFEDropShadowElement element) {
        return true;
    }

    protected void leaveFEDropShadow(SVGFEDropShadowElement element) {
    }

    protected boolean enterFEFlood(SVGFEFloodElement element) {
        return true;
    }

    protected void leaveFEFlood(SVGFEFloodElement element) {
    }

    /**
     * Each of the four channel functions has its own hook pair chosen by tag name, so an override
     * of enterFEFuncA fires only for the alpha function.
     */
    protected boolean enterFEFuncA(SVGFEFuncAElement element) {
        return true;
    }

    protected void leaveFEFuncA(SVGFEFuncAElement element) {
    }

    protected boolean enterFEFuncB(SVGFEFuncBElement element) {
        return true;
    }

    protected void leaveFEFuncB(SVGFEFuncBElement element) {
    }

    protected boolean enterFEFuncG(SVGFEFuncGElement element) {
        return true;
    }

    protected void leaveFEFuncG(SVGFEFuncGElement element) {
    }

    protected boolean enterFEFuncR(SVGFEFuncRElement element) {
        return true;
    }

    protected void leaveFEFuncR(SVGFEFuncRElement element) {
    }

    protected boolean enterFEGaussianBlur(SVGFEGaussianBlurElement element) {
        return true;
    }

    protected void leaveFEGaussianBlur(SVGFEGaussianBlurElement element) {
    }

    /**
     * As with the image element, traverse does not load or read the picture this element refers
     * to.
     */
    protected boolean enterFEImage(SVGFEImageElement element) {
        return true;
    }

    protected void leaveFEImage(SVGFEImageElement element) {
    }

    /**
     * The merge node children are visited only through this return value, each wrapped by
     * enterFEMergeNode and leaveFEMergeNode.
     */
    protected boolean enterFEMerge(SVGFEMergeElement element) {
        return true;
    }

    protected void leaveFEMerge(SVGFEMergeElement element) {
    }

    protected boolean enterFEMergeNode(SVGFEMergeNodeElement element) {
        return true;
    }

    protected void leaveFEMergeNode(SVGFEMergeNodeElement element) {
    }

    protected boolean enterFEMorphology(SVGFEMorphologyElement element) {
        return true;
    }

    protected void leaveFEMorphology(SVGFEMorphologyElement element) {
    }

    protected boolean enterFEOffset(SVGFEOffsetElement element) {
        return true;
    }

    protected void leaveFEOffset(SVGFEOffsetElement element) {
    }

    protected boolean enterFEPointLight(SVGFEPointLightElement element) {
        return true;
    }

    protected void leaveFEPointLight(SVGFEPointLightElement element) {
    }

    /**
     * Light elements nested in this element are walked only when this returns true, as in the
     * diffuse lighting case.
     */
    protected boolean enterFESpecularLighting(SVGFESpecularLightingElement element) {
        return true;
    }

    protected void leaveFESpecularLighting(SVGFESpecularLightingElement element) {
    }

    protected boolean enterFESpotLight(SVGFESpotLightElement element) {
        return true;
    }

    protected void leaveFESpotLight(SVGFESpotLightElement element) {
    }

    protected boolean enterFETile(SVGFETileElement element) {
        return true;
    }

    protected void leaveFETile(SVGFETileElement element) {
    }

    protected boolean enterFETurbulence(SVGFETurbulenceElement element) {
        return true;
    }

    protected void leaveFETurbulence(SVGFETurbulenceElement element) {
    }

    /**
     * A link can wrap any graphics, so returning false here hides all shapes and text inside it
     * from the walk.
     */
    protected boolean enterA(SVGAElement element) {
        return true;
    }

    protected void leaveA(SVGAElement element) {
    }

    /**
     * Animation elements are walked like any other element; traverse applies none of them, so any
     * effect they have on geometry belongs to an override.
     */
    protected boolean enterAnimate(SVGAnimateElement element) {
        return true;
    }

    protected void leaveAnimate(SVGAnimateElement element) {
    }

    /**
     * An mpath child of this element is reached only when this returns true.
     */
    protected boolean enterAnimateMotion(SVGAnimateMotionElement element) {
        return true;
    }

    protected void leaveAnimateMotion(SVGAnimateMotionElement element) {
    }

    protected boolean enterAnimateTransform(SVGAnimateTransformElement element) {
        return true;
    }

    protected void leaveAnimateTransform(SVGAnimateTransformElement element) {
    }

    protected boolean enterAnimation(SVGAnimationElement element) {
        return true;
    }

    protected void leaveAnimation(SVGAnimationElement element) {
    }

    /**
     * Basic shape hooks like this one default to true, so children such as title, desc or
     * animation elements under the shape are visited as well.
     */
    protected boolean enterCircle(SVGCircleElement element) {
        return true;
    }

    protected void leaveCircle(SVGCircleElement element) {
    }

    /**
     * Returning false keeps the shapes inside the clip path from reaching their own enter hooks,
     * so a subclass can leave clip geometry out of what its shape hooks see.
     */
    protected boolean enterClipPath(SVGClipPathElement element) {
        return true;
    }

    protected void leaveClipPath(SVGClipPathElement element) {
    }

    protected boolean enterComponentTransferFunction(SVGComponentTransferFunctionElement element) {
        return true;
    }

    protected void leaveComponentTransferFunction(SVGComponentTransferFunctionElement element) {
    }

    protected boolean enterCursor(SVGCursorElement element) {
        return true;
    }

    protected void leaveCursor(SVGCursorElement element) {
    }

    /**
     * Content under defs is walked like drawn content by default, so a subclass that must not
     * treat definitions as visible shapes returns false here.
     */
    protected boolean enterDefs(SVGDefsElement element) {
        return true;
    }

    protected void leaveDefs(SVGDefsElement element) {
    }

    /**
     * Description text reaches visitText unless this returns false, which lets a subclass
     * collecting rendered text leave it out.
     */
    protected boolean enterDesc(SVGDescElement element) {
        return true;
    }

    protected void leaveDesc(SVGDescElement element) {
    }

    protected boolean enterEllipse(SVGEllipseElement element) {
        return true;
    }

    protected void leaveEllipse(SVGEllipseElement element) {
    }

    /**
     * Every filter primitive inside reaches its hook only through this return value; returning
     * false skips all FE hooks beneath the filter.
     */
    protected boolean enterFilter(SVGFilterElement element) {
        return true;
    }

    protected void leaveFilter(SVGFilterElement element) {
    }

    /**
     * Element children that are not SVGElement instances are dropped by the loop in traverse
     * whatever this returns; the return value governs only SVG children and text nodes.
     */
    protected boolean enterForeignObject(SVGForeignObjectElement element) {
        return true;
    }

    protected void leaveForeignObject(SVGForeignObjectElement element) {
    }

    protected boolean enterG(SVGGElement element) {
        return true;
    }

    /**
     * Called after all descendants of the group, so an override that pushed group state in enterG
     * can pop it here and keep nesting balanced.
     */
    protected void leaveG(SVGGElement element) {
    }

    protected boolean enterGeometry(SVGGeometryElement element) {
        return true;
    }

    protected void leaveGeometry(SVGGeometryElement element) {
    }

    protected boolean enterGradient(SVGGradientElement element) {
        return true;
    }

    protected void leaveGradient(SVGGradientElement element) {
    }

    protected boolean enterGraphics(SVGGraphicsElement element) {
        return true;
    }

    protected void leaveGraphics(SVGGraphicsElement element) {
    }

    /**
     * Image elements are walked like shapes; traverse does not load or read the image.
     */
    protected boolean enterImage(SVGImageElement element) {
        return true;
    }

    protected void leaveImage(SVGImageElement element) {
    }

    /**
     * Stop children are walked only when this returns true, each through enterStop and leaveStop,
     * before leaveLinearGradient runs.
     */
    protected boolean enterLinearGradient(SVGLinearGradientElement element) {
        return true;
    }

    protected void leaveLinearGradient(SVGLinearGradientElement element) {
    }

    protected boolean enterLine(SVGLineElement element) {
        return true;
    }

    protected void leaveLine(SVGLineElement element) {
    }

    /**
     * Marker contents are walked once where the marker is declared, not again at each shape that
     * uses it.
     */
    protected boolean enterMarker(SVGMarkerElement element) {
        return true;
    }

    protected void leaveMarker(SVGMarkerElement element) {
    }

    /**
     * Shapes inside a mask pass through the ordinary shape hooks unless this returns false.
     */
    protected boolean enterMask(SVGMaskElement element) {
        return true;
    }

    protected void leaveMask(SVGMaskElement element) {
    }

    /**
     * Text children of metadata reach visitText when this returns true, while element children
     * that are not SVGElement instances are skipped by traverse.
     */
    protected boolean enterMetadata(SVGMetadataElement element) {
        return true;
    }

    protected void leaveMetadata(SVGMetadataElement element) {
    }

    /**
     * Called for an mpath child only when the enclosing animateMotion's enter hook returned true;
     * traverse does not resolve which path it points to.
     */
    protected boolean enterMPath(SVGMPathElement element) {
        return true;
    }

    protected void leaveMPath(SVGMPathElement element) {
    }

    /**
     * leavePath comes after any children of the path, so work that needs the element's whole
     * subtree handled first belongs in leavePath.
     */
    protected boolean enterPath(SVGPathElement element) {
        return true;
    }

    protected void leavePath(SVGPathElement element) {
    }

    /**
     * Pattern tiles are walked once where the pattern is declared; returning false keeps their
     * shapes away from the shape hooks.
     */
    protected boolean enterPattern(SVGPatternElement element) {
        return true;
    }

    protected void leavePattern(SVGPatternElement element) {
    }

    protected boolean enterPolygon(SVGPolygonElement element) {
        return true;
    }

    protected void leavePolygon(SVGPolygonElement element) {
    }

    protected boolean enterPolyline(SVGPolylineElement element) {
        return true;
    }

    protected void leavePolyline(SVGPolylineElement element) {
    }

    /**
     * The return value gates the stop hooks of this gradient's children, as in the linear case.
     */
    protected boolean enterRadialGradient(SVGRadialGradientElement element) {
        return true;
    }

    protected void leaveRadialGradient(SVGRadialGradientElement element) {
    }

    /**
     * Like the other basic shape hooks, this sees the element before any of its children and
     * before leaveRect.
     */
    protected boolean enterRect(SVGRectElement element) {
        return true;
    }

    protected void leaveRect(SVGRectElement element) {
    }

    /**
     * Any text children of a script element reach visitText when this returns true; nothing in
     * traverse runs the script.
     */
    protected boolean enterScript(SVGScriptElement element) {
        return true;
    }

    protected void leaveScript(SVGScriptElement element) {
    }

    protected boolean enterSet(SVGSetElement element) {
        return true;
    }

    protected void leaveSet(SVGSetElement element) {
    }

    /**
     * Stops are reached in document order, so a gradient override can collect them in the order
     * they appear.
     */
    protected boolean enterStop(SVGStopElement element) {
        return true;
    }

    protected void leaveStop(SVGStopElement element) {
    }

    /**
     * Style text held in text child nodes reaches visitText only if this returns true, so a
     * subclass collecting visible text can return false here to leave it out.
     */
    protected boolean enterStyle(SVGStyleElement element) {
        return true;
    }

    protected void leaveStyle(SVGStyleElement element) {
    }

    /**
     * When the root passed to traverse is an svg element, returning false here ends the whole walk
     * after leaveSVG.
     */
    protected boolean enterSVG(SVGSVGElement element) {
        return true;
    }

    /**
     * For an svg root, this is the last hook call of a traverse run.
     */
    protected void leaveSVG(SVGSVGElement element) {
    }

    /**
     * traverse walks every child of a switch and picks no branch; an override that returns false
     * can call traverse itself on the child it selects.
     */
    protected boolean enterSwitch(SVGSwitchElement element) {
        return true;
    }

    protected void leaveSwitch(SVGSwitchElement element) {
    }

    /**
     * Symbol content is walked where it is declared, as with defs; use elements elsewhere do not
     * cause it to be walked again.
     */
    protected boolean enterSymbol(SVGSymbolElement element) {
        return true;
    }

    protected void leaveSymbol(SVGSymbolElement element) {
    }

    protected boolean enterTextContent(SVGTextContentElement element) {
        return true;
    }

    protected void leaveTextContent(SVGTextContentElement element) {
    }

    /**
     * Direct text children reach visitText, and nested spans go through enterTSpan or
     * enterTextPath, all in document order, before leaveText runs.
     */
    protected boolean enterText(SVGTextElement element) {
        return true;
    }

    protected void leaveText(SVGTextElement element) {
    }

    /**
     * Its text children reach visitText only when this returns true; traverse does not resolve the
     * path the text follows.
     */
    protected boolean enterTextPath(SVGTextPathElement element) {
        return true;
    }

    protected void leaveTextPath(SVGTextPathElement element) {
    }

    protected boolean enterTextPositioning(SVGTextPositioningElement element) {
        return true;
    }

    protected void leaveTextPositioning(SVGTextPositioningElement element) {
    }

    /**
     * Title text reaches visitText unless this returns false, so a subclass gathering rendered
     * text can exclude it here.
     */
    protected boolean enterTitle(SVGTitleElement element) {
        return true;
    }

    protected void leaveTitle(SVGTitleElement element) {
    }

    /**
     * A tspan inside text is reached only if enterText returned true; its own text nodes then go
     * to visitText between enterTSpan and leaveTSpan.
     */
    protected boolean enterTSpan(SVGTSpanElement element) {
        return true;
    }

    protected void leaveTSpan(SVGTSpanElement element) {
    }

    protected boolean enterUse(SVGUseElement element) {
        return true;
    }

    protected void leaveUse(SVGUseElement element) {
    }

    /**
     * view is tested last in both chains, so a tag that matches an earlier test never reaches this
     * hook.
     */
    protected boolean enterView(SVGViewElement element) {
        return true;
    }

    protected void leaveView(SVGViewElement element) {
    }
}
