/*
 * Maps the runtime types of DOM, SVG, CSS, event, XPath, traversal and canvas objects to the
 * interface names a JavaScript engine sees, and answers which name a given object should carry.
 * The constructor fills an ordered list of type/name pairs and a map from each type to its list
 * position, always through register, so the two stay in step. getJsName first looks the object's
 * exact runtime type up in that map. Failing that, it walks the list from the newest entry back to
 * the oldest and takes the first registered type the object's type can be assigned to. Because of
 * that backward walk, registration order decides which name an unregistered subtype receives. When
 * nothing matches, a debug failure is reported and null is returned.
 */
package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.html.EmbedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAddressElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAppletElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBaseFontElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBodyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDirectoryElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDivElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFieldSetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFontElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFrameElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFrameSetElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHeadElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHeadingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLIFrameElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLIsIndexElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLabelElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLegendElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMapElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMenuElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLMetaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLModElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptGroupElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLParagraphElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLParamElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLPreElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLQuoteElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCaptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableSectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLUListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLUnknownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IHTMLOptionsCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IUrlSearchParams;
import com.belvovio.viewer.internal.c.a.pd.internal.html.InternalHTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.html.collections.NamedNodeMap;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CharacterData;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.HtmlDomImplementation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IDOMImplementation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ShadowRootMode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.TypeInfo;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasContext2D;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasGradient;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasPattern2;
import com.belvovio.viewer.internal.html.dom.canvas.Path2D;
import com.belvovio.viewer.internal.html.dom.canvas.PixelImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Counter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Rect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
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
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElementInstance;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGException;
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
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGRenderingIntent;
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
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGUnitTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGUseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGViewElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.events.SVGZoomEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.events.TimeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.ISVGFilterPrimitiveStandardAttributes;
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
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.ISVGAnimatedPathData;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathNamespace;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathResult;
import com.belvovio.viewer.internal.html.io.Blob2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.InternalWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgColor;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgColorProfileRule;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgCssRule;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgIccColor;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpaint.SvgPaint;

/**
 * Implements DomJsNameResolver with one MappingEntry per registration. An instance is fully
 * populated when its constructor returns. Because register is public, callers may add further
 * pairs afterwards; those land at the end of the list and are therefore tested first by the
 * fallback scan in getJsName.
 */
public class DomJsNameRegistry implements DomJsNameResolver {

    /**
     * Holds the position in entries for each registered RuntimeType, giving getJsName a direct
     * path for exact type matches without scanning. The value register stores is entries.size() -
     * 1 taken just after the append. For example, the first call (IUrlSearchParams) stores 0 and
     * the second (Url) stores 1.
     */
    private Dictionary3<RuntimeType, Integer> indexByType = new Dictionary3<>(300);
    /**
     * Keeps registrations in call order, and the fallback scan in getJsName depends on that order.
     * The integers in indexByType are positions in this list, so reordering, sorting or removing
     * from it without rebuilding the map would make exact lookups return the wrong name. In this
     * class the list only grows.
     */
    private GenericList<MappingEntry> entries = new GenericList<>(300);

