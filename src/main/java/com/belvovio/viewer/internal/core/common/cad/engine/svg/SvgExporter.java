/*
 * Turns a page of drawing elements into the text of one SVG document. The static entry points each
 * build a fresh exporter, copy settings into its fields and call renderPage. renderPage walks the
 * page's children through renderElement, which recurses into groups and paths and keeps paint,
 * clip and transform settings on an SvgStyleState whose stacks are pushed and popped in matching
 * order. Path segments are buffered until a group boundary flushes them into one path element.
 * Gradients, patterns, masks and clip paths are collected in defs while the body renders, and the
 * document is assembled only after the body is complete.
 */
package com.belvovio.viewer.internal.core.common.cad.engine.svg;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.common.cad.options.saving.FontSourceType;
import com.belvovio.viewer.internal.core.common.cad.options.saving.ImageFormat;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.RenderArea;
import com.belvovio.viewer.internal.core.common.cad.engine.area.RenderAreaFactory;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.geometry.bounds.TransformedBounds;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.options.PdfOptions;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.core.common.cad.engine.graphics.PathGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.core.common.cad.engine.graphics.TextureBrush2;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.common.cad.engine.imaging.GraphicsCanvas;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.core.common.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.common.cad.engine.system.ObjectUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.common.cad.engine.system.ValueConverter;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.svg.CssFontSheet;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.svg.StyleWriter;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.svg.SvgWriter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.core.common.cad.runtime.context.ContextRegistry;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class SvgExporter
{
	/**
	 * Optional handler that receives saved images and fonts and post-processes the final text;
	 * when null, every image is embedded as a base64 data URI and no font is registered in the CSS
	 * sheet.
	 */
	private Converter converter = null;

	/**
	 * When true the root element gets a viewBox with preserveAspectRatio; when false it gets fixed
	 * width and height attributes.
	 */
	private boolean fitToViewport = false;

	/**
	 * Incremented before each saveImage call, so the suggested file names run svg_img1.png,
	 * svg_img2.png and so on; renderPage does not reset it.
	 */
	private int imageCount = 0;

	/**
	 * Id of the most recent clip path; renderPage sets it back to 0 on exit.
	 */
	private int clipCount = 0;

	/**
	 * Accumulates every definition written during a page. New ids are its current length plus one,
	 * so each append changes the next id: an empty builder yields id 1, and after 120 characters
	 * the next id is 121.
	 */
	private StringBuilderWrapper defs = new StringBuilderWrapper();

	/**
	 * True renders text as glyph outlines through renderElement; false writes a text element.
	 */
	private boolean textAsPaths = false;

	/**
	 * Value 1 multiplies each dash length by the pen width; any other value writes dash lengths
	 * unscaled.
	 */
	private int strokeScaleMode = 1;

	/**
	 * Turns on the thin-stroke blending in limitDistance.
	 */
	private boolean locked = false;

	private boolean hidden = false;

	/**
	 * Blend weight used by limitDistance; 0.25 moves a too-thin width a quarter of the way towards
	 * the limit.
	 */
	private float threshold = 0.25f;

	/**
	 * Divisor that turns the smaller page side into limit when hidden is false; a 1000 by 500 page
	 * with 2500 gives a limit of 0.2.
	 */
	private float fontSize = 2500.0f;

	/**
	 * Used unchanged as the limit when hidden is true.
	 */
	private float scale = 1.0f;

	/**
	 * Minimum rendered stroke width, recomputed at the start of each page.
	 */
	private float limit = 0.0f;

	/**
	 * Chooses the page dimensions: 0 uses pixel sizes, 1 uses page units, and any other value
	 * leaves width and height at 0.
	 */
	private int count = 0;

	/**
	 * Reset at the start of every renderElement call when present.
	 */
	private WaitState waitState = null;

	/**
	 * Finished groups of segments waiting to be written as one path element; each entry pairs with
	 * the flag at the same index in closedFlags.
	 */
	private ItemList<ItemList<Element2>> pathGroups = new ItemList<ItemList<Element2>>();

	/**
	 * Segments of the group still being collected; only BezierSegment and PolyLineSegment2
	 * children are added.
	 */
	private ItemList<Element2> currentPath = new ItemList<Element2>();

	/**
	 * One flag per group in pathGroups; a true flag appends z after that group's data.
	 */
	private ItemList<Boolean> closedFlags = new ItemList<Boolean>();

	/**
	 * Maps the font file extension to an index: 0 for ttf and 1 for woff, which selects the font
	 * type in the data URI.
	 */
	private static final StringIndexMap fontFormats = new StringIndexMap("ttf", "woff");

	/**
	 * Renders with the field defaults apart from the converter; disposeContext decides whether the
	 * page is mirrored before rendering.
	 */
	public static String exportPage(PageSize2 pageSize, boolean disposeContext, Converter converter, boolean textAsPaths)
	{
		SvgExporter exporter = new SvgExporter();
		exporter.converter = converter;
		String result = exporter.renderPage(pageSize, disposeContext, textAsPaths);

		// With a converter the returned SVG text is whatever convertText makes of the UTF-8 bytes
		// of the document.
		if(converter != null)
		{
			return converter.convertText(Charsets.getUtf8().getBytes(result), "svg");
		}

		return result;
	}

	/**
	 * Copies every option onto the exporter's fields before rendering, because renderPage and its
	 * helpers read settings from fields rather than parameters. Only pages[0] is rendered, so an
	 * empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static String exportPages(PageSize2[] pages, RenderOptions options, boolean textAsPaths, WaitState waitState)
	{
		SvgExporter exporter = new SvgExporter();
		exporter.converter = options.getHandler();
		exporter.textAsPaths = textAsPaths;
		exporter.fitToViewport = options.isVisible();
		exporter.locked = options.isLocked();
		exporter.threshold = options.getThreshold();
		exporter.strokeScaleMode = options.getIndex();
		exporter.count = options.getCount();
		exporter.fontSize = options.getFontSize();
		exporter.scale = options.getScale();
		exporter.hidden = options.isHidden();
		exporter.waitState = waitState;
		// isEnabled decides whether FlipVisitor mirrors the page first.
		String result = exporter.renderPage(pages[0], options.isEnabled(), textAsPaths);

		if(options.getHandler() != null)
		{
			return options.getHandler().convertText(Charsets.getUtf8().getBytes(result), "svg");
		}

		return result;
	}

	/**
	 * Builds the whole document for one page and returns an empty string when either page
	 * dimension cannot be formatted. The registry context is swapped for a default binder during
	 * rendering and put back afterwards.
	 */
	private String renderPage(PageSize2 page, boolean disposeContext, boolean textAsPaths)
	{
		Binder currentContext = null;

		try
		{
			// The previous binder is saved first so the finally block can restore it; if reading
			// it throws, currentContext stays null and nothing is restored.
			currentContext = ContextRegistry.getInstance().current();
			ContextRegistry.getInstance().setCurrent(Binder.createDefault());

			if(disposeContext)
			{
				// FlipVisitor changes positions and transforms on the page's own elements, so the
				// page object stays mirrored after this call.
				page.accept(new FlipVisitor());
			}

			float width = 0.0f;
			float height = 0.0f;

			if(this.count == 0)
			{
				width = page.getWidthPixels();
				height = page.getHeightPixels();
			}
			else if(this.count == 1)
			{
				width = page.getWidth();
				height = page.getHeight();
			}

			// Example with hidden false: a 1000 by 500 page and fontSize 2500 give a limit of 500
			// / 2500 = 0.2.
			if(!this.hidden)
			{
				this.limit = MathOps.min(width, height) / this.fontSize;
			}
			else
			{
				this.limit = this.scale;
			}

			String svgBody = Strings.EMPTY;
			// Used as the starting depth, so top-level children are indented zero levels.
			int renderState = 0;
			CssFontSheet cssFonts = new CssFontSheet();
			SvgStyleState styleState = new SvgStyleState();
			StringBuilderWrapper sb = new StringBuilderWrapper();

			// The body must be rendered before the header is built, since rendering fills defs and
			// cssFonts, which are written above the body.
			for(int i = 0; i < page.getChildCount(); i++)
			{
				sb.append(this.renderElement(page.getChild(i), renderState, styleState, cssFonts));
			}

			svgBody = sb.toString();

			String widthStr = SvgWriter.formatNumber(width);
			String heightStr = SvgWriter.formatNumber(height);

			StringBuilderWrapper output = new StringBuilderWrapper();

			// formatNumber may return null; then nothing is appended and the method returns an
			// empty string.
			if(heightStr != null && widthStr != null)
			{
				output.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
				output.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
				output.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");
				// The root id is built from the body's hash and its length, for example
				// body_<hash>_5120 for a 5120-character body.
				output.appendInt(StringHasher.hash(svgBody));
				output.append("_");
				output.appendInt(svgBody.length());
				output.append("\"");

				if(this.fitToViewport)
				{
					output.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", widthStr, heightStr);
				}
				else
				{
					output.appendFormat(" width=\"{0}\"", widthStr);
					output.appendFormat(" height=\"{0}\"", heightStr);
				}

				output.append(">\n");

				SvgWriter writer = new SvgWriter();
				String cssContent = cssFonts.getCss();

				// A style block is written only when at least one font was registered during
				// rendering.
				if(!Strings.isNullOrEmpty(cssContent))
				{
					output.appendTag("<style>");
					output.append(cssContent);
					output.appendTag("</style>");
				}

				String defsContent = this.defs.toString();

				// The defs block appears only if some gradient, pattern, mask or clip path was
				// written.
				if(!Strings.isNullOrEmpty(defsContent))
				{
					output.append("\n<defs>\n");
					output.append(defsContent);
					output.append("</defs>\n");
				}

				output.append(svgBody);
				output.append("\n</svg>");
			}

			return output.toString();
		}
		finally
		{
			// The clip counter and defs are reset on every exit, including exceptions, so the next
			// call starts with no definitions left from this page.
			this.defs = new StringBuilderWrapper();
			// Clearing the clip id here keeps ids from one page out of the next page rendered by
			// the same exporter.
			this.clipCount = 0;

			// Restoring only a non-null saved binder leaves the default binder installed if
			// reading the original one failed.
			if(currentContext != null)
			{
				ContextRegistry.getInstance().setCurrent(currentContext);
			}
		}
	}

	/**
	 * Renders one element and its subtree. A g wrapper is written when the element has a
	 * transform, clip content, more than one child or an EntityID property. Every push onto state
	 * made here is undone before returning, in reverse order, so sibling elements see the same
	 * state as their parent.
	 */
	private String renderElement(Element2 element, int depth, SvgStyleState state, CssFontSheet cssFonts)
	{
		if(this.waitState != null)
		{
			this.waitState.reset();
		}

		// Invisible elements return before anything is pushed, so their whole subtree is skipped
		// and the state stacks stay balanced.
		if(!element.isVisible())
		{
			return "";
		}

		StringBuilderWrapper sb = new StringBuilderWrapper();
		boolean hasExtra = false;
		boolean noTransform = false;
		boolean hasTransform = false;
		StringBuilderWrapper transformAttrs = new StringBuilderWrapper();

		if(TypeHelper.isInstance(element, TransformedBounds.class))
		{
			if(((TransformedBounds)element).getTransform() != null)
			{
				hasExtra = true;
				noTransform = true;
				Matrix2 transform = ((TransformedBounds)element).getTransform();
				transformAttrs.append(transformAttribute(transform));
				// The transform is recorded so nested stroke widths and Scene2 rendering take it
				// into account; it is removed again once the group is closed.
				state.addTransform(transform);
			}

			if(((TransformedBounds)element).getContent() != null)
			{
				hasExtra = true;
				// The clip id is the current length of defs plus one, like the other defs ids. The
				// clipPath definition goes into defs, and the group refers to it by url(#n).
				this.clipCount = this.defs.length() + 1;
				// The attribute references the id chosen just above, before the clip content is
				// appended to defs.
				transformAttrs.append(Strings.format(" clip-path=\"url(#{0})\" ", new Object[] {Integer.valueOf(this.clipCount)}));
				// While this flag is on top, applyPaintStyles pushes nothing and path elements get
				// only clip-rule, so clip geometry carries no paint.
				state.pushClip(true);
				this.defs.append(Strings.format("{0}<clipPath  id=\"{1}\">\n", new Object[] {indent(depth + 1), Integer.valueOf(this.clipCount)}));
				// Clip content is rendered two levels deeper than the element because it sits
				// inside the clipPath element in defs.
				this.defs.append(this.renderElement(((TransformedBounds)element).getContent(), depth + 2, state, cssFonts));
				this.defs.append(Strings.format("{0}</clipPath>\n", new Object[] {indent(depth + 1)}));
				state.popClip();
			}
		}

		// A composite with two or more children is wrapped even without a transform, so its
		// children stay grouped in the output.
		if(TypeHelper.isInstance(element, CompositeElement.class) && ((CompositeElement)element).getChildCount() > 1)
		{
			hasExtra = true;
		}

		if(element.getProperties().contains("EntityID"))
		{
			hasExtra = true;
			String entityId = element.getProperties().get("EntityID");

			// A property present but holding null is written as an empty attribute value.
			if(entityId == null)
			{
				entityId = "";
			}

			transformAttrs.append(Strings.format(Strings.concat(new String[] {" ", "EntityID", "=\"{0}\""}), new Object[] {escapeAttribute(entityId)}));
		}

		// The opening tag is written before any child output so that children land inside the
		// group.
		if(hasExtra)
		{
			sb.append(Strings.format("\n{0}<g", new Object[] {indent(depth)}));

			if(transformAttrs.length() > 0)
			{
				sb.append(transformAttrs.toString());
			}

			sb.append(">");
		}

		if(TypeHelper.isInstance(element, GraphicsPath.class))
		{
			// Paint pushed here applies to every path flushed while this element is being
			// rendered, including path data from its descendants that inherit it.
			this.applyPaintStyles((GraphicsPath)element, state, cssFonts);
		}

		// The pushed flag is read by peekGroupFlag when pending segments are closed or flushed
		// below; non-subpath elements push false.
		if(TypeHelper.isInstance(element, Subpath.class))
		{
			state.pushGroupFlag(((Subpath)element).isClosed());
		}
		else
		{
			state.pushGroupFlag(false);
		}

		// Segments are only buffered here; text, images and scenes are written at once, and a
		// nested composite first settles the pending segments so the output keeps drawing order.
		if(TypeHelper.isInstance(element, CompositeElement.class))
		{
			CompositeElement composite = (CompositeElement)element;

			for(int i = 0; i < composite.getChildCount(); i++)
			{
				Element2 child = composite.getChild(i);
				Object prevChild = null;

				if(i > 0)
				{
					composite.getChild(i - 1);
				}

				if(TypeHelper.isInstance(child, BezierSegment.class) || TypeHelper.isInstance(child, PolyLineSegment2.class))
				{
					this.addToCurrentPath(child);
				}

				if(TypeHelper.isInstance(child, TextElement3.class))
				{
					sb.append(this.renderText((TextElement3)child, depth + 1, state, cssFonts));
				}

				if(TypeHelper.isInstance(child, ImageElement.class))
				{
					sb.append(this.renderImage((ImageElement)child, depth + 1));
				}

				// The scene is rasterised to PNG using the accumulated transform with each
				// component converted to pixels, then written like any other image element.
				if(TypeHelper.isInstance(child, Scene2.class))
				{
					Matrix2 currentMatrix = state.currentTransform();
					Matrix2 pixelMatrix = new Matrix2(UnitConverter.toPixels(currentMatrix.getM11()),
						UnitConverter.toPixels(currentMatrix.getM12()),
						UnitConverter.toPixels(currentMatrix.getM21()),
						UnitConverter.toPixels(currentMatrix.getM22()),
						UnitConverter.toPixels(currentMatrix.getOffsetX()),
						UnitConverter.toPixels(currentMatrix.getOffsetY()));
					sb.append(this.renderImage(((Scene2)child).renderWith(pixelMatrix, ImageFormat2.getPng()), depth + 1));
				}

				if(TypeHelper.isInstance(child, CompositeElement.class))
				{
					// A nested Subpath only closes the current group without writing it, so its
					// segments and the parent's end up in one path element with several subpaths.
					if(TypeHelper.isInstance(child, Subpath.class))
					{
						this.closeCurrentPath(state.peekGroupFlag());
					}
					else
					{
						// Any other nested composite first writes the pending groups as a path
						// element using the current paint, before the child's output follows.
						sb.append(this.buildPathData(state.peekGroupFlag(), depth + 1, state));
					}

					sb.append(this.renderElement(child, depth + 1, state, cssFonts));
				}
			}

			// After the children, a Subpath leaves its closed group pending for the enclosing
			// element to write; other composites write their pending groups themselves.
			if(TypeHelper.isInstance(element, Subpath.class))
			{
				this.closeCurrentPath(state.peekGroupFlag());
			}
			else
			{
				sb.append(this.buildPathData(state.peekGroupFlag(), depth + 1, state));
			}
		}

		if(hasExtra)
		{
			sb.append(Strings.format("\n{0}</g>", new Object[] {indent(depth)}));
		}

		// Removed only if this call added a transform, keeping the transform list aligned with the
		// recursion.
		if(noTransform)
		{
			state.removeTransform();
		}

		// Uses the same checks as applyPaintStyles, so exactly the entries it pushed are popped.
		if(TypeHelper.isInstance(element, GraphicsPath.class))
		{
			removePaintStyles((GraphicsPath)element, state);
		}

		state.popGroupFlag();
		return sb.toString();
	}

	// Escapes characters that would end or break an XML attribute value.
	private static String escapeAttribute(String value)
	{
		// Apostrophes and control characters pass through unchanged; the value is always placed
		// inside double quotes.
		StringBuilder escaped = new StringBuilder(value.length());

		for(int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);

			switch(ch)
			{
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				default:
					escaped.append(ch);
					break;
			}
		}

		return escaped.toString();
	}

	private void addToCurrentPath(Element2 element)
	{
		this.currentPath.addItem(element);
	}

	/**
	 * An empty group adds nothing, so the flag list stays the same length as pathGroups. A new
	 * list is created because the old one now belongs to pathGroups.
	 */
	private void closeCurrentPath(boolean closed)
	{
		if(this.currentPath.size() > 0)
		{
			this.pathGroups.addItem(this.currentPath);
			this.closedFlags.addItem(closed);
			this.currentPath = new ItemList<Element2>();
		}
	}

	/**
	 * Closes the open group, writes all pending groups as one path element and clears both lists;
	 * returns an empty string when nothing was pending.
	 */
	private String buildPathData(boolean closed, int depth, SvgStyleState state)
	{
		String result = "";
		this.closeCurrentPath(closed);

		if(this.pathGroups.size() > 0)
		{
			result = this.buildPathData(this.pathGroups, this.closedFlags, depth, state);
			this.pathGroups.clear();
			this.closedFlags.clear();
		}

		return result;
	}

	/**
	 * Each group's visible segments are concatenated, and z follows a group whose flag is true.
	 * segmentIndex counts only visible segments, so the first visible segment of each group starts
	 * with a move. Stroke and fill come from the top of the state stacks at the moment of the
	 * flush.
	 */
	private String buildPathData(ItemList<ItemList<Element2>> groups, ItemList<Boolean> closedFlags, int depth, SvgStyleState state)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper(Strings.EMPTY);
		sb.append(Strings.format("\n{0}<path", new Object[] {indent(depth)}));
		sb.append(" d=\"");

		for(int g = 0; g < groups.size(); g++)
		{
			ItemList group = groups.get_Item(g);
			int segmentIndex = 0;

			for(int e = 0; e < group.size(); e++)
			{
				Element2 element = (Element2)group.get_Item(e);

				if(!element.isVisible())
				{
					continue;
				}

				if(TypeHelper.isInstance(element, BezierSegment.class))
				{
					sb.append(curveData(segmentIndex, (BezierSegment)element));
				}

				if(TypeHelper.isInstance(element, PolyLineSegment2.class))
				{
					sb.append(polylineData(segmentIndex, (PolyLineSegment2)element));
				}

				segmentIndex++;
			}

			if(closedFlags.get_Item(g).booleanValue())
			{
				sb.append("z");
			}
		}

		sb.append("\"");
		sb.append(this.buildStrokeAndFillAttributes(state));
		sb.append(" />");
		return sb.toString();
	}

	/**
	 * Pushes up to three entries; removePaintStyles pops with identical conditions. A solid fill
	 * also pushes its color as the stroke color used when no stroke attributes are on the stack.
	 */
	private void applyPaintStyles(GraphicsPath path, SvgStyleState state, CssFontSheet cssFonts)
	{
		if(!state.isClipped())
		{
			if(hasStroke(path))
			{
				state.pushStrokeAttributes(this.buildStrokeAttributes(path, state));
			}

			if(hasFill(path))
			{
				state.pushFillAttributes(this.buildFillAttributes(path, state, cssFonts));
			}

			if(hasSolidFill(path))
			{
				state.pushStrokeColor(this.solidFillColor(path));
			}
		}
	}

	/**
	 * Combines the stroke and fill attributes from the top of the state stacks, falling back to a
	 * default stroke and no fill when nothing has been pushed.
	 */
	private String buildStrokeAndFillAttributes(SvgStyleState state)
	{
		if(state.isClipped())
		{
			// Inside a clip path only the fill rule matters, so no stroke or fill is written.
			return " clip-rule=\"evenodd\"";
		}

		String strokeAttrs = state.peekStrokeAttributes();
		String fillAttrs = state.peekFillAttributes();
		String strokeColorInfo = state.peekStrokeColor();

		if(strokeAttrs == null)
		{
			String opacity = "1";
			String colorValue;
			String widthValue;

			// With neither stroke attributes nor a fill color, the stroke is black and its width
			// comes from limitDistance of 0, which is 0 unless locked is on.
			if(strokeColorInfo == null)
			{
				colorValue = "\"black\"";
				widthValue = SvgWriter.formatNumber(limitDistance(0.0, state, this));
			}
			else
			{
				// The color string is "#rrggbb|opacity"; "#ff0000|0.5" gives stroke="#ff0000"
				// stroke-width="0" stroke-opacity="0.5".
				String[] parts = Strings.split(strokeColorInfo, '|');
				colorValue = Strings.concat(new String[] {"\"", parts[0], "\""});
				opacity = parts[1];
				widthValue = "0";
			}

			if(widthValue != null)
			{
				strokeAttrs = Strings.format(" stroke={0} stroke-width=\"{1}\" stroke-opacity=\"{2}\"", new Object[] {colorValue, widthValue, opacity});
			}
			else
			{
				strokeAttrs = Strings.format(" stroke={0} stroke-opacity=\"{1}\"", new Object[] {colorValue, opacity});
			}
		}

		// A path with no fill pushed is written with fill none, so only its outline shows.
		if(fillAttrs == null)
		{
			fillAttrs = " fill=\"none\"";
		}

		return Strings.concat(new String[] {strokeAttrs, fillAttrs});
	}

	private static void removePaintStyles(GraphicsPath path, SvgStyleState state)
	{
		if(!state.isClipped())
		{
			if(hasStroke(path))
			{
				state.popStrokeAttributes();
			}

			if(hasFill(path))
			{
				state.popFillAttributes();
			}

			if(hasSolidFill(path))
			{
				state.popStrokeColor();
			}
		}
	}

	/**
	 * True only when the path, its pen, the pen brush and that brush's color are all non-null.
	 */
	private static boolean hasStroke(GraphicsPath path)
	{
		if(path == null || path.getPen() == null || path.getPen().getBrush() == null || ((SolidBrush2)path.getPen().getBrush()).getBrush() == null)
		{
			return false;
		}

		return true;
	}

	/**
	 * Any brush type counts, including gradient and texture brushes.
	 */
	private static boolean hasFill(GraphicsPath path)
	{
		if(path == null || path.getBrush() == null)
		{
			return false;
		}

		return true;
	}

	/**
	 * True only for solid brushes, whose color can double as the fallback stroke color.
	 */
	private static boolean hasSolidFill(GraphicsPath path)
	{
		if(path == null || path.getBrush() == null || !TypeHelper.isInstance(path.getBrush(), SolidBrush2.class))
		{
			return false;
		}

		return true;
	}

	/**
	 * Writes stroke color, width, cap, join, miter limit, dash pattern and opacity from the pen.
	 * Widths and the miter limit pass through limitDistance so thin strokes can be widened.
	 * Opacity is the alpha divided by 255 and is written only when it differs from 1, so alpha 255
	 * adds no attribute.
	 */
	private String buildStrokeAttributes(GraphicsPath path, SvgStyleState state)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper(Strings.EMPTY);
		float opacity = 1.0f;

		if(path.getPen() != null && path.getPen().getBrush() != null
			&& ((SolidBrush2)path.getPen().getBrush()).getBrush() != null)
		{
			sb.append(Strings.concat(new String[] {" stroke=\"#",
				NumberFormatter.toHexByte(((SolidBrush2)path.getPen().getBrush()).getBrush().getR()),
				NumberFormatter.toHexByte(((SolidBrush2)path.getPen().getBrush()).getBrush().getG()),
				NumberFormatter.toHexByte(((SolidBrush2)path.getPen().getBrush()).getBrush().getB()), "\""}));
			String strokeWidth = SvgWriter.formatNumber(limitDistance(path.getPen().getWidth(), state, this));

			if(strokeWidth != null)
			{
				sb.append(Strings.format(" stroke-width=\"{0}\"", new Object[] {strokeWidth}));
			}

			opacity = ((SolidBrush2)path.getPen().getBrush()).getBrush().getA() / 255.0f;

			// Cap 1 maps to square and 2 to round; any other value writes nothing, leaving the SVG
			// default butt cap.
			switch(path.getPen().getLineCap())
			{
				case 1:
					sb.append(" stroke-linecap=\"square\"");
					break;
				case 2:
					sb.append(" stroke-linecap=\"round\"");
					break;
				default:
					break;
			}

			// Join 0 writes no attribute, leaving the SVG default miter; 1 maps to bevel, 2 to
			// round and 3 to miter-clip.
			if(path.getPen().getLineJoin() != 0)
			{
				sb.append(" stroke-linejoin=\"");

				switch(path.getPen().getLineJoin())
				{
					case 1:
						sb.append("bevel");
						break;
					case 2:
						sb.append("round");
						break;
					case 3:
						sb.append("miter-clip");
						break;
					default:
						break;
				}

				sb.append("\"");
			}

			// A miter limit is written only for the two miter joins, since the other joins do not
			// use it.
			if(path.getPen().getLineJoin() == 0 || path.getPen().getLineJoin() == 3)
			{
				String miterLimit = SvgWriter.formatNumber(limitDistance(path.getPen().getMiterLimit(), state, this));

				if(miterLimit != null)
				{
					sb.append(" stroke-miterlimit=\"");
					sb.append(miterLimit);
					sb.append("\"");
				}
			}

			// Example with strokeScaleMode 1, pattern [3, 1] and pen width 2: the attribute is
			// stroke-dasharray="6,2".
			if(path.getPen().getDashPattern().length > 0)
			{
				boolean valid = true;
				ItemList<String> dashes = new ItemList<String>();

				for(int i = 0; i < path.getPen().getDashPattern().length; i++)
				{
					float dashScale = 1.0f;

					if(this.strokeScaleMode == 1)
					{
						dashScale = path.getPen().getWidth();
					}

					String dash = SvgWriter.formatNumber(path.getPen().getDashPattern()[i] * dashScale);

					// If any dash length cannot be formatted, the whole dash array is dropped
					// rather than written in part.
					if(dash == null)
					{
						valid = false;
						break;
					}

					dashes.addItem(dash);
				}

				if(valid)
				{
					sb.append(" stroke-dasharray=\"");

					for(int i = 0; i < dashes.size(); i++)
					{
						if(i > 0)
						{
							sb.append(",");
						}

						sb.append(dashes.get_Item(i));
					}

					sb.append("\"");
				}
			}
		}
		else
		{
			sb.append(" stroke=\"none\"");
		}

		if(opacity != 1.0f)
		{
			String opacityValue = SvgWriter.formatNumber(opacity);

			if(opacityValue != null)
			{
				sb.append(Strings.format(" stroke-opacity=\"{0}\"", new Object[] {opacityValue}));
			}
		}

		return sb.toString();
	}

	/**
	 * Picks the fill writer by brush type; unknown brush types get fill none. Gradient, texture
	 * and path gradient fills also append their definitions to defs as a side effect.
	 */
	private String buildFillAttributes(GraphicsPath path, SvgStyleState state, CssFontSheet cssFonts)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper(Strings.EMPTY);
		float opacity = 1.0f;
		String noFill = " fill=\"none\"";

		if(path.getBrush() == null)
		{
			sb.append(noFill);
		}
		else if(TypeHelper.isInstance(path.getBrush(), SolidBrush2.class))
		{
			sb.append(this.solidFillAttributes(path));
		}
		else if(TypeHelper.isInstance(path.getBrush(), LinearGradientBrush2.class))
		{
			sb.append(this.linearGradientFill(path));
		}
		else if(TypeHelper.isInstance(path.getBrush(), TextureBrush2.class))
		{
			sb.append(this.textureFill(path));
		}
		else if(TypeHelper.isInstance(path.getBrush(), PathGradientBrush2.class))
		{
			sb.append(this.radialGradientFill(path, state, cssFonts));
		}
		else
		{
			sb.append(noFill);
		}

		return sb.toString();
	}

	// Returns the fill color as "#rrggbb", followed by "|opacity" when the opacity can be formatted.
	private String solidFillColor(GraphicsPath path)
	{
		float opacity = ((SolidBrush2)path.getBrush()).getBrush().getA() / 255.0f;
		String emptyValue = "";
		String opacityValue = SvgWriter.formatNumber(opacity);
		String color = Strings.format("#{0}{1}{2}", new Object[] {
			NumberFormatter.toHexByte(((SolidBrush2)path.getBrush()).getBrush().getR()),
			NumberFormatter.toHexByte(((SolidBrush2)path.getBrush()).getBrush().getG()),
			NumberFormatter.toHexByte(((SolidBrush2)path.getBrush()).getBrush().getB())});

		if(opacityValue != null)
		{
			color = Strings.concatPair(color, Strings.format("|{0}", new Object[] {opacityValue}));
		}

		return color;
	}

	/**
	 * Writes the RGB color, the fill rule and the fill opacity. Fill mode 0 maps to evenodd and 1
	 * to nonzero, and other modes write no rule. Unlike the stroke, the opacity is written even
	 * when it is 1.
	 */
	private String solidFillAttributes(GraphicsPath path)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper(Strings.EMPTY);
		float defaultOpacity = 0.0f;
		sb.append(Strings.format(" fill=\"#{0}{1}{2}\"", new Object[] {
			NumberFormatter.toHexByte(((SolidBrush2)path.getBrush()).getBrush().getR()),
			NumberFormatter.toHexByte(((SolidBrush2)path.getBrush()).getBrush().getG()),
			NumberFormatter.toHexByte(((SolidBrush2)path.getBrush()).getBrush().getB())}));
		float opacity = ((SolidBrush2)path.getBrush()).getBrush().getA() / 255.0f;

		switch(path.getFillMode())
		{
			case 0:
				sb.append(" fill-rule=\"evenodd\"");
				break;
			case 1:
				sb.append(" fill-rule=\"nonzero\"");
				break;
			default:
				break;
		}

		String opacityValue = SvgWriter.formatNumber(opacity);

		if(opacityValue != null)
		{
			sb.append(Strings.format(" fill-opacity=\"{0}\"", new Object[] {opacityValue}));
		}

		return sb.toString();
	}

	/**
	 * Writes a two-stop linear gradient into defs and returns a fill that references it. The id is
	 * the defs length plus one taken before appending, so it stays unique among ids derived the
	 * same way.
	 */
	private String linearGradientFill(GraphicsPath path)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper(Strings.EMPTY);
		LinearGradientBrush2 brush = TypeHelper.asType(path.getBrush(), LinearGradientBrush2.class);

		if(brush == null)
		{
			return Strings.EMPTY;
		}

		String gradientId = IntFormatter.format(this.defs.length() + 1);
		StringBuilderWrapper gradient = new StringBuilderWrapper();
		gradient.append(indent(1));
		gradient.append("<linearGradient");

		if(brush.getTransform() != null)
		{
			gradient.append(transformAttribute(brush.getTransform()));
		}

		// The start and end points are used when both are non-empty; otherwise the gradient runs
		// from the brush rectangle's top-left to its bottom-right corner.
		if(!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty())
		{
			String x1 = SvgWriter.formatNumber(brush.getStartPoint().getX());
			String y1 = SvgWriter.formatNumber(brush.getStartPoint().getY());
			String x2 = SvgWriter.formatNumber(brush.getEndPoint().getX());
			String y2 = SvgWriter.formatNumber(brush.getEndPoint().getY());

			if(x1 != null && y1 != null && x2 != null && y2 != null)
			{
				gradient.append(Strings.format(" id=\"{0}\" x1=\"{1}\" y1=\"{2}\" x2=\"{3}\" y2=\"{4}\">", new Object[] {gradientId, x1, y1, x2, y2}));
			}
		}
		else
		{
			String x1 = SvgWriter.formatNumber(brush.getRectangle().getX());
			String y1 = SvgWriter.formatNumber(brush.getRectangle().getY());
			String x2 = SvgWriter.formatNumber(brush.getRectangle().getRight());
			String y2 = SvgWriter.formatNumber(brush.getRectangle().getBottom());

			if(x1 != null && y1 != null && x2 != null && y2 != null)
			{
				gradient.append(Strings.format(" id=\"{0}\" x1=\"{1}\" y1=\"{2}\" x2=\"{3}\" y2=\"{4}\">", new Object[] {gradientId, x1, y1, x2, y2}));
			}
		}

		// Only the start color at 0% and the end color at 100% are written, and colorToHex drops
		// their alpha.
		gradient.append(Strings.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>", new Object[] {indent(2), colorToHex(brush.getStartColor())}));
		gradient.append(Strings.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>", new Object[] {indent(2), colorToHex(brush.getEndColor())}));
		gradient.append(Strings.format("\n{0}</linearGradient>", new Object[] {indent(1)}));
		this.defs.appendBuilder(gradient);
		this.defs.append("\n");
		sb.append(Strings.format(" fill=\"url(#{0})\"", new Object[] {gradientId}));
		return sb.toString();
	}

	/**
	 * Writes a tiled image pattern into defs whose tile matches the image's pixel size, with
	 * patternUnits userSpaceOnUse, and returns a fill that references it. Returns an empty string,
	 * adding nothing to defs, when the tile size cannot be formatted.
	 */
	private String textureFill(GraphicsPath path)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper(Strings.EMPTY);
		TextureBrush2 brush = TypeHelper.asType(path.getBrush(), TextureBrush2.class);

		if(brush == null)
		{
			return Strings.EMPTY;
		}

		RenderArea area = RenderAreaFactory.create(brush.getImageData());
		FloatRectangle tile = new FloatRectangle(0.0f, 0.0f, area.getWidth(), area.getHeight());
		String tileWidth = SvgWriter.formatNumber(tile.getWidth());
		String tileHeight = SvgWriter.formatNumber(tile.getHeight());

		if(tileWidth != null && tileHeight != null)
		{
			String patternId = IntFormatter.format(this.defs.length() + 1);
			StringBuilderWrapper pattern = new StringBuilderWrapper();
			pattern.append(indent(1)).append("<pattern");

			if(brush.getTransform() != null)
			{
				// transformAttribute starts with " transform", so the replace turns it into "
				// patternTransform", which is the name a pattern element uses.
				pattern.append(Strings.replace(transformAttribute(brush.getTransform()), " t", " patternT"));
			}

			pattern.appendFormat(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">", patternId, tileWidth, tileHeight);
			pattern.appendFormat("\n{0}<image ", indent(2));
			pattern.append(" x=\"0\" y=\"0\"");
			pattern.append(Strings.format(" width=\"{0}\" height=\"{1}\"", new Object[] {tileWidth, tileHeight}));
			int useDataUri = 1;

			// The converter may clear the embed flag and return its own path, which then becomes
			// the href; otherwise the brush data is inlined as base64.
			if(this.converter != null)
			{
				boolean[] embed = {true};
				String imagePath = this.converter.saveImage(brush.getImageData(), ImageFormat.Png,
					Strings.concat(new String[] {"svg_img", IntFormatter.format(++this.imageCount), ".png"}), embed);

				if(embed[0])
				{
					pattern.append(" xlink:href=\"data:image/");
					pattern.append("png");
					pattern.append(";base64,");
					pattern.append(Strings.concat(new String[] {ValueConverter.toBase64String(brush.getImageData()), "\""}));
				}
				else
				{
					pattern.append(" xlink:href=").append("\"").append(imagePath).append("\"");
				}
			}
			else
			{
				pattern.append(" xlink:href=\"data:image/");
				pattern.append("png");
				pattern.append(";base64,");
				pattern.append(Strings.concat(new String[] {ValueConverter.toBase64String(brush.getImageData()), "\""}));
			}

			pattern.append("/>");
			pattern.appendFormat("\n{0}</pattern>", indent(1)).append("\n");
			this.defs.appendBuilder(pattern);
			sb.appendFormat(" fill=\"url(#{0})\"", patternId);
			return sb.toString();
		}

		return Strings.EMPTY;
	}

	/**
	 * Writes a radial gradient plus a mask shaped like the brush path, and returns attributes that
	 * apply both. Percentages are relative to the bottom-right of the path's untransformed bounds.
	 * Example with bounds (0,0) to (200,100) and center (100,50): radius 200, r 50%, cx 50% and cy
	 * 50%.
	 */
	private String radialGradientFill(GraphicsPath path, SvgStyleState state, CssFontSheet cssFonts)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper(Strings.EMPTY);
		PathGradientBrush2 brush = TypeHelper.asType(path.getBrush(), PathGradientBrush2.class);

		if(brush == null)
		{
			return Strings.EMPTY;
		}

		Vector3 minPoint = new Vector3(0.0, 0.0);
		Vector3 maxPoint = new Vector3(0.0, 0.0);
		Vector3[] minRef = {minPoint};
		Vector3[] maxRef = {maxPoint};
		// The identity matrix gives bounds in the path's own coordinates, not in page space.
		brush.getPath().getBounds(minRef, maxRef, new Matrix2(), false);
		Vector3 topLeft = minRef[0];
		Vector3 bottomRight = maxRef[0];
		String gradientId = IntFormatter.format(this.defs.length() + 1);
		float radius = MathOps.max((float)(bottomRight.getX() - topLeft.getX()), (float)(bottomRight.getY() - topLeft.getY()));
		float radiusPercent = (float)(bottomRight.getX() - brush.getCenterPoint().getX()) / radius * 100.0f;
		// A bottom-right coordinate of zero or less makes the matching percentage 0 instead of
		// dividing by it.
		float centerX = (float)(bottomRight.getX() > 0.0 ? brush.getCenterPoint().getX() / bottomRight.getX() : 0.0) * 100.0f;
		float centerY = (float)(bottomRight.getY() > 0.0 ? brush.getCenterPoint().getY() / bottomRight.getY() : 0.0) * 100.0f;
		float focusX = (float)(bottomRight.getX() > 0.0 ? brush.getFocusScales().getX() / bottomRight.getX() : 0.0) * 100.0f;
		float focusY = (float)(bottomRight.getY() > 0.0 ? brush.getFocusScales().getY() / bottomRight.getY() : 0.0) * 100.0f;
		String centerXValue = SvgWriter.formatNumber(centerX);
		String centerYValue = SvgWriter.formatNumber(centerY);

		if(centerXValue != null && centerYValue != null)
		{
			StringBuilderWrapper gradient = new StringBuilderWrapper();
			gradient.append(Strings.format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:0.##}%\"",
				new Object[] {indent(1), centerXValue, centerYValue, Float.valueOf(radiusPercent)}));

			// The focus attributes are written only when nonzero, so a zero focus falls back to
			// the SVG default at the center.
			if(focusX != 0.0f)
			{
				String focusXValue = SvgWriter.formatNumber(focusX);

				if(focusXValue != null)
				{
					gradient.append(Strings.format(" fx=\"{0}%\"", new Object[] {focusXValue}));
				}
			}

			if(focusY != 0.0f)
			{
				String focusYValue = SvgWriter.formatNumber(focusY);

				if(focusYValue != null)
				{
					gradient.append(Strings.format(" fy=\"{0}%\"", new Object[] {focusYValue}));
				}
			}

			gradient.append(Strings.format(" gradientUnits=\"objectBoundingBox\"", new Object[0]));
			gradient.append(Strings.format(" id=\"{0}\"", new Object[] {gradientId}));
			gradient.append(">");

			// Colors are taken in reverse order, offsets in forward order.
			for(int i = 0; i < brush.getStops().length; i++)
			{
				// With stops A at 0 and B at 1, the 0% stop gets B's color and the 100% stop gets
				// A's color.
				GradientStop2 colorStop = brush.getStops()[brush.getStops().length - i - 1];
				GradientStop2 offsetStop = brush.getStops()[i];
				// Alpha becomes stop opacity in the range 0 to 1; alpha 255 gives 1.
				float stopOpacity = colorStop.getColor().getA() > 0 ? (float) colorStop.getColor().getA() / 255 : 0;
				String offset = SvgWriter.formatNumber(offsetStop.getPosition() * 100.0f);

				if(offset != null)
				{
					gradient.append(Strings.format("\n{0}<stop offset=\"{1}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>",
						new Object[] {indent(2), offset, colorToHex(colorStop.getColor()), Float.valueOf(stopOpacity)}));
				}
			}

			gradient.append(Strings.format("\n{0}</radialGradient>", new Object[] {indent(1)}));
			this.defs.appendBuilder(gradient);
			this.defs.append("\n");
			// The mask id is derived after the gradient was appended, so it differs from the
			// gradient id.
			String maskId = IntFormatter.format(this.defs.length() + 1);
			StringBuilderWrapper mask = new StringBuilderWrapper();
			mask.append(Strings.format("<mask id=\"{0}\">", new Object[] {maskId}));
			mask.append(Strings.format("\n<g {0}>", new Object[] {transformAttribute(brush.getTransform())}));
			// The brush path is painted white in the mask so its region is fully visible; the push
			// is undone right after rendering.
			state.pushFillAttributes(" fill=\"white\"");
			mask.append(this.renderElement(brush.getPath(), 1, state, cssFonts));
			state.popFillAttributes();
			mask.append("\n</g>");
			mask.append("\n</mask>");
			this.defs.appendBuilder(mask);
			this.defs.append("\n");
			sb.append(Strings.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ", new Object[] {maskId, gradientId}));
			return sb.toString();
		}

		return Strings.EMPTY;
	}

	/**
	 * The last argument to curveTo is true for every segment after the first visible one in its
	 * group.
	 */
	private static String curveData(int segmentIndex, BezierSegment segment)
	{
		SvgWriter writer = new SvgWriter();
		writer.curveTo(segment.getCurve().getStart(), segment.getCurve().getControlPoint1(), segment.getCurve().getControlPoint2(), segment.getCurve().getEnd(), segmentIndex != 0);
		return writer.getResult();
	}

	/**
	 * Only the first point of the first visible segment in a group is a move; every other point
	 * draws a line, so consecutive segments join into one outline.
	 */
	private static String polylineData(int segmentIndex, PolyLineSegment2 segment)
	{
		SvgWriter writer = new SvgWriter();

		for(int i = 0; i < segment.getPoints().size(); i++)
		{
			Vector3 point = (Vector3)segment.getPoints().get_Item(i);

			if(segmentIndex == 0 && i == 0)
			{
				writer.moveTo(point);
			}
			else
			{
				writer.lineTo(point);
			}
		}

		return writer.getResult();
	}

	/**
	 * Makes a bitmap the size of the area and draws the source shifted by the area's origin.
	 * Example: area (10, 20, 50, 40) gives a 50 by 40 bitmap with the source drawn at (-10, -20).
	 */
	static RasterBitmap cropBitmap(RasterBitmap source, FloatRectangle area)
	{
		RasterBitmap result = new RasterBitmap(ValueConverter.toInt32(Float.valueOf(area.getWidth())),
			ValueConverter.toInt32(Float.valueOf(area.getHeight())));
		GraphicsCanvas.fromImage(result).drawImage(source, -area.getX(), -area.getY());
		return result;
	}

	/**
	 * Writes one image element with the element's position and size, always as PNG data. WMF and
	 * EMF sources are rasterised first; other formats are used as decoded bitmaps.
	 */
	private String renderImage(ImageElement element, int depth)
	{
		BaseImage image = BaseImage.fromStream(new ByteStream(element.getData()));
		RasterBitmap bitmap = null;

		try
		{
			if(!ImageFormat2.getWmf().equals(image.getRawFormat()) && !ImageFormat2.getEmf().equals(image.getRawFormat()))
			{
				bitmap = (RasterBitmap)image;
			}
			else
			{
				bitmap = new RasterBitmap(image, image.getWidth(), image.getHeight());
			}

			StringBuilderWrapper sb = new StringBuilderWrapper(Strings.format("\n{0}<image ", new Object[] {indent(depth)}));
			float width = element.getSize().getWidth();
			float height = element.getSize().getHeight();
			String x = SvgWriter.formatNumber(element.getPosition().getX());
			String y = SvgWriter.formatNumber(element.getPosition().getY());
			String widthValue = SvgWriter.formatNumber(width);
			String heightValue = SvgWriter.formatNumber(height);

			// When a coordinate cannot be formatted nothing is written, and the finally block
			// still disposes the bitmap.
			if(x == null || y == null || widthValue == null || heightValue == null)
			{
				return Strings.EMPTY;
			}

			sb.append(Strings.format(" x=\"{0}\" y=\"{1}\"", new Object[] {x, y}));
			byte[] data;

			// With margins the image is cropped to the margin-adjusted bounds and re-encoded as
			// PNG; PNG sources without margins keep their original bytes; anything else is
			// re-encoded as PNG.
			if(element.getMargins() != null && !element.getMargins().isEmpty())
			{
				MarginTransform margins = element.getMargins();
				int unit = 2;
				int[] unitRef = {2};
				FloatRectangle bounds = image.getBounds(unitRef).copy();
				int resultUnit = unitRef[0];
				element.getBounds().copy();
				margins.apply(bounds.copy()).applyTo(bounds);
				RasterBitmap cropped = cropBitmap(bitmap, bounds.copy());

				try
				{
					ByteStream stream = new ByteStream();
					cropped.save(stream, ImageFormat2.getPng());
					data = stream.toArray();
				}
				finally
				{
					// The cropped copy is disposed even if saving it throws.
					if(cropped != null)
					{
						cropped.dispose();
					}
				}
			}
			else if(ImageFormat2.getPng().equals(image.getRawFormat()))
			{
				data = element.getData();
			}
			else
			{
				ByteStream stream = new ByteStream();
				bitmap.save(stream, ImageFormat2.getPng());
				data = stream.toArray();
			}

			int useDataUri = 1;

			// Same hand-off as for texture brushes: the converter may keep the data as an embedded
			// data URI or return a path to reference.
			if(this.converter != null)
			{
				boolean[] embed = {true};
				String imagePath = this.converter.saveImage(data, ImageFormat.Png,
					Strings.concat(new String[] {"svg_img", IntFormatter.format(++this.imageCount), ".png"}), embed);

				if(embed[0])
				{
					sb.append(" xlink:href=\"data:image/");
					sb.append("png");
					sb.append(";base64,");
					sb.append(Strings.concat(new String[] {ValueConverter.toBase64String(data), "\""}));
				}
				else
				{
					sb.append(" xlink:href=").append("\"").append(imagePath).append("\"");
				}
			}
			else
			{
				sb.append(" xlink:href=\"data:image/");
				sb.append("png");
				sb.append(";base64,");
				sb.append(Strings.concat(new String[] {ValueConverter.toBase64String(data), "\""}));
			}

			sb.append(Strings.format(" width=\"{0}\" height=\"{1}\"", new Object[] {widthValue, heightValue}));
			sb.append("/>");
			return sb.toString();
		}
		finally
		{
			// For raster sources bitmap is the decoded image itself, so this disposal releases it.
			if(bitmap != null)
			{
				bitmap.dispose();
			}
		}
	}

	/**
	 * Produces text either as glyph outlines rendered through renderElement, so they share path
	 * and paint handling, or as an SVG text element. Invisible text yields an empty string.
	 */
	private String renderText(TextElement3 text, int depth, SvgStyleState state, CssFontSheet cssFonts)
	{
		if(!text.isVisible())
		{
			return "";
		}

		String emptyResult = "";
		String result;

		if(this.textAsPaths)
		{
			GraphicsPath glyphs = GraphicsPath.fromText(text.getText(), text.getFont(), text.getFormat(), text.getSpacing());

			// Each glyph's vertical offset is cancelled before the text-level transform is
			// applied.
			for(int i = 0; i < glyphs.getChildCount(); i++)
			{
				if(TypeHelper.isInstance(glyphs.getChild(i), GraphicsPath.class))
				{
					GraphicsPath glyph = (GraphicsPath)glyphs.getChild(i);
					glyph.getTransform().translate(0.0, -glyph.getTransform().getOffsetY(), MatrixOrder.Append);
				}
			}

			// The glyph container's own transform is replaced by identity, then the text transform
			// is appended and the position translation prepended, so the position is applied
			// before the text's matrix.
			glyphs.setTransform(new Matrix2(1.0, 0.0, 0.0, 1.0, 0.0, 0.0));
			Matrix2 textMatrix = new Matrix2(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);

			if(text.getTransform() != null)
			{
				textMatrix = new Matrix2(text.getTransform().getM11(), text.getTransform().getM12(), text.getTransform().getM21(),
					text.getTransform().getM22(), text.getTransform().getOffsetX(), text.getTransform().getOffsetY());
			}

			textMatrix.transformPoint(text.getPosition());
			glyphs.getTransform().multiply(textMatrix, MatrixOrder.Append);
			glyphs.getTransform().translate(text.getPosition().getX(), text.getPosition().getY(), MatrixOrder.Prepend);
			result = this.renderElement(glyphs, depth, state, cssFonts);
		}
		else
		{
			result = writeText(null, text, depth, this.converter, cssFonts);
		}

		return result;
	}

	/**
	 * Writes a text element with its transform, position, decorations, fill, font family, style,
	 * weight and size. With a converter, each font family is saved and registered in the CSS sheet
	 * once per page, because registered families are skipped.
	 */
	private static String writeText(PageSize2 page, TextElement3 text, int depth, Converter converter, CssFontSheet cssFonts)
	{
		SvgWriter writer = new SvgWriter();
		writer.newLine().indent(depth).beginText();

		if(text.getTransform() != null)
		{
			writer.transform(text.getTransform());
		}

		writer.numberAttribute("x", (float)text.getPosition().getX()).numberAttribute("y", (float)text.getPosition().getY());
		// Bit 8 marks strikeout, bit 4 marks underline.
		int decorationFlags = text.getFont().getStyle() & 0xc;

		// Style 12 writes "line-through underline", style 8 "line-through" and style 4
		// "underline".
		if(decorationFlags != 0)
		{
			String decoration = (decorationFlags & 8) != 0 ? "line-through" : Strings.EMPTY;

			if((decorationFlags & 4) != 0)
			{
				decoration = Strings.concatPair(decoration, decoration.length() == 0 ? "underline" : " underline");
			}

			writer.attribute("text-decoration", decoration);
		}

		StyleWriter style = writer.beginStyle();
		style.fill(text.getBrush());
		style.fontFamily(text.getFont().getFamilyName());

		// Without a converter no font is registered, so the output names the family and relies on
		// the viewer having it.
		if(converter != null && !cssFonts.hasFont(text.getFont().getFamilyName()))
		{
			PdfOptions fontResource = new PdfOptions();
			fontResource.setFileName(text.getFont().getSource().getFileName());
			OutputSink fontStream = text.getFont().getSource().getData().openStream();
			fontResource.setSourceStream(fontStream);

			try
			{
				converter.saveFont(fontResource);

				if(fontResource.getSourceType() == FontSourceType.Embedded)
				{
					String extension = PathUtils2.getExtension(text.getFont().getSource().getFileName());
					String fontType;

					// An extension that is neither ttf nor woff also falls back to truetype.
					switch(fontFormats.indexOf(extension))
					{
						case 0:
							fontType = "truetype";
							break;
						case 1:
							fontType = "woff";
							break;
						default:
							fontType = "truetype";
							break;
					}

					StringBuilderWrapper dataUri = new StringBuilderWrapper();
					dataUri.append("data:application/");
					dataUri.append(fontType);
					dataUri.append(";charset=utf-8;base64,");
					dataUri.append(cssFonts.toBase64(fontResource.getSourceStream()));
					cssFonts.addFont(text.getFont().getFamilyName(), dataUri.toString());
				}
				else if(fontResource.getSourceType() == FontSourceType.Stream)
				{
					// A stream source needs a non-blank font URI, because that URI is what the CSS
					// rule points to.
					if(Strings.isNullOrEmpty(Strings.trim(fontResource.getFontFileUri())))
					{
						throw new ArgumentException2("FontFileUri is not valid argument");
					}

					// The font data is copied to the output stream only when one was provided, and
					// that stream is disposed only if the options ask for it.
					if(fontResource.getOutputStream() != null)
					{
						try
						{
							copyStream(fontResource.getSourceStream(), fontResource.getOutputStream());
						}
						finally
						{
							if(fontResource.isDisposeOutputStream())
							{
								fontResource.getOutputStream().dispose();
							}
						}
					}

					cssFonts.addFont(text.getFont().getFamilyName(), fontResource.getFontFileUri());
				}
			}
			finally
			{
				// The source font stream is disposed whether saving succeeded, threw or produced
				// no CSS entry.
				if(fontStream != null)
				{
					fontStream.dispose();
				}
			}
		}

		if(text.getFont().isItalic())
		{
			style.fontStyle("italic");
		}

		if(text.getFont().isBold())
		{
			style.fontWeight("bold");
		}

		style.writer().numberAttribute("font-size", text.getFont().getSize()).closeStartTag().newLine().text(text.getText()).newLine().indent(depth).endText();
		return writer.getResult();
	}

	/**
	 * Writes matrix(m11 m12 m21 m22 offsetX offsetY) in SVG order. A null matrix or any value that
	 * cannot be formatted gives an empty string, so the element is left untransformed.
	 */
	private static String transformAttribute(Matrix2 matrix)
	{
		if(matrix == null)
		{
			return Strings.EMPTY;
		}

		String m11 = SvgWriter.formatNumber(matrix.getM11());
		String m12 = SvgWriter.formatNumber(matrix.getM12());
		String m21 = SvgWriter.formatNumber(matrix.getM21());
		String m22 = SvgWriter.formatNumber(matrix.getM22());
		String offsetX = SvgWriter.formatNumber(matrix.getOffsetX());
		String offsetY = SvgWriter.formatNumber(matrix.getOffsetY());

		if(m11 != null && m12 != null && m21 != null && m22 != null && offsetX != null && offsetY != null)
		{
			return Strings.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ", new Object[] {m11, m12, m21, m22, offsetX, offsetY});
		}

		return Strings.EMPTY;
	}

	// Blends distances that would render thinner than the limit towards the limit.
	private static double limitDistance(double distance, SvgStyleState state, SvgExporter exporter)
	{
		// Example with locked on, threshold 0.25, limit 0.2, scale 1 and distance 0.1: (0.05 +
		// 0.075) / 1 = 0.125. Distances whose scaled size already reaches the limit are returned
		// unchanged.
		if(exporter.locked)
		{
			double scaleFactor = state.getScaleFactor();

			if(distance * scaleFactor < exporter.limit)
			{
				return (exporter.threshold * exporter.limit + (1.0f - exporter.threshold) * scaleFactor * distance) / scaleFactor;
			}
		}

		return distance;
	}

	/**
	 * Only RGB is written; alpha has to be carried by a separate opacity attribute.
	 */
	private static String colorToHex(Color2 color)
	{
		StringBuilderWrapper sb = new StringBuilderWrapper();
		sb.append("#");
		sb.append(NumberFormatter.toHexByte(color.getR()));
		sb.append(NumberFormatter.toHexByte(color.getG()));
		sb.append(NumberFormatter.toHexByte(color.getB()));
		return sb.toString();
	}

	/**
	 * Four spaces per level; depth 2 gives eight spaces.
	 */
	private static String indent(int depth)
	{
		return Strings.repeat(' ', depth * 4);
	}

	/**
	 * Copies in 32768-byte chunks until read returns zero or less, then flushes the target;
	 * neither stream is closed here.
	 */
	private static void copyStream(OutputSink source, OutputSink target)
	{
		byte[] buffer = new byte[32768];
		int read;

		while((read = source.read(buffer, 0, buffer.length)) > 0)
		{
			target.write(buffer, 0, read);
		}

		target.flush();
	}

	/**
	 * Produces the number embedded in the SVG root id.
	 */
	static class StringHasher
	{
		// Combines two interleaved hashes over the even and odd characters.
		public static int hash(String value)
		{
			int evenHash = 5381;
			int oddHash = evenHash;

			// Hashing stops at the first NUL character, and int arithmetic wraps silently on
			// overflow.
			for(int i = 0; i < value.length() && value.charAt(i) != '\0'; i += 2)
			{
				evenHash = (evenHash << 5) + evenHash ^ value.charAt(i);

				// A string of odd length ends after its last even-indexed character, leaving the
				// odd hash unchanged. For "ab" the even hash becomes 177604 and the odd hash
				// 177607 before they are combined.
				if(i == value.length() - 1 || value.charAt(i + 1) == '\0')
				{
					break;
				}

				oddHash = (oddHash << 5) + oddHash ^ value.charAt(i + 1);
			}

			return evenHash + oddHash * 1566083941;
		}
	}

	/**
	 * Rendering state shared by one page's traversal. Each kind of setting has its own stack, and
	 * renderElement and radialGradientFill push and pop them in matched pairs. The transform list
	 * is walked as a whole to compute the current matrix and the stroke scale.
	 */
	static class SvgStyleState
	{
		/**
		 * Tells whether scaleFactor matches the current transform list; every change to the list
		 * clears it.
		 */
		private boolean scaleValid;

		private double scaleFactor;

		/**
		 * Kept as a list rather than a stack because computeScale and currentTransform walk every
		 * entry.
		 */
		private ItemList<TransformEntry> transforms = new ItemList<TransformEntry>();

		private Stack2<Boolean> clipFlags = new Stack2<Boolean>();

		private Stack2<String> spareValues = new Stack2<String>();

		private Stack2<Boolean> groupFlags = new Stack2<Boolean>();

		private Stack2<String> strokeAttributes = new Stack2<String>();

		private Stack2<String> fillAttributes = new Stack2<String>();

		private Stack2<String> strokeColors = new Stack2<String>();

		/**
		 * Entries added here never reset the chain, so every transform on the list takes part in
		 * the combination.
		 */
		public final void addTransform(Matrix2 matrix)
		{
			this.transforms.addItem(new TransformEntry(matrix, false));
			this.scaleValid = false;
		}

		public final void removeTransform()
		{
			this.transforms.removeAt(this.transforms.size() - 1);
			this.scaleValid = false;
		}

		/**
		 * Recomputes the scale only after the transform list has changed.
		 */
		public final double getScaleFactor()
		{
			this.computeScale();
			return this.scaleFactor;
		}

		public final void pushClip(boolean clipped)
		{
			this.clipFlags.push(Boolean.valueOf(clipped));
		}

		public final void popClip()
		{
			this.clipFlags.pop();
		}

		/**
		 * False when no clip is active.
		 */
		public final boolean isClipped()
		{
			if(this.clipFlags.size() < 1)
			{
				return false;
			}

			return this.clipFlags.peek().booleanValue();
		}

		public final void pushStrokeAttributes(String attributes)
		{
			this.strokeAttributes.push(attributes);
		}

		public final void popStrokeAttributes()
		{
			this.strokeAttributes.pop();
		}

		/**
		 * Returns null when empty, which buildStrokeAndFillAttributes treats as no stroke pushed.
		 */
		public final String peekStrokeAttributes()
		{
			if(this.strokeAttributes.size() < 1)
			{
				return null;
			}

			return this.strokeAttributes.peek();
		}

		public final void pushFillAttributes(String attributes)
		{
			this.fillAttributes.push(attributes);
		}

		public final void popFillAttributes()
		{
			this.fillAttributes.pop();
		}

		/**
		 * Null means no solid fill color is available as a fallback stroke.
		 */
		public final String peekStrokeColor()
		{
			if(this.strokeColors.size() < 1)
			{
				return null;
			}

			return this.strokeColors.peek();
		}

		public final void pushStrokeColor(String color)
		{
			this.strokeColors.push(color);
		}

		public final void popStrokeColor()
		{
			this.strokeColors.pop();
		}

		/**
		 * Null means no fill has been pushed, and the path is written with fill none.
		 */
		public final String peekFillAttributes()
		{
			if(this.fillAttributes.size() < 1)
			{
				return null;
			}

			return this.fillAttributes.peek();
		}

		public final void pushGroupFlag(boolean flag)
		{
			this.groupFlags.push(Boolean.valueOf(flag));
		}

		public final void popGroupFlag()
		{
			this.groupFlags.pop();
		}

		/**
		 * False on an empty stack, so top-level flushes write open paths.
		 */
		public final boolean peekGroupFlag()
		{
			if(this.groupFlags.size() < 1)
			{
				return false;
			}

			return this.groupFlags.peek().booleanValue();
		}

		// Combines the transforms from the innermost outwards and caches the larger axis scale.
		private void computeScale()
		{
			// Example: a matrix with m11 2 and m22 3 and no rotation gives scaleX 2, scaleY 3 and
			// a factor of 3; the larger axis wins so a stroke counts as thin only if its widest
			// stretch is below the limit.
			if(!this.scaleValid)
			{
				Matrix2 combined = new Matrix2();

				// The walk runs from the most recently added entry outwards and stops after the
				// first entry that resets the chain.
				for(int i = this.transforms.size() - 1; i >= 0; i--)
				{
					combined.multiply(this.transforms.get_Item(i).matrix, MatrixOrder.Append);

					if(this.transforms.get_Item(i).resetsChain)
					{
						break;
					}
				}

				double scaleX = MathOps.sqrt(combined.getM11() * combined.getM11() + combined.getM21() * combined.getM21());
				double scaleY = MathOps.sqrt(combined.getM12() * combined.getM12() + combined.getM22() * combined.getM22());
				this.scaleFactor = MathOps.maxOf(MathOps.abs(scaleX), MathOps.abs(scaleY));
				this.scaleValid = true;
				return;
			}
		}

		/**
		 * Walks from the oldest entry, prepending each matrix, and returns as soon as an entry
		 * resets the chain without including it.
		 */
		public final Matrix2 currentTransform()
		{
			Matrix2 combined = new Matrix2();
			Iterator iterator = this.transforms.iterator();

			try
			{
				while(iterator.hasNext())
				{
					TransformEntry entry = (TransformEntry)iterator.next();

					if(entry.resetsChain)
					{
						return combined;
					}

					combined.multiply(entry.matrix, MatrixOrder.Prepend);
				}

				return combined;
			}
			finally
			{
				// The iterator is disposed only if it implements Disposable.
				if(TypeHelper.isInstance(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}

		/**
		 * Pairs a matrix with a flag that ends the combination walk. Copies share the same matrix
		 * object rather than duplicating it.
		 */
		static class TransformEntry extends TypedBase implements Cloneable
		{
			public Matrix2 matrix;

			public boolean resetsChain;

			public TransformEntry()
			{
			}

			public TransformEntry(Matrix2 matrix, boolean resetsChain)
			{
				this.matrix = matrix;
				this.resetsChain = resetsChain;
			}

			public void copyTo(TransformEntry target)
			{
				target.matrix = this.matrix;
				target.resetsChain = this.resetsChain;
			}

			public TransformEntry copy()
			{
				TransformEntry entry = new TransformEntry();
				this.copyTo(entry);
				return entry;
			}

			@Override
			public Object clone()
			{
				return this.copy();
			}

			/**
			 * Matrices are compared through ObjectUtils.areEqual together with the flag.
			 */
			private boolean equalsEntry(TransformEntry other)
			{
				return ObjectUtils.areEqual(other.matrix, this.matrix) && other.resetsChain == this.resetsChain;
			}

			@Override
			public boolean equals(Object other)
			{
				if(this == other)
				{
					return true;
				}

				if(!(other instanceof TransformEntry))
				{
					return false;
				}

				return this.equalsEntry((TransformEntry)other);
			}

			@Override
			public int hashCode()
			{
				return super.hashCode();
			}

			@Override
			public Object Clone()
			{
				return this.copy();
			}

			@Override
			public void CloneTo(Object target)
			{
				this.copyTo((TransformEntry)target);
			}
		}
	}

	// Mirrors the page vertically so that the y axis points down.
	static class FlipVisitor extends ElementVisitor
	{
		/**
		 * Read by every other visit; it stays 0 until visitPage has run.
		 */
		private float pageHeight;

		@Override
		public void visitPage(PageSize2 page)
		{
			this.pageHeight = page.getHeight();
		}

		@Override
		public void visitText(TextElement3 text)
		{
			if(text.getTransform() == null)
			{
				// Without a transform only the anchor moves: on an 800-high page, y 100 becomes
				// 700.
				text.setPosition(new Vector3(text.getPosition().getX(), this.pageHeight - text.getPosition().getY()));
			}
			else
			{
				// Flipping on both sides mirrors the text's placement, while for an untransformed
				// glyph the two flips cancel, so it is not drawn upside down.
				text.getTransform().multiply(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0), MatrixOrder.Prepend);
				text.getTransform().multiply(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, this.pageHeight), MatrixOrder.Append);
			}
		}

		@Override
		public void visitImage(ImageElement image)
		{
			// Only images with a negative height are handled; a y flip is added on the parent
			// group, which is given an identity transform first when it has none.
			if(image.getSize().getHeight() < 0.0f)
			{
				CanvasGroup parent = TypeHelper.asType(image.getParent(), CanvasGroup.class);

				if(parent != null)
				{
					if(parent.getTransform() == null)
					{
						parent.setTransform(new Matrix2());
					}

					parent.getTransform().multiplyBy(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0));
				}
			}
		}

		@Override
		public void visitPath(GraphicsPath path)
		{
			// A missing transform is replaced by identity so the flip can be appended to it.
			if(path.getTransform() == null)
			{
				path.setTransform(new Matrix2(1.0, 0.0, 0.0, 1.0, 0.0, 0.0));
			}

			// Appending applies the flip after the path's own transform: on an 800-high page, a
			// point at y 100 ends up at y 700.
			path.getTransform().multiply(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, this.pageHeight), MatrixOrder.Append);
		}

		@Override
		public void visitGroup(CanvasGroup group)
		{
			// Applies only to a transformed group holding a single image. The prepended matrix
			// maps the image's size to a unit square with y reversed: for a 200 by 100 image, (0,
			// 0) goes to (0, 1) and (200, 100) to (1, 0). The page flip is then appended after the
			// group's transform.
			if(group.getTransform() != null && group.getChildCount() == 1 && TypeHelper.isInstance(group.getChild(0), ImageElement.class))
			{
				ImageElement image = TypeHelper.asType(group.getChild(0), ImageElement.class);
				group.getTransform().multiply(new Matrix2(1.0f / image.getSize().getWidth(), 0.0, 0.0,
					-1.0f / image.getSize().getHeight(), 0.0, 1.0), MatrixOrder.Prepend);
				group.getTransform().multiply(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, this.pageHeight), MatrixOrder.Append);
			}
		}
	}
}
