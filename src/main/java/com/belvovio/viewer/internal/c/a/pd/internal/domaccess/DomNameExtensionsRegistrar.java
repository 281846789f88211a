/*
 * Builds the script-facing bindings for a browsing context and hands each one to the inherited
 * register method. The constructor only passes the context up to ExtensionRegistrar, and getName
 * returns a fixed label. All the work happens in registerBindings: each line builds one new
 * binding from getBrowsingContext() and registers it at once, in source order. The order starts
 * with the classes named for URL, Location, EventTarget, Node and Element. It then covers the HTML
 * element types, the SVG element and filter types, documents and node kinds, and a long tail of
 * event, collection, CSS, SVG value, path segment, XPath, traversal and canvas classes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domaccess;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings.AnimatedPathDataBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.AttrBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.BlobBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CDataSectionBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSS2PropertiesMapping;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSCharsetRuleBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSFontFaceBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSMediaListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSMediaRuleWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSRectBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSRuleListWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSRuleWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSStyleDeclarationBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSStyleRuleWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSValueBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CSSValueListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CanvasBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CanvasGradientBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CanvasPatternBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CanvasStateBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CharacterDataBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CommentBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ConvolveMatrixMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CounterBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CurvetoCubicAbsMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CurvetoCubicRelFields;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CurvetoCubicSmoothRelMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.CurvetoQuadraticAbsFields;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DOMExceptionBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DOMImplementationBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DOMStringMapBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DocumentBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DocumentEventBindings;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DocumentFragmentBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DocumentPrototype;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DocumentTypeBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.EmbedElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.EntityBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.EntityReferenceBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.EventBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.EventTargetBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEAttachmentElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEBlurElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEColorMatrixElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEComponentTransferElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEDiffuseLightingElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEDistantLightElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEDropShadowElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEFloodElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEFuncElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEImageElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEMergeElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FEMorphologyElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FESpecularLightingElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.FrameElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLAreaElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLBRElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLBaseElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLCanvasElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLCollectionBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLDListElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLDataListElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLDirectoryElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLDivElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLFieldSetElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLFontElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLFormElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLFrameSetElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLHRElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLHeadElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLHtmlElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLLIElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLLegendElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLMapElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLMenuElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLModElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLOListElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLObjectElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLOptionsCollectionBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLParagraphElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLScriptElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLSelectElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLStyleElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLTableCaptionElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLTextAreaElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HTMLUListElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HeadingElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlAnchorElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlAppletElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlAudioElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlBaseFontElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlBodyElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlButtonElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlElementBindings;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlInputElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlQuoteElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlTableCellElementProxy;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlTableElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlTableRowElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlTableSectionElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.HtmlTitleElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.IFrameElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ICCColorMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ImageDataBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ImageElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ImportRuleBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.IsIndexElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.LabelElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.LineElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.LinkElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.LinetoAbsMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.LocationBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.MetaElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.NamedNodeMapBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.NodeFilterBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.NodeIteratorBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.NodeListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.NodePrototype;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.NotationBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.OptGroupElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.OptionElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.PageRuleBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.Path2DBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ParamElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.PointLightMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.PreElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.PrimitiveValueBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ProcessingInstructionBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.RGBColorBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.RectBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimatedAngleBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimatedEnumerationBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimatedIntegerBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimatedNumberBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimatedNumberListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimatedPreserveAspectRatioBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimatedRectBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGAnimationElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGCSSRuleBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGCircleElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGClipPathElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGColorBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGColorProfileRuleBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGComponentTransferFunctionElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGCursorElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGDocumentBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGEllipseElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGExceptionBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFEBlendElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFECompositeElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFEDisplacementMapElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFEGaussianBlurElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFEImageElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFEMergeNodeElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFEOffsetElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFESpotLightElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFETileElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFilterElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGFilterPrimitiveStandardAttributesBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGGradientElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGGraphicsElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGImageElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGLengthBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGLinearGradientBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGMarkerElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGMaskElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGNumberBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGNumberListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegArcRelMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegCurvetoCubicSmoothAbsMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegCurvetoQuadraticSmoothRelMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegLinetoVerticalAbsBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegLinetoVerticalRelBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegMovetoAbsBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegMovetoRelBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPathSegListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPointBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPointListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPolygonElementBridge;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPolylineElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGPatternElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGStopElementPrototype;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGSymbolElementPrototype;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGTransformBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGTransformListPrototype;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGViewElementPrototype;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SVGZoomEventBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAngleMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimateColorBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimateElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimateMotionElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimatedBooleanMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimatedLengthListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimatedLengthMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimatedStringMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimatedTransformBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgAnimatedTransformListMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgClipPathElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgCursorBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgDefsElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgDescElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgForeignObjectElementWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgGElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgGeometryElementWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgLengthListWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgLineElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgMatrixBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgMaskContentElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgMetadataElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPaintBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegArcAbsBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegClosepathBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegCurvetoQuadraticRelBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegCurvetoQuadraticSmoothAbsBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegLinetoHorizontalAbsBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegLinetoHorizontalRelBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgPathSegLinetoRelBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgRectElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgScriptElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgStyleElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgStyleSheetBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgSvgElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgSwitchElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgTSpanElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgTextContentElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgTextElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgTextNodeBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgTextPathElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgTextPositioningElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgTitleElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgUnitTypesMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgUseElementMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.SvgSymbolElementBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.ShadowRootBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.StyleSheetListBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.TableColElementBinder;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.TextBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.TimeEventBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.TreeWalkerBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.TurbulenceMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.TypeInfoBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.UrlBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.UrlSearchParamsBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.WindowBindings;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.XPathExpressionBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.XPathNSResolverBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.XPathNamespaceBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings.XPathResultBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;

/**
 * Declares no fields and no helper methods. Keeping the context and the register method are both
 * inherited from ExtensionRegistrar, so the list in registerBindings is the only behaviour this
 * class adds.
 */
