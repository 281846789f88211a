package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Parses TOC and Index elements.
 */
final class TocIndexParser
{
	/**
	 * Parses table-of-content and related elements in the current location.
	 * Returns true if the element has been parsed.
	 */
	static boolean parseIndex(ReaderContext a, CompositeNode b, SectionSource c, String d) throws Exception
	{
		// A fresh pending root per element, so nothing from a previous index carries over.
		a.setPendingRoot(new PendingRoot());
		PendingRoot _mbv;
		(_mbv = a.getPendingRoot()).setElementName(a.getReader().getLocalName()); // Add element name
		// Derived from the type, e.g. a type of table-of-content gives table-of-content-source and
		// table-of-content-entry-template.
		_mbv.setSourceName(StringUtil.format("{0}-source", _mbv.getType())); // Add source name
		_mbv.setEntryTemplateName(StringUtil.format("{0}-entry-template", _mbv.getType())); // Add entry template name
		// Unsupported kinds return before applySectionStyle, so no section is pushed that would
		// need popping.
		if (!parseIndexType(a, b, d)) // Check pending root type, if unsupported return without proceeding next
		{
			return false;
		}

		applySectionStyle(a, c);
		parseIndexAttributes(a); // Parse index attributes like style name
		parseIndexBody(a, b); // Parse index body
		// The push in applySectionStyle and this pop are both keyed on an empty style name; keep
		// the two conditions matched.
		if (StringUtils.isNullOrEmpty(_mbv.getStyleName()))
		{
			a.setHeaderSeen(true);
			a.getImageCache().pop(); // Remove style information added in section, if style-name is empty
		}
		if (_mbv.hasBody())
		{
			// Without a target node the toggle goes under the main story.
			if (b == null)
			{
				b = a.getContext().getDocument().getMainStory();
			} // Get the main composite node
			// The toggle is appended to the last node in b's kind-8 node list, or to a new Cell
			// when that list is empty.
			NodeCollection _mb;
			Cell _mz;
			(_mz = (_mb = b.createNodeList(8, false)).getCount() == 0 ? (Cell)b.addLast(new Cell(a.getContext())) : (Cell)_mb.nodeAt(_mb.getCount() - 1)).append(new ToggleNode(a.getContext(), new AttributeMap(), _mbv.getBody(), true));
		}
		else
		{
			// Without a body the pending state is cleared instead.
			_mbv.clear();
		}
		return true;
	}

	/** Processes and applies the "style-name" attribute. */
	private static void applySectionStyle(ReaderContext a, SectionSource b)
	{
		PendingRoot _mbv;
		(_mbv = a.getPendingRoot()).setStyleName(ConversionUtils.decodeEscapedName(a.getReader().getAttribute("style-name", null))); // Decode and add style-name
		if (!StringUtils.isNullOrEmpty(_mbv.getStyleName()))
		{
			return;
		}

		ColumnNode2 _mbr;
		(_mbr = ResultType.create(b)).getSettings().setSectionType(0);
		FontHolder2 _mcaj;
		if ((_mcaj = (FontHolder2)a.getTableState().lookup(_mbv.getStyleName(), "section", a.isSkipping())) != null)
		{
			if (_mcaj.getFont() != null)
			{
				SectionSettings2 _mbq;
				SectionSettings2 _mbo = (SectionSettings2)(_mbq = _mbr.getSettings()).duplicate();
				_mbr.setSettings(((SectionSettings2)_mcaj.getFont()).duplicate());
				_mbo.mergeFrom(_mbr.getSettings());
			}
		}
		a.getImageCache().push(_mbr);
		a.setPasswordRequired(true);
	}

	private static boolean parseIndexType(ReaderContext a, CompositeNode b, String c) throws Exception
	{
		// The type is looked up in INDEX_ATTRIBUTES: only positions 0 and 1 are supported; 2 to 6
		// are reported and their body still walked; anything else returns false untouched.
		switch (INDEX_ATTRIBUTES.indexOf(a.getPendingRoot().getType()))
		{
			case 0:
				a.getPendingRoot().setTypeId(13);
				a.getPendingRoot().setTitle("TOC");
				return true;

			case 1:
				a.getPendingRoot().setTypeId(8);
				a.getPendingRoot().setTitle("INDEX");
				return true;

			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				a.getPendingRoot().setUnsupported(true);
				a.reportUnsupported(1, true, c);
				parseIndexBody(a, b);
				return false;

			default:
				return false;
		}
	}

