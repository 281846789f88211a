/*
 * Turns an SVG string into a tree of Canvas2 drawing nodes and reports the drawing's size. Each
 * public entry point follows the same path. It parses the markup, gathers style-element rules into
 * styleParser, pushes inherited and presentation attributes down the tree with resolveAttributes
 * and propagateAttribute, and hands style text to the font resolver. It then walks the tree with
 * renderNode. renderNode sizes the root svg and applies its viewBox, expands use references into
 * clones, and wraps groups in clip or blend canvases. Every other element goes to renderElement,
 * which dispatches by name to the converter, the text renderer, or the image and filter code here.
 * Only render creates the text renderer and collects ids before drawing. The style, href, filter
 * and id maps belong to the instance and are never cleared in this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ClipRecord;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.web.WebHeaders;
import com.belvovio.viewer.internal.c.a.pd.internal.results.ResultBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.svgdom.SvgDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;
import com.belvovio.viewer.internal.c.a.pd.internal.svg2.SvgParser;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.blending.BlendModeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SvgRenderer {

	/**
	 * Static, so it is shared by every renderer. resolveAttributes sets it to the maximum width
	 * divided by a parsed width or height attribute.
	 */
	private static double scale = 1;
	/**
	 * Public and static, so a change here affects every renderer in the process.
	 */
	public static float defaultFontSize = 10F;

	/**
	 * Both ends carry a comma, so a key wrapped as ",key," matches only a whole entry; ",fill,"
	 * does not match inside ",fill-opacity,".
	 */
	private static String presentationAttributes = ",fill,stroke,stroke-width,font-size,font-family,font-weight,transform,opacity,fill-opacity,stroke-opacity,stroke-linejoin,cap-height,rotate,text-anchor,glyph-orientation-horizontal,glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id,clip-path,";
	/**
	 * Maps a filter primitive's result name to that primitive. renderFilters fills it and
	 * renderFilterInputs reads it, and entries persist across filters and calls.
	 */
	private Map<String, SvgNode> filterResults = new HashMap<String, SvgNode>();
	private StyleParser styleParser = new StyleParser();

	/**
	 * Incremented once for each filter input image drawn. An in2 input takes the current value as
	 * its index before the increment.
	 */
	private int filterIndex = 0;

	private LengthConverter lengthConverter;
	private com.belvovio.viewer.internal.c.a.pd.internal.svgmarker.TransformParser TransformParser;

	private SvgConverter Converter;

	private SvgTextRenderer TextRenderer;
	private FontResolver fontResolver;

	private Uri baseUri;
	private ResourceLoader resourceLoader;

	/**
	 * Keyed by an id without its '#'. It holds the attribute map of an svg, g or use element that
	 * links to that id, so resolveAttributes can later fill gaps on the element carrying the id.
	 */
	private Map<String, Map<String, String>> hrefAttributes = new HashMap<String, Map<String, String>>();

	private List<String> xWidth = new LinkedList<String>(Arrays.asList("x","width"));
	private List<String> yHeight = new LinkedList<String>(Arrays.asList("y","height"));
	private List<String> xy = new LinkedList<String>(Arrays.asList("xy"));

	/**
	 * The switch statements in this class use positions in this list: 0 is circle through 15
	 * feBlend, 24 to 28 are x, y, width, height and xlink:href, and 88 is transform.
	 */
	private static final NameIndex elementIndex;

	static {
		elementIndex = new NameIndex("circle",
				"ellipse",
				"path",
				"polygon",
				"polyline",
				"rect",
				"a",
				"image",
				"line",
				"foreignObject",
				"rawText",
				"text",
				"altGlyph",
				"use",
				"symbol",
				"feBlend",
				"xMinYMin",
				"xMinYMid",
				"xMinYMax",
				"xMidYMin",
				"xMidYMid",
				"xMidYMax",
				"xMaxYMin",
				"xMaxYMid",
				"x",
				"y",
				"width",
				"height",
				"xlink:href",
				"rotate",
				"translate",
				"scale",
				"shear",
				"skew",
				"M",
				"m",
				"Z",
				"z",
				"L",
				"l",
				"H",
				"h",
				"V",
				"v",
				"C",
				"c",
				"S",
				"s",
				"Q",
				"q",
				"T",
				"t",
				"A",
				"x1",
				"y1",
				"x2",
				"y2",
				"butt",
				"round",
				"square",
				"miter",
				"bevel",
				"fill",
				"fill-opacity",
				"fill-rule",
				"opacity",
				"stroke",
				"stroke-dasharray",
				"stroke-dashoffset",
				"stroke-linecap",
				"stroke-linejoin",
				"stroke-opacity",
				"stroke-width",
				"cx",
				"cy",
				"r",
				"rx",
				"ry",
				"",
				"pt",
				"em",
				"ex",
				"%",
				"px",
				"in",
				"cm",
				"mm",
				"pc",
				"transform");
	}

	/**
	 * The transform parser and the converter both receive the same LengthConverter, so the
	 * viewport that renderNode sets on it is the one they work with.
	 */
	public SvgRenderer(ResourceLoader resourceLoader) {
		fontResolver = new FontResolver();
		lengthConverter = new LengthConverter();
		TransformParser = new com.belvovio.viewer.internal.c.a.pd.internal.svgmarker.TransformParser(lengthConverter);
		Converter = new SvgConverter(this, lengthConverter, TransformParser);
		this.resourceLoader = resourceLoader;
	}

	/**
	 * Joins the text of each style element's children into one string for styleParser, then
	 * recurses into every child, including the children of style elements.
	 */
	private void parseStyleElements(SvgNode node, boolean onlyAppliedStyles) {
		if ("style".equals(node.name)) {
			StringBuilder styles = new StringBuilder();
			for (SvgNode child : node.getChildren()) {
				styles = styles.append(child.text);
			}

			styleParser.parseStyles(styles.toString());
		}

		for (SvgNode child : node.getChildren()) {
			parseStyleElements(child, onlyAppliedStyles);
		}
	}

	/**
	 * Passes inline style text and linked CSS to fontResolver.setFontName. The children of style
	 * and link elements are not searched.
	 */
	private void loadStyleSheets(SvgNode node) {
		if ("style".equals(node.name)) {
			TextBuilder styles = new TextBuilder();
			for (SvgNode child : node.getChildren()) {
				styles.append(child.text);
			}

			fontResolver.setFontName(styles.toString());
		} else if ("link".equals(node.name)) {
			// Only a link with type text/css, rel stylesheet and an href is fetched. The href is
			// resolved against baseUri, which only render assigns.
			if (node.attributes.containsKey("type") && "text/css".equals(node.attributes.get("type")) && node.attributes.containsKey("rel") && "stylesheet".equals(node.attributes.get("rel")) && node.attributes.containsKey("href")) {
				ResultBase resource = resourceLoader.getResource(baseUri, node.attributes.get("href"), new WebHeaders());
				// The fetched bytes are decoded with Encoding2's default encoding before they
				// reach the font resolver.
				fontResolver.setFontName(Encoding2.getDefault().getString(resource.getBytes()));
			}
		} else {
			for (SvgNode child : node.getChildren()) {
				if (child != null) {
					loadStyleSheets(child);
				}
			}
		}
	}

	/**
	 * Prepares attributes for drawing, top-down. It records href inheritance, rewrites svg, g and
	 * use sizes to a positive maximum size, and merges class rules. It then pushes presentation
	 * attributes, including those in inline style, onto children before recursing. defs are not
	 * resolved except for their direct pattern children.
	 */
	private void resolveAttributes(SvgNode node, SizeF2 maximumSize, boolean forLoading) {
		if ("defs".equals(node.name)) {
			//Skip defs.
			for (SvgNode child : node.getChildren()) {
				if ("pattern".equals(child.name)) {
					resolveAttributes(child, maximumSize.copy(), forLoading);
				}
			}
			return;
		}

		// svg, g and use are the only element names that may record href inheritance and have
		// their width or height rewritten.
		java.util.List<String> references = new java.util.LinkedList<String>();
		references.addAll(Arrays.asList("svg", "g", "use"));

		if (node.attributes.containsKey("xlink:href")) {
			String link = node.attributes.get("xlink:href");

			// Only local fragment links are recorded. For example, a use with xlink:href="#a" and
			// fill="red" stores its attributes under "a".
			if (references.contains(node.name) && StringHelper.startsWith(link, "#")) {
				hrefAttributes.put(link.substring(1), node.attributes);
			}
		}

		// The element with the id receives the recorded attributes only when its referrer was
		// visited earlier in the walk. Attributes it already has are kept.
		if (node.attributes.containsKey("id")) {
			String id = (String)node.attributes.get("id");

			if (hrefAttributes.containsKey(id)) {
				for (Map.Entry<String, String> kv : hrefAttributes.get(id).entrySet()) {
					if (!node.attributes.containsKey(kv.getKey())) {
						node.attributes.put(kv.getKey(), kv.getValue());
					}
				}
			}
		}

		// With a positive maximum width, the width attribute is replaced by that width. The
		// resulting value is copied to bounding-box-width, which propagateAttribute passes down.
		// The public entry points pass a 0 by 0 size, so there the original width stays.
		if (node.attributes.containsKey("width") && references.contains(node.name)) {


			if (maximumSize.getWidth() > 0) {
				int outvar_width = 0;
				int[] input = { 0 };
				boolean tempVar = IntParser.tryParse(node.attributes.get("width"), input);
				outvar_width = input[0];
				if (tempVar) {
					// For example, a maximum width of 200 and width="100" give a scale of 2. Text
					// such as "100px" fails the integer parse and leaves scale unchanged.
					scale = maximumSize.getWidth() / outvar_width;
				}
				node.attributes.put("width", FloatHelper.format(maximumSize.getWidth()));
			}

			node.attributes.put("bounding-box-width", node.attributes.get("width"));
		}

		if (node.attributes.containsKey("height") && references.contains(node.name)) {
			if (maximumSize.getHeight() > 0) {
				// The height only sets scale when the width step left it at 1.
				if (DoubleHelper.isEqual(scale, 1)) {
					int outvar_width = 0;
					int[] input = { 0 };
					boolean tempVar2 = IntParser.tryParse(node.attributes.get("height"), input);
					outvar_width = input[0];
					if (tempVar2) {
						scale = maximumSize.getWidth() / outvar_width;
					}
				}

				node.attributes.put("height", FloatHelper.format(maximumSize.getHeight()));
			}

			node.attributes.put("bounding-box-height", node.attributes.get("height"));
		}

		String key = "";
		String value = "";
		// Applies declarations from matching class rules. A key the node lacks is added. A key it
		// already has keeps its attribute value, but a presentation key's class value is still
		// pushed to the children.
		if (node.attributes.containsKey("class")) {
			String style = styleParser.getStyle(node.name, node.attributes.get("class"));
			String[] declarations = StringHelper.split(style, new String[] { ";" }, 1);

			for (String declaration : declarations) {
				String[] parts = StringHelper.split(declaration, new String[] { ":" }, 1);

				if (parts.length >= 2) {
					key = StringHelper.trim(parts[0]);
					value = StringHelper.trim(parts[1]);

					// A class opacity multiplies an existing opacity attribute. For example, a
					// class value of 0.5 and opacity="0.8" store 0.4, written in invariant culture
					// so the decimal mark is a point. Because the key now exists, 0.4 is then
					// propagated.
					if ("opacity".equals(key)) {
						String originalValue = StringHelper.EMPTY;

						if (node.attributes.containsKey(key)) {
							originalValue = node.attributes.get(key);
							value = FloatHelper.toStringWithCulture(FloatParser.parse(value) * FloatParser.parse(originalValue), CultureInfo2.getInvariantCulture());
							node.attributes.put(key, value);
						}
					}

					if (!node.attributes.containsKey(key)) {
						node.attributes.put(key, value);
					} else if (TextUtils.containsToken(presentationAttributes, StringHelper.join(new String[] { ",", key, "," }), true)) {
						propagateAttribute(node, key, value, maximumSize.copy(), forLoading);
					}
				}
			}
		}

		// A text element with no id, fill or stroke gets a black fill so that it has a paint to
		// draw with.
		if ("text".equals(node.name) && !node.attributes.containsKey("id") && !node.attributes.containsKey("fill") && !node.attributes.containsKey("stroke")) {
			node.attributes.put("fill", "#000000");
		}

		// Inline style declarations are pushed to the children but are not written onto this node.
		// Plain attributes that appear in presentationAttributes are pushed as well.
		for (Map.Entry<String, String> attribute : node.attributes.entrySet()) {
			key = attribute.getKey();
			value = attribute.getValue();

			if ("style".equals(attribute.getKey())) {

				String[] declarations = StringHelper.split(value, new String[] { ";" }, 1);

				for (String declaration : declarations) {
					String[] parts = StringHelper.split(declaration, new String[] { ":" }, 1);

					if (parts.length >= 2) {
						String name = StringHelper.trim(parts[0]);
						String propertyValue = StringHelper.trim(parts[1]);
						if (TextUtils.containsToken(presentationAttributes, StringHelper.join(new String[] { ",", name, "," }), true)) {
							propagateAttribute(node, name, propertyValue, maximumSize.copy(), forLoading);
						}
					}
				}
			} else if (TextUtils.containsToken(presentationAttributes, StringHelper.join(new String[] { ",", attribute.getKey(), "," }), true)) {
				propagateAttribute(node, key, value, maximumSize.copy(), forLoading);
			}
		}

		// Each child is resolved with its own copy of the maximum size.
		for (SvgNode child : node.getChildren()) {
			resolveAttributes(child, maximumSize.copy(), forLoading);
		}
	}

	/**
	 * Copies one attribute from a node onto each direct child. The rules depend on the key and on
	 * forLoading, which renderNode sets only for clones made from use elements.
	 */
	private static void propagateAttribute(SvgNode node, String key, String value, SizeF2 maximumSize, boolean forLoading) {
		for (SvgNode child : node.getChildren()) {
			if ("transform".equals(key)) {
				if (child.attributes.containsKey("transform")) {
					// The parent transform goes before the child's own. A parent "translate(5 0)"
					// and a child "scale(2)" give "translate(5 0) scale(2)".
					child.attributes.put(key, value + " " + (String)child.attributes.get("transform"));
				} else {
					child.attributes.put(key, value);
				}

			} else if ("x".equals(key) || "y".equals(key)) {
				// x and y pass only from g, svg, symbol and image parents, and never overwrite a
				// child's own value.
				if (("g".equals(node.name) || "svg".equals(node.name) || "symbol".equals(node.name) || "image".equals(node.name)) && !child.attributes.containsKey(key)) {
					child.attributes.put(key, value);
				}

			} else if ("clip-path".equals(key)) {
				//Do nothing
			} else if (child.attributes.containsKey(key) && !forLoading) {
			} else {
				if (forLoading && child.attributes.containsKey(key)) {
					child.attributes.remove(key);
				}
				child.attributes.put(key, value);
			}

			// Written again here so that a child's own bounding-box value is replaced even when
			// the branch above left the child unchanged.
			if ("bounding-box-width".equals(key)) {
				child.attributes.put("bounding-box-width", value);
			}

			if ("bounding-box-height".equals(key)) {
				child.attributes.put("bounding-box-height", value);
			}
		}
	}

	/**
	 * Registers definitions from the children of a node. Font elements go to the text renderer.
	 * altGlyphDef elements map their id to a glyphRef link. clipPath elements go to the
	 * converter's definitions, and other elements with an id go to the style applier's id map. g
	 * and defs children are searched recursively.
	 */
	private void collectIds(SvgNode node) {
		try {
			// An ArgumentException2 is caught outside the loop, so it silently ends the scan of
			// the remaining siblings at this level.
			for (SvgNode child : node.getChildren()) {
				if ("font".equals(child.name)) {
					// Uses TextRenderer, which render creates before it collects ids.
					TextRenderer.loadFontFace(child);
				} else if (child.attributes.containsKey("id") && "altGlyphDef".equals(child.name)) {
					for (SvgNode glyphDef : child.getChildren()) {
						if (!"glyphRef".equals(glyphDef.name)) {
							continue;
						}
						String glyphRef = (String)glyphDef.attributes.get("xlink:href");
						if (StringHelper.startsWith(glyphRef, "#")) {
							glyphRef = StringHelper.substring(glyphRef, 0, 1);
						}

						// For each altGlyphDef id, the first glyphRef that has an xlink:href is
						// kept.
						if (glyphDef.attributes.containsKey("xlink:href") && !TextRenderer.getUseIds().containsKey(child.attributes.get("id"))) {
							TextRenderer.getUseIds().put((String)child.attributes.get("id"), glyphRef);
						}

					}
				} else if (child.name.equals("g") || "defs".equals(child.name)) {
					collectIds(child);
				} else if (child.attributes.containsKey("id")) {

					String key = (String)child.attributes.get("id").toString();

					// clipPath ids are stored only in the converter's definitions and skip the
					// general id map. For both maps, the first element registered under a key
					// wins.
					if ("clipPath".equals(child.name) && !Converter.getDefinitions().containsKey(key)) {
						Converter.getDefinitions().put(key, child);
						continue;
					}

					if (!Converter.getStyleApplier().getIds().containsKey(key)) {
						Converter.getStyleApplier().getIds().put(key, child);
					}
				}
			}
		} catch (ArgumentException2 ex) {
		}
	}

	/**
	 * Runs the parse, resolve and render pipeline without collecting ids and returns the content
	 * size. An explicit size from the root svg is returned once both sides are nonzero. A side
	 * still at zero is taken from the bounds of what was drawn.
	 */
	public SizeF2 measure(String outerSVG) {
		SvgDocument svgDocument = SvgParser.parseSvg(outerSVG);
		parseStyleElements(svgDocument.root, false);
		Canvas2 canvas = new Canvas2();
		SizeF2 maxSize = new SizeF2(0, 0);
		resolveAttributes(svgDocument.root, maxSize.copy(), false);
		loadStyleSheets(svgDocument.root);
		// renderNode takes the size in a one-element array so that root svg handling can update it
		// where the caller can see it.
		SizeF2[] sizes = { maxSize };
		renderNode(svgDocument.root, canvas, sizes);
		sizes[0].copyTo(maxSize);
		if (maxSize.getWidth() != 0 && maxSize.getHeight() != 0) {
			return maxSize;
		}
		Rectangle2 bounds = new BoundsVisitor().measure(canvas).getBounds();

		if (FloatHelper.isEqual(maxSize.getWidth(), 0)) {
			maxSize.setWidth(bounds.getWidth());
		}

		if (FloatHelper.isEqual(maxSize.getHeight(), 0)) {
			maxSize.setHeight(bounds.getHeight());
		}
		return maxSize;
	}

	/**
	 * Renders the SVG and places it inside bounds, whose values are a thousand times larger than
	 * canvas units. The translation and scale are added to the canvas matrix after the content
	 * matrix is set up.
	 */
	public Canvas2 renderToCanvas(String outerSVG, Rectangle2 bounds, float slideWidth) {
		SvgDocument svgDocument = SvgParser.parseSvg(outerSVG);
		parseStyleElements(svgDocument.root, false);
		Canvas2 canvas = new Canvas2();
		SizeF2 maxSize = new SizeF2(0, 0);
		resolveAttributes(svgDocument.root, maxSize.copy(), false);
		loadStyleSheets(svgDocument.root);
		SizeF2[] sizes = { maxSize };
		renderNode(svgDocument.root, canvas, sizes);
		sizes[0].copyTo(maxSize);

		if (canvas.getMatrix() == null) {
			canvas.setMatrix(new Matrix2());
		}

		// For example, bounds x 2000, slideWidth 500, full width 50000 and a content width of 100
		// give a translation of 2.5 and an x scale of 50 / 100 = 0.5.
		canvas.getMatrix().translate((bounds.getX() + slideWidth) / 1000F, bounds.getY() / 1000F);
		canvas.getMatrix().scale(((bounds.getFullWidth() / 1000F) / maxSize.getWidth()), ((bounds.getFullHeight() / 1000F) / maxSize.getHeight()));
		return canvas;
	}

	/**
	 * The full pipeline. It remembers baseUri for later resource loads, builds the text renderer,
	 * collects ids so use, clip and filter references resolve, draws the content, and wraps the
	 * canvas in a ClipRecord sized to the content.
	 */
	public ClipRecord render(String outerSVG, Uri baseUri) {
		this.baseUri = baseUri;

		// Created before collectIds, which loads fonts and altGlyph references into it.
		TextRenderer = new SvgTextRenderer(Converter, lengthConverter, TransformParser, resourceLoader, fontResolver, baseUri);
		SvgDocument svgDocument = SvgParser.parseSvg(outerSVG);
		parseStyleElements(svgDocument.root, false);
		Canvas2 canvas = new Canvas2();
		SizeF2 maxSize = new SizeF2(0, 0);
		resolveAttributes(svgDocument.root, maxSize.copy(), false);
		loadStyleSheets(svgDocument.root);
		// collectIds scans each element's children, so the root's children themselves are not
		// registered here. renderElement registers them when it draws them.
		for (SvgNode element : svgDocument.root.getChildren()) {
			collectIds(element);
		}

		SizeF2[] sizes = { maxSize };
		renderNode(svgDocument.root, canvas, sizes);
		sizes[0].copyTo(maxSize);

		// A zero side is replaced by the matching side of the drawn content's bounds, as in
		// measure.
		if (FloatHelper.isEqual(maxSize.getWidth(), 0) || FloatHelper.isEqual(maxSize.getHeight(), 0)) {
			Rectangle2 bounds = new BoundsVisitor().measure(canvas).getBounds();

			if (FloatHelper.isEqual(maxSize.getWidth(), 0)) {
				maxSize.setWidth(bounds.getWidth());
			}

			if (FloatHelper.isEqual(maxSize.getHeight(), 0)) {
				maxSize.setHeight(bounds.getHeight());
			}
		}

		ClipRecord rec = new ClipRecord(maxSize.getWidth(), maxSize.getHeight());
		// A matrix is set on the canvas whenever none is present, so the returned canvas carries
		// one.
		if (canvas.getMatrix() == null) {
			canvas.setMatrix(new Matrix2());
		}
		rec.setCanvas((ApsNode) canvas);
		return rec;
	}

	public SizeF2 getDefaultSize() {
		return defaultSize;
	}

	/**
	 * Writes value into the held instance via copyTo rather than storing the caller's object.
	 */
	public void setDefaultSize(SizeF2 value) {
		value.copyTo(defaultSize);
	}

	/**
	 * renderNode falls back to this size when the root svg gives no width or height larger than
	 * the current maximum.
	 */
	private SizeF2 defaultSize = SizeF2.Empty.copy();

	/**
	 * Draws the children of a node. svg nodes first set the maximum size and the viewBox matrix.
	 * use children are replaced by resolved clones, g children are recursed inside optional clip
	 * or blend canvases, and other children go to renderElement before their own subtree is
	 * visited. All of this shares one size holder.
	 */
	private void renderNode(SvgNode node, Canvas2 canvas, SizeF2[] maximumSize) {
		boolean applySize;
		try {
			// display="none" skips this node's whole subtree.
			if (node.attributes.containsKey("display")) {
				if ("none".equals(node.attributes.get("display"))) {
					return;
				}
			}

			if ("svg".equals(node.name)) {
				applySize = false;
				boolean applyHeight = false;
				// A width larger than the current maximum wins. If there is none and the maximum
				// is still at or below zero, a nonzero default width is used, and otherwise
				// SvgDocument.DEFAULT_WIDTH.
				if (node.attributes.containsKey("width") && lengthConverter.convertLength(node.attributes.get("width"), "width", node) > maximumSize[0].getWidth()) {
					maximumSize[0].setWidth(lengthConverter.convertLength(node.attributes.get("width"), "width", node));
				} else if (maximumSize[0].getWidth() <= 0) {
					if (!FloatHelper.isEqual(defaultSize.getWidth(), 0)) {
						// applySize is true only when the default width was used and width is not
						// a percentage. For example, with no width attribute and a default size of
						// 800 by 600, the maximum width becomes 800 and applySize is true.
						applySize = !(node.attributes.containsKey("width") && node.attributes.get("width").endsWith("%"));
						maximumSize[0].setWidth(defaultSize.getWidth());
					} else {
						maximumSize[0].setWidth(SvgDocument.DEFAULT_WIDTH);
					}
				}

				if (node.attributes.containsKey("height") && lengthConverter.convertLength(node.attributes.get("height"), "height", node) > maximumSize[0].getHeight()) {
					maximumSize[0].setHeight(lengthConverter.convertLength(node.attributes.get("height"), "height", node));
				} else if (maximumSize[0].getHeight() <= 0) {
					if (!FloatHelper.isEqual(defaultSize.getHeight(), 0)) {
						applyHeight = !(node.attributes.containsKey("height") && node.attributes.get("height").endsWith("%"));
						maximumSize[0].setHeight(defaultSize.getHeight());
					} else {
						maximumSize[0].setHeight(SvgDocument.DEFAULT_HEIGHT);
					}
				}

				if (node.attributes.containsKey("viewBox")) {
					String alignMode = "xMidYMid";
					if (node.attributes.containsKey("preserveAspectRatio")) {
						alignMode = (String)node.attributes.get("preserveAspectRatio");
					}

					// Splits on spaces and commas, and only a four-part viewBox is applied. "0 0
					// 100 50" gives an origin of (0, 0) and a viewport of 100 by 50 in the usual
					// case.
					String[] viewBox = StringHelper.split(node.attributes.get("viewBox"), new String[] { " ", "," }, 1);


					if (viewBox.length == 4) {
						float x = lengthConverter.convertLength(viewBox[0], "", node);
						float y = lengthConverter.convertLength(viewBox[1], "", node);


						// When the default width was applied but the default height was not, the
						// viewport width is taken from the fourth number. When the default height
						// was applied, the viewport height is taken from the third.
						if (applySize && !applyHeight) {
							lengthConverter.setViewportWidth(lengthConverter.convertLength(viewBox[3], "viewBox", node));
						} else {
							lengthConverter.setViewportWidth(lengthConverter.convertLength(viewBox[2], "viewBox", node));
						}

						if (applyHeight) {
							lengthConverter.setViewportHeight(lengthConverter.convertLength(viewBox[2], "viewBox", node));
						} else {
							lengthConverter.setViewportHeight(lengthConverter.convertLength(viewBox[3], "viewBox", node));
						}

						float[] arg = new float[] { x, y, lengthConverter.getViewportWidth(), lengthConverter.getViewportHeight() };
						// The viewBox-to-size matrix is appended to the canvas matrix, so later
						// drawing on this canvas uses viewBox units.
						Matrix2 matrix = TransformParser.computeViewBox(arg, maximumSize[0].getWidth(), maximumSize[0].getHeight(), alignMode);
						if (canvas.getMatrix() == null) {
							canvas.setMatrix(new Matrix2());
						}
						canvas.getMatrix().append(matrix, 1);
					}
				}


				// The root's inline style is parsed into namespaceAttributes only when that map is
				// empty. The first declaration for each name wins.
				if (node.attributes.containsKey("style") && node.namespaceAttributes.size() == 0) {
					String style = com.belvovio.viewer.internal.c.a.pd.internal.svgmarker.SvgTextRenderer.normalizeWhitespace(node.attributes.get("style"));

					String[] splitChar = new String[] { ";" };

					String[] styles = StringHelper.split(style, splitChar, 1);
					for (String item : styles) {
						String[] styleValue = StringHelper.split(item, ':');
						if (styleValue.length < 2) {
							continue;
						}
						if (!node.namespaceAttributes.containsKey(StringHelper.trim(styleValue[0]))) {
							node.namespaceAttributes.put(StringHelper.trim(styleValue[0]), StringHelper.trim(styleValue[1]));
						}
					}

					if (node.namespaceAttributes.containsKey("position") && "absolute".equals(node.namespaceAttributes.get("position"))) {
						if (node.namespaceAttributes.containsKey("left")) {
							String leftOffset = node.namespaceAttributes.get("left");
							lengthConverter.convertLength(leftOffset, "left", node);
						}

						if (node.namespaceAttributes.containsKey("top")) {
							String topOffset = node.namespaceAttributes.get("top");
							lengthConverter.convertLength(topOffset, "top", node);
						}
					}

				}
			}

			Canvas2 backupCanvas;
			boolean hasUse = false;
			// hasUse is reset for each child, so only the clone made from a use element is drawn
			// with hasUse true.
			for (int p = 0; p < node.getChildren().size(); p++) {
				hasUse = false;

				SvgNode child = node.getChildren().get(p);

				// A nested svg child is only entered when its parent is named root. A node listed
				// as its own child is skipped.
				if (!child.equals(node) && (!child.name.equals("svg") || node.name.equals("root"))) {

					if ("pattern".equals(child.name)) {
						continue;
					}

					// visibility hidden or collapse skips the element and its whole subtree.
					if (child.attributes.containsKey("visibility")) {
						if ("hidden".equals(child.attributes.get("visibility")) || "collapse".equals(child.attributes.get("visibility"))) {
							continue;
						}
					}

					// A use whose target id is registered is expanded in place. A copy of the
					// target takes the use element's position, transform and paint, and is then
					// drawn instead of the use.
					if ("use".equals(child.name) && child.attributes.containsKey("xlink:href") && Converter.getStyleApplier().getIds().containsKey(StringHelper.replace(child.attributes.get("xlink:href"), "#", ""))) {
						hasUse = true;
						String id = StringHelper.replace(child.attributes.get("xlink:href"), "#", "");
						SvgNode clone = ((SvgNode)Converter.getStyleApplier().getIds().get(id)).copy();
						clone.applyTransform();

						// A rect clone without x or y gets 0, so later position handling has a
						// value to read.
						if ("rect".equals(clone.name) && !clone.attributes.containsKey("x")) {
							clone.attributes.put("x", "0");
						}

						if ("rect".equals(clone.name) && !clone.attributes.containsKey("y")) {
							clone.attributes.put("y", "0");
						}


						// The clone is also appended to the use element's children.
						child.getChildren().add(clone);

						if (child.attributes.containsKey("width") && !child.attributes.containsKey("bounding-box-width")) {
							child.attributes.put("bounding-box-width", child.attributes.get("width"));
						}

						if (child.attributes.containsKey("height") && !child.attributes.containsKey("bounding-box-height")) {
							child.attributes.put("bounding-box-height", child.attributes.get("height"));
						}

						float xOffset = 0;
						float yOffset = 0;

						// x and y are removed and turned into a translate appended to the
						// transform. For example, transform "scale(2)" with x=10 and y=5 becomes
						// "scale(2) translate(10 5)". The values are read with Float.parseFloat,
						// so they must be plain numbers.
						if (child.attributes.containsKey("x")) {
							xOffset = Float.parseFloat(child.attributes.get("x"));
							child.attributes.remove("x");
						}

						if (child.attributes.containsKey("y")) {
							yOffset = Float.parseFloat(child.attributes.get("y"));
							child.attributes.remove("y");
						}

						if (xOffset != 0 || yOffset != 0) {
							String pointX = FloatHelper.toStringWithCulture(xOffset, CultureInfo2.getInvariantCulture());
							String pointY = FloatHelper.toStringWithCulture(yOffset, CultureInfo2.getInvariantCulture());

							String transform = StringHelper.join(new String[] { " translate(", pointX, " ", pointY, ")" });
							if (child.attributes.containsKey("transform")) {
								child.attributes.put("transform", child.attributes.get("transform") + transform);
							} else {
								child.attributes.put("transform", transform);
							}

						}

						// Merges the use element's attributes into the clone. fill and stroke from
						// the use replace the clone's own. A use transform is placed before the
						// clone's transform. Any other key is copied only when the clone lacks it.
						for (Map.Entry<String, String> attribute : child.attributes.entrySet()) {
							if ("x".equals(attribute.getKey()) || "y".equals(attribute.getKey())) {
								continue;
							}

							if ("fill".equals(attribute.getKey()) && clone.attributes.containsKey(attribute.getKey())) {
								clone.attributes.remove(attribute.getKey());
							}

							if ("transform".equals(attribute.getKey()) && clone.attributes.containsKey(attribute.getKey())) {
								clone.attributes.put("transform", attribute.getValue() + " " + clone.attributes.get("transform"));
							}

							if ("stroke".equals(attribute.getKey()) && clone.attributes.containsKey(attribute.getKey())) {
								clone.attributes.remove(attribute.getKey());
							}

							if (!clone.attributes.containsKey(attribute.getKey())) {
								clone.attributes.put(attribute.getKey(), attribute.getValue());
							}
						}

						// From here the clone stands in for the use. With forLoading true, values
						// it pushes down replace those of its descendants.
						child = clone;
						resolveAttributes(child, maximumSize[0].copy(), true);
					}

					// A tref whose target is registered is skipped.
					if ("tref".equals(child.name) && child.attributes.containsKey("xlink:href") && Converter.getStyleApplier().getIds().containsKey(StringHelper.replace(child.attributes.get("xlink:href"), "#", ""))) {
						continue;
					}

					// clipPath elements are stored by id, first one wins, and are not drawn.
					if ("clipPath".equals(child.name) || StringHelper.containsAny(child.name, StringHelper.toArray("clipPath"))) {
						if (!Converter.getDefinitions().containsKey(child.attributes.get("id"))) {
							Converter.getDefinitions().put(child.attributes.get("id"), child);
						}
					} else if ("defs".equals(child.name)) {
						// defs only register their contents and are not drawn.
						collectIds(child);
					} else if ("style".equals(child.name)) {
						//do nothing
					} else if ("g".equals(child.name)) {
						// The group itself is not passed to renderElement. backupCanvas lets
						// siblings after the group draw on the original canvas again.
						backupCanvas = canvas;
						if (child.attributes.containsKey("clip-path")) {
							Canvas2 newClip = new Canvas2();
							// The clip canvas is added to the current canvas and becomes the
							// target for the group's content. The group's transform is set on the
							// clip path so the clip lines up with the content.
							newClip.setPath(Converter.buildClipPath(maximumSize[0].copy(), child));


							canvas.addChild((ApsNode) newClip);
							if (newClip.getPath() != null) {
								if (child.attributes.containsKey("transform")) {
									newClip.getPath().setMatrix(GeometryConverter.toInternalMatrix(TransformParser.parseTransform(child.attributes.get("transform"), maximumSize[0].copy())));
								}
							}
							canvas = newClip;
						}

						String mixBlendMode = StringHelper.EMPTY;
						String isolation = StringHelper.EMPTY;
						// A blend wrapper is nested inside the clip wrapper when both apply. Only
						// non-empty values are stored, and the blend mode name is converted by
						// BlendModeConverter.
						if (child.attributes.containsKey("mix-blend-mode") || child.attributes.containsKey("isolation")) {
							mixBlendMode = (String)child.attributes.get("mix-blend-mode");
							isolation = (String)child.attributes.get("isolation");
							Canvas2 blendMode = new Canvas2();

							if (!StringHelper.isNullOrEmpty(mixBlendMode)) {
								blendMode.getAttributes().put("mix-blend-mode", BlendModeConverter.toBlendModeName(mixBlendMode));
							}

							if (!StringHelper.isNullOrEmpty(isolation)) {
								blendMode.getAttributes().put("isolation", isolation);
							}

							canvas.addChild((ApsNode) blendMode);
							canvas = blendMode;
						}


						renderNode(child, canvas, maximumSize);
						canvas = backupCanvas;
					} else {
						// The element is drawn with its own copy of the size, then its descendants
						// are visited with the shared size holder.
						renderElement(child, canvas, maximumSize[0].copy(), hasUse, true);
						renderNode(child, canvas, maximumSize);
					}
				}
			}
		} catch (ArgumentException2 ex) {
		}
	}

	/**
	 * Returns false only when an inline style has a media declaration whose value contains none of
	 * "all", "print" or "screen". For example, "media: speech" is rejected, while "media: screen
	 * and (color)" passes because the check looks for the word anywhere in the value.
	 */
	private boolean isMediaAllowed(SvgNode node) {
		if (!node.attributes.containsKey("style")) {
			return true;
		}

		String[] styles = StringHelper.split((String)node.attributes.get("style"), new String[] { ";" }, 1);

		for (String style : styles) {
			String[] split = StringHelper.split(style, new String[] { ":" }, 1);
			String key = StringHelper.trim(split[0]);
			String value = "";
			if (split.length > 1) {
				value = StringHelper.trim(split[1]);
			}

			if ("media".equals(key) && (!StringHelper.contains(value, "all") && !StringHelper.contains(value, "print") && !StringHelper.contains(value, "screen"))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Draws one element. It first registers the element's id with '#' removed, the first element
	 * wins, so that use and renderReference can find it later. It then stops if the media check
	 * fails, and otherwise dispatches on the element's position in elementIndex.
	 */
	public void renderElement(SvgNode node, Canvas2 canvas, SizeF2 maximumSize, boolean hasUse, boolean applySize) {
		try {

			if (node.attributes.containsKey("id")) {
				String outvar_id = "";
				outvar_id = StringHelper.replace((String)node.attributes.get("id"), "#", "");

				if (!Converter.getStyleApplier().getIds().containsKey(outvar_id)) {
					Converter.getStyleApplier().getIds().put(outvar_id, node);
				}
			}

			if (!isMediaAllowed(node)) {
				return;
			}

			// circle goes to a shape conversion, ellipse to a group conversion, path to element
			// conversion, polygon and polyline to a graphic conversion whose flag is true for
			// polygon, rect to a container conversion, and line to line conversion.
			switch (elementIndex.indexOf(node.name)) {
				case 0:
					Converter.convertShapeElement(node, canvas, maximumSize.copy(), hasUse);
					break;

				case 1:
					Converter.convertGroup(node, canvas, maximumSize.copy());
					break;

				case 2:
					Converter.convertElement(node, canvas, maximumSize.copy());
					break;

				case 3:
					Converter.convertGraphic(node, canvas, maximumSize.copy(), true);
					break;

				case 4:
					Converter.convertGraphic(node, canvas, maximumSize.copy(), false);
					break;

				case 5:
					Converter.convertContainer(node, canvas, maximumSize.copy(), applySize);
					break;

				case 6:
					visitNode(node);
					break;

				case 7:
					renderImage(node, canvas, maximumSize.copy());
					break;

				case 8:
					Converter.convertLine(node, canvas, maximumSize.copy());
					break;

				case 9:
					checkRequiredExtensions(node);
					break;

				// rawText is drawn according to its parent: under text or altGlyph with
				// renderText, and under tspan with renderSimpleText.
				case 10:
					if ("text".equals(node.parent.name) || "altGlyph".equals(node.parent.name)) {
						TextRenderer.renderText(node, canvas, maximumSize.copy());
					}

					if ("tspan".equals(node.parent.name)) {
						TextRenderer.renderSimpleText(node, canvas, maximumSize.copy());
					}
					break;

				// A text element only resets the text offset and loads glyph positions.
				// renderNode's recursion later reaches its rawText children, which do the drawing.
				case 11:
					TextRenderer.setTextOffset(0);
					TextRenderer.loadPositions(node, maximumSize.copy());
					break;

				case 12:
					TextRenderer.renderUse(node, canvas, maximumSize.copy());
					break;

				case 13:
					renderReference(node, canvas, maximumSize.copy(), true);
					break;

				// symbol draws its non-path children directly through this method.
				case 14:
					for (SvgNode nodeChild : node.getChildren()) {
						if (!nodeChild.name.equals("path")) {
							renderElement(nodeChild, canvas, maximumSize.copy(), hasUse, applySize);
						}
					}
					break;

				default:
					break;

			}
		} catch (ArgumentException2 ex) {
		}
	}

	/**
	 * Copies each listed attribute from node to clone only when node has it and clone does not.
	 */
	private void copyAttributes(SvgNode node, SvgNode clone, String[] attributes) {
		for (String attribute : attributes) {
			if (node.attributes.containsKey(attribute)) {
				if (!clone.attributes.containsKey(attribute)) {
					clone.attributes.put(attribute, node.attributes.get(attribute));
				}
			}
		}
	}

	/**
	 * Records every child that has a result name, giving feImage primitives the filter's x, y,
	 * width and height where they lack them. It then draws the inputs of each feBlend child.
	 * Recording comes first so that an feBlend can refer to a result declared after it.
	 */
	private void renderFilters(SvgNode node, Canvas2 canvas, SizeF2 maximumSize) {

		for (int k = 0; k < node.getChildren().size(); k++) {
			SvgNode nodeChild = node.getChildren().get(k);
			if (nodeChild.attributes.containsKey("result")) {
				if ("feImage".equals(nodeChild.name)) {
					copyAttributes(node, nodeChild, new String[] { "x", "y", "width", "height" });
				}

				filterResults.put((String)nodeChild.attributes.get("result"), nodeChild);
			}
		}

		for (int i = 0; i < node.getChildren().size(); i++) {
			SvgNode child = node.getChildren().get(i);
			switch (elementIndex.indexOf(child.name)) {
				case 15:
					renderFilterInputs(child, canvas, maximumSize.copy());
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Draws the in and then the in2 primitive of a blend as images and copies the blend's mode
	 * onto each one. With filterIndex at 0, the in image raises it to 1, the in2 image takes index
	 * 1, and the counter ends at 2.
	 */
	private void renderFilterInputs(SvgNode node, Canvas2 canvas, SizeF2 maximumSize) {
		if (node.attributes.containsKey("in") && filterResults.containsKey(node.attributes.get("in"))) {
			SvgNode filterNode = filterResults.get(node.attributes.get("in"));
			if (node.attributes.containsKey("mode")) {
				filterNode.attributes.put("mode", node.attributes.get("mode"));
			}
			filterIndex++;
			renderImage(filterNode, canvas, maximumSize.copy());
		}

		if (node.attributes.containsKey("in2") && filterResults.containsKey(node.attributes.get("in2"))) {
			SvgNode filterNode = filterResults.get(node.attributes.get("in2"));
			if (node.attributes.containsKey("mode")) {
				filterNode.attributes.put("mode", node.attributes.get("mode"));
			}
			filterNode.index = filterIndex;
			filterIndex++;
			renderImage(filterNode, canvas, maximumSize.copy());
		}
	}

	/**
	 * Draws the element that xlink:href names, with '#' removed, through renderElement. It then
	 * resolves a filter url to a filter element and draws its blend inputs. Any exception is
	 * swallowed, so a missing reference draws nothing further.
	 */
	public void renderReference(SvgNode node, Canvas2 canvas, SizeF2 maximumSize, boolean applySize) {
		String reference = "";
		String key = "";
		try {


			if (node.attributes.containsKey("xlink:href")) {
				reference = (String)node.attributes.get("xlink:href");
				reference = StringHelper.replace(reference, "#", "");
			}

			if (Converter.getStyleApplier().getIds().containsKey(reference)) {
				SvgNode nodeReference = (SvgNode)Converter.getStyleApplier().getIds().get(reference);
				renderElement(nodeReference, canvas, maximumSize.copy(), false, true);
			}


			//Filters
			if (node.attributes.containsKey("filter")) {
				key = Converter.extractUrlId((String)node.attributes.get("filter"));
				SvgNode filterNode = (SvgNode)Converter.getStyleApplier().getIds().get(key);
				renderFilters(filterNode, canvas, maximumSize.copy());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Anchor elements are dispatched here and nothing is drawn for the element itself. renderNode
	 * still draws their children.
	 */
	public void visitNode(SvgNode node) {
	}

	/**
	 * Draws an image element. It reads position, target size, source bytes and transform from the
	 * attributes, decodes the bytes to get their pixel size, and fits that box into the target
	 * size according to preserveAspectRatio. The result goes into a new canvas carrying the
	 * transform. Any exception is swallowed and nothing is added.
	 */
	public void renderImage(SvgNode node, Canvas2 canvas, SizeF2 maximumSize) {
		try {
			float x = 0;
			float y = 0;
			float imgWidth = 0;
			float imgHeight = 0;
			byte[] imageBytes = new byte[] {};
			Matrix2 matrix = new Matrix2();



			// Dispatches on each attribute's position in elementIndex: 24 to 27 read x, y, width
			// and height, 28 loads the bytes and 88 parses the transform. Other attributes are
			// ignored.
			for (Map.Entry<String, String> attribute : node.attributes.entrySet()) {
				switch (elementIndex.indexOf(((String)attribute.getKey()).toString())) {
					case 24:
						x = lengthConverter.convertLength((String)node.attributes.get("x"), "x", node);
						break;

					case 25:
						y = lengthConverter.convertLength((String)node.attributes.get("y"), "y", node);
						break;

					case 26:
						imgWidth = lengthConverter.convertLength((String)node.attributes.get("width"), "width", node);
						break;

					case 27:
						imgHeight = lengthConverter.convertLength((String)node.attributes.get("height"), "height", node);
						break;

					case 28:
						// The link is loaded through resourceLoader against baseUri.
						imageBytes = resourceLoader.getResource(baseUri, (String)node.attributes.get("xlink:href"), new WebHeaders()).getBytes();
						break;

					case 88:
						matrix = GeometryConverter.toInternalMatrix(TransformParser.parseTransform(node.attributes.get("transform"), maximumSize));
						break;

				}
			}

			// With no bytes, for example when there is no xlink:href, nothing is added to the
			// canvas.
			if (imageBytes.length > 0) {
				Canvas2 newCanvas = new Canvas2();
				newCanvas.setMatrix(matrix);
				float width = 0;
				float height = 0;
				float[] imgWidth1 = { 0 };
				float[] imgHeight1 = { 0 };
				readImageSize(imageBytes, imgWidth1, imgHeight1);
				width = imgWidth1[0];
				height = imgHeight1[0];
				SizeF2 imgSize = new SizeF2(width, height);
				float[] boundsOffset = new float[] { 0, 0, width, height };
				String alignMode = "xMidYMid";
				if (node.attributes.containsKey("preserveAspectRatio")) {
					alignMode = (String)node.attributes.get("preserveAspectRatio");
				}
				// Fits the image's pixel box into the width and height attributes, centring by
				// default. A missing width or height leaves that target side at 0.
				Matrix2 offsetMatrix = TransformParser.computeViewBox(boundsOffset, imgWidth, imgHeight, alignMode);
				Rectangle2 boundsRect = new Rectangle2(0, 0, imgSize.getWidth(), imgSize.getHeight());

				// The fitted rectangle supplies the image's offset inside the target box and its
				// drawn size. x and y are then added to the offset.
				offsetMatrix.transform(boundsRect.getBounds()).applyBounds(boundsRect);

				PointF2 position = new PointF2(x + boundsRect.getX(), y + boundsRect.getY());
				SizeF2 size = boundsRect.getSize().copy();

				newCanvas.addChild(new Image2(position, size, imageBytes));
				canvas.addChild((ApsNode) newCanvas);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Decodes the bytes only to read their pixel width and height, returned through the
	 * one-element arrays. The decoded image is disposed in the finally block even when reading
	 * fails.
	 */
	private static void readImageSize(byte[] imageByteData, float[] width, float[] height) {
		BitmapImage2 img = new BitmapImage2(new MemoryStream2(imageByteData));
		try {
			width[0] = img.getWidth();
			height[0] = img.getHeight();
		} finally {
			if (img != null) {
				img.dispose();
			}
		}
	}

	/**
	 * Reads requiredExtensions and looks it up in elementIndex, but every outcome reaches the
	 * default branch, so nothing is drawn or changed here.
	 */
	public void checkRequiredExtensions(SvgNode node) {
		try {
			String xWidth = "";
			if (node.attributes.containsKey("requiredExtensions")) {
				xWidth = (String)node.attributes.get("requiredExtensions");
			}

			switch (elementIndex.indexOf(xWidth)) {
				default:
					break;
			}
		} catch (ArgumentException2 ex) {
		}
	}


}
