/*
 * Reads and writes a presentation view-properties element. It has two attributes, lastView and
 * showComments, and up to eight optional child view settings. The constructor parses attributes
 * through a handler, then walks the children with its own read loop. writeTo always writes under
 * the p namespace, adds the a and r namespace declarations only when they are not already in
 * scope, writes only non-default attributes, and then writes the children in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.engine.core.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PresentationViewProperties2 extends XmlElementBase
{
	private int lastView;
	private boolean showComments;
	private CustomSheetView normalViewPr;
	private CustomSheetViewProps slideViewPr;
	private ViewPropertiesElement outlineViewPr;
	private ExtLstElement notesTextViewPr;
	private ElementWrapper2 sorterViewPr;
	private PresentationViewProperties notesViewPr;
	private Extent gridSpacing;
	private ExtensionList7 extLst;
	/**
	 * Index of "sldView", set in the static block. lastView is written only when it differs from
	 * this value.
	 */
	public static final int defaultLastView;
	private static final StringIndexMap childNames;

	public PresentationViewProperties2(final XmlReader reader)
	{
		this.initDefaults();
		this.parseAttributes(reader, new XmlElementBase.AttributeHandler()
		{
			@Override
			public boolean handleAttribute(final String namespaceUri, final String value)
			{
				// childNames serves attributes and children alike: positions 0 and 1 are the
				// attributes, and positions 2 to 9 are the children used in the loop below.
				switch (PresentationViewProperties2.childNames.indexOf(namespaceUri))
				{
					case 0:
						PresentationViewProperties2.this.lastView = PresentationViewType.indexOfViewType(value);
						return true;
					case 1:
						PresentationViewProperties2.this.showComments = ValueConverter.toBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});
		// An empty element has no children and no closing node, so the loop must not run or it
		// would read into the parent's content.
		if (reader.isEmptyElement())
		{
			return;
		}
		// The element's own name is captured so the loop stops at the closing node of this element
		// and not at a nested element with another name.
		final String localName = reader.getLocalName();
		// When a child was parsed or skipped, the reader already stands on the next node.
		boolean flag = false;
		// When flag is set and input remains, the loop looks at the current node again without
		// reading. Otherwise it reads one node, and it ends when read returns false. For example,
		// after skip() flag is true, so the node that follows the skipped subtree is examined
		// rather than passed over.
		while (flag && !reader.isEof() || reader.read())
		{
			if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), localName))
			{
				return;
			}
			flag = false;
			// Only nodes of type 1 are dispatched. Every other node type is passed by reading on.
			if (reader.getNodeType() != 1)
			{
				continue;
			}
			switch (PresentationViewProperties2.childNames.indexOf(reader.getLocalName()))
			{
				case 2:
					this.normalViewPr = new CustomSheetView(reader);
					continue;
				case 3:
					this.slideViewPr = new CustomSheetViewProps(reader);
					continue;
				case 4:
					this.outlineViewPr = new ViewPropertiesElement(reader);
					continue;
				case 5:
					// Only this case and sorterViewPr set flag, so the node after them is examined
					// in place. After the other children the loop reads once more before looking.
					this.notesTextViewPr = new ExtLstElement(reader);
					flag = true;
					continue;
				case 6:
					this.sorterViewPr = new ElementWrapper2(reader);
					flag = true;
					continue;
				case 7:
					this.notesViewPr = new PresentationViewProperties(reader);
					continue;
				case 8:
					this.gridSpacing = new Extent(reader);
					continue;
				case 9:
					this.extLst = new ExtensionList7(reader);
					continue;
				default:
					{
						// Unknown children are skipped along with their whole subtree.
						reader.skip();
						flag = true;
						continue;
					}
			}
		}
	}

	public PresentationViewProperties2()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		this.lastView = PresentationViewProperties2.defaultLastView;
		this.showComments = true;
	}

	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		// The prefix argument is ignored: the element is always written under p.
		writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
		if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
		{
			writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		if (this.lastView != PresentationViewProperties2.defaultLastView)
		{
			writer.setAttribute("lastView", PresentationViewType.getViewTypeName(this.lastView));
		}
		// showComments defaults to true and is written only when false, so the attribute is always
		// written as "0".
		if (!this.showComments)
		{
			writer.setAttribute("showComments", this.showComments ? "1" : "0");
		}
		if (this.normalViewPr != null)
		{
			this.normalViewPr.writeTo("p", writer, "normalViewPr");
		}
		if (this.slideViewPr != null)
		{
			this.slideViewPr.writeTo("p", writer, "slideViewPr");
		}
		if (this.outlineViewPr != null)
		{
			this.outlineViewPr.writeTo("p", writer, "outlineViewPr");
		}
		if (this.notesTextViewPr != null)
		{
			this.notesTextViewPr.writeTo("p", writer, "notesTextViewPr");
		}
		if (this.sorterViewPr != null)
		{
			this.sorterViewPr.writeTo("p", writer, "sorterViewPr");
		}
		if (this.notesViewPr != null)
		{
			this.notesViewPr.writeTo("p", writer, "notesViewPr");
		}
		if (this.gridSpacing != null)
		{
			this.gridSpacing.writeTo("p", writer, "gridSpacing");
		}
		if (this.extLst != null)
		{
			this.extLst.writeTo("p", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/**
	 * Each add method creates its child once and throws InvalidStateException on a second call.
	 * This applies to normalViewPr, slideViewPr and notesViewPr.
	 */
	public final CustomSheetView addNormalViewPr() {
		if (this.normalViewPr != null)
			throw new InvalidStateException("Only one <normalViewPr> element can be added.");
		return this.normalViewPr = new CustomSheetView();
	}

	public final CustomSheetViewProps addSlideViewPr() {
		if (this.slideViewPr != null)
			throw new InvalidStateException("Only one <slideViewPr> element can be added.");
		return this.slideViewPr = new CustomSheetViewProps();
	}

	public final PresentationViewProperties addNotesViewPr() {
		if (this.notesViewPr != null)
			throw new InvalidStateException("Only one <notesViewPr> element can be added.");
		return this.notesViewPr = new PresentationViewProperties();
	}

	public final int getLastView()
	{
		return this.lastView;
	}

	public final void setLastView(final int value)
	{
		this.lastView = value;
	}

	public final boolean getShowComments()
	{
		return this.showComments;
	}

	public final void setShowComments(final boolean value)
	{
		this.showComments = value;
	}

	public final CustomSheetView getNormalViewPr()
	{
		return this.normalViewPr;
	}

	public final CustomSheetViewProps getSlideViewPr()
	{
		return this.slideViewPr;
	}

	public final ViewPropertiesElement getOutlineViewPr()
	{
		return this.outlineViewPr;
	}

	public final PresentationViewProperties getNotesViewPr()
	{
		return this.notesViewPr;
	}

	static
	{
		defaultLastView = PresentationViewType.indexOfViewType("sldView");
		childNames = new StringIndexMap("lastView", "showComments", "normalViewPr", "slideViewPr", "outlineViewPr", "notesTextViewPr", "sorterViewPr", "notesViewPr", "gridSpacing", "extLst");
	}
}