    /**
     * Registers the built-in mappings in a fixed sequence. The string passed is the JS-visible
     * name and is not derived from the Java class: EmbedElement becomes HTMLEmbedElement and
     * Document2 becomes Document. When adding a type here, place it after every registered type it
     * extends or implements. The reverse scan in getJsName tests later entries first, so an
     * unregistered subclass then gets the nearest specific name instead of a broader one.
     */
    public DomJsNameRegistry() {
        // These three entries come first, so the backward scan reaches them last. An object falls
        // back to one of these names only when no later entry accepts its type.
        register(TypeHelper.typeOf(IUrlSearchParams.class), "UrlSearchParams");
        register(TypeHelper.typeOf(Url.class), "Url");
        register(TypeHelper.typeOf(Location.class), "Location");

        // EventTarget, Node, Element and HTMLElement are listed ahead of the concrete HTML element
        // types. Take an unregistered class extending HTMLDivElement. The scan checks the
        // HTMLDivElement entry before the HTMLElement entry and returns HTMLDivElement, provided
        // no still-later entry also accepts that class.
        register(TypeHelper.typeOf(EventTarget.class), "EventTarget");
        register(TypeHelper.typeOf(Node.class), "Node");
        register(TypeHelper.typeOf(Element.class), "Element");
        register(TypeHelper.typeOf(HTMLElement.class), "HTMLElement");
        register(TypeHelper.typeOf(HTMLAddressElement.class), "HTMLAddressElement");
        register(TypeHelper.typeOf(HTMLAnchorElement.class), "HTMLAnchorElement");
        register(TypeHelper.typeOf(HTMLAppletElement.class), "HTMLAppletElement");
        register(TypeHelper.typeOf(HTMLAreaElement.class), "HTMLAreaElement");
        register(TypeHelper.typeOf(HTMLBaseElement.class), "HTMLBaseElement");
        register(TypeHelper.typeOf(HTMLBaseFontElement.class), "HTMLBaseFontElement");
        register(TypeHelper.typeOf(HTMLBodyElement.class), "HTMLBodyElement");
        register(TypeHelper.typeOf(HTMLBRElement.class), "HTMLBRElement");
        register(TypeHelper.typeOf(HTMLButtonElement.class), "HTMLButtonElement");
        register(TypeHelper.typeOf(HTMLCanvasElement.class), "HTMLCanvasElement");
        register(TypeHelper.typeOf(HTMLDataListElement.class), "HTMLDataListElement");
        register(TypeHelper.typeOf(HTMLDirectoryElement.class), "HTMLDirectoryElement");
        register(TypeHelper.typeOf(HTMLDivElement.class), "HTMLDivElement");
        register(TypeHelper.typeOf(HTMLDListElement.class), "HTMLDListElement");
        // The Java class EmbedElement is published under the name HTMLEmbedElement. Only this
        // string decides what scripts see, so renaming the Java class would not change the JS
        // name.
        register(TypeHelper.typeOf(EmbedElement.class), "HTMLEmbedElement");
        register(TypeHelper.typeOf(HTMLFieldSetElement.class), "HTMLFieldSetElement");
        register(TypeHelper.typeOf(HTMLFontElement.class), "HTMLFontElement");
        register(TypeHelper.typeOf(HTMLFormElement.class), "HTMLFormElement");
        register(TypeHelper.typeOf(HTMLFrameElement.class), "HTMLFrameElement");
        register(TypeHelper.typeOf(HTMLFrameSetElement.class), "HTMLFrameSetElement");
        register(TypeHelper.typeOf(HTMLHeadElement.class), "HTMLHeadElement");
        register(TypeHelper.typeOf(HTMLHeadingElement.class), "HTMLHeadingElement");
        register(TypeHelper.typeOf(HTMLHRElement.class), "HTMLHRElement");
        register(TypeHelper.typeOf(HTMLHtmlElement.class), "HTMLHtmlElement");
        register(TypeHelper.typeOf(HTMLIFrameElement.class), "HTMLIFrameElement");
        register(TypeHelper.typeOf(HTMLImageElement.class), "HTMLImageElement");
        register(TypeHelper.typeOf(HTMLInputElement.class), "HTMLInputElement");
        register(TypeHelper.typeOf(HTMLIsIndexElement.class), "HTMLIsIndexElement");
        register(TypeHelper.typeOf(HTMLLabelElement.class), "HTMLLabelElement");
        register(TypeHelper.typeOf(HTMLLegendElement.class), "HTMLLegendElement");
        register(TypeHelper.typeOf(HTMLLIElement.class), "HTMLLIElement");
        register(TypeHelper.typeOf(HTMLLinkElement.class), "HTMLLinkElement");
        register(TypeHelper.typeOf(HTMLMapElement.class), "HTMLMapElement");
        register(TypeHelper.typeOf(HTMLMenuElement.class), "HTMLMenuElement");
        register(TypeHelper.typeOf(HTMLMetaElement.class), "HTMLMetaElement");
        register(TypeHelper.typeOf(HTMLModElement.class), "HTMLModElement");
        register(TypeHelper.typeOf(HTMLObjectElement.class), "HTMLObjectElement");
        register(TypeHelper.typeOf(HTMLOListElement.class), "HTMLOListElement");
        register(TypeHelper.typeOf(HTMLOptGroupElement.class), "HTMLOptGroupElement");
        register(TypeHelper.typeOf(HTMLOptionElement.class), "HTMLOptionElement");
        register(TypeHelper.typeOf(HTMLParagraphElement.class), "HTMLParagraphElement");
        register(TypeHelper.typeOf(HTMLParamElement.class), "HTMLParamElement");
        register(TypeHelper.typeOf(HTMLPreElement.class), "HTMLPreElement");
        register(TypeHelper.typeOf(HTMLQuoteElement.class), "HTMLQuoteElement");
        register(TypeHelper.typeOf(HTMLScriptElement.class), "HTMLScriptElement");
        register(TypeHelper.typeOf(HTMLSelectElement.class), "HTMLSelectElement");
        register(TypeHelper.typeOf(HTMLStyleElement.class), "HTMLStyleElement");
        register(TypeHelper.typeOf(HTMLTableCaptionElement.class), "HTMLTableCaptionElement");
        register(TypeHelper.typeOf(HTMLTableCellElement.class), "HTMLTableCellElement");
        register(TypeHelper.typeOf(HTMLTableColElement.class), "HTMLTableColElement");
        register(TypeHelper.typeOf(HTMLTableElement.class), "HTMLTableElement");
        register(TypeHelper.typeOf(HTMLTableRowElement.class), "HTMLTableRowElement");
        register(TypeHelper.typeOf(HTMLTableSectionElement.class), "HTMLTableSectionElement");
        register(TypeHelper.typeOf(HTMLTextAreaElement.class), "HTMLTextAreaElement");
        register(TypeHelper.typeOf(HTMLUListElement.class), "HTMLUListElement");
        // Falls between the HTML and SVG groups. Like the others, an HTMLUnknownElement instance
        // matches exactly by type. Only an unregistered subclass reaches it through the scan, and
        // then only if no later entry accepts that subclass.
        register(TypeHelper.typeOf(HTMLUnknownElement.class), "HTMLUnknownElement");
        // SVG element types follow the HTML ones. SVGElement and SVGGraphicsElement precede
        // SVGAElement and the shapes, and SVGGeometryElement precedes circle, ellipse, line, path,
        // polygon, polyline and rect. An unregistered subclass of a shape class therefore meets
        // the shape's entry before these broader ones.
        register(TypeHelper.typeOf(SVGElement.class), "SVGElement");
        register(TypeHelper.typeOf(SVGGraphicsElement.class), "SVGGraphicsElement");
        register(TypeHelper.typeOf(SVGAElement.class), "SVGAElement");
        register(TypeHelper.typeOf(SVGGeometryElement.class), "SVGGeometryElement");
        register(TypeHelper.typeOf(SVGCircleElement.class), "SVGCircleElement");
        register(TypeHelper.typeOf(SVGEllipseElement.class), "SVGEllipseElement");
        register(TypeHelper.typeOf(SVGLineElement.class), "SVGLineElement");
        register(TypeHelper.typeOf(SVGPathElement.class), "SVGPathElement");
        register(TypeHelper.typeOf(SVGPolygonElement.class), "SVGPolygonElement");
        register(TypeHelper.typeOf(SVGPolylineElement.class), "SVGPolylineElement");
        register(TypeHelper.typeOf(SVGRectElement.class), "SVGRectElement");
        register(TypeHelper.typeOf(SVGDefsElement.class), "SVGDefsElement");
        register(TypeHelper.typeOf(SVGForeignObjectElement.class), "SVGForeignObjectElement");
        register(TypeHelper.typeOf(SVGGElement.class), "SVGGElement");
        register(TypeHelper.typeOf(SVGImageElement.class), "SVGImageElement");
        register(TypeHelper.typeOf(SVGSVGElement.class), "SVGSVGElement");
        register(TypeHelper.typeOf(SVGSwitchElement.class), "SVGSwitchElement");
        register(TypeHelper.typeOf(SVGSymbolElement.class), "SVGSymbolElement");
        // Text types run from SVGTextContentElement through SVGTextPositioningElement to
        // SVGTextElement, SVGTSpanElement and SVGTextPathElement. This is the same broad-to-narrow
        // layout the scan relies on elsewhere.
        register(TypeHelper.typeOf(SVGTextContentElement.class), "SVGTextContentElement");
        register(TypeHelper.typeOf(SVGTextPositioningElement.class), "SVGTextPositioningElement");
        register(TypeHelper.typeOf(SVGTextElement.class), "SVGTextElement");
        register(TypeHelper.typeOf(SVGTSpanElement.class), "SVGTSpanElement");
        register(TypeHelper.typeOf(SVGTextPathElement.class), "SVGTextPathElement");
        register(TypeHelper.typeOf(SVGUseElement.class), "SVGUseElement");
        // SVGAnimationElement is registered before SVGAnimateElement, SVGAnimateMotionElement,
        // SVGAnimateTransformElement and SVGSetElement. For an unregistered subclass of one of
        // those four, the scan meets the specific name before the general one.
        register(TypeHelper.typeOf(SVGAnimationElement.class), "SVGAnimationElement");
        register(TypeHelper.typeOf(SVGAnimateElement.class), "SVGAnimateElement");
        register(TypeHelper.typeOf(SVGAnimateMotionElement.class), "SVGAnimateMotionElement");
        register(TypeHelper.typeOf(SVGAnimateTransformElement.class), "SVGAnimateTransformElement");
        register(TypeHelper.typeOf(SVGSetElement.class), "SVGSetElement");
        register(TypeHelper.typeOf(SVGClipPathElement.class), "SVGClipPathElement");
        // SVGComponentTransferFunctionElement precedes the four per-channel function types
        // SVGFEFuncA/B/G/RElement. Objects whose exact type is one of these are resolved by the
        // map, whatever their position.
        register(TypeHelper.typeOf(SVGComponentTransferFunctionElement.class), "SVGComponentTransferFunctionElement");
        register(TypeHelper.typeOf(SVGFEFuncAElement.class), "SVGFEFuncAElement");
        register(TypeHelper.typeOf(SVGFEFuncBElement.class), "SVGFEFuncBElement");
        register(TypeHelper.typeOf(SVGFEFuncGElement.class), "SVGFEFuncGElement");
        register(TypeHelper.typeOf(SVGFEFuncRElement.class), "SVGFEFuncRElement");
        register(TypeHelper.typeOf(SVGCursorElement.class), "SVGCursorElement");
        register(TypeHelper.typeOf(SVGDescElement.class), "SVGDescElement");
        register(TypeHelper.typeOf(SVGFilterElement.class), "SVGFilterElement");
        register(TypeHelper.typeOf(SVGGradientElement.class), "SVGGradientElement");
        register(TypeHelper.typeOf(SVGLinearGradientElement.class), "SVGLinearGradientElement");
        register(TypeHelper.typeOf(SVGRadialGradientElement.class), "SVGRadialGradientElement");
        register(TypeHelper.typeOf(SVGMarkerElement.class), "SVGMarkerElement");
        register(TypeHelper.typeOf(SVGMaskElement.class), "SVGMaskElement");
        register(TypeHelper.typeOf(SVGMetadataElement.class), "SVGMetadataElement");
        register(TypeHelper.typeOf(SVGMPathElement.class), "SVGMPathElement");
        register(TypeHelper.typeOf(SVGPatternElement.class), "SVGPatternElement");
        register(TypeHelper.typeOf(SVGScriptElement.class), "SVGScriptElement");
        register(TypeHelper.typeOf(SVGStopElement.class), "SVGStopElement");
        register(TypeHelper.typeOf(SVGStyleElement.class), "SVGStyleElement");
        register(TypeHelper.typeOf(SVGTitleElement.class), "SVGTitleElement");
        register(TypeHelper.typeOf(SVGViewElement.class), "SVGViewElement");
        // The filter primitive element types start here. ISVGFilterPrimitiveStandardAttributes is
        // registered much later, so it is tested earlier by the scan than any entry in this block.
        // Its note explains the effect.
        register(TypeHelper.typeOf(SVGFEBlendElement.class), "SVGFEBlendElement");
        register(TypeHelper.typeOf(SVGFEColorMatrixElement.class), "SVGFEColorMatrixElement");
        register(TypeHelper.typeOf(SVGFEComponentTransferElement.class), "SVGFEComponentTransferElement");
        register(TypeHelper.typeOf(SVGFECompositeElement.class), "SVGFECompositeElement");
        register(TypeHelper.typeOf(SVGFEConvolveMatrixElement.class), "SVGFEConvolveMatrixElement");
        register(TypeHelper.typeOf(SVGFEDiffuseLightingElement.class), "SVGFEDiffuseLightingElement");
        register(TypeHelper.typeOf(SVGFEDisplacementMapElement.class), "SVGFEDisplacementMapElement");
        register(TypeHelper.typeOf(SVGFEDistantLightElement.class), "SVGFEDistantLightElement");
        register(TypeHelper.typeOf(SVGFEDropShadowElement.class), "SVGFEDropShadowElement");
        register(TypeHelper.typeOf(SVGFEFloodElement.class), "SVGFEFloodElement");
        register(TypeHelper.typeOf(SVGFEGaussianBlurElement.class), "SVGFEGaussianBlurElement");
        register(TypeHelper.typeOf(SVGFEImageElement.class), "SVGFEImageElement");
        register(TypeHelper.typeOf(SVGFEMergeElement.class), "SVGFEMergeElement");
        register(TypeHelper.typeOf(SVGFEMergeNodeElement.class), "SVGFEMergeNodeElement");
        register(TypeHelper.typeOf(SVGFEMorphologyElement.class), "SVGFEMorphologyElement");
        register(TypeHelper.typeOf(SVGFEOffsetElement.class), "SVGFEOffsetElement");
        register(TypeHelper.typeOf(SVGFEPointLightElement.class), "SVGFEPointLightElement");
        register(TypeHelper.typeOf(SVGFESpecularLightingElement.class), "SVGFESpecularLightingElement");
        register(TypeHelper.typeOf(SVGFESpotLightElement.class), "SVGFESpotLightElement");
        register(TypeHelper.typeOf(SVGFETileElement.class), "SVGFETileElement");
        register(TypeHelper.typeOf(SVGFETurbulenceElement.class), "SVGFETurbulenceElement");

        // Document2 is exposed as Document, InternalHTMLDocument as HTMLDocument and SVGDocument
        // under its own name. Exact instances return their own name. For an unregistered document
        // subclass, the scan checks SVGDocument, then InternalHTMLDocument, then Document2, and
        // the latest one the subclass extends wins.
        register(TypeHelper.typeOf(Document2.class), "Document");
        register(TypeHelper.typeOf(InternalHTMLDocument.class), "HTMLDocument");
        register(TypeHelper.typeOf(SVGDocument.class), "SVGDocument");

        // CharacterData is registered before Text and Comment, and Text before CDATASection. Keep
        // this sequence when inserting node types, so an unregistered class under them resolves to
        // the closest registered name rather than CharacterData.
        register(TypeHelper.typeOf(Attr.class), "Attr");
        register(TypeHelper.typeOf(CharacterData.class), "CharacterData");
        register(TypeHelper.typeOf(Text.class), "Text");
        register(TypeHelper.typeOf(CDATASection.class), "CDATASection");
        register(TypeHelper.typeOf(Comment.class), "Comment");
        register(TypeHelper.typeOf(DocumentFragment.class), "DocumentFragment");
        // ShadowRoot follows DocumentFragment. An unregistered class extending ShadowRoot is
        // therefore named ShadowRoot by the scan, provided no later entry accepts it.
        register(TypeHelper.typeOf(ShadowRoot.class), "ShadowRoot");
        register(TypeHelper.typeOf(SVGElementInstance.class), "SVGElementInstance");
        register(TypeHelper.typeOf(DocumentType.class), "DocumentType");

        // These legacy node kinds get plain one-to-one names. Their position only matters for
        // unregistered subclasses, which would resolve to them unless a later entry also accepts
        // the subclass.
        register(TypeHelper.typeOf(Entity.class), "Entity");
        register(TypeHelper.typeOf(EntityReference.class), "EntityReference");
        register(TypeHelper.typeOf(Notation.class), "Notation");
        register(TypeHelper.typeOf(ProcessingInstruction.class), "ProcessingInstruction");

        // InternalWindow is the object scripts know as Window. IHTMLOptionsCollection is an
        // interface entry, so it is reached either by an exact match on that type or through the
        // assignability scan.
        register(TypeHelper.typeOf(InternalWindow.class), "Window");
        register(TypeHelper.typeOf(IHTMLOptionsCollection.class), "HTMLOptionsCollection");

        // Event precedes SVGZoomEvent, TimeEvent and ErrorEvent. An unregistered event subclass
        // takes the most specific of these it extends, and Event only when it extends none of the
        // three.
        register(TypeHelper.typeOf(Event.class), "Event");
        register(TypeHelper.typeOf(SVGZoomEvent.class), "SVGZoomEvent");
        register(TypeHelper.typeOf(TimeEvent.class), "TimeEvent");
        register(TypeHelper.typeOf(ErrorEvent.class), "ErrorEvent");

        // Blob2 is presented under the name Blob. The Java name plays no part in the lookup; only
        // the RuntimeType key and this string matter.
        register(TypeHelper.typeOf(Blob2.class), "Blob");

        // Collection wrappers are mapped one-to-one. An instance of an unregistered subclass of
        // one of them is resolved by the scan to that collection's name.
        register(TypeHelper.typeOf(HTMLCollection.class), "HTMLCollection");
        register(TypeHelper.typeOf(NodeList.class), "NodeList");
        register(TypeHelper.typeOf(NamedNodeMap.class), "NamedNodeMap");

        // HtmlDomImplementation comes after IDOMImplementation. An HtmlDomImplementation instance
        // matches exactly and yields DOMImplementationHTML. Another implementation of
        // IDOMImplementation falls back through the scan to DOMImplementation, unless a later
        // entry accepts it. DomLocator is published with the capitalised DOMLocator spelling.
        register(TypeHelper.typeOf(DOMException.class), "DOMException");
        register(TypeHelper.typeOf(DomLocator.class), "DOMLocator");
        register(TypeHelper.typeOf(IDOMImplementation.class), "DOMImplementation");
        register(TypeHelper.typeOf(HtmlDomImplementation.class), "DOMImplementationHTML");
        register(TypeHelper.typeOf(ShadowRootMode.class), "ShadowRootMode");
        register(TypeHelper.typeOf(TypeInfo.class), "TypeInfo");
        register(TypeHelper.typeOf(SVGRenderingIntent.class), "SVGRenderingIntent");
        register(TypeHelper.typeOf(SVGUnitTypes.class), "SVGUnitTypes");
        register(TypeHelper.typeOf(SVGException.class), "SVGException");

        // SVGAnimatedPathData and the SVGPathSeg base precede every concrete segment type. Each
        // segment instance whose class is registered here resolves exactly. The base is reached
        // only for unregistered segment classes that no later entry accepts.
        register(TypeHelper.typeOf(ISVGAnimatedPathData.class), "SVGAnimatedPathData");
        register(TypeHelper.typeOf(SVGPathSeg.class), "SVGPathSeg");
        register(TypeHelper.typeOf(SVGPathSegArcAbs.class), "SVGPathSegArcAbs");
        register(TypeHelper.typeOf(SVGPathSegArcRel.class), "SVGPathSegArcRel");
        register(TypeHelper.typeOf(SVGPathSegClosePath.class), "SVGPathSegClosePath");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicAbs.class), "SVGPathSegCurvetoCubicAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicRel.class), "SVGPathSegCurvetoCubicRel");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicSmoothAbs.class), "SVGPathSegCurvetoCubicSmoothAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicSmoothRel.class), "SVGPathSegCurvetoCubicSmoothRel");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticAbs.class), "SVGPathSegCurvetoQuadraticAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticRel.class), "SVGPathSegCurvetoQuadraticRel");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticSmoothAbs.class), "SVGPathSegCurvetoQuadraticSmoothAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticSmoothRel.class), "SVGPathSegCurvetoQuadraticSmoothRel");
        register(TypeHelper.typeOf(SVGPathSegLinetoAbs.class), "SVGPathSegLinetoAbs");
        register(TypeHelper.typeOf(SVGPathSegLinetoHorizontalAbs.class), "SVGPathSegLinetoHorizontalAbs");
        register(TypeHelper.typeOf(SVGPathSegLinetoHorizontalRel.class), "SVGPathSegLinetoHorizontalRel");
        register(TypeHelper.typeOf(SVGPathSegLinetoRel.class), "SVGPathSegLinetoRel");
        register(TypeHelper.typeOf(SVGPathSegLinetoVerticalAbs.class), "SVGPathSegLinetoVerticalAbs");
        register(TypeHelper.typeOf(SVGPathSegLinetoVerticalRel.class), "SVGPathSegLinetoVerticalRel");
        register(TypeHelper.typeOf(SVGPathSegMovetoAbs.class), "SVGPathSegMovetoAbs");
        register(TypeHelper.typeOf(SVGPathSegMovetoRel.class), "SVGPathSegMovetoRel");
        // SVGPathSegList follows the segment types. It is looked up like any other entry: exactly
        // by its own type, or through the scan for subclasses.
        register(TypeHelper.typeOf(SVGPathSegList.class), "SVGPathSegList");
        // Because this interface entry sits after every filter primitive element registered above,
        // the backward scan tests it first. Take an unregistered subclass of, say,
        // SVGFEBlendElement that implements ISVGFilterPrimitiveStandardAttributes. It resolves to
        // SVGFilterPrimitiveStandardAttributes rather than SVGFEBlendElement. Registered filter
        // classes are unaffected, since the exact map lookup answers first.
        register(TypeHelper.typeOf(ISVGFilterPrimitiveStandardAttributes.class), "SVGFilterPrimitiveStandardAttributes");

        // The animated value wrappers are listed before the plain value types such as
        // SVGLengthList, SVGMatrix, SVGAngle and SVGLength. Exact instances are named directly.
        // The order matters only where one of these types extends another.
        register(TypeHelper.typeOf(SVGAnimatedAngle.class), "SVGAnimatedAngle");
        register(TypeHelper.typeOf(SVGAnimatedBoolean.class), "SVGAnimatedBoolean");
        register(TypeHelper.typeOf(SVGAnimatedEnumeration.class), "SVGAnimatedEnumeration");
        register(TypeHelper.typeOf(SVGAnimatedInteger.class), "SVGAnimatedInteger");
        register(TypeHelper.typeOf(SVGAnimatedLength.class), "SVGAnimatedLength");
        register(TypeHelper.typeOf(SVGAnimatedLengthList.class), "SVGAnimatedLengthList");
        register(TypeHelper.typeOf(SVGAnimatedNumber.class), "SVGAnimatedNumber");
        register(TypeHelper.typeOf(SVGAnimatedNumberList.class), "SVGAnimatedNumberList");
        register(TypeHelper.typeOf(SVGAnimatedPreserveAspectRatio.class), "SVGAnimatedPreserveAspectRatio");
        register(TypeHelper.typeOf(SVGAnimatedRect.class), "SVGAnimatedRect");
        register(TypeHelper.typeOf(SVGAnimatedString.class), "SVGAnimatedString");
        register(TypeHelper.typeOf(SVGAnimatedTransformList.class), "SVGAnimatedTransformList");
        register(TypeHelper.typeOf(SVGLengthList.class), "SVGLengthList");
        register(TypeHelper.typeOf(SVGMatrix.class), "SVGMatrix");
        register(TypeHelper.typeOf(SVGNumber.class), "SVGNumber");
        register(TypeHelper.typeOf(SVGNumberList.class), "SVGNumberList");
        register(TypeHelper.typeOf(SVGPoint.class), "SVGPoint");
        register(TypeHelper.typeOf(SVGPointList.class), "SVGPointList");
        register(TypeHelper.typeOf(SVGPreserveAspectRatio.class), "SVGPreserveAspectRatio");
        register(TypeHelper.typeOf(SVGRect.class), "SVGRect");
        register(TypeHelper.typeOf(SVGStringList.class), "SVGStringList");
        register(TypeHelper.typeOf(SVGTransform.class), "SVGTransform");
        register(TypeHelper.typeOf(SVGTransformList.class), "SVGTransformList");
        register(TypeHelper.typeOf(SVGAngle.class), "SVGAngle");
        register(TypeHelper.typeOf(SVGLength.class), "SVGLength");
        // CSSValue precedes SvgColor, SvgPaint and CSSPrimitiveValue. If SvgPaint extends
        // SvgColor, which extends CSSValue, then an unregistered SvgPaint subclass meets SVGPaint
        // first in the scan. The Java class names SvgColor and SvgPaint are published as SVGColor
        // and SVGPaint.
        register(TypeHelper.typeOf(CSSValue.class), "CSSValue");
        register(TypeHelper.typeOf(SvgColor.class), "SVGColor");
        register(TypeHelper.typeOf(SvgPaint.class), "SVGPaint");
        register(TypeHelper.typeOf(CSSPrimitiveValue.class), "CSSPrimitiveValue");
        // ICSSRule is the general rule entry. SvgCssRule, SvgColorProfileRule and the concrete CSS
        // rule interfaces follow it, so a rule object matching none of them exactly gets the
        // latest rule name it is assignable to, and CSSRule only as the last resort.
        register(TypeHelper.typeOf(ICSSRule.class), "CSSRule");
        register(TypeHelper.typeOf(SvgCssRule.class), "SVGCSSRule");
        register(TypeHelper.typeOf(SvgColorProfileRule.class), "SVGColorProfileRule");
        register(TypeHelper.typeOf(ICSSCharsetRule.class), "CSSCharsetRule");
        register(TypeHelper.typeOf(ICSSImportRule.class), "CSSImportRule");
        register(TypeHelper.typeOf(ICSSMediaRule.class), "CSSMediaRule");
        register(TypeHelper.typeOf(ICSSPageRule.class), "CSSPageRule");
        register(TypeHelper.typeOf(ICSSStyleRule.class), "CSSStyleRule");
        register(TypeHelper.typeOf(ICSSUnknownRule.class), "CSSUnknownRule");

        register(TypeHelper.typeOf(SvgIccColor.class), "SVGICCColor");
        register(TypeHelper.typeOf(Counter.class), "Counter");
        register(TypeHelper.typeOf(ICSS2Properties.class), "CSS2Properties");
        register(TypeHelper.typeOf(ICSSRuleList.class), "CSSRuleList");
        register(TypeHelper.typeOf(ICSSStyleDeclaration.class), "CSSStyleDeclaration");
        register(TypeHelper.typeOf(ICSSStyleSheet.class), "CSSStyleSheet");
        register(TypeHelper.typeOf(ICSSValueList.class), "CSSValueList");
        register(TypeHelper.typeOf(IStyleSheetList.class), "StyleSheetList");
        register(TypeHelper.typeOf(Rect.class), "Rect");
        register(TypeHelper.typeOf(RGBColor.class), "RGBColor");

        // The XPath interfaces come after all node types, so an object that is both a node and,
        // say, an IXPathNSResolver, and whose exact type is unregistered, resolves to
        // XPathNSResolver.
        register(TypeHelper.typeOf(IXPathExpression.class), "XPathExpression");
        register(TypeHelper.typeOf(IXPathNamespace.class), "XPathNamespace");
        register(TypeHelper.typeOf(IXPathNSResolver.class), "XPathNSResolver");
        register(TypeHelper.typeOf(IXPathResult.class), "XPathResult");

        // The traversal interfaces are mapped to NodeFilter, NodeIterator and TreeWalker. As
        // interface entries, they are normally reached through the assignability scan rather than
        // the exact map.
        register(TypeHelper.typeOf(INodeFilter.class), "NodeFilter");
        register(TypeHelper.typeOf(INodeIterator.class), "NodeIterator");
        register(TypeHelper.typeOf(ITreeWalker.class), "TreeWalker");

        // IEventListener is near the end, so the scan tests it before almost every other entry.
        // Any unregistered type that implements it resolves to EventListener, even if it also
        // extends an earlier-registered class.
        register(TypeHelper.typeOf(IEventListener.class), "EventListener");

        // The canvas types are the last entries, which makes them the first the reverse scan
        // tests. CanvasPattern2 is published as CanvasPattern and CanvasContext2D as
        // CanvasRenderingContext2D.
        register(TypeHelper.typeOf(CanvasGradient.class), "CanvasGradient");
        register(TypeHelper.typeOf(Path2D.class), "Path2D");
        register(TypeHelper.typeOf(CanvasPattern2.class), "CanvasPattern");
        register(TypeHelper.typeOf(CanvasContext2D.class), "CanvasRenderingContext2D");
        // PixelImageData is exposed as ImageData. Being the final registration, it is the first
        // entry the fallback scan in getJsName checks.
        register(TypeHelper.typeOf(PixelImageData.class), "ImageData");
    }

    /**
     * Appends one type/name pair and indexes it by type. Neither argument is validated here, so
     * the name is stored exactly as given. Entries added after construction extend the same list
     * and take precedence in the scan over every built-in entry.
     */
    public void register(RuntimeType type, String name) {
        // A fresh MappingEntry is created per call and filled through its setters. Nothing else
        // holds a reference to it, so the pair stays fixed once it is in the list.
        MappingEntry entry = new MappingEntry();
        entry.setType(type);
        entry.setName(name);
        // The append must come before the map insert, because the stored index is entries.size() -
        // 1 read afterwards. With 10 entries present, the new one lands at position 10 and 10 is
        // stored. Swapping the two lines would store 9, the previous entry's position, and exact
        // lookups would return its name.
        entries.addItem(entry);
        // If the same type is registered twice, the list gains a second entry, which the scan
        // would reach before the first. Exact lookups read whatever position the map holds for
        // that key.
        indexByType.addItem(type, entries.size() - 1);

    }

    /**
     * Resolves the JS name in two stages: exact runtime type through indexByType, then the most
     * recently registered type that accepts the object's type. When neither matches, it reports
     * through DebugLog.fail and returns null. The type parameter only limits callers to DOMObject
     * subtypes.
     */
    @Override
    public <T extends DOMObject> String getJsName(T object) {
        // The runtime type, not the static type T, drives the lookup. An HTMLDivElement passed
        // where a Node is expected still resolves as HTMLDivElement.
        RuntimeType type = ObjectHelper.getType(object);
        // On an exact hit the map supplies the list position directly, so registration order plays
        // no part for registered types.
        if (indexByType.containsKey(type)) {
            // The stored Integer is unboxed to index entries. It stays valid because in this class
            // the list only grows and its positions never shift.
            return entries.get_Item(indexByType.get_Item(type).intValue()).getName();
        } else {
            // No exact match: take the most recently registered type the object's type is assignable to
            for (int i = entries.size() - 1; i >= 0; i--) {
                // The registered type is asked whether the object's type is assignable to it, so
                // this succeeds when the entry is the object's own type, a supertype or an
                // implemented interface. The result is not written back into indexByType, so every
                // call for an unregistered type repeats this linear scan.
                if (entries.get_Item(i).getType().isAssignableFrom(type)) {
                    // Returns at the first accepting entry from the end. For an unregistered class
                    // extending HTMLAnchorElement, the scan descends from ImageData and stops at
                    // HTMLAnchorElement, unless some later entry also accepts the class.
                    return entries.get_Item(i).getName();
                }
            }
        }

        // Reached only when no registered type accepts the object's type, e.g. a DOMObject
        // subclass outside every registered hierarchy. The runtime type fills the {0} placeholder
        // of the message. Whether DebugLog.fail interrupts the call is up to DebugLog, so the null
        // below must still be expected by callers.
        DebugLog.fail(StringHelper.format("DOM object '{0}' is not mapped to JS engine.", new Object[]{ObjectHelper.getType(object)}));
        // Null signals that the object has no JS binding name. Callers must handle it rather than
        // use it as an interface name.
        return null;
    }

    /**
     * A mutable pair of a registered RuntimeType and its JS name. The class is private and
     * getJsName hands out only the name string, so entries cannot be altered from outside this
     * registry.
     */
    private static class MappingEntry {
        /**
         * The key type. The fallback scan calls isAssignableFrom on it with the object's runtime
         * type.
         */
        private RuntimeType type;
        /**
         * The JS-visible name returned by both lookup paths in getJsName. It may differ freely
         * from the Java class name.
         */
        private String name;

        /**
         * Read by the reverse scan in getJsName for the assignability test. It is not used on the
         * exact-match path, which goes through indexByType instead.
         */
        public RuntimeType getType() {
            return type;
        }

        /**
         * Called once, in register, right after the entry is created. Changing it later would
         * desynchronise the entry from its key in indexByType.
         */
        public void setType(RuntimeType value) {
            type = value;
        }

        /**
         * Supplies the result of getJsName on both the exact-match and the scan path.
         */
        public String getName() {
            return name;
        }

        /**
         * Set once in register. No other code in this class writes the name afterwards.
         */
        public void setName(String value) {
            name = value;
        }
    }
}
