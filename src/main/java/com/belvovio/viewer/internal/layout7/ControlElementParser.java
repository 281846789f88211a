/*
 * Reads a control element in three steps. It clears the current style name, resolves the control
 * through the frame state by its "control" attribute and applies the attributes, then walks the
 * children. When the resolved control is a LabelPair, it is handed on to be converted into a check
 * box under the given composite node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/**
 * Parses a &lt;control&gt; element and all its attributes.
 */
final class ControlElementParser
{
	static void parse(ReaderContext a, CompositeNode b, AttributeMap c, GroupChild d)
	{
		a.setStyleName(null);
		// Null when no control matches the "control" attribute; the children are still walked in
		// that case.
		NamedPosition _mb = parseControlAttributes(a);
		skipControlChildren(a);
		if (_mb instanceof LabelPair)
		{
			OdfFieldConverter.convertCheckBox(a, b, (LabelPair)ArchiveUtil.cast(_mb,LabelPair.class), c, d);
		}
	}

	private static NamedPosition parseControlAttributes(ReaderContext a)
	{
		XmlReader _c = a.getReader();
		NamedPosition _mb;
		if ((_mb = a.getFrameState().findControl(_c.getAttribute("control", ""))) == null)
		{
			return null;
		}
		_c.resetAttributes();
		while (_c.moveToNextAttribute())
		{
			// Style name references are consumed by the context and never reach the switch.
			if (a.parseStyleNameRef(_c))
			{
				continue;
			}
			// Cases follow the order of CONTROL_ATTRIBUTES: lengths are converted to points before
			// being stored, indexes 3 to 19 are listed names that are only reported as
			// unsupported, and a name not in the list falls to the default branch.
			switch (CONTROL_ATTRIBUTES.indexOf(_c.getLocalName()))
			{
				case 0:
					break; // control

				case 1:
					_mb.setX(LengthUnits.parseLengthToPoints(_c.getValue()));
					break;

				case 2:
					_mb.setY(LengthUnits.parseLengthToPoints(_c.getValue()));
					break;

				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
					a.reportUnsupported(256, false, "control");
					break;

				default:
					a.reportUnexpectedName("control", _c.getLocalName());
					break;
			}
		}
		return _mb;
	}

	private static void skipControlChildren(ReaderContext a)
	{
		XmlReader _c = a.getReader();
		// Runs while the reader is still inside the control element; glue-point, desc and title
		// children go to reportUnsupported with its flag set, and any other child is skipped
		// whole.
		while (_c.isElement("control"))
		{
			String _v;
			if (!"glue-point".equals(_v = _c.getLocalName()) && !"desc".equals(_v) && !"title".equals(_v))
			{
				_c.skipElement();
			}
			else
			{
				a.reportUnsupported(1, true, "control");
			}
		}
	}

	/**
	 * The order matters because parseControlAttributes switches on each name's position in this
	 * list.
	 */
	private static final NameIndex CONTROL_ATTRIBUTES = new NameIndex("control", "width", "height", "style-name", "caption-id", "class-names", "id", "layer", "name", "text-style-name", "transform", "z-index", "x", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "anchor-type");
}