public class DomNameExtensionsRegistrar extends ExtensionRegistrar {
    /**
     * Forwards the argument to the superclass constructor and does nothing else, so no binding
     * objects exist yet when construction returns. They are made only inside registerBindings.
     * There is no null check here, so a null context is handled however the superclass handles it.
     */
    public DomNameExtensionsRegistrar(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    /**
     * Overrides an inherited declaration. It reads no state and takes no input, so the result is
     * the same whatever browsing context the registrar was built with.
     */
    @Override
    public String getName() {
        // A string literal, so every call on every instance returns the same interned String. Any
        // code that compares or looks up registrars by this label must change along with the text.
        return "DOMNameExtensions";
    }

    /**
     * Calls register once per line, top to bottom, with a newly built binding. There is no
     * try/catch and no duplicate check. If a binding constructor or register throws, no line below
     * the failing one runs on that call. Calling this method again builds a fresh set of objects
     * and passes each to register again, and register alone decides what a repeat means.
     */
    @Override
    public void registerBindings() {
        // Every entry follows this pattern: a new instance whose only constructor argument is
        // getBrowsingContext(). The getter is called again on each line rather than stored in a
        // local, so each binding receives whatever it returns at the moment that binding is built.
        register(new UrlSearchParamsBinding(getBrowsingContext()));
        register(new UrlBinding(getBrowsingContext()));
        register(new LocationBinding(getBrowsingContext()));
        // The classes named for EventTarget, Node and Element are registered before every HTML and
        // SVG element binding below. This method does not show whether register cares about order,
        // so when adding entries, keep this relative placement rather than moving these lines
        // down.
        register(new EventTargetBinding(getBrowsingContext()));
        // NodePrototype sits between EventTargetBinding and ElementBinding. The entries for node
        // kinds such as Attr, Text and Comment come much later, after the element bindings,
        // starting at AttrBinding.
        register(new NodePrototype(getBrowsingContext()));
        // This is the last of the opening base entries. HtmlElementBindings on the next registered
        // line opens the HTML run that follows it.
        register(new ElementBinding(getBrowsingContext()));

        // HTML prototypes
        register(new HtmlElementBindings(getBrowsingContext()));
        // From here to HtmlTitleElementBinding, the HTML element entries are mostly alphabetical
        // by the element named in each class. Audio comes before Applet, and Title is last after
        // UList. Class prefixes mix "HTML" and "Html", and suffixes vary, so when adding an
        // element, search by the element name rather than by one spelling.
        register(new HtmlAnchorElementBinding(getBrowsingContext()));
        register(new HtmlAudioElementBinding(getBrowsingContext()));
        register(new HtmlAppletElementBinding(getBrowsingContext()));
        register(new HTMLAreaElementBinding(getBrowsingContext()));
        register(new HTMLBaseElementBinding(getBrowsingContext()));
        register(new HtmlBaseFontElementBinding(getBrowsingContext()));
        register(new HtmlBodyElementBinding(getBrowsingContext()));
        register(new HTMLBRElementBinding(getBrowsingContext()));
        register(new HtmlButtonElementBinding(getBrowsingContext()));
        // The canvas element binding is registered inside the HTML run. CanvasStateBinding and the
        // other canvas classes (gradient, Path2D, pattern, CanvasBinding, image data) are
        // registered much later, so a change to canvas support may touch three separate places in
        // this list.
        register(new HTMLCanvasElementBinding(getBrowsingContext()));
        register(new HTMLDataListElementBridge(getBrowsingContext()));
        register(new HTMLDirectoryElementBridge(getBrowsingContext()));
        register(new HTMLDivElementBridge(getBrowsingContext()));
        register(new HTMLDListElementBinding(getBrowsingContext()));
        register(new EmbedElementBinding(getBrowsingContext()));
        register(new HTMLFieldSetElementBridge(getBrowsingContext()));
        register(new HTMLFontElementBinding(getBrowsingContext()));
        register(new HTMLFormElementBinding(getBrowsingContext()));
        // FrameElementBinding and HTMLFrameSetElementBridge are adjacent here.
        // IFrameElementBinding sits a few lines down with the entries near "I", so frame-related
        // entries are not all in one block.
        register(new FrameElementBinding(getBrowsingContext()));
        register(new HTMLFrameSetElementBridge(getBrowsingContext()));
        register(new HTMLHeadElementBinder(getBrowsingContext()));
        register(new HeadingElementBinding(getBrowsingContext()));
        register(new HTMLHRElementBinder(getBrowsingContext()));
        register(new HTMLHtmlElementBinder(getBrowsingContext()));
        register(new IFrameElementBinding(getBrowsingContext()));
        register(new ImageElementBinding(getBrowsingContext()));
        register(new HtmlInputElementBinding(getBrowsingContext()));
        register(new IsIndexElementBinding(getBrowsingContext()));
        register(new LabelElementBinding(getBrowsingContext()));
        register(new HTMLLegendElementBridge(getBrowsingContext()));
        register(new HTMLLIElementBinder(getBrowsingContext()));
        register(new LinkElementBinder(getBrowsingContext()));
        register(new HTMLMapElementBinding(getBrowsingContext()));
        register(new HTMLMenuElementBinding(getBrowsingContext()));
        register(new MetaElementBinding(getBrowsingContext()));
        register(new HTMLModElementBinding(getBrowsingContext()));
        register(new HTMLObjectElementBinding(getBrowsingContext()));
        register(new HTMLOListElementBinding(getBrowsingContext()));
        register(new OptGroupElementBinder(getBrowsingContext()));
        register(new OptionElementBinding(getBrowsingContext()));
        register(new HTMLParagraphElementBinding(getBrowsingContext()));
        register(new ParamElementBinder(getBrowsingContext()));
        register(new PreElementBinder(getBrowsingContext()));
        register(new HtmlQuoteElementBinding(getBrowsingContext()));
        register(new HTMLScriptElementBinding(getBrowsingContext()));
        register(new HTMLSelectElementBinding(getBrowsingContext()));
        register(new HTMLStyleElementBinding(getBrowsingContext()));
        register(new HTMLTableCaptionElementBinding(getBrowsingContext()));
        // Class suffixes in this list include Binding, Binder, Bridge, Mapper, Proxy, Wrapper,
        // Prototype, Fields and Map. All of them are passed to the same register call, so every
        // one of these classes must match that method's parameter type, whatever its suffix.
        register(new HtmlTableCellElementProxy(getBrowsingContext()));
        register(new TableColElementBinder(getBrowsingContext()));
        register(new HtmlTableElementBinding(getBrowsingContext()));
        register(new HtmlTableRowElementBinding(getBrowsingContext()));
        register(new HtmlTableSectionElementBinding(getBrowsingContext()));
        register(new HTMLTextAreaElementBinding(getBrowsingContext()));
        register(new HTMLUListElementBinding(getBrowsingContext()));
        // HtmlTitleElementBinding closes the HTML element run. It sits last instead of in
        // alphabetical order between TextArea and UList.
        register(new HtmlTitleElementBinding(getBrowsingContext()));

        // The SVG element run opens with the classes named for SVGElement, SVGGraphicsElement,
        // SVGAElement and SVGGeometryElement. The shape entries come next: circle, ellipse, line,
        // path, polygon, polyline and rect.
        register(new SVGElementBinding(getBrowsingContext()));
        register(new SVGGraphicsElementBinding(getBrowsingContext()));
        register(new SVGAElementBridge(getBrowsingContext()));
        register(new SvgGeometryElementWrapper(getBrowsingContext()));
        register(new SVGCircleElementBinding(getBrowsingContext()));
        register(new SVGEllipseElementBinding(getBrowsingContext()));
        register(new LineElementMapper(getBrowsingContext()));
        register(new SvgPathElementBinding(getBrowsingContext()));
        register(new SVGPolygonElementBridge(getBrowsingContext()));
        register(new SVGPolylineElementMapper(getBrowsingContext()));
        register(new SvgRectElementBinding(getBrowsingContext()));
        // After the shapes, the order is no longer grouped by kind: style, foreignObject, g,
        // image, svg, defs and symbol entries follow one another. A new SVG element entry
        // therefore has no fixed slot within this stretch.
        register(new SvgStyleElementBinding(getBrowsingContext()));
        register(new SvgForeignObjectElementWrapper(getBrowsingContext()));
        register(new SvgGElementBinding(getBrowsingContext()));
        register(new SVGImageElementMapper(getBrowsingContext()));
        register(new SvgSvgElementBinding(getBrowsingContext()));
        register(new SvgDefsElementBinding(getBrowsingContext()));
        register(new SVGSymbolElementPrototype(getBrowsingContext()));
        // The classes named for text content, text positioning and text come in that order,
        // followed by title and textPath. The tspan and desc entries are registered much further
        // down among the SVG value types.
        register(new SvgTextContentElementMapper(getBrowsingContext()));
        register(new SvgTextPositioningElementMapper(getBrowsingContext()));
        register(new SvgTextElementBinding(getBrowsingContext()));
        register(new SvgTitleElementBinding(getBrowsingContext()));
        register(new SvgTextPathElementMapper(getBrowsingContext()));
        register(new SvgUseElementMapper(getBrowsingContext()));
        // The class named for SVGAnimationElement comes before those named for animate,
        // animateMotion and animateColor.
        register(new SVGAnimationElementBinding(getBrowsingContext()));
        register(new SvgAnimateElementBinding(getBrowsingContext()));
        register(new SvgAnimateMotionElementBinding(getBrowsingContext()));
        register(new SvgAnimateColorBinding(getBrowsingContext()));
        register(new SvgCursorBinding(getBrowsingContext()));
        register(new SvgClipPathElementMapper(getBrowsingContext()));
        register(new SVGComponentTransferFunctionElementBinding(getBrowsingContext()));
        // Filter-related entries are split up. Flood, blur, attachment and image sit here, the
        // longer FE run starts at SVGFEBlendElementBinding, and
        // SVGFilterPrimitiveStandardAttributesBinding appears much later after the path segment
        // list. Check all three places before adding or removing a filter primitive.
        register(new FEFloodElementBinding(getBrowsingContext()));
        register(new FEBlurElementBinding(getBrowsingContext()));
        register(new FEAttachmentElementBinding(getBrowsingContext()));
        register(new FEImageElementBinding(getBrowsingContext()));
        register(new SVGCursorElementBinding(getBrowsingContext()));
        register(new SVGClipPathElementBinding(getBrowsingContext()));
        // SVGFilterElementBinding sits among the clip-path, gradient, marker, mask and pattern
        // entries, not with the filter primitive runs above and below.
        register(new SVGFilterElementBinding(getBrowsingContext()));
        // The class named for the gradient element comes just before the one named for the linear
        // gradient.
        register(new SVGGradientElementMapper(getBrowsingContext()));
        register(new SVGLinearGradientBinding(getBrowsingContext()));
        register(new SvgMetadataElementBinding(getBrowsingContext()));
        register(new SVGMarkerElementBinder(getBrowsingContext()));
        register(new SVGMaskElementBinder(getBrowsingContext()));
        register(new SvgMaskContentElementBinding(getBrowsingContext()));
        register(new SvgLineElementBinding(getBrowsingContext()));
        register(new SVGPatternElementBinding(getBrowsingContext()));
        register(new SvgScriptElementBinding(getBrowsingContext()));
        // The stop, style sheet, switch and view entries close the mixed SVG element run before
        // the second block of filter primitive entries begins.
        register(new SVGStopElementPrototype(getBrowsingContext()));
        register(new SvgStyleSheetBinding(getBrowsingContext()));
        register(new SvgSwitchElementBinding(getBrowsingContext()));
        register(new SVGViewElementPrototype(getBrowsingContext()));
        // Entries from here down to TurbulenceMapper are the second block of filter primitive
        // entries, and this block is not in alphabetical order. Two classes here have names
        // referring to images (SVGFEImageElementMapper) and merge nodes, besides
        // FEImageElementBinding and FEMergeElementBinding. Look at both spellings when searching.
        register(new SVGFEBlendElementBinding(getBrowsingContext()));
        register(new FEColorMatrixElementBinding(getBrowsingContext()));
        register(new FEComponentTransferElementBinding(getBrowsingContext()));
        register(new SVGFECompositeElementMap(getBrowsingContext()));
        register(new ConvolveMatrixMapper(getBrowsingContext()));
        register(new FEDiffuseLightingElementBinding(getBrowsingContext()));
        register(new SVGFEDisplacementMapElementMap(getBrowsingContext()));
        register(new FEDistantLightElementBinding(getBrowsingContext()));
        register(new FEDropShadowElementBinding(getBrowsingContext()));
        register(new FEMergeElementBinding(getBrowsingContext()));
        register(new SVGFEGaussianBlurElementMapper(getBrowsingContext()));
        register(new SVGFEImageElementMapper(getBrowsingContext()));
        register(new FEFuncElementBinding(getBrowsingContext()));
        register(new SVGFEMergeNodeElementMapper(getBrowsingContext()));
        register(new FEMorphologyElementMapper(getBrowsingContext()));
        register(new SVGFEOffsetElementMapper(getBrowsingContext()));
        // The light source entries are spread out: distant light sits above, point light here, and
        // spot light after tile. They are grouped by position in this block, not by what they are
        // named for.
        register(new PointLightMapper(getBrowsingContext()));
        register(new SVGFETileElementMapper(getBrowsingContext()));
        register(new SVGFESpotLightElementMapper(getBrowsingContext()));
        register(new FESpecularLightingElementMapper(getBrowsingContext()));
        // TurbulenceMapper is the last SVG filter entry. After it, registration moves on to
        // document-level classes.
        register(new TurbulenceMapper(getBrowsingContext()));

        // DocumentPrototype is registered after every HTML and SVG element entry. DocumentBinding
        // itself comes a few lines later, after the node kinds named for Attr through Comment.
        register(new DocumentPrototype(getBrowsingContext()));

        // DocumentEventBindings and SVGDocumentBinding sit between DocumentPrototype and the
        // node-kind entries. This is the one place where an SVG-specific class appears in the
        // document block.
        register(new DocumentEventBindings(getBrowsingContext()));
        register(new SVGDocumentBinding(getBrowsingContext()));
        // The node kinds run Attr, CharacterData, Text, CDataSection, Comment. CharacterData comes
        // before the text and comment kinds named after it, so keep any new character-data kind
        // below it.
        register(new AttrBinding(getBrowsingContext()));
        register(new CharacterDataBinding(getBrowsingContext()));
        register(new TextBinding(getBrowsingContext()));
        register(new CDataSectionBinding(getBrowsingContext()));
        register(new CommentBinding(getBrowsingContext()));
        // DocumentBinding is registered after the node kinds. DocumentFragment, entity, notation
        // and processing-instruction entries follow after ShadowRootBinding, and
        // DocumentTypeBinding comes near the very end.
        register(new DocumentBinding(getBrowsingContext()));

        // ShadowRootBinding stands alone between the document block and the run marked as other
        // prototypes. Like the others, it takes only the browsing context.
        register(new ShadowRootBinding(getBrowsingContext()));

        // Other prototypes
        register(new SVGCSSRuleBinding(getBrowsingContext()));
        // The remaining node kinds named for DocumentFragment, Entity, EntityReference, Notation
        // and ProcessingInstruction are kept together here. DocumentType is still registered
        // separately further down.
        register(new DocumentFragmentBinding(getBrowsingContext()));
        register(new EntityBinding(getBrowsingContext()));
        register(new EntityReferenceBinding(getBrowsingContext()));
        register(new NotationBinding(getBrowsingContext()));
        register(new ProcessingInstructionBinding(getBrowsingContext()));
        // WindowBindings is registered late, after every element, document and node entry. Any
        // ordering needs it has with those entries are met by this position, so keep it below
        // them.
        register(new WindowBindings(getBrowsingContext()));
        register(new HTMLOptionsCollectionBinding(getBrowsingContext()));
        // The class named for Event comes before those named for the zoom and time events. The
        // event-target and document-event classes are registered above, not in this group.
        register(new EventBinding(getBrowsingContext()));
        register(new SVGZoomEventBinding(getBrowsingContext()));
        register(new TimeEventBinding(getBrowsingContext()));
        // DOMStringMap and Blob entries sit just before the three collection entries for
        // HTMLCollection, NodeList and NamedNodeMap. HTMLOptionsCollectionBinding is registered
        // separately a few lines above.
        register(new DOMStringMapBinding(getBrowsingContext()));
        register(new BlobBinding(getBrowsingContext()));
        register(new HTMLCollectionBinding(getBrowsingContext()));
        register(new NodeListBinding(getBrowsingContext()));
        register(new NamedNodeMapBinding(getBrowsingContext()));
        // A mixed group follows: font-face, DOMException, DOMImplementation, the classes named CSS
        // and media list, then TypeInfo. The CSS rule and value classes are registered later in
        // their own runs.
        register(new CSSFontFaceBinding(getBrowsingContext()));
        register(new DOMExceptionBinding(getBrowsingContext()));
        register(new DOMImplementationBinding(getBrowsingContext()));
        register(new CSSBinding(getBrowsingContext()));
        register(new CSSMediaListBinding(getBrowsingContext()));
        register(new TypeInfoBinding(getBrowsingContext()));
        // SvgSymbolElementBinding, SvgUnitTypesMapper and SVGExceptionBinding are placed here,
        // away from the SVG element run. Another class whose name refers to the symbol element,
        // SVGSymbolElementPrototype, is registered in that run.
        register(new SvgSymbolElementBinding(getBrowsingContext()));
        register(new SvgUnitTypesMapper(getBrowsingContext()));
        register(new SVGExceptionBinding(getBrowsingContext()));
        // The animated path data class and the base path segment class come before the segment
        // kinds. SVGPathSegListBinding closes this run after the last segment kind.
        register(new AnimatedPathDataBinding(getBrowsingContext()));
        register(new SvgPathSegBinding(getBrowsingContext()));
        // Each path command here has an absolute and a relative class: arc, curveto cubic, cubic
        // smooth, quadratic, quadratic smooth, lineto, horizontal, vertical and moveto, plus
        // closepath. Pairs sit side by side, except lineto, whose relative class follows the
        // horizontal pair. Adding a command means adding both forms.
        register(new SvgPathSegArcAbsBinding(getBrowsingContext()));
        register(new SVGPathSegArcRelMapper(getBrowsingContext()));
        register(new SvgPathSegClosepathBinding(getBrowsingContext()));
        register(new CurvetoCubicAbsMapper(getBrowsingContext()));
        register(new CurvetoCubicRelFields(getBrowsingContext()));
        register(new SVGPathSegCurvetoCubicSmoothAbsMapper(getBrowsingContext()));
        register(new CurvetoCubicSmoothRelMapper(getBrowsingContext()));
        register(new CurvetoQuadraticAbsFields(getBrowsingContext()));
        register(new SvgPathSegCurvetoQuadraticRelBinding(getBrowsingContext()));
        register(new SvgPathSegCurvetoQuadraticSmoothAbsBinding(getBrowsingContext()));
        register(new SVGPathSegCurvetoQuadraticSmoothRelMapper(getBrowsingContext()));
        register(new LinetoAbsMapper(getBrowsingContext()));
        register(new SvgPathSegLinetoHorizontalAbsBinding(getBrowsingContext()));
        register(new SvgPathSegLinetoHorizontalRelBinding(getBrowsingContext()));
        register(new SvgPathSegLinetoRelBinding(getBrowsingContext()));
        register(new SVGPathSegLinetoVerticalAbsBridge(getBrowsingContext()));
        register(new SVGPathSegLinetoVerticalRelBridge(getBrowsingContext()));
        register(new SVGPathSegMovetoAbsBridge(getBrowsingContext()));
        register(new SVGPathSegMovetoRelBridge(getBrowsingContext()));
        // The segment list entry follows all the segment kinds.
        // SVGFilterPrimitiveStandardAttributesBinding on the next line belongs with the filter
        // classes by name, but it is registered here.
        register(new SVGPathSegListBinding(getBrowsingContext()));
        register(new SVGFilterPrimitiveStandardAttributesBinding(getBrowsingContext()));
        // The animated wrapper entries run alphabetically by what they wrap: angle, boolean,
        // enumeration, integer, length, length list, number, number list, preserveAspectRatio,
        // rect, string and transform list. SvgAnimatedTransformBinding and AnimatedPathDataBinding
        // are registered elsewhere.
        register(new SVGAnimatedAngleBridge(getBrowsingContext()));
        register(new SvgAnimatedBooleanMapper(getBrowsingContext()));
        register(new SVGAnimatedEnumerationBridge(getBrowsingContext()));
        register(new SVGAnimatedIntegerBridge(getBrowsingContext()));
        register(new SvgAnimatedLengthMapper(getBrowsingContext()));
        register(new SvgAnimatedLengthListBinding(getBrowsingContext()));
        register(new SVGAnimatedNumberBinding(getBrowsingContext()));
        register(new SVGAnimatedNumberListBinding(getBrowsingContext()));
        register(new SVGAnimatedPreserveAspectRatioBinding(getBrowsingContext()));
        register(new SVGAnimatedRectBinding(getBrowsingContext()));
        register(new SvgAnimatedStringMapper(getBrowsingContext()));
        register(new SvgAnimatedTransformListMapper(getBrowsingContext()));
        // The plain value classes follow: length list, matrix, number, number list, point and
        // point list. Transform, transform list, angle and length come a few lines later, after
        // three element entries.
        register(new SvgLengthListWrapper(getBrowsingContext()));
        register(new SvgMatrixBinding(getBrowsingContext()));
        register(new SVGNumberBinding(getBrowsingContext()));
        register(new SVGNumberListBinding(getBrowsingContext()));
        register(new SVGPointBridge(getBrowsingContext()));
        register(new SVGPointListBinding(getBrowsingContext()));
        // TSpan, text node and desc entries are placed among the SVG value classes rather than in
        // the SVG element run above, so search here as well when looking for an element's binding.
        register(new SvgTSpanElementBinding(getBrowsingContext()));
        register(new SvgTextNodeBinding(getBrowsingContext()));
        register(new SvgDescElementBinding(getBrowsingContext()));
        // Transform and transform list, then angle and length, finish the plain SVG value classes
        // before the CSS value entries begin.
        register(new SVGTransformBinding(getBrowsingContext()));
        register(new SVGTransformListPrototype(getBrowsingContext()));
        register(new SvgAngleMapper(getBrowsingContext()));
        register(new SVGLengthBinding(getBrowsingContext()));
        // The class named CSSValue comes before the color, paint and primitive value classes.
        // CSSValueListBinding is registered separately below with the other CSS helpers.
        register(new CSSValueBinding(getBrowsingContext()));
        register(new SVGColorBinding(getBrowsingContext()));
        register(new SvgPaintBinding(getBrowsingContext()));
        register(new PrimitiveValueBinding(getBrowsingContext()));
        // CSSRuleWrapper comes before the rule kinds named for color profile, charset, import,
        // media, page and style. SvgAnimatedTransformBinding sits inside this run, and
        // SVGCSSRuleBinding was registered much earlier.
        register(new CSSRuleWrapper(getBrowsingContext()));
        register(new SvgAnimatedTransformBinding(getBrowsingContext()));
        register(new SVGColorProfileRuleBinding(getBrowsingContext()));
        register(new CSSCharsetRuleBinding(getBrowsingContext()));
        register(new ImportRuleBinding(getBrowsingContext()));
        register(new CSSMediaRuleWrapper(getBrowsingContext()));
        register(new PageRuleBinding(getBrowsingContext()));
        register(new CSSStyleRuleWrapper(getBrowsingContext()));
        // CSS helper classes follow: rect, ICC color, counter, value list, style declaration, the
        // CSS2 properties mapping and the rule list. CSSStyleDeclarationBinding comes right before
        // CSS2PropertiesMapping.
        register(new CSSRectBinding(getBrowsingContext()));
        register(new ICCColorMapper(getBrowsingContext()));
        register(new CounterBinding(getBrowsingContext()));
        register(new CSSValueListBinding(getBrowsingContext()));
        register(new CSSStyleDeclarationBinding(getBrowsingContext()));
        register(new CSS2PropertiesMapping(getBrowsingContext()));
        register(new CSSRuleListWrapper(getBrowsingContext()));
        // CanvasStateBinding is registered here, apart from the block of canvas classes at the end
        // of the method.
        register(new CanvasStateBinding(getBrowsingContext()));
        // The style sheet list, rect and RGB color entries close the CSS-related part of the list
        // before the XPath group.
        register(new StyleSheetListBinding(getBrowsingContext()));
        register(new RectBridge(getBrowsingContext()));
        register(new RGBColorBridge(getBrowsingContext()));
        // The four XPath entries (expression, namespace, namespace resolver and result) are kept
        // together and depend only on the browsing context.
        register(new XPathExpressionBinding(getBrowsingContext()));
        register(new XPathNamespaceBinding(getBrowsingContext()));
        register(new XPathNSResolverBinding(getBrowsingContext()));
        register(new XPathResultBinding(getBrowsingContext()));
        // Node filter, node iterator and tree walker entries are registered together, after the
        // XPath group.
        register(new NodeFilterBinding(getBrowsingContext()));
        register(new NodeIteratorBinding(getBrowsingContext()));
        register(new TreeWalkerBinding(getBrowsingContext()));
        // DocumentTypeBinding is registered well after the other node kinds. Move it only if
        // register's handling is known not to depend on where it appears.
        register(new DocumentTypeBinding(getBrowsingContext()));

        // The closing canvas group: gradient, Path2D, pattern, the canvas class itself and image
        // data. CanvasStateBinding and HTMLCanvasElementBinding are registered higher up.
        register(new CanvasGradientBinding(getBrowsingContext()));
        register(new Path2DBinding(getBrowsingContext()));
        register(new CanvasPatternBinding(getBrowsingContext()));
        register(new CanvasBinding(getBrowsingContext()));
        // This is the last registration. Anything added after it runs only once every binding
        // above has been built and passed to register, and only if none of those calls threw.
        register(new ImageDataBinding(getBrowsingContext()));
    }
}
