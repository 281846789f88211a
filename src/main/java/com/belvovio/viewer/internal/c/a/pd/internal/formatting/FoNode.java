/*
 * Base node of a formatting-object tree. It resolves the formatting context, flow owner and root
 * by walking up through parent links. It builds readable names and source locations for messages,
 * and reports attributes to an EventSink taken from the user agent's layout settings. transform
 * threads a LayoutPosition stack of Span objects through the children returned by a NodeWalker.
 * Before and after the children, it may push a span for this node, depending on what accepts
 * returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.area.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.events.EventFormatter.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.extension.ExtensionAttachment;
import com.belvovio.viewer.internal.c.a.pd.internal.extension.ExtensionNamespace;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.locator.LocationAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.locator.LocationInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.locator.SourceLocation;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.spans.Span;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.FontName;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.FoVisitor;

public abstract class FoNode implements Cloneable {

	/**
	 * Namespace URIs that getPrefixFor maps to fixed short prefixes.
	 */
	protected static final String xslFormatNamespace = "http://www.w3.org/1999/XSL/Format";

	protected static final String foxNamespace = "http://xmlgraphics.apache.org/fop/extensions";

	public FoNode parent;
	/**
	 * link uses this as a two-slot array, with the previous neighbour at index 0 and the next at
	 * index 1.
	 */
	public FoNode[] children;

	/**
	 * Assigned by setLocation, and read by describe and by the attribute overloads that take no
	 * location argument.
	 */
	public SourceLocation location;

	protected FoNode(FoNode parent) {
		this.parent = parent;
	}

	/**
	 * The copy is reparented and its children cleared, so it shares no neighbour links with the
	 * source node.
	 */
	public FoNode copy(FoNode parent, boolean deep) {
		FoNode result = (FoNode) clone();
		result.parent = parent;
		result.children = null;
		return result;
	}

	@Override
	protected Object clone() {
		return cloneNode();
	}

	public void readAttributes(Attributes atts) {
	}

	public void setLocation(SourceLocation value) {
		// A null value is ignored and the previous location is kept. A non-null value is stored
		// wrapped in a LocationAdapter.
		if (value != null) {
			location = new LocationAdapter(value);
		}
	}

	public SourceLocation getLocation() {
		return location;
	}

	public FormattingContext getFormattingContext() {
		// Resolved by walking up the parents, so the topmost node must override this; otherwise a
		// node with a null parent throws NullPointerException. getRootContext, getRootNode and
		// getContextFlowOwner follow the same rule.
		return parent.getFormattingContext();
	}

	public RenderState getContextFlowOwner() {
		return parent.getContextFlowOwner();
	}

	protected boolean isFlowOwner() {
		// The lock state of the flow owner found through the parents, not a property of this node.
		return getContextFlowOwner().isLocked();
	}

	public UserAgent getContextFlow() {
		// This is the user agent held by the formatting context. getEventSink depends on it.
		return getFormattingContext().getContext();
	}

	public void processElement(String name, SourceLocation location, LocationInfo locationInfo, Attributes atts) {
	}

	Attributes processElementWith(Attributes atts, FormattingContext context) {
		return null;
	}

	public void handleElement(SourceLocation location, String namespaceUri, String name) {
	}

	public static void handleElementOf(FoNode fo, SourceLocation location, String namespaceUri, String name) {
		fo.handleElement(location, namespaceUri, name);
	}

	protected void processChars(char[] buffer, int start, int end, Attributes properties, SourceLocation location) {
	}

	void characters(char[] buffer, int start, int length, Attributes properties, SourceLocation location) {
		// Converts a length into an exclusive end index: start 5 with length 3 becomes the range 5
		// to 8.
		processChars(buffer, start, start + length, properties, location);
	}

	void resetNode() {
	}

	public void endNode() {
		finishNode();
	}

	void addChild(FoNode child) {
	}

	public void removeChild(FoNode child) {
	}

	public void finishNode() {
	}

	public FoNode getParentNode() {
		return parent;
	}

	public NodeWalker getFirstChildWalker() {
		return null;
	}

	public NodeWalker getNodeWalker(FoNode node) {
		return null;
	}

	/**
	 * The value starts as the NUL character.
	 */
	public CharValue createCharValue() {
		return new CharValueImpl((char) 0x0000);
	}

	/**
	 * Returns null for any URI other than the four recognised ones, including a null URI unless
	 * StringHelper.isEqual treats two nulls as equal.
	 */
	public static String getPrefixFor(String namespaceUri) {
		String prefix;
		if (StringHelper.isEqual(namespaceUri, xslFormatNamespace)) {
			prefix = "fo";
		}
		else if (StringHelper.isEqual(namespaceUri, foxNamespace)) {
			prefix = "fox";
		}
		else if (StringHelper.isEqual(namespaceUri, ExtensionNamespace.URI)) {
			prefix = "foi";
		}
		else if (StringHelper.isEqual(namespaceUri, SvgNamespace.URI)) {
			prefix = "svg";
		}
		else {
			prefix = null;
		}
		return prefix;
	}

	/**
	 * For example, the XSL-FO namespace with "block" gives "fo:block", while an unknown URI
	 * "urn:x" with "a" gives (Namespace URI: "urn:x", Local Name: "a").
	 */
	public static String describeName(String namespaceUri, String localName) {
		String prefix = getPrefixFor(namespaceUri);
		String result;
		if (prefix != null) {
			result = StringHelper.concat(new String[]
					{ prefix, ":", localName });
		}
		else {
			result = StringHelper.concat(new String[]
					{ "(Namespace URI: \"", namespaceUri, "\", ", "Local Name: \"", localName, "\")" });
		}

		return result;
	}

	public EventSink getEventSink() {
		// The sink is looked up from the layout settings on every call, so it follows whatever the
		// current user agent reports.
		return EventSinks.forSettings(getContextFlow().getLayoutSettings());
	}

	/**
	 * This and the overloads below all report through the event sink with this node as the source.
	 * Most of them also pass getLocalContextName as the node name. This form wraps the name and
	 * value into a FontName first.
	 */
	protected void addAttribute(SourceLocation location, String name, String value) {
		addAttribute(location, new FontName(name, value));
	}

	protected void addAttribute(SourceLocation location, FontName name) {
		getEventSink().emit(this, getLocalContextName(), name, location);
	}

	protected void addAttribute(SourceLocation location, String value) {
		// A lone value is treated as a name in the XSL-FO namespace.
		addAttribute(location, new FontName(xslFormatNamespace, value));
	}

	protected void addAttributeValue(SourceLocation location, String name, String value) {
		// Routes to the four-argument overload with isSpecified set to false.
		addAttribute(location, name, value, false);
	}

	protected void addAttribute(SourceLocation location, String name, String value, boolean isSpecified) {
		getEventSink().emit(this, getLocalContextName(), name, value, isSpecified, location);
	}

	protected void addNamedAttribute(SourceLocation location, String namespaceUri, String name) {
		// Reports the name with a null value, using this node's qualified name.
		addAttribute(location, getLocalContextName(), namespaceUri, name, null);
	}

	protected void addAttribute(SourceLocation location, String nodeName, String namespaceUri, String name,
			String value) {
		FontName attributeName;
		// A known namespace yields a FontName that also carries its prefix. Any other namespace
		// gets the two-part form.
		String prefix = getPrefixFor(namespaceUri);
		if (prefix != null) {
			attributeName = new FontName(namespaceUri, prefix, name);
		}
		else {
			attributeName = new FontName(namespaceUri, name);
		}

		getEventSink().emit(this, nodeName, attributeName, value, location);
	}

	protected void addAttribute(String value) {
		// Uses the node's own location field rather than a passed-in location.
		getEventSink().emit(this, getLocalContextName(), value, false, location);
	}

	protected void addAttribute(String value, boolean isSpecified) {
		getEventSink().emit(this, getLocalContextName(), value, isSpecified, location);
	}

	protected void notifyAttribute(String value) {
		getEventSink().emit(this, getLocalContextName(), value, location);
	}

	static String errorPrefix(SourceLocation location) {
		return StringHelper.concat(new String[]
				{ "Error(", describeLocation(location), "): " });
	}

	protected static String warningPrefix(SourceLocation location) {
		return StringHelper.concat(new String[]
				{ "Warning(", describeLocation(location), "): " });
	}

	public static String describeLocation(SourceLocation value) {
		if (value == null) {
			return "Unknown location";
		}
		else {
			// Formats as line/column, for example "12/7".
			return StringHelper.concat(new String[]
					{ IntParser.format(value.getLine()), "/", IntParser.format(value.getColumn()) });
		}
	}

	public static String withContext(String message, FoNode source) {
		String result;
		// A null source returns the message unchanged. Otherwise the node's describe text is
		// appended in parentheses.
		if (source != null) {
			TextBuilder sb = new TextBuilder(message);
			sb.append(" (").append(source.describe()).append(")");
			result = sb.toString();
		}
		else {
			result = message;
		}

		return result;
	}

	public String describe() {
		TextBuilder sb = new TextBuilder();
		// The qualified name is included only when the node reports a namespace. A known location
		// wins over the quoted source text, which is used only when the location is null.
		if (getNamespaceUri() != null) {
			sb.append(getLocalContextName());
			sb.append(", ");
		}

		if (location != null) {
			sb.append("location: ");
			sb.append(describeLocation(location));
		}
		else {
			String ctx = getContextSource();
			if (ctx != null) {
				sb.append("\"");
				sb.append(ctx);
				sb.append("\"");
			}
			else {
				sb.append("no context info available");
			}
		}

		// The result is capped at 80 characters, so long context text is cut mid-string.
		if (sb.getLength() > 80) {
			sb.setLength(80);
		}

		return sb.toString();
	}

	protected String getContextDescription() {
		// Unlike describe, this ignores the location, returns null when there is no source text,
		// and does not truncate.
		String s = getContextSource();
		if (s != null) {
			TextBuilder sb = new TextBuilder();
			if (getNamespaceUri() != null) {
				sb.append(getLocalContextName());
				sb.append(", ");
			}

			sb.append("\"");
			sb.append(s);
			sb.append("\"");
			return sb.toString();
		}
		else {
			return null;
		}
	}

	String getContextSource() {
		// Returns null in the base class, so describe falls back to "no context info available"
		// when no location is set.
		return null;
	}

	public Page getRootContext() {
		return parent.getRootContext();
	}

	public FoNode getRootNode() {
		return parent.getRootNode();
	}

	public String getLocalContextName() {
		return qualify(getLocalName());
	}

	public String qualify(String localName) {
		String result;
		if (localName != null) {
			TextBuilder sb = new TextBuilder();
			sb.append(localName).append(':').append(getNamespaceUri());
			result = sb.toString();
		}
		else {
			result = getNamespaceUri();
		}

		return result;
	}

	public abstract String getNamespaceUri();

	public abstract String getLocalName();

	public String getPrefix() {
		return null;
	}

	public int getNodeType() {
		// Type 0 is not in isFlowNode's list, so base nodes are never flow nodes.
		return 0;
	}

	public ExtensionAttachment getAttributeValues() {
		return null;
	}

	public LayoutContext getLayoutContext() {
		return null;
	}

	protected boolean isFlowNode() {
		// True only for the listed node type codes.
		switch (getNodeType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 16:
			case 35:
			case 36:
			case 40:
			case 41:
			case 42:
			case 43:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 77:
			case 78:
			case 81:
				return true;
			default:
				return false;
		}
	}

	protected static void link(FoNode left, FoNode right) {
		// The slot arrays are created only when missing. Any existing neighbour in the overwritten
		// slots is replaced without unlinking its back reference.
		if (left.children == null) {
			left.children = new FoNode[2];
		}

		if (right.children == null) {
			right.children = new FoNode[2];
		}

		left.children[1] = right;
		right.children[0] = left;
	}

	public boolean accepts(int visitOrder) {
		// Returning true here makes transform attempt a span push both before and after the
		// children.
		return true;
	}

	public LayoutPosition transform(LayoutPosition position) {
		// The span check runs before the top of the stack is read, so current may be the span just
		// pushed for this node. An empty stack gives a null current.
		if (hasVisitFlag()) {
			ensureSpan(position);
		}

		Span current;
		if (position.size() > 0) {
			current = (Span) position.peek();
		}
		else {
			current = null;
		}

		LayoutPosition result = transform(position, current);
		if (hasFinishFlag()) {
			ensureSpan(result);
		}

		return result;
	}

	protected LayoutPosition transform(LayoutPosition position, Span current) {
		// Each child's transform receives the position returned by the previous child. The base
		// walker is null, so a leaf returns the position unchanged.
		NodeWalker walker = getFirstChildWalker();
		while (walker != null && walker.hasNext()) {
			position = walker.next().transform(position);
		}

		return position;
	}

	public boolean isSpecialNode() {
		return false;
	}

	// Pushes a span for this node unless the top span is still open and belongs to an ancestor.
	private Span ensureSpan(LayoutPosition position) {
		Span current = null;
		Span result = null;
		// On an empty stack, only a special node starts a span. The return value is the pushed
		// span, or else the existing top, which is null for an empty stack.
		if (position.size() == 0) {
			if (isSpecialNode()) {
				result = new Span(this);
			}
		}
		else {
			current = (Span) position.peek();
			// A null top entry suppresses the push.
			if (current != null && (!current.hasNext() || !isAncestor(current.getNode(), this))) {
				result = new Span(this);
			}
		}

		if (result != null) {
			position.push(result);
		}
		else {
			result = current;
		}

		return result;
	}

	private boolean hasVisitFlag() {
		return accepts(13);
	}

	private boolean hasFinishFlag() {
		return accepts(3);
	}

	private static boolean isAncestor(FoNode outerNode, FoNode innerNode) {
		// The test is inclusive: a node counts as its own ancestor, so a span opened by this node
		// is reused while it is still open.
		for (FoNode n = innerNode; n != null; n = n.getParentNode()) {
			if (n == outerNode) {
				return true;
			}
		}

		return false;
	}

	public void visit(FoVisitor visitor) {
		throw new NotSupportedException3();
	}

	protected Object cloneNode() {
		return clone();
	}

	public static class ContextInfoGatherer implements Handler {
		@Override
		public Object gather(Dictionary3<String, Object> context) {
			// A source of type Attributes is unwrapped to its node. Any source that is not an
			// FoNode, including a missing one, yields null.
			Object source = context.get_Item("source");
			if (source instanceof Attributes) {
				source = ((Attributes) source).getNode();
			}

			if (source instanceof FoNode) {
				return ((FoNode) source).getContextDescription();
			}
			else {
				return null;
			}
		}

		@Override
		public Object getName() {
			return "gatherContextInfo";
		}
	}

	/**
	 * transform uses only hasNext and next. The remaining methods expose the walker's current
	 * neighbours and border style.
	 */
	public interface NodeWalker extends Cursor<FoNode> {

		BorderStyle getBorderStyle();

		FoNode getSibling();

		FoNode getPrevious();

		FoNode getChild();

		FoNode getLast();

	}
}
