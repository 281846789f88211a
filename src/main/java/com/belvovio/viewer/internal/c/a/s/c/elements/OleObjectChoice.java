package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.core.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Embedded OLE Object Choice
 *
 */
public class OleObjectChoice extends XmlElementBase {

	/**
	 * At most one of each exists. Whether choiceOleObj is set decides if the markup-compatibility
	 * wrapper is written.
	 */
	private OleObject2 oleObj;
	private OleObject2 choiceOleObj;

	OleObjectChoice(XmlReader reader) {
		// The reader constructor fills exactly one field. A "v" prefix goes to the VML choice slot
		// and anything else to oleObj.
		if (OoxmlNamespaces.knownNamespaces.contains("urn:schemas-microsoft-com:vml") && "v".equals(reader.getPrefix())) {
			choiceOleObj = new OleObject2(reader);
		} else {
			oleObj = new OleObject2(reader);
		}
	}

	OleObjectChoice() {
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		// With a choice object, the output is mc:AlternateContent holding a Choice that requires
		// "v", plus oleObj as Fallback if present. Otherwise oleObj is written bare, and nothing
		// at all if both are null.
		if (choiceOleObj != null) {
			writer.addRelationship("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");
			if (choiceOleObj != null) {
				writer.addRelationship("mc", "Choice", null);
				writer.writeRelationship("xmlns", "v", null, "urn:schemas-microsoft-com:vml");
				writer.setAttribute("Requires", "v");
				// The choice object is always written with prefix "p", whatever prefix the caller
				// passed.
				choiceOleObj.writeTo("p", writer, "oleObj");
				writer.writeEndElement();
			}
			if (oleObj != null) {
				writer.addRelationship("mc", "Fallback", null);
				oleObj.writeTo(prefix, writer, "oleObj");
				writer.writeEndElement();
			}
			writer.writeEndElement();
		} else if (oleObj != null) {
			oleObj.writeTo(prefix, writer, "oleObj");
		}
	}

	/**
	 * Creates the &lt;oleObj&gt; element; only one can be created.
	 */
	public final OleObject2 createOleObj() {
		// Throws if oleObj already exists, including one set by the reader constructor.
		if (oleObj != null) {
			throw new InvalidStateException("Only one <oleObj> element can be added.");
		}
		oleObj = new OleObject2();
		return oleObj;
	}

	/**
	 * Creates the &lt;oleObj&gt; element written in the <i>VML</i> choice of
	 * the alternate content; only one can be created.
	 */
	public final OleObject2 createChoiceOleObj() {
		if (choiceOleObj != null) {
			throw new InvalidStateException("Only one <oleObj> element can be added.");
		}
		choiceOleObj = new OleObject2();
		return choiceOleObj;
	}

	/**
	 * Gets &lt;oleObj&gt; element.
	 */
	public final OleObject2 getOleObj() {
		return oleObj;
	}

	/**
	 * Gets the &lt;oleObj&gt; element written in the <i>VML</i> choice of the
	 * alternate content.
	 */
	public final OleObject2 getChoiceOleObj() {
		return choiceOleObj;
	}

}
