/*
 * Converts laid-out page content (sequences, boxes, text, rules, borders, images and SVG objects)
 * into a tree of vector drawing elements, with one Anchor per page. The base ContentRenderer
 * drives the callbacks. Each begin-style call pushes a group onto elementStack through addGroup,
 * which attaches it under the current group, or under the page at pageIndex when the stack is
 * empty. The matching end call pops it, so begin and end calls must balance by count. Layout
 * values arrive in thousandths and are divided by 1000 before drawing. addPage builds a page and
 * flushes the links that registerLink queued, and renderPages then reassembles every page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.viewer.internal.html.rendering.l1j;
import com.belvovio.viewer.internal.html.rendering.l1p;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.area.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.area.PageContent;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.PropertySet;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.TextContent;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.CharContent;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.ContentRule;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.ImageContent;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.ObjectContent;
import com.belvovio.viewer.internal.c.a.pd.internal.inlinearea.GroupBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.DrawingMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.BorderSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.renderer.ContentRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l3n;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6n;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l7f;

import java.util.Comparator;
import java.util.Iterator;

public class PageRenderer extends ContentRenderer
{
	/**
	 * Index order matters to createRange: positions 0 to 2 are matched against the CSS position
	 * value, and positions 3 to 5 against the display value.
	 */
	private static final com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex positionKeywords = new com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex("fixed",
			"absolute", "relative", "inline", "inline-block", "inline-table");
	/**
	 * Option key read once in the constructor; when present, its value must be a Boolean, because
	 * it is cast directly into transparentBackground.
	 */
	public static String transparentPageBackgroundKey = "transparent-page-background";
	/**
	 * Returned unchanged by getMimeType.
	 */
	public static String apsMimeType = "application/X-fop-aps";
	protected double scale = 1.0;
	protected int nestingDepth = 0;
	protected int elementCount = 0;
	protected com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<PageInfo> stateStack = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<PageInfo>();
	protected boolean strokeEnabled = true;
	protected boolean fillEnabled = true;
	/**
	 * Set only from the transparent-page-background option in the constructor.
	 */
	protected boolean transparentBackground = false;
	/**
	 * Nodes opened by beginNode, popped by endElementRendering; it always has the same depth as
	 * visibilityStack.
	 */
	protected Stack<Node> nodeStack = new Stack<Node>();
	/**
	 * One flag per nodeStack entry, true when the node was already on top of nodeStack. Such a
	 * repeated begin opens no group, so its end must not pop one.
	 */
	protected Stack<Boolean> visibilityStack = new Stack<Boolean>();
	/**
	 * Page whose Anchor receives top-level groups in addGroup. addPage increments it after
	 * rendering, and renderPages throws when it is still zero.
	 */
	private int pageIndex = 0;
	private boolean pagesRendered;
	/**
	 * Path under construction by moveTo and lineTo; endPath hands it to the current group and
	 * clears it, so the next moveTo or lineTo starts a fresh path.
	 */
	private TextElement3 currentPath = null;
	/**
	 * Last point given to moveTo or lineTo; lineTo uses it as the start of the next segment.
	 */
	private PointF2 currentPoint = PointF2.EMPTY.copy();
	/**
	 * One Anchor per page, in page order; it is replaced by the caller's list when one is passed
	 * to the constructor.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Anchor> pages = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Anchor>();
	private boolean ownsPages = true;
	private Stream outputStream;
	/**
	 * Open groups, innermost on top. getCurrentGroup reads the top, and most drawing calls fail
	 * when it is empty, so something must have been pushed first (normally the page root from
	 * addPage).
	 */
	private Stack<Object> elementStack = new Stack<Object>();
	/**
	 * Content box of the first page that has content, in points; it is set once and never
	 * overwritten.
	 */
	private Rectangle2 pageBounds = Rectangle2.EMPTY.copy();
	/**
	 * Links queued by registerLink during a page's rendering; addPage turns them into link areas
	 * on that same page and then clears the list.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink> deferredLinks = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink>();
	private com.belvovio.viewer.internal.c.a.pd.internal.links.LinkRegistry linkRegistry = new com.belvovio.viewer.internal.c.a.pd.internal.links.LinkRegistry();
	/**
	 * Becomes true once any page has flushed links; it makes renderPages run the ChangeRecorder
	 * pass over all pages.
	 */
	private boolean hasDeferredLinks = false;
	/**
	 * Root holder of the first page added.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementHolder firstPageNode = null;
	/**
	 * Shared layer groups keyed by page margins. beginLayer fills them, and renderPages puts each
	 * one under every page that has the same margins.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageMargins, ElementGroup> pageNodes = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageMargins, ElementGroup>();
	private ArcGeometry arcGeometry = new ArcGeometry();
	/**
	 * Corner radii recorded by setBorderCorners. While set, createBorderPens draws no straight
	 * border lines and storeBorderPens keeps the pens so that clipRect can draw rounded sides;
	 * clipRect resets it to null.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.corners.BorderRadii clipBounds = null;
	/**
	 * Pens per side, indexed as clipRect reads them: 0 top, 1 right, 2 bottom, 3 left. Only the
	 * first pen of each side is used.
	 */
	private Pen[][] borderPaths = new Pen[4][];
	/**
	 * Pictures drawn with the forced-SVG flag; in debug mode they are passed to LayoutVisitor.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<Element2, Boolean> elementFlags = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<Element2, Boolean>();

	/**
	 * With a non-null pageList, pages are appended to the caller's list and ownsPages is cleared;
	 * otherwise the renderer keeps its own list. Registering with the context happens before any
	 * option is read.
	 */
	public PageRenderer(com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2 context,
			com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Anchor> pageList)
	{
		super(context);
		if (pageList != null)
		{
			pages = pageList;
			ownsPages = false;
		}
		context.setRenderer(this);
		if (context.getOptions().containsKey(transparentPageBackgroundKey))
		{
			transparentBackground = (Boolean) context.getOptions().get_Item(transparentPageBackgroundKey);
		}
	}

	/**
	 * Builds the six-value matrix from the layout transform, dividing only the two translation
	 * terms by 1000 to turn thousandths into points; composeMatrix scales them back by 1000. For
	 * example, {1, 0, 0, 1, 72000, 36000} becomes a pure translation by 72 and 36. A null argument
	 * throws.
	 */
	public static com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2 toMatrix(TransformMatrix transformMatrix)
	{
		if (null == transformMatrix)
		{
			throw new l7f("Matrix must not be null");
		}
		double[] ds = transformMatrix.toArray();
		return new com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2((float) ds[0], (float) ds[1], (float) ds[2],
				(float) ds[3], (float) ds[4] / 1000.0F, (float) ds[5] / 1000.0F);
	}

	/**
	 * Wraps the points in a closed Bezier path inside a fresh sub-element, so clipRect can add a
	 * filled corner wedge next to an arc within the same stroked element.
	 */
	private static void addPolygon(TextElement3 path, PointF2[] points)
	{
		TextElement3 pathSegment = new TextElement3();
		BezierPath bezier = new BezierPath();
		bezier.addPoints(points);
		bezier.setClosed(true);
		pathSegment.add(bezier);
		path.add(pathSegment);
	}

	/**
	 * Maps a line cap to a dash cap: 2 stays 2, and every other value gives 0, so cap 1 yields
	 * dash cap 0.
	 */
	public static int classifyPositionMode(int i)
	{
		switch (i)
		{
		case 2:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Copies the color and uses dash style 0.
	 */
	private static Pen createPen(Color2 color, float width, int cap, int lineJoin, float miterLimit, float[] dashes)
	{
		return createPen(color.copy(), width, cap, lineJoin, miterLimit, dashes, 0);
	}

	/**
	 * Both line ends use the same cap, and the dash cap comes from classifyPositionMode. A null
	 * dash array leaves the pen's dash pattern untouched.
	 */
	private static Pen createPen(Color2 color, float width, int cap, int lineJoin, float miterLimit, float[] dashes, int dashStyle)
	{
		Pen pen = new Pen(com.belvovio.viewer.internal.c.a.pd.internal.conversion.ColorConverter.convert(color.copy()));
		pen.setWidth(width);
		pen.setEndCap(cap);
		pen.setStartCap(cap);
		pen.setLineJoin(lineJoin);
		pen.setMiterLimit(miterLimit);
		pen.setDashStyle(dashStyle);
		pen.setDashCap(classifyPositionMode(cap));
		if (dashes != null)
		{
			pen.setDashPattern(dashes);
		}
		return pen;
	}

	/**
	 * Walks from the item up its parents until it finds a non-zero type. The item counts as hidden
	 * only when that type is 57. If every item up to the root has type 0, the result is true.
	 */
	private static boolean isVisibleElement(ContentItem item)
	{
		do
		{
			if (item.getType() != 0)
			{
				return item.getType() != 57;
			}
			item = item.getParent();
		}
		while (item != null);
		return true;
	}

	/**
	 * Returns one advance per character, in thousandths: the mapped glyph's width, plus the next
	 * adjustment entry, plus letter spacing for every character except the last, plus word spacing
	 * for space characters. For example, "ab" with widths 500 and 600, letter spacing 50 and no
	 * adjustments gives [550, 600]. adjustments, when given, must hold at least as many entries as
	 * the string has characters.
	 */
	private static int[] measureGlyphs(String s, CharMetrics metrics, PropertySet propertySet, int[] adjustments)
	{
		int length = s.length();
		int[] widths = new int[length];
		for (int i = 0; i < length; i++)
		{
			char glyph = metrics.mapChar(s.charAt(i));
			int wordSpacing;
			if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.CharUtil.isSpaceOrNbsp(glyph))
			{
				wordSpacing = propertySet.getWordSpacing();
			}
			else
			{
				wordSpacing = 0;
			}
			widths[i] = metrics.getWidth((int) glyph) + (adjustments != null && i < length - 1 ? adjustments[i + 1] : 0)
					+ (i < length - 1 ? propertySet.getLetterSpacing() : 0) + wordSpacing;
		}
		return widths;
	}

	/**
	 * With no open group, returns the identity matrix. Otherwise it starts from a copy of the
	 * current group's transform and appends the transform of each ElementHolder ancestor. For
	 * example, three pages of height 842 add a vertical offset of 2 × 842 = 1684, taken from the
	 * first page's height, so at least one page must exist.
	 */
	private DrawingMatrix buildPageTransform()
	{
		if (elementStack.size() == 0)
		{
			return new DrawingMatrix();
		}
		DrawingMatrix pageMatrix = getCurrentGroup().getTransform() != null ? getCurrentGroup().getTransform().copy()
				: new DrawingMatrix();
		for (com.belvovio.viewer.internal.c.a.pd.internal.layout20.ElementHolder holder = Operators.as(getCurrentGroup()
				.getParent(), ElementHolder.class); holder != null; holder = Operators.as(holder.getParent(),
				ElementHolder.class))
		{
			if (holder.getTransform() != null)
			{
				pageMatrix.append(holder.getTransform().copy(), 1);
			}
		}
		float offset = (pages.size() - 1) * pages.get_Item(0).getHeight();
		if (offset > 0.0F)
		{
			pageMatrix.append(new DrawingMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, offset), 1);
		}
		return pageMatrix;
	}

	/**
	 * Appends each item's transform in iteration order, and every item must be an ElementHolder.
	 * In the result, A and D, then B and E, are passed first, and C and F are multiplied by 1000
	 * to return to layout units.
	 */
	@Override
	protected TransformMatrix composeMatrix(Stack<Object> items)
	{
		DrawingMatrix composed = new DrawingMatrix();
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementHolder holder = (ElementHolder) iterator.next();
				if (holder.getTransform() != null)
				{
					composed.append(holder.getTransform(), 1);
				}
			}
		}
		finally
		{
			if (Operators.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		return new TransformMatrix(composed.getA(), composed.getD(), composed.getB(), composed.getE(),
				composed.getC() * 1000.0F, composed.getF() * 1000.0F);
	}

	protected ElementLayer beginNode(Node node)
	{
		return beginNode(node, false);
	}

	/**
	 * Pushes the node and its repeat flag every time, so each call needs exactly one
	 * endElementRendering even when it returns null. A group is opened only for an Element that is
	 * not already on top of nodeStack.
	 */
	protected ElementLayer beginNode(Node node, boolean inline)
	{
		Element element = Operators.as(node, Element.class);
		visibilityStack.push(nodeStack.size() != 0 && nodeStack.peek() == node);
		nodeStack.push(node);
		if (element != null && !visibilityStack.peek())
		{
			ElementRange range = createRange(element, inline);
			addGroup(range);
			return range.getBeginTag();
		}
		return null;
	}

	/**
	 * HTML and BODY always get an ElementNode at z-index "0", and ARTIFICIALELEMENT skips the
	 * style checks. Otherwise, fixed gives a fixed range, and absolute or relative give an
	 * ElementNode, both carrying the z-index. Failing that, display inline, inline-block or
	 * inline-table gives a suppressed range, and a float other than "none" gives a float range.
	 * For example, position static, display block, float none and inline false end at
	 * PlainElementRange.
	 */
	private ElementRange createRange(Element element, boolean inline)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase computedStyle = element.getComputedStyle();
		if (!"HTML".equals(element.getTagName()) && !"BODY".equals(element.getTagName()))
		{
			if (!"ARTIFICIALELEMENT".equals(element.getTagName()))
			{
				switch (positionKeywords.indexOf(computedStyle.getPropertyCSSValue("position").getCSSText()))
				{
				case 0:
					return new FixedElementRange(computedStyle.getPropertyCSSValue("z-index").getCSSText(), element);
				case 1:
				case 2:
					return new ElementNode(computedStyle.getPropertyCSSValue("z-index").getCSSText(), element);
				default:
					switch (positionKeywords.indexOf(computedStyle.getPropertyCSSValue("display").getCSSText()))
					{
					case 3:
					case 4:
					case 5:
						return new SuppressedElementRange(element, false);
					default:
						if (!"none".equals(computedStyle.getPropertyCSSValue("float").getCSSText()))
						{
							return new FloatElementRange(element);
						}
						break;
					}
					break;
				}
			}
			// Reached when no style rule above returned a range; the caller's inline flag decides
			// between a suppressed and a plain range.
			return inline ? new SuppressedElementRange(element, false) : new PlainElementRange(element);
		}
		return new ElementNode("0", element);
	}

	/**
	 * Pops both stacks and closes a group only under the condition beginNode used to open one,
	 * which keeps elementStack balanced for repeated nodes and non-element nodes.
	 */
	protected void endElementRendering()
	{
		Element element = Operators.as((Node) nodeStack.pop(), Element.class);
		boolean hidden = visibilityStack.pop();
		if (element != null && !hidden)
		{
			endNodeRange();
		}
	}

	/**
	 * Wraps the base frame rendering in a frame range for the item's element, so everything the
	 * frame draws lands inside that group.
	 */
	@Override
	protected void renderFrame(ContentItem item1, ContentItem item2, float x, float y, float width, float height)
	{
		addGroup(new FrameElementRange(getElement(item1)));
		super.renderFrame(item1, item2, x, y, width, height);
		endNodeRange();
	}

	/**
	 * Peeks without popping and casts to ElementHolder; it fails when no group is open.
	 */
	public ElementHolder getCurrentGroup()
	{
		return (ElementHolder) elementStack.peek();
	}

	/**
	 * Gives each group an identity transform when it has none, because appendPoint and
	 * beginElement multiply into it directly. The group attaches to the open group, or to the page
	 * at pageIndex when the stack is empty, and is then pushed.
	 */
	private void addGroup(ElementHolder holder)
	{
		if (holder.getTransform() == null)
		{
			holder.setTransform(new DrawingMatrix());
		}
		if (elementStack.size() > 0)
		{
			getCurrentGroup().add(holder);
		}
		else
		{
			pages.get_Item(pageIndex).add(holder);
		}
		elementStack.push(holder);
	}

	/**
	 * Pushes without attaching to any parent or page, unlike addGroup.
	 */
	protected void pushElement(ElementHolder holder)
	{
		elementStack.push(holder);
	}

	/**
	 * Pops whatever is on top; pairing with the opening call works by count only.
	 */
	protected void endNodeRange()
	{
		elementStack.pop();
	}

	/**
	 * Returns the NAME property, or the library's fallback string when it is absent.
	 */
	protected String resolveName(ContentItem item)
	{
		if (item.hasProperty(PropertyKeys.NAME_KEY))
		{
			return (String) item.getProperty(PropertyKeys.NAME_KEY);
		}
		return l10l.lI;
	}

	protected Element getElement(ContentItem item)
	{
		if (item.hasProperty(PropertyKeys.ELEMENT_KEY))
		{
			return (Element) item.getProperty(PropertyKeys.ELEMENT_KEY);
		}
		return null;
	}

	/**
	 * Prefers the ID property and falls back to resolveName.
	 */
	protected String resolveId(ContentItem item)
	{
		if (item.hasProperty(PropertyKeys.ID_KEY))
		{
			return (String) item.getProperty(PropertyKeys.ID_KEY);
		}
		return resolveName(item);
	}

	/**
	 * Bounds start at the sequence size in points and are moved by the current offsets, the
	 * sequence position and its top. For example, xOffset 10000, x 5000 and width 100000 give a
	 * rectangle at x 15 with width 100. The node is opened before transformBounds so that the
	 * group chain includes it.
	 */
	@Override
	protected void renderSequence(ContentSequence sequence)
	{
		Rectangle2 bounds = new Rectangle2(0.0F, 0.0F, sequence.getWidth() / 1000.0F, sequence.getHeight() / 1000.0F);
		DrawingMatrix matrix = new DrawingMatrix();
		matrix.translate(xOffset / 1000.0F, yOffset.current() / 1000.0F);
		matrix.translate(sequence.getX() / 1000.0F, sequence.getY() / 1000.0F);
		matrix.translate(0.0F, sequence.getTop() / 1000.0F);
		Rectangle2 transformed = matrix.transformRect(bounds.copy()).copy();
		beginNode(getElement((ContentItem) sequence));
		// Maps the moved rectangle through every enclosing group's transform so that a registered
		// link covers the drawn area.
		transformBounds(transformed.copy()).copyTo(transformed);
		try
		{
			super.renderSequence(sequence);
			registerLink(sequence, transformed.copy());
		}
		finally
		{
			// Runs in finally so the node and group stacks stay balanced even when the base
			// rendering throws.
			endElementRendering();
		}
	}

	@Override
	public com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2 getProcessingContext()
	{
		return context;
	}

	@Override
	public String getMimeType()
	{
		return apsMimeType;
	}

	@Override
	public void setStream(Stream stream)
	{
		// Keeps its own reference and also passes the stream to the base renderer.
		outputStream = stream;
		super.setStream(stream);
	}

	/**
	 * Runs after every page has been added, and processes the pages in four passes. Pass 1
	 * collects the visuals each page's surface produces. Pass 2 copies those visuals onto pages
	 * that begin with a page range. Pass 3 replays queued links. Pass 4 rebuilds each page as one
	 * visual with margins and shared layers.
	 */
	@Override
	public void renderPages()
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List pageNumbers = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<>();
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List pageVisuals = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<>();
		// Pass 1: each page gets a surface numbered from 1 and is reset. Only pages whose layers
		// yield at least one element record their page number and collected visual, in ascending
		// page order.
		for (int i = 0; i < pages.size(); i++)
		{
			PageSurface surface = new PageSurface(this.context.getDocument().getActiveDocument(), i + 1);
			pages.get_Item(i).setSurface(surface);
			pages.get_Item(i).reset();
			surface.getLayers().setContent(pages.get_Item(i), false, true);
			ElementGroup visual = new ElementGroup();
			surface.getLayers().collect(visual, true, false);
			if (visual.getCount() > 0)
			{
				pageNumbers.addItem(i + 1);
				pageVisuals.addItem(visual);
			}
		}
		if (this.context.getDebugMode())
		{
			new LayoutVisitor(elementFlags).render(pages, this.context.resourceLoader);
		}
		int lastPageNumber = 0;
		// Pass 2: a page whose first child is a page range receives every collected visual
		// numbered no higher than the previous page range's number. For example, with pageNumbers
		// [1, 3], the first such page receives nothing; if its number is 2, the next one receives
		// the visual of page 1.
		for (int i = 0; i < pages.size(); i++)
		{
			Anchor page = pages.get_Item(i);
			if (page.getCount() != 0)
			{
				PageElementRange pageRange = Operators.as(page.get(0), PageElementRange.class);
				if (pageRange != null)
				{
					int j;
					// Stops at the highest index whose page number is not above lastPageNumber; it
					// ends at -1 when none qualify, and then the copy loop adds nothing.
					for (j = pageNumbers.size() - 1; j >= 0
							&& ((Integer) pageNumbers.get_Item(j)).intValue() > lastPageNumber; j--)
					{
					}
					for (int k = 0; k < j + 1; k++)
					{
						pages.get_Item(i).add((Element2) pageVisuals.get_Item(k));
					}
					lastPageNumber = pageRange.getPageNumber();
				}
				// Runs backwards so that removing a page range does not shift children that are
				// still to be checked.
				for (int j = page.getCount() - 1; j >= 0; j--)
				{
					if (Operators.isInstance(page.get(j), PageElementRange.class))
					{
						page.remove(page.get(j));
					}
				}
			}
		}
		// Pass 3: the ChangeRecorder visits pages only when some page flushed links in addPage.
		if (hasDeferredLinks)
		{
			ChangeRecorder recorder = new ChangeRecorder();
			Iterator iterator = pages.iterator();
			try
			{
				while (iterator.hasNext())
				{
					((Anchor) iterator.next()).visit(recorder);
				}
			}
			finally
			{
				if (Operators.isInstance(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}
		// Pass 4: page numbers count from 1. The page master for each number supplies the margins,
		// and only page 1 is flagged as first.
		int pageNumber = 0;
		Iterator iterator = pages.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Anchor page = (Anchor) iterator.next();
				com.belvovio.viewer.internal.c.a.pd.internal.xslfo.LayoutEngine layoutEngine = this.context.resourceLoader;
				pageNumber++;
				com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageMargins margins = layoutEngine.getPageMaster(pageNumber, pageNumber == 1, false, false).getMargins()
						.copy();
				ElementGroup visual = new ElementGroup();
				// First child is a rectangle from the left margin to the page's right edge over
				// the full page height; after it come all of the page's current children.
				visual.add(TextElement3.fromRectangle(new Rectangle2(margins.left, 0.0F, page.getWidth() - margins.left, page.getHeight())));
				for (int j = 0; j < page.getCount(); j++)
				{
					visual.add(page.get(j));
				}
				ElementGroup[] visuals = { null };
				boolean found = pageNodes.tryGetValue(margins.copy(), visuals);
				ElementGroup existing = visuals[0];
				// A shared layer with the same margins goes in front of the page content. On the
				// last page of a multi-page document it is wrapped in a holder clipped to the
				// bounds of that page's assembled visual.
				if (found)
				{
					if (pageNumber == pages.size() && pages.size() > 1)
					{
						Rectangle2 lastRect = new com.belvovio.viewer.internal.c.a.pd.internal.curves.BoundsCalculator().calculate((Element2) visual).copy();
						ElementHolder holder = new ElementHolder();
						holder.setClip(lastRect.copy());
						holder.add(existing);
						existing = holder;
					}
					visual.insert(0, existing);
				}
				// The page is emptied and left with the single assembled visual as its only child.
				page.reset();
				page.add(visual);
				com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.l1if.lI(Operators.as(this.context.getDocument()
						.getActiveDocument(), com.belvovio.viewer.internal.c.a.pd.internal.html.lv.class), page,
						margins.copy(), pageNumber, pages.size());
			}
		}
		finally
		{
			if (Operators.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// The exception comes after all the work above; it fires only when addPage never advanced
		// pageIndex.
		pagesRendered = true;
		if (pageIndex == 0)
		{
			throw new com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.LocatedException("No page could be rendered");
		}
	}

	public void setPageIndex(int index)
	{
		pageIndex = index;
	}

	/**
	 * Called once per page by the layout. pageBounds comes from the first page with content, in
	 * points, and the Anchor is sized in points from the page's thousandths.
	 */
	@Override
	public void addPage(PageInfo pageInfo)
	{
		if (pageBounds.isEmpty())
		{
			PageContent pageContent = pageInfo.getContent();
			if (pageContent != null)
			{
				Rectangle2 rect = pageContent.getLayout().getBox().copy();
				pageBounds = new Rectangle2(rect.getX() / 1000.0F, rect.getY() / 1000.0F, rect.getWidth() / 1000.0F, rect.getHeight() / 1000.0F);
			}
		}
		SizeF2 pageSize = new SizeF2(pageInfo.getPage().getWidth() / 1000.0F, pageInfo.getPage().getHeight() / 1000.0F);
		Anchor anchor = new Anchor(pageSize.getWidth(), pageSize.getHeight());
		pages.addItem(anchor);
		ElementHolder holder = new ElementHolder();
		if (pages.size() == 1)
		{
			firstPageNode = holder;
		}
		// Clearing the stack means nothing left open from the previous page can receive this
		// page's content; the new root holder then goes to the page at pageIndex.
		elementStack.clear();
		addGroup(holder);
		// Base rendering of this page runs through the callbacks and can queue links through
		// registerLink; those are flushed below into this same page.
		super.addPage(pageInfo);
		ElementHolder deferredGroup = new ElementHolder();
		if (deferredLinks.size() > 0)
		{
			hasDeferredLinks = true;
			// Sorting puts a link whose bounds enclose another's after it, so the enclosing one is
			// added later.
			deferredLinks.sort(new ZOrderComparer());
			Iterator iterator = deferredLinks.iterator();
			try
			{
				while (iterator.hasNext())
				{
					com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink link = (com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink) iterator.next();
					com.belvovio.viewer.internal.c.a.pd.internal.links.UriTarget linkKey = Operators.as(link.getTarget(),
							com.belvovio.viewer.internal.c.a.pd.internal.links.UriTarget.class);
					// Only URI targets become link areas: a closed rectangle with a transparent
					// pen carrying the URI. Other targets are dropped when the list is cleared.
					if (linkKey != null)
					{
						TextElement3 linkElement = new TextElement3(new Pen(com.belvovio.viewer.internal.c.a.pd.internal.paint.PaintColor.TRANSPARENT));
						linkElement.setLayout(new com.belvovio.viewer.internal.c.a.pd.internal.curves.LinkArea(link.getBounds().copy(), linkKey.getUri()));
						BezierPath linkPath = new BezierPath();
						linkPath.addRectangle(link.getBounds().copy());
						linkPath.setClosed(true);
						linkElement.add(linkPath);
						deferredGroup.add((Element2) linkElement);
					}
				}
			}
			finally
			{
				if (Operators.isInstance(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
			deferredLinks.clear();
			if (deferredGroup.getCount() > 0)
			{
				anchor.add(deferredGroup);
			}
		}
		// Incremented only after the page is complete, so addGroup used the index of the page just
		// appended when the list started empty.
		pageIndex++;
	}

	@Override
	protected void pushGroup()
	{
		// Opens an empty group that endContent closes.
		addGroup(new ElementHolder());
	}

	@Override
	protected void endContent()
	{
		endNodeRange();
	}

	@Override
	protected void appendPoint(com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2 matrix)
	{
		// Multiplies into the current group's transform; addGroup guarantees that the transform
		// exists.
		getCurrentGroup().getTransform().multiply(com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter.convert(matrix));
	}

	@Override
	protected void beginBox(ContentBox box)
	{
		// Paired with endBox through beginNode and endElementRendering.
		beginNode(getElement((ContentItem) box));
	}

	@Override
	protected void endBox(ContentBox box)
	{
		endElementRendering();
	}

	/**
	 * Opens a plain group, and optionally adds a clip rectangle converted from thousandths to
	 * points. The group's transform then takes the item's matrix, whose translation toMatrix
	 * scales to points. The item's element node opens inside that group. endItem undoes both
	 * openings.
	 */
	@Override
	protected void beginElement(TransformMatrix matrix, Rectangle2 rect, boolean clip, ContentItem item)
	{
		pushGroup();
		if (clip && !rect.isEmpty())
		{
			addRectangle(rect.getX() / 1000.0F, rect.getY() / 1000.0F, rect.getWidth() / 1000.0F, rect.getHeight() / 1000.0F);
		}
		DrawingMatrix matrixValue = com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter.convert(toMatrix(matrix));
		getCurrentGroup().getTransform().multiply(matrixValue);
		beginNode(getElement(item));
	}

	@Override
	protected void endItem()
	{
		// Both calls pop from the top, so the two groups opened by beginElement are closed by
		// count, and only one is closed when beginNode opened nothing.
		endContent();
		endElementRendering();
	}

	@Override
	protected Stack<Object> pushNewGroup()
	{
		addGroup(new ElementHolder());
		// Returns the live stack, which the base class later hands to composeMatrix and endGroup.
		return elementStack;
	}

	@Override
	protected void endGroup(Stack<Object> items)
	{
		// The items argument is ignored; exactly one group is popped.
		endNodeRange();
	}

	@Override
	protected void setPaint(Color2 color, boolean stroke)
	{
		// The color is stored on the current group and not on any element, so it applies to what
		// that group holds.
		if (stroke)
		{
			getCurrentGroup().setStroke(color.copy());
		}
		else
		{
			getCurrentGroup().setFill(color.copy());
		}
	}

	@Override
	protected void endPath()
	{
		// Requires a prior moveTo or lineTo since the last endPath.
		if (currentPath == null)
		{
			throw new l6n("No current path available!");
		}
		getCurrentGroup().add(currentPath);
		currentPath = null;
	}

	@Override
	protected void closePath()
	{
		// Closes only the last subpath, and only when it has segments; a current path must exist.
		if (currentPath.getCount() != 0 && ((BezierPath) currentPath.get(currentPath.getCount() - 1)).getCount() != 0)
		{
			((BezierPath) currentPath.get(currentPath.getCount() - 1)).setClosed(true);
		}
	}

	@Override
	protected void moveTo(float x, float y)
	{
		// The path is created lazily on the first point, and renderElement is told about it right
		// away.
		if (currentPath == null)
		{
			currentPath = new TextElement3();
			renderElement(currentPath);
		}
		currentPoint = new PointF2(x, y);
		// A new subpath starts only when the last one already has segments, so repeated moveTo
		// calls reuse one empty subpath.
		if (currentPath.getCount() != 0 && ((BezierPath) currentPath.get(currentPath.getCount() - 1)).getCount() != 0)
		{
			BezierPath bezier = new BezierPath();
			currentPath.add(bezier);
		}
	}

	/**
	 * Creates the path if needed, then connects the previous point to the new one. For example,
	 * moveTo(0,0), lineTo(10,0) and lineTo(10,10) give one subpath holding a segment from (0,0) to
	 * (10,0), and the second lineTo appends (10,10) to that segment's point list.
	 */
	@Override
	protected void lineTo(float x, float y)
	{
		if (currentPath == null)
		{
			currentPath = new TextElement3();
			renderElement(currentPath);
		}
		PointF2 previous = currentPoint.copy();
		currentPoint = new PointF2(x, y);
		// With no subpath yet, one is created holding a single segment from the previous point.
		if (currentPath.getCount() == 0)
		{
			BezierPath bezier = new BezierPath();
			currentPath.add(new BezierPath());
			Path2 segment = new Path2(previous.copy(), currentPoint.copy());
			((BezierPath) currentPath.get(currentPath.getCount() - 1)).add(segment);
		}
		else
		{
			BezierPath last = (BezierPath) currentPath.get(currentPath.getCount() - 1);
			// An empty subpath left by moveTo gets a new segment; otherwise the point extends the
			// last segment as a polyline.
			if (last.getCount() == 0)
			{
				last.add(new Path2(previous.copy(), currentPoint.copy()));
			}
			else
			{
				Operators.as(last.get(last.getCount() - 1), Path2.class).getPoints()
						.addItem(currentPoint.copy());
			}
		}
	}

	/**
	 * Adds a closed rectangle path to the current group with no pen or brush of its own.
	 */
	@Override
	protected void addRectangle(float x, float y, float width, float height)
	{
		BezierPath bezier = new BezierPath();
		TextElement3 element = new TextElement3();
		bezier.addRectangle(new Rectangle2(x, y, width, height));
		bezier.setClosed(true);
		element.add(bezier);
		getCurrentGroup().add(element);
	}

	/**
	 * Uses the current page count as the page number, so the margins belong to the page being
	 * built. Layers with equal margins share one group, and their content accumulates across
	 * pages. The group is pushed without being attached, so drawing goes into the shared group
	 * until endLayer.
	 */
	@Override
	protected void beginLayer()
	{
		int size = pages.size();
		com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageMargins margins = context.resourceLoader.getPageMaster(size, size == 1, false, false).getMargins()
				.copy();
		ElementGroup[] visuals = { null };
		int i = !pageNodes.tryGetValue(margins.copy(), visuals) ? 1 : 0;
		ElementGroup visual = visuals[0];
		if (i != 0)
		{
			ElementHolder holder = new ElementHolder();
			visual = holder;
			pageNodes.set_Item(margins.copy(), holder);
		}
		elementStack.push(visual);
	}

	@Override
	protected void endLayer()
	{
		elementStack.pop();
	}

	/**
	 * The current group's border color, when not empty, becomes a solid brush for the box.
	 */
	@Override
	protected void renderBorderBox(float x, float y, float width, float height, BorderSpec top,
			BorderSpec right,
			BorderSpec bottom,
			BorderSpec left)
	{
		if (getCurrentGroup() != null)
		{
			renderBorderBox(x, y, width, height, top, right, bottom, left,
					Color2.notEquals(getCurrentGroup().getBorderColor(), Color2.EMPTY)
					? new com.belvovio.viewer.internal.c.a.pd.internal.paint.SolidBrush(com.belvovio.viewer.internal.c.a.pd.internal.conversion.ColorConverter.convert(getCurrentGroup()
					.getBorderColor().copy())) : null);
		}
	}

	/**
	 * Does nothing when no group is open. The rounded outline is used only when all four sides
	 * carry radii; otherwise a plain rectangle is drawn. Either way the stroke comes from the
	 * group's stroke color when it is not empty.
	 */
	@Override
	protected void renderBorderBox(float x, float y, float width, float height, BorderSpec top,
			BorderSpec right,
			BorderSpec bottom,
			BorderSpec left,
			com.belvovio.viewer.internal.c.a.pd.internal.paint.Brush brush)
	{
		if (getCurrentGroup() != null)
		{
			if (top != null && top.radii != null && right != null && right.radii != null && bottom != null && bottom.radii != null && left != null
					&& left.radii != null)
			{
				TextElement3 element = new TextElement3();
				if (Color2.notEquals(getCurrentGroup().getStrokeColor(), Color2.EMPTY))
				{
					element.setStroke(new Pen(com.belvovio.viewer.internal.c.a.pd.internal.conversion.ColorConverter.convert(getCurrentGroup()
							.getStrokeColor().copy())));
				}
				if (brush != null)
				{
					element.setBrush(brush);
				}
				Rectangle2 rect = new Rectangle2(x, y, width, height);
				BezierPath path = new BezierPath();
				// Each corner's radii are scaled to the box: the top side gives the top-left
				// corner (0, 1), the left side the top-right (1, 3), the right side the
				// bottom-right (3, 2), and the bottom side the bottom-left (2, 0). The four arcs
				// are joined into one closed path.
				com.belvovio.viewer.internal.c.a.pd.internal.corners.BorderRadii radiiTop = top.radii.scale(rect.copy());
				BezierPath arcTopLeft = arcGeometry.arcTopLeft(rect.copy(), radiiTop.getCorner((byte) 0).copy(), radiiTop.getCorner((byte) 1).copy());
				for (int k = 0; k < arcTopLeft.getCount(); k++)
				{
					path.add(arcTopLeft.get(k));
				}
				com.belvovio.viewer.internal.c.a.pd.internal.corners.BorderRadii radiiRight = left.radii.scale(rect.copy());
				BezierPath arcTopRight = arcGeometry.arcTopRight(rect.copy(), radiiRight.getCorner((byte) 1).copy(), radiiRight.getCorner((byte) 3).copy());
				for (int k = 0; k < arcTopRight.getCount(); k++)
				{
					path.add(arcTopRight.get(k));
				}
				com.belvovio.viewer.internal.c.a.pd.internal.corners.BorderRadii radiiBottom = right.radii.scale(rect.copy());
				BezierPath arcBottomRight = arcGeometry.arcBottomRight(rect.copy(), radiiBottom.getCorner((byte) 3).copy(), radiiBottom.getCorner((byte) 2).copy());
				for (int k = 0; k < arcBottomRight.getCount(); k++)
				{
					path.add(arcBottomRight.get(k));
				}
				com.belvovio.viewer.internal.c.a.pd.internal.corners.BorderRadii radiiLeft = bottom.radii.scale(rect.copy());
				BezierPath arcBottomLeft = arcGeometry.arcBottomLeft(rect.copy(), radiiLeft.getCorner((byte) 2).copy(), radiiLeft.getCorner((byte) 0).copy());
				for (int k = 0; k < arcBottomLeft.getCount(); k++)
				{
					path.add(arcBottomLeft.get(k));
				}
				path.setClosed(true);
				element.add(path);
				// Level 1 marks the rounded outline, and level 0 marks the plain rectangle below.
				element.setLevel(1);
				getCurrentGroup().add((Element2) element);
			}
			else
			{
				TextElement3 element = new TextElement3();
				renderElement(element);
				if (Color2.notEquals(getCurrentGroup().getStrokeColor(), Color2.EMPTY))
				{
					element.setStroke(new Pen(com.belvovio.viewer.internal.c.a.pd.internal.conversion.ColorConverter.convert(getCurrentGroup()
							.getStrokeColor().copy())));
				}
				if (brush != null)
				{
					element.setBrush(brush);
				}
				BezierPath path = new BezierPath();
				path.addRectangle(new Rectangle2(x, y, width, height));
				path.setClosed(true);
				element.add(path);
				element.setLevel(0);
				getCurrentGroup().add((Element2) element);
			}
		}
	}

	protected void applyDashPattern(double[][] ds, int[] is)
	{
	}

	/**
	 * Takes the radii of the first side that has them, checking top, right, bottom, then left.
	 * When no side has radii, clipBounds keeps its previous value.
	 */
	@Override
	protected void setBorderCorners(BorderSpec top, BorderSpec right, BorderSpec bottom, BorderSpec left)
	{
		if (top != null && top.radii != null)
		{
			clipBounds = top.radii;
		}
		else if (right != null && right.radii != null)
		{
			clipBounds = right.radii;
		}
		else if (bottom != null && bottom.radii != null)
		{
			clipBounds = bottom.radii;
		}
		else if (left != null && left.radii != null)
		{
			clipBounds = left.radii;
		}
	}

	/**
	 * Acts only after setBorderCorners has set radii. Then it draws each side with a stored pen as
	 * an arc plus a wedge, and resets the border state for the next box.
	 */
	@Override
	protected void clipRect(Rectangle2 rect)
	{
		Rectangle2 outer = rect.copy();
		if (clipBounds != null)
		{
			// The inner rectangle shrinks by half of each side's pen width and the outer one grows
			// by the same amount. For example, a top pen of width 4 moves rect down by 2 and outer
			// up by 2. rect is the caller's object and is changed in place, while outer is a copy.
			if (borderPaths[0] != null)
			{
				float half = borderPaths[0][0].getWidth() / 2.0F;
				rect.setY(rect.getY() + half);
				rect.setHeight(rect.getHeight() - half);
				outer.setY(outer.getY() - half);
				outer.setHeight(outer.getHeight() + half);
			}
			if (borderPaths[1] != null)
			{
				float half = borderPaths[1][0].getWidth() / 2.0F;
				rect.setWidth(rect.getWidth() - half);
				outer.setWidth(outer.getWidth() + half);
			}
			if (borderPaths[2] != null)
			{
				float half = borderPaths[2][0].getWidth() / 2.0F;
				rect.setHeight(rect.getHeight() - half);
				outer.setHeight(outer.getHeight() + half);
			}
			if (borderPaths[3] != null)
			{
				float half = borderPaths[3][0].getWidth() / 2.0F;
				rect.setX(rect.getX() + half);
				rect.setWidth(rect.getWidth() - half);
				outer.setX(outer.getX() - half);
				outer.setWidth(outer.getWidth() + half);
			}
			// Both wedge tips sit at the vertical middle of the inner rectangle, inset from its
			// left and right edges by half its height.
			PointF2 topLeft = new PointF2(rect.getX() + rect.getHeight() / 2.0F, rect.getY() + rect.getHeight() / 2.0F);
			PointF2 topRight = new PointF2(rect.getRight() - rect.getHeight() / 2.0F, rect.getY() + rect.getHeight() / 2.0F);
			com.belvovio.viewer.internal.c.a.pd.internal.corners.BorderRadii radii = clipBounds.scale(rect.copy());
			if (borderPaths[0] != null)
			{
				TextElement3 element = new TextElement3(borderPaths[0][0]);
				element.add(arcGeometry.arcTopLeft(rect.copy(), radii.getCorner((byte) 0).copy(), radii.getCorner((byte) 1).copy()));
				addPolygon(element, new PointF2[] { topLeft, new PointF2(outer.getLeft(), outer.getTop()), new PointF2(outer.getRight(), outer.getTop()), topRight });
				getCurrentGroup().add((Element2) element);
			}
			if (borderPaths[1] != null)
			{
				TextElement3 element = new TextElement3(borderPaths[1][0]);
				element.add(arcGeometry.arcTopRight(rect.copy(), radii.getCorner((byte) 1).copy(), radii.getCorner((byte) 3).copy()));
				addPolygon(element, new PointF2[] { topRight, new PointF2(outer.getRight(), outer.getTop()), new PointF2(outer.getRight(), outer.getBottom()) });
				getCurrentGroup().add((Element2) element);
			}
			if (borderPaths[2] != null)
			{
				TextElement3 element = new TextElement3(borderPaths[2][0]);
				element.add(arcGeometry.arcBottomRight(rect.copy(), radii.getCorner((byte) 3).copy(), radii.getCorner((byte) 2).copy()));
				addPolygon(element, new PointF2[] { topRight, new PointF2(outer.getRight(), outer.getBottom()), new PointF2(outer.getLeft(), outer.getBottom()), topLeft });
				getCurrentGroup().add((Element2) element);
			}
			if (borderPaths[3] != null)
			{
				TextElement3 element = new TextElement3(borderPaths[3][0]);
				element.add(arcGeometry.arcBottomLeft(rect.copy(), radii.getCorner((byte) 2).copy(), radii.getCorner((byte) 0).copy()));
				addPolygon(element, new PointF2[] { topLeft, new PointF2(outer.getLeft(), outer.getBottom()), new PointF2(outer.getLeft(), outer.getTop()) });
				getCurrentGroup().add((Element2) element);
			}
			// Border state is reset here, so pens and radii never carry over to the next box.
			borderPaths = new Pen[4][];
			clipBounds = null;
		}
	}

	/**
	 * index2 selects the side, 0 to 3. Pens are kept only while radii are pending and the style
	 * returned at least one pen; styles that return none are drawn immediately by
	 * createBorderPens.
	 */
	@Override
	protected void storeBorderPens(float x, float y, float width, float height, boolean stroke, boolean fill, int index,
			Color2 color, int index2)
	{
		Pen[] pens = createBorderPens(Rectangle2.create(x, y, width, height).copy(), stroke, fill, index, color.copy());
		if (clipBounds != null && pens.length > 0)
		{
			borderPaths[index2] = pens;
		}
	}

	/**
	 * Each call replaces the element's stroke, so when several lines share one element, the last
	 * pen passed is the one set on it.
	 */
	private void addBorderLine(TextElement3 element, Pen pen, PointF2 start, PointF2 end)
	{
		element.setStroke(pen);
		BezierPath bezier = new BezierPath();
		bezier.addLine(start.copy(), end.copy());
		element.add(bezier);
	}

	/**
	 * A stroke value of true draws along the width, with the height as the line thickness; false
	 * draws along the height, with the width as the thickness. Negative sizes return no pens and
	 * draw nothing. In every other case an element is added to the current group, even when it is
	 * empty. The returned pens feed storeBorderPens.
	 */
	public Pen[] createBorderPens(Rectangle2 rect, boolean stroke, boolean fill, int index, Color2 color)
	{
		float left = rect.getX();
		float top = rect.getY();
		float right = left + rect.getWidth();
		float bottom = top + rect.getHeight();
		float width = rect.getWidth();
		float height = rect.getHeight();
		Pen[] pens = new Pen[0];
		if (width < 0.0F || height < 0.0F)
		{
			return pens;
		}
		TextElement3 element = new TextElement3();
		renderElement(element);
		switch (index)
		{
		case 31:
		{
			if (stroke)
			{
				// The dash count is rounded and forced odd, so 4 becomes 5.
				int dashCount = Operators.round(width / l13p.lI(2.0F * height), 13);
				if (dashCount % 2 == 0)
				{
					dashCount++;
				}
				float step = width / dashCount;
				float midY = top + height / 2.0F;
				pens = new Pen[] { createPen(color.copy(), height, 0, 0,
						10.0F, new float[] { 3.0F, 2.0F }) };
				// With radii pending, only the pen is returned and clipRect draws the side later.
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(left, midY), new PointF2(right, midY));
				}
			}
			else
			{
				int dashCount = Operators.round(height / l13p.lI(2.0F * width),
						13);
				if (dashCount % 2 == 0)
				{
					dashCount++;
				}
				float step = height / dashCount;
				float midX = left + width / 2.0F;
				pens = new Pen[] { createPen(color.copy(), width, 0, 0,
						10.0F, new float[] { 3.0F, 2.0F }) };
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(midX, top), new PointF2(midX, bottom));
				}
			}
			break;
		}
		case 36:
		{
			if (stroke)
			{
				float midY = top + height / 2.0F;
				// Uses cap 2 and dash style 2 with no explicit dash pattern.
				pens = new Pen[] { createPen(color.copy(), height, 2, 0,
						10.0F, null, 2) };
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(left, midY), new PointF2(right, midY));
				}
			}
			else
			{
				float midX = left + width / 2.0F;
				pens = new Pen[] { createPen(color.copy(), width, 2, 0,
						10.0F, null, 2) };
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(midX, top), new PointF2(midX, bottom));
				}
			}
			break;
		}
		case 37:
		{
			if (stroke)
			{
				// Two lines, each a third of the thickness, centered at one sixth and five sixths
				// of it. For example, a height of 3 gives lines at top + 0.5 and top + 2.5. No
				// pens are returned, so this style is always drawn immediately.
				float step = height / 3.0F;
				float y1 = top + step / 2.0F;
				float y2 = y1 + step + step;
				Pen[] dashPens = { createPen(color.copy(), step, 1, 0,
						10.0F, null) };
				addBorderLine(element, dashPens[0], new PointF2(left, y1), new PointF2(right, y1));
				addBorderLine(element, dashPens[0], new PointF2(left, y2), new PointF2(right, y2));
			}
			else
			{
				float step = width / 3.0F;
				float x1 = left + step / 2.0F;
				float x2 = x1 + step + step;
				Pen[] dashPens = { createPen(color.copy(), step, 1, 0, 10.0F,
						null) };
				addBorderLine(element, dashPens[0], new PointF2(x1, top), new PointF2(x1, bottom));
				addBorderLine(element, dashPens[0], new PointF2(x2, top), new PointF2(x2, bottom));
			}
			break;
		}
		case 55:
		case 119:
		{
			// Three bands, each a third of the thickness. The outer bands use the color shifted by
			// -offset and +offset, and the sign of offset depends on the index. No pens are
			// returned, so this style is always drawn here.
			float offset = index == 55 ? 0.4F : -0.4F;
			if (stroke)
			{
				Color2 colorLeft = com.belvovio.viewer.internal.c.a.pd.internal.helpers.ColorUtil.shift(color.copy(),
						-offset).copy();
				Color2 colorRight = com.belvovio.viewer.internal.c.a.pd.internal.helpers.ColorUtil.shift(color.copy(),
						offset).copy();
				float step = height / 3.0F;
				float y1 = top + step / 2.0F;
				Pen[] dashPens = { createPen(colorLeft.copy(), step, 1, 0,
						10.0F, null), createPen(color.copy(), step, 1, 0, 10.0F, null),
						createPen(colorRight.copy(), step, 1, 0, 10.0F, null) };
				addBorderLine(element, dashPens[0], new PointF2(left, y1), new PointF2(right, y1));
				addBorderLine(element, dashPens[1], new PointF2(left, y1 + step), new PointF2(right, y1 + step));
				addBorderLine(element, dashPens[2], new PointF2(left, y1 + step + step), new PointF2(right, y1 + step + step));
			}
			else
			{
				Color2 colorLeft = com.belvovio.viewer.internal.c.a.pd.internal.helpers.ColorUtil.shift(color.copy(),
						-offset).copy();
				Color2 colorRight = com.belvovio.viewer.internal.c.a.pd.internal.helpers.ColorUtil.shift(color.copy(),
						offset).copy();
				float step = width / 3.0F;
				float x1 = left + step / 2.0F;
				Pen[] dashPens = { createPen(colorLeft.copy(), step, 1, 0,
						10.0F, null), createPen(color.copy(), step, 1, 0, 10.0F, null), createPen(colorRight.copy(), step, 1, 0, 10.0F, null) };
				addBorderLine(element, dashPens[0], new PointF2(x1, top), new PointF2(x1, bottom));
				addBorderLine(element, dashPens[1], new PointF2(x1 + step, top), new PointF2(x1 + step, bottom));
				addBorderLine(element, dashPens[2], new PointF2(x1 + step + step, top), new PointF2(x1 + step + step, bottom));
			}
			break;
		}
		// Draws nothing and returns no pens; the empty element is still added.
		case 57:
			break;
		case 67:
		case 101:
		{
			// One band in a shifted color. The shift's sign comes from the index and is flipped
			// again by fill. The result is written back into the color parameter before the pen is
			// made.
			float offset = index == 101 ? 0.4F : -0.4F;
			if (stroke)
			{
				com.belvovio.viewer.internal.c.a.pd.internal.helpers.ColorUtil.shift(color.copy(), (fill ? 1 : -1) * offset)
						.copyTo(color);
				float midY = top + height / 2.0F;
				pens = new Pen[] { createPen(color.copy(), height, 1, 0,
						10.0F, null) };
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(left, midY), new PointF2(right, midY));
				}
			}
			else
			{
				com.belvovio.viewer.internal.c.a.pd.internal.helpers.ColorUtil.shift(color.copy(), (fill ? 1 : -1) * offset)
						.copyTo(color);
				float midX = left + width / 2.0F;
				pens = new Pen[] { createPen(color.copy(), width, 1, 0,
						10.0F, null) };
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(midX, top), new PointF2(midX, bottom));
				}
			}
			break;
		}
		default:
		{
			if (stroke)
			{
				float midY = top + height / 2.0F;
				pens = new Pen[] { createPen(color.copy(), height, 1, 0,
						10.0F, null) };
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(left, midY), new PointF2(right, midY));
				}
			}
			else
			{
				float midX = left + width / 2.0F;
				pens = new Pen[] { createPen(color.copy(), width, 1, 0,
						10.0F, null) };
				if (clipBounds == null)
				{
					addBorderLine(element, pens[0], new PointF2(midX, top), new PointF2(midX, bottom));
				}
			}
			break;
		}
		}
		getCurrentGroup().add((Element2) element);
		return pens;
	}

	@Override
	protected void beginContentNode(ContentNode node)
	{
		// Only PropertySet nodes are wrapped, in a suppressed range without an element, which is
		// closed as soon as the base processing returns.
		boolean hasElement = Operators.isInstance(node,
				PropertySet.class);
		if (hasElement)
		{
			addGroup(new SuppressedElementRange(null, true));
		}
		super.beginContentNode(node);
		if (hasElement)
		{
			endNodeRange();
		}
	}

	/**
	 * Draws the borders, then lays the text out in its own group translated to the text origin.
	 * The origin is offset by the left edge and by the top plus bottom padding. xOffset advances
	 * by the allocated width from its saved value, even when the item is hidden. For example, a
	 * saved 10000 plus 5000 gives 15000.
	 */
	@Override
	protected void renderPropertySet(PropertySet propertySet)
	{
		int savedX = this.xOffset;
		if (isVisibleElement(propertySet))
		{
			renderInlineBorders((ContentNode) propertySet);
			int textX = this.xOffset + propertySet.getLeft();
			int textY = yOffset.current() + propertySet.getTop() + propertySet.getBottomPadding();
			CharMetrics metrics = measureFont((ContentItem) propertySet);
			pushGroup();
			DrawingMatrix matrix = new DrawingMatrix();
			matrix.translate(textX / 1000.0F, textY / 1000.0F);
			layoutText(propertySet, matrix, metrics);
			endContent();
			int lineIndex = propertySet.getLineIndex(PropertyKeys.BORDER_STYLE_KEY);
			renderCharBox(metrics.getFont(), lineIndex, propertySet, textY, textX);
		}
		this.xOffset = savedX + propertySet.getAllocatedWidth();
	}

	/**
	 * No-op hook called with each newly created path, text run or picture.
	 */
	protected void renderElement(Element2 element)
	{
	}

	/**
	 * The color is converted twice and used for both color arguments. The run is sized by
	 * measuring the whole text and added to the current group.
	 */
	protected void addTextRun(com.belvovio.viewer.internal.c.a.pd.internal.paint.Font metrics,
			Color2 color, PointF2 position, String text,
			DrawingMatrix matrix)
	{
		TextRun run = new TextRun(metrics,
				com.belvovio.viewer.internal.c.a.pd.internal.conversion.ColorConverter.convert(color.copy()),
				com.belvovio.viewer.internal.c.a.pd.internal.conversion.ColorConverter.convert(color.copy()), position.copy(), text, metrics.measureString(text).copy(),
				0.0F);
		run.setMatrix(matrix);
		getCurrentGroup().add(run);
		renderElement(run);
	}

	/**
	 * Places text runs relative to an advance kept in points. Each text item is drawn per
	 * character or as one run, and the advance then moves by the item's measured width plus extra.
	 * Single-character items only move the advance. Any other child type throws.
	 */
	public void layoutText(PropertySet propertySet, DrawingMatrix matrix, CharMetrics metrics)
	{
		Color2 color = Operators.cast(propertySet.getProperty(PropertyKeys.FILL_KEY),
				Color2.class).copy();
		com.belvovio.viewer.internal.c.a.pd.internal.paint.Font fontMetrics = metrics.getFontMetrics();
		l3n advance = Operators.rounded(0, 9).lj();
		l1p items = new com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.ly<>(propertySet.getItems());
		while (items.lf())
		{
			ContentNode node = (ContentNode) items.lj();
			if (Operators.isInstance(node,
					TextContent.class))
			{
				TextContent textContent = (TextContent) node;
				String s = textContent.getText();
				int[] adjustments = textContent.getWidths();
				float extra = 0.0F;
				// extra is what the per-glyph widths add beyond the font's own string width, with
				// letter spacing removed. For example, if "ab" with widths 500 and 600 and letter
				// spacing 50 measures 1.1 in the font, then 1.15 - 1.1 - 0.05 gives 0.
				if (adjustments != null || propertySet.getLetterSpacing() != 0 || propertySet.getWordSpacing() != 0)
				{
					int[] glyphWidths = measureGlyphs(s, metrics, propertySet, adjustments);
					float totalWidth = 0.0F;
					for (int i = 0; i < glyphWidths.length; i++)
					{
						totalWidth += glyphWidths[i] / 1000.0F;
					}
					// Letter spacing is left out here; the letter-spacing branch below adds it.
					extra = totalWidth - fontMetrics.getFontFamily().getStringWidth(s, fontMetrics.getSize())
							- propertySet.getLetterSpacing() * (s.length() - 1) / 1000.0F;
				}
				// Draws each character on its own. Some characters are drawn as a replacement
				// glyph under a scaled matrix, while the advance still uses the original
				// character's width.
				if (metrics.getSpacing() == 131)
				{
					float capHeight = fontMetrics.getFontFamily().toPoints(fontMetrics.getFontFamily().getCapHeight(), fontMetrics.getSize());
					float xHeight = fontMetrics.getFontFamily().toPoints(fontMetrics.getFontFamily().getXHeight(), fontMetrics.getSize());
					double position = Operators.getDouble(advance, 15);
					for (int i = 0; i < s.length(); i++)
					{
						char charAt = s.charAt(i);
						float charWidth = metrics.getCharWidth(charAt);
						if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l1y.lh(charAt))
						{
							char replacement = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l1y.l0h(charAt);
							float replacementWidth = metrics.getCharWidth(replacement);
							DrawingMatrix scaled = matrix.copy();
							scaled.scale(charWidth / replacementWidth, xHeight / capHeight);
							// Divides the position by the matrix's horizontal scale so that the
							// glyph lands where an unscaled one would. For example, widths 400 and
							// 500 with position 2.0 give 2.5, and 2.5 × 0.8 is 2.0.
							double scaledPosition = Operators.round(replacementWidth / charWidth * (position * 1000.0),
									14) / 1000.0;
							addTextRun(fontMetrics, color.copy(), new PointF2((float) scaledPosition, 0.0F), l10l.lI(replacement, 1), scaled);
						}
						else
						{
							addTextRun(fontMetrics, color.copy(), new PointF2((float) position, 0.0F), l10l.lI(charAt, 1), matrix);
						}
						position += (double) (charWidth / 1000.0F);
					}
				}
				else if (propertySet.getLetterSpacing() != 0)
				{
					double position = Operators.getDouble(advance, 15);
					// Adds letter spacing for every character, including the last, which
					// measureGlyphs left out.
					extra += propertySet.getLetterSpacing() * s.length() / 1000.0F;
					for (int i = 0; i < s.length(); i++)
					{
						char charAt = s.charAt(i);
						float charWidth = metrics.getCharWidth(charAt);
						addTextRun(fontMetrics, color.copy(), new PointF2((float) position, 0.0F), l10l.lI(charAt, 1), matrix);
						position += (double) ((charWidth + propertySet.getLetterSpacing()) / 1000.0F);
					}
				}
				else
				{
					addTextRun(fontMetrics, color.copy(),
							new PointF2(Operators.getFloat(advance, 15), 0.0F), s, matrix);
				}
				// Advance past the whole run by its measured width plus extra (adjustments and
				// letter spacing), rounded through thousandths.
				l3n.lj(advance,
						Operators.rounded(Float.valueOf(Operators.round(Float.valueOf((fontMetrics.getFontFamily()
						.getStringWidth(s, fontMetrics.getSize()) + extra) * 1000.0F), 13) / 1000.0F), 13)).l1f(advance);
				continue;
			}
			if (!Operators.isInstance(node,
					CharContent.class))
			{
				throw new l6n("Unsupported child element: " + node);
			}
			// Only the first character counts. Spaced characters add word and letter spacing, and
			// the sum is divided by 1000 into points.
			CharContent charContent = (CharContent) node;
			char charAt = charContent.getText().charAt(0);
			int spacing = charContent.isSpaced() ? propertySet.getWordSpacing() + propertySet.getLetterSpacing() : 0;
			l3n.lj(advance,
					Operators.rounded(Float.valueOf((metrics.getCharWidth(charAt) + spacing)
					/ 1000.0F), 13)).l1f(advance);
		}
	}

	/**
	 * Draws the rule as one horizontal line whose pen width is the thickness in points, from the
	 * rule's left edge to left plus width. The line is added before the base rendering runs.
	 */
	@Override
	protected void renderRule(ContentRule rule)
	{
		renderInlineBorders((ContentNode) rule);
		float thickness = rule.getThickness() / 1000.0F;
		float startX = (xOffset + rule.getLeft()) / 1000.0F;
		float midY = (yOffset.current() + rule.getTop() + thickness / 2.0F) / 1000.0F;
		float endX = (xOffset + rule.getLeft() + rule.getWidth()) / 1000.0F;
		Color2 color = Operators.cast(rule.getProperty(PropertyKeys.FILL_KEY),
				Color2.class).copy();
		PointF2 startPoint = new PointF2(startX, midY);
		PointF2 endPoint = new PointF2(endX, midY);
		TextElement3 element = new TextElement3();
		addBorderLine(element, createPen(color.copy(), thickness, 1, 0, 10.0F, null), startPoint.copy(), endPoint.copy());
		getCurrentGroup().add((Element2) element);
		super.renderRule(rule);
	}

	@Override
	public void renderImage(ImageContent image, Rectangle2 rect)
	{
		// The link rectangle is computed before any node opens, so it maps through the enclosing
		// groups only.
		Rectangle2 transformed = transformBounds(new Rectangle2((xOffset + rect.getX()) / 1000.0F, (yOffset.current() + rect.getY()) / 1000.0F,
				rect.getWidth() / 1000.0F, rect.getHeight() / 1000.0F)).copy();
		String s = resolveName(image);
		// A node is opened only when the image resolves a non-empty name; the finally block closes
		// it under the same test.
		if (s.length() > 0)
		{
			beginNode(getElement(image));
		}
		try
		{
			drawImage(image.getSource(), rect.copy(), image.getScale(), false,
					((Float) Operators.defaultValue(float.class)).floatValue());
			registerLink((ContentItem) image, transformed.copy());
		}
		finally
		{
			if (s.length() > 0)
			{
				endElementRendering();
			}
		}
	}

	/**
	 * The rectangle is used as given, without dividing by 1000, and the picture is wrapped in its
	 * own group.
	 */
	@Override
	protected void drawImageBytes(byte[] bytes, Rectangle2 rect)
	{
		ElementGroup visual = new ElementGroup();
		visual.add(new Picture(rect.getLocation().copy(), rect.getSize().copy(), bytes));
		getCurrentGroup().add(visual);
	}

	/**
	 * Raster images load from the image cache into a pushed group in points, and a missing entry
	 * returns silently. SVG files are rendered to bitmap bytes at the context's resolution and
	 * added as a picture. The caller's rect is modified: y on the raster path and both x and y on
	 * the SVG path.
	 */
	@Override
	protected void drawImage(String source, Rectangle2 rect, float scaleValue, boolean isSvgForced, float offsetX)
	{
		String url = com.belvovio.viewer.internal.c.a.pd.internal.urls.UrlUtil.unwrapUrl(source);
		boolean isSvg = l10l.lj(url, ".svg");
		com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.l0y resourceContext = getProcessingContext().getResourceContext();
		com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.l1u svgCache = getProcessingContext().getCache().getSvgCache();
		if (!isSvg && !svgCache.lI(url))
		{
			com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.l0h imageCache = getProcessingContext().getCache().getImageCache();
			try
			{
				com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.l0j entry = imageCache.lI(url, resourceContext);
				if (entry == null)
				{
					return;
				}
				ImageReader2 reader = imageCache.lI(entry, resourceContext);
				pushGroup();
				// A negative y is moved down by the page baseline when one is set.
				if (pageBaseline != 0 && rect.getY() < 0.0F)
				{
					rect.setY(rect.getY() + pageBaseline);
				}
				Picture picture = new Picture(new PointF2((xOffset + rect.getX()) / 1000.0F, (yOffset.current() + rect.getY()) / 1000.0F),
						new SizeF2(rect.getWidth() / 1000.0F, rect.getHeight() / 1000.0F), reader, scaleValue);
				if (isSvgForced)
				{
					elementFlags.addItem(picture, true);
				}
				ElementGroup visual = new ElementGroup();
				visual.add(picture);
				getCurrentGroup().add(visual);
				renderElement(picture);
				endContent();
			}
			catch (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l1p ignored)
			{
			}
			return;
		}
		if (svgCache == null)
		{
			return;
		}
		SVGDocument document = svgCache.lI(url, resourceContext);
		if (document == null)
		{
			return;
		}
		rect.setX(rect.getX() + xOffset);
		rect.setY(rect.getY() + yOffset.current());
		ElementGroup visual = new ElementGroup();
		DrawingMatrix matrix = new DrawingMatrix();
		matrix.translate(rect.getX() / 1000.0F, rect.getY() / 1000.0F);
		matrix.translate(offsetX / 1000.0F, 0.0F);
		visual.setTransform(matrix);
		ICSSStyleDeclaration computedStyle = ((IViewCSS) document.getContext().getWindow())
				.getComputedStyle(document.getRootElement());
		CSSPrimitiveValue widthValue = (CSSPrimitiveValue) computedStyle
				.getPropertyCSSValue("width");
		CSSPrimitiveValue heightValue = (CSSPrimitiveValue) computedStyle
				.getPropertyCSSValue("height");
		Numeric numeric;
		// Type 2 is the DOM CSS percentage type. Percentages are taken of the target rectangle,
		// for example 50% of 200000 gives 100 points; with forced SVG the full rectangle is used
		// instead. Other units are converted by the CSS value converter.
		if (widthValue.getPrimitiveType() == 2)
		{
			numeric = isSvgForced ? Unit.fromPoints(rect.getWidth() / 1000.0F)
					: Unit.fromPoints(widthValue.getFloatValue(2) / 100.0F * rect.getWidth() / 1000.0F);
		}
		else
		{
			numeric = com.belvovio.viewer.internal.c.a.pd.internal.cssvalues.CssValueConverter.convertCssValue(widthValue, null, null);
		}
		Numeric numericHeight;
		if (heightValue.getPrimitiveType() == 2)
		{
			numericHeight = isSvgForced ? Unit.fromPoints(rect.getHeight() / 1000.0F)
					: Unit.fromPoints(heightValue.getFloatValue(2) / 100.0F * rect.getHeight() / 1000.0F);
		}
		else
		{
			numericHeight = com.belvovio.viewer.internal.c.a.pd.internal.cssvalues.CssValueConverter.convertCssValue(heightValue, null, null);
		}
		ImageRenderingOptions options = new ImageRenderingOptions();
		options.setVerticalResolution(getProcessingContext().getDpi().getVerticalResolution());
		options.setHorizontalResolution(getProcessingContext().getDpi().getHorizontalResolution());
		options.getPageSetup()
				.setAnyPage(new Page(new Size(Unit.fromPoints(numeric.getValue(UnitType.PT)),
				Unit.fromPoints(numericHeight.getValue(UnitType.PT)))));
		SVGSVGElement rootElement = document.getRootElement();
		int k1 = 78077268;
		int k2 = 127116514;
		int k3 = 106380833;
		int k4 = 417;
		// Register an access token for the document before it is rendered.
		com.belvovio.viewer.internal.c.a.pd.internal.access.DocumentToken token = new com.belvovio.viewer.internal.c.a.pd.internal.access.DocumentToken();
		token.kind = 2;
		byte[] tokenBytes = com.belvovio.viewer.internal.c.a.pd.internal.encoding.TextEncoding.getDefault().getBytes("");
		for (int index = 0; index < tokenBytes.length; index++)
		{
			tokenBytes[index] = (byte) (tokenBytes[index] & 0xff ^ 0x1a1);
		}
		token.data = tokenBytes;
		token.checksum = token.hashCode() ^ 0x4a75d54 ^ 0x793a4e2 ^ 0x6573e21;
		com.belvovio.viewer.internal.c.a.pd.internal.access.TokenRegistry.getInstance().register(token, document);
		// The renderer, stream and device are disposed in reverse order of creation, whether or
		// not drawing succeeds.
		l1j svgRenderer = new l1j();
		try
		{
			MemoryStream memory = new MemoryStream();
			try
			{
				com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.lj device = new com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.lj(options,
						memory);
				try
				{
					svgRenderer.lI(device, new SVGSVGElement[] { rootElement });
					// The bitmap is placed at the group's origin, since the group's transform
					// already holds the position.
					visual.add(new Picture(PointF2.EMPTY.copy(),
							new SizeF2(rect.getWidth() / 1000.0F, rect.getHeight() / 1000.0F), memory.toArray(), scaleValue));
				}
				finally
				{
					if (device != null)
					{
						device.dispose();
					}
				}
			}
			finally
			{
				if (memory != null)
				{
					memory.dispose();
				}
			}
		}
		finally
		{
			if (svgRenderer != null)
			{
				svgRenderer.dispose();
			}
		}
		getCurrentGroup().add(visual);
	}

	@Override
	protected com.belvovio.viewer.internal.c.a.pd.internal.renderer.LinkRegion createLinkRegion(int x, int y, int width, int height,
			com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<com.belvovio.viewer.internal.c.a.pd.internal.fonodes.FoNode, String> names)
	{
		return super.createLinkRegion(x, y, width, height, names);
	}

	@Override
	protected void endPageContent()
	{
	}

	@Override
	protected void beginPageContent()
	{
	}

	@Override
	public void renderObject(ObjectContent content, Rectangle2 rect)
	{
		// Only foreign objects that are SVG references are drawn, and anything else is ignored.
		beginPageContent();
		com.belvovio.viewer.internal.c.a.pd.internal.foreign.SvgReference reference = Operators.as(content.foreignObject,
				com.belvovio.viewer.internal.c.a.pd.internal.foreign.SvgReference.class);
		if (reference != null)
		{
			beginNode(reference.getElement());
			int savedX = this.xOffset;
			int savedY = yOffset.current();
			DrawingMatrix matrix = new DrawingMatrix();
			matrix.translate(savedX / 1000.0F, savedY / 1000.0F);
			ElementHolder holder = new ElementHolder();
			holder.setTransform(matrix);
			Length lengthX = Unit.fromPoints(rect.getWidth() / 1000.0F);
			Length lengthY = Unit.fromPoints(rect.getHeight() / 1000.0F);
			// A size below 1.0 is drawn on a 1-point page, and the holder is then scaled by that
			// size. For example, a width of 0.5 gives a 1-point page scaled by 0.5 horizontally;
			// larger sizes are drawn at their own size with no scaling.
			double scaleX = lengthX.getValue() < 1.0 ? lengthX.getValue() : 1.0;
			double scaleY = lengthY.getValue() < 1.0 ? lengthY.getValue() : 1.0;
			ImageRenderingOptions options = new ImageRenderingOptions();
			options.getPageSetup()
					.setAnyPage(new Page(new Size(scaleX == 1.0 ? lengthX : Unit.fromPoints(1.0),
					scaleY == 1.0 ? lengthY : Unit.fromPoints(1.0))));
			options.setVerticalResolution(getProcessingContext().getDpi().getVerticalResolution());
			options.setHorizontalResolution(getProcessingContext().getDpi().getHorizontalResolution());
			SVGSVGElement element = Operators.as(reference.getElement(),
					SVGSVGElement.class);
			// The document scope stays open for the whole rendering and is disposed last.
			IDisposable documentScope = new com.belvovio.viewer.internal.c.a.pd.internal.access.DocumentScope(element.nodeDocument);
			try
			{
				l1j svgRenderer = new l1j();
				try
				{
					MemoryStream memory = new MemoryStream();
					try
					{
						com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.lj device = new com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.lj(options,
								memory);
						try
						{
							svgRenderer.lI(device, new SVGSVGElement[] { element });
							Picture picture = new Picture(PointF2.EMPTY.copy(),
									new SizeF2((float) options.getPageSetup().getAnyPage().getSize().getWidth().getValue(),
									(float) options.getPageSetup().getAnyPage().getSize().getHeight().getValue()),
									memory.toArray());
							if (scaleX != 1.0 || scaleY != 1.0)
							{
								holder.getTransform().scale((float) scaleX, (float) scaleY);
							}
							holder.add(picture);
						}
						finally
						{
							if (device != null)
							{
								device.dispose();
							}
						}
					}
					finally
					{
						if (memory != null)
						{
							memory.dispose();
						}
					}
				}
				finally
				{
					if (svgRenderer != null)
					{
						svgRenderer.dispose();
					}
				}
			}
			finally
			{
				if (documentScope != null)
				{
					documentScope.dispose();
				}
			}
			// The holder joins the group the node opened, or the enclosing one when none was
			// opened, before that node is closed.
			getCurrentGroup().add(holder);
			endElementRendering();
		}
	}

	/**
	 * Collects the transforms from the current group outwards through ElementGroup parents,
	 * reverses them so the outermost comes first, multiplies them, and maps a copy of the
	 * rectangle. A group must be open.
	 */
	protected Rectangle2 transformBounds(Rectangle2 rect)
	{
		ElementGroup current = getCurrentGroup();
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List matrices = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<>();
		do
		{
			if (current.getTransform() != null)
			{
				matrices.addItem(current.getTransform());
			}
			current = Operators.as(current.getParent(),
					ElementGroup.class);
		}
		while (current != null);
		DrawingMatrix combined = new DrawingMatrix();
		matrices.reverse();
		Iterator iterator = matrices.iterator();
		try
		{
			while (iterator.hasNext())
			{
				combined.multiply((DrawingMatrix) iterator.next());
			}
		}
		finally
		{
			if (Operators.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		return combined.transformRect(rect.copy());
	}

	/**
	 * Only items without LINK_KEY info and with a SHAPE_KEY label of non-empty text queue a link.
	 * The link gets its context from PARENT_KEY and is flushed into the current page at the end of
	 * addPage.
	 */
	protected void registerLink(ContentItem item, Rectangle2 rect)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.links.LinkAction action = null;
		int hasTarget = 0;
		PropertyKeys.LinkInfo linkInfo = (PropertyKeys.LinkInfo) item.getProperty(PropertyKeys.LINK_KEY);
		if (linkInfo != null)
		{
			hasTarget = 1;
			String href = linkInfo.getHref();
			String name = linkInfo.getName();
			int hasHref = href != null && href.length() > 0 ? 1 : 0;
			int hasName = name != null && name.length() > 0 ? 1 : 0;
		}
		if (hasTarget == 0)
		{
			PropertyKeys.ShapeInfo shapeInfo = (PropertyKeys.ShapeInfo) item.getProperty(PropertyKeys.SHAPE_KEY);
			if (shapeInfo != null)
			{
				String label = shapeInfo.getLabel();
				if (label != null && label.length() > 0)
				{
					hasTarget = 1;
					com.belvovio.viewer.internal.c.a.pd.internal.links.UriTarget key = new com.belvovio.viewer.internal.c.a.pd.internal.links.UriTarget(label,
							shapeInfo.getSubtype());
					action = linkRegistry.register(key);
				}
			}
		}
		if (hasTarget != 0 && action != null)
		{
			action.setContext((com.belvovio.viewer.internal.c.a.pd.internal.structure.ParentContext) item.getProperty(PropertyKeys.PARENT_KEY));
			com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink pending = new com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink(action,
					rect.copy());
			deferredLinks.addItem(pending);
		}
	}

	/**
	 * The group's rectangle starts at the current offsets plus its top and is mapped through the
	 * group chain before the base rendering, so that the link covers the group.
	 */
	@Override
	protected void renderGroup(GroupBox group)
	{
		pushGroup();
		Rectangle2 rect = new Rectangle2(xOffset / 1000.0F, yOffset.current() / 1000.0F + group.getTop() / 1000.0F, group.getWidth() / 1000.0F,
				group.getHeight() / 1000.0F);
		transformBounds(rect.copy()).copyTo(rect);
		super.renderGroup(group);
		registerLink(group, rect.copy());
		endContent();
	}

	/**
	 * Orders links so that one whose bounds enclose another's sorts after it. For example, bounds
	 * (0,0,100,100) against (10,10,20,20) give a union equal to the first, so the result is 1.
	 * Partial overlap and empty unions compare as 0.
	 */
	private static class ZOrderComparer implements Comparator
	{
		public int compareLinks(com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink first,
				com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink second)
		{
			Rectangle2 rect = Rectangle2.union(first.getBounds().copy(), second.getBounds().copy()).copy();
			if (rect.isEmpty())
			{
				return 0;
			}
			if (Rectangle2.areEqual(rect, first.getBounds()))
			{
				return 1;
			}
			if (Rectangle2.areEqual(rect, second.getBounds()))
			{
				return -1;
			}
			return 0;
		}

		@Override
		public int compare(Object o, Object o1)
		{
			return compareLinks((com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink) o,
					(com.belvovio.viewer.internal.c.a.pd.internal.links.PendingLink) o1);
		}
	}
}
