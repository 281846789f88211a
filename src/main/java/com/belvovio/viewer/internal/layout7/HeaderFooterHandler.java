/*
 * Writes the opening and closing header or footer element for a non-leaf node when the section's
 * export mode is 4, and hands the node to the revisions sink after the opening element.
 * handleBegin skips writing and returns 1 in main story mode; otherwise both methods return 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class HeaderFooterHandler
{
	private OdtDocumentExporter section;
	private RevisionsExporter sink;

	HeaderFooterHandler(OdtDocumentExporter section, RevisionsExporter sink)
	{
		this.section = section;
		this.sink = sink;
	}

	final int handleBegin(ShapeNode4 obj) throws Exception
	{
		if (section.isMainStoryMode())
			return 1;
		if (!obj.isLeaf2() && section.getExportMode() == 4)
		{
			section.getContentWriter().writeStartElement(styleName(obj));
			section.setElementIndex(section.getElementIndex() + 1);
			sink.exportNode(obj);
		}
		return 0;
	}

	final int handleEnd(ShapeNode4 obj)
	{
		if (!obj.isLeaf2() && section.getExportMode() == 4)
		{
			section.getContentWriter().writeEndElement(styleName(obj));
		}
		return 0;
	}

	private static String styleName(ShapeNode4 obj)
	{
		String pn;
		if (obj.isTextualType())
			pn = "style:header";
		else
			pn = "style:footer";
		// Shape types 0 and 2 take the -left variant. For example, a textual node of type 2 gives
		// style:header-left, while any other type keeps the plain name.
		switch (obj.getShapeType())
		{
			case 0:
			case 2:
				pn = StringUtil.format("{0}-left", pn);
				break;
		}
		return pn;
	}
}
