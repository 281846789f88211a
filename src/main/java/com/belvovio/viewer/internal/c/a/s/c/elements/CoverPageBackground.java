/*
 * Models an element with camera and lightRig children, an optional backdrop and an optional
 * extension list, parsing each child by its local name and writing them back in that fixed order.
 * The no-argument constructor creates camera and lightRig, which writeTo uses without null checks.
 * A parsed instance has them only if the input contained those children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.documents.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CoverPageBackground extends XmlElementBase {
	private Camera2 camera;
	private LightRig lightRig;
	private ShapeAnchorElement backdrop;
	private ExtensionList6 extLst;

	private static final StringIndexMap childNames = new StringIndexMap("camera", "lightRig", "backdrop", "extLst");

	public CoverPageBackground(XmlReader reader) {
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Matches on the local name, so any namespace prefix on the child is ignored.
				switch (CoverPageBackground.childNames.indexOf(reader.getLocalName())) {
				case 0:
					camera = new Camera2(reader);
					break;
				case 1:
					lightRig = new LightRig(reader);
					break;
				case 2:
					backdrop = new ShapeAnchorElement(reader);
					break;
				case 3:
					extLst = new ExtensionList6(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public CoverPageBackground() {
		camera = new Camera2();
		lightRig = new LightRig();
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		// When the writer does not map the DrawingML main namespace to the prefix "a", the
		// namespace URI is passed along with the element; otherwise no URI is passed.
		if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			writer.addRelationship(elementName, namespace, "http://schemas.openxmlformats.org/drawingml/2006/main");
		} else {
			writer.addRelationship(elementName, namespace, null);
		}
		camera.writeTo("a", writer, "camera");
		lightRig.writeTo("a", writer, "lightRig");
		if (backdrop != null)
			backdrop.writeTo("a", writer, "backdrop");
		if (extLst != null)
			extLst.writeTo("a", writer, "extLst");
		writer.writeEndElement();
	}

	public final ShapeAnchorElement createBackdrop() {
		// Only one backdrop may exist, so a second call, or a call after a backdrop was parsed,
		// throws.
		if (backdrop != null) {
			throw new InvalidStateException(
					"Only one <backdrop> element can be added.");
		}
		backdrop = new ShapeAnchorElement();
		return backdrop;
	}

	public final Camera2 getCamera() {
		return camera;
	}

	public final LightRig getLightRig() {
		return lightRig;
	}

	public final ShapeAnchorElement getBackdrop() {
		return backdrop;
	}
}