	/**
	 * Parses the attributes of the pending index element.
	 */
	private static void parseIndexAttributes(ReaderContext a)
	{
		XmlReader _c = a.getReader();
		while (_c.moveToNextAttribute()) // Loop through all the attributes belonging to current pending root element
		{
			switch (INDEX_ATTRIBUTES.indexOf(_c.getLocalName()))
			{
				case 7:
					// Stores the raw attribute value, replacing the decoded name set by
					// applySectionStyle.
					a.getPendingRoot().setStyleName(_c.getValue());
					break;

				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					a.reportUnsupported(256, false, a.getPendingRoot().getType());
					break;

				default:
					a.reportUnexpectedName(a.getPendingRoot().getType(), _c.getLocalName());
					break;
			}
		}
	}

	private static void parseIndexBody(ReaderContext a, CompositeNode b) throws Exception
	{
		XmlReader _c = a.getReader();
		String _v = a.getPendingRoot().getType();
		while (_c.isElement(_v)) // Loop through the child elements
		{
			if (StringUtil.areEqual(_c.getLocalName(), a.getPendingRoot().getBodyName()))
			{
				// Alphabetical-index sources are reported unsupported but are still parsed below.
				if ("alphabetical-index".equals(_v))
				{
					a.reportUnsupported(256, true, _v);
				}
				parseIndexSource(a);
			}
			else if ("index-body".equals(_c.getLocalName()))
			{
				IndexBodyParser.parseBody(a, "index-body", b);
			}
			else
			{
				_c.skipElement();
			}
		}
		// Falls back to "Standard" when the element has no style-name attribute.
		a.setStyleName(ConversionUtils.decodeEscapedName(a.getReader().getAttribute("style-name", "Standard")));
		if (a.getPendingRoot() != null && a.getPendingRoot().hasBody())
		{
			CompositeNode _mz = IndexBodyParser.parseBody(a, IndexBodyParser.resolveTarget(a), b);
			ToggleNode _mn = new ToggleNode(a.getContext(), new AttributeMap(), a.getPendingRoot().getBody(), true);
			Cell _mx;
			(_mx = (Cell)(_mz.getLastNonBlankChild() instanceof Cell ? _mz.getLastNonBlankChild() : _mz.addLast(new Cell(a.getContext())))).append(_mn);
		}
	}

	private static void parseIndexSource(ReaderContext a)
	{
		parseIndexSourceAttributes(a); // Parse attributes of alphabetical-index, table-of-content-source and user index
		parseIndexSourceChildren(a); // Parse children of alphabetical-index, table-of-content-source and user index
	}

	private static void parseIndexSourceAttributes(ReaderContext a)
	{
		XmlReader _c = a.getReader();
		while (_c.moveToNextAttribute())  // Loop through all the attributes
		{
			switch (INDEX_ATTRIBUTES.indexOf(_c.getLocalName()))
			{
				// Outline level becomes a title switch: level name TOC with value 3 gives TOC \o
				// "1-3".
				case 15:
					a.getPendingRoot().setTitle(StringUtil.format("{0} \\o \"1-{1}\"", a.getPendingRoot().getLevelName(), _c.getValue()));
					break;

				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
					a.reportUnsupported(256, false, a.getPendingRoot().getBodyName());
					break;

				default:
					a.reportUnexpectedName(a.getPendingRoot().getBodyName(), _c.getLocalName());
					break;
			}
		}
	}

	/**
	 * Parses all child elements of &lt;*-index-source&gt;, reporting
	 * the known ones as unsupported and skipping the rest.
	 */
	private static void parseIndexSourceChildren(ReaderContext a)
	{
		XmlReader _c = a.getReader();
		while (_c.isElement(a.getPendingRoot().getBodyName())) // If end of the element, continue
		{
			String _v;
			// The title template and source-style elements are reported unsupported; any other
			// child is skipped.
			if (!"index-title-template".equals(_v = _c.getLocalName()) && !StringUtil.areEqual(_v, a.getPendingRoot().getSourceStylesName()) && !"index-source-styles".equals(_v))
			{
				_c.skipElement();
			}
			else
			{
				a.reportUnsupported(256, true, a.getPendingRoot().getBodyName());
			}
		}
	}

	/**
	 * Positions 0 to 6 are index kinds, 7 to 14 index attributes and 15 to 20 source attributes;
	 * the switches depend on this order.
	 */
	private static final NameIndex INDEX_ATTRIBUTES = new NameIndex("table-of-content", "alphabetical-index", "illustration-index", "table-index", "object-index", "user-index", "bibliography", "style-name", "name", "protected", "protection-key", "display", "condition", "protection-key-digest-algorithm", "id", "outline-level", "use-outline-level", "use-index-marks", "use-index-source-styles", "index-scope", "relative-tab-stop-position");
}
