/*
 * Pairs a cNvPr child with a cNvGraphicFramePr child, both read by name through parseChildren and
 * written back in that fixed order under the cdr prefix. The no-argument constructor creates both
 * children so that writeTo, which writes them without null checks, has values to emit. getFill and
 * getTextBody return the two children directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GraphicFrameElement extends AbstractChartNode2 {
	private CommonProps nonVisualProps;

	private GraphicFrameProperties graphicFrameProps;

	private static final StringIndexMap childNames = new StringIndexMap(
			"cNvPr", "cNvGraphicFramePr");

	public GraphicFrameElement(XmlReader reader) {
		super();
		// Parsing the child nodes
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// A repeated child replaces the earlier one, and any other name returns false for
				// parseChildren to handle.
				switch (GraphicFrameElement.childNames.indexOf(reader.getLocalName())) {
				case 0:
					GraphicFrameElement.this.nonVisualProps = new CommonProps(
							reader);
					return true;
				case 1:
					GraphicFrameElement.this.graphicFrameProps = new GraphicFrameProperties(
							reader);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public GraphicFrameElement() {
		super();
		this.nonVisualProps = new CommonProps();
		this.graphicFrameProps = new GraphicFrameProperties();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		this.nonVisualProps.writeTo("cdr", writer, "cNvPr");
		this.graphicFrameProps.writeTo("cdr", writer, "cNvGraphicFramePr");
		writer.endElement();
	}

	@Override
	public CommonProps getFill() {
		return this.nonVisualProps;
	}

	@Override
	public GraphicFrameProperties getTextBody() {
		return this.graphicFrameProps;
	}
}
