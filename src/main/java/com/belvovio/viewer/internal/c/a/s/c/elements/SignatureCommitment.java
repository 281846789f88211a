/*
 * Reads an element holding a CommitmentTypeId child and AllSignedDataObjects text, and writes both
 * back under the xd prefix. writeTo writes the identifier without a null check, so the no-argument
 * constructor creates one. The reader constructor sets it only when that child is present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.base.shared.runtime.system.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SignatureCommitment extends XmlElementBase {
	private IdentifierElement commitmentTypeId;
	private String allSignedDataObjects;

	public final IdentifierElement getCommitmentTypeId() {
		return commitmentTypeId;
	}

	public final void setAllSignedDataObjects(String value) {
		allSignedDataObjects = value;
	}

	public SignatureCommitment(XmlReader reader)
	{
		parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader child) {
				switch (attributeNames.indexOf(reader.getLocalName())) {
					case 0: //< xd: CommitmentTypeId >
					{
						commitmentTypeId = new IdentifierElement(reader);
						break;
					}
					case 1: //< xd: AllSignedDataObjects >
					{
						// This starts with the text readString returns. Unless the element is
						// empty, it keeps reading and appending node strings until the current
						// node type is 15, so content spread over several nodes ends up as one
						// string.
						allSignedDataObjects = reader.readString();
						
						if (reader.isEmptyElement())
							break;		
						
						for (;reader.getNodeType() != 15;)
						{
							reader.read();
							allSignedDataObjects = StringUtil.concat(allSignedDataObjects, reader.readString());							
						}

						break;
					}
					default: {
						return false;
					}
				}
				return true;
			}
		});
	}

	public SignatureCommitment() {
		commitmentTypeId = new IdentifierElement();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String name) {
		writer.addRelationship(ns, name, null);

		commitmentTypeId.writeTo("xd", writer, "CommitmentTypeId");
		writeText("xd", writer, "AllSignedDataObjects", allSignedDataObjects, false);

		writer.endElement();
	}

	private final static StringIndexMap attributeNames = new StringIndexMap(
			"CommitmentTypeId",
			"AllSignedDataObjects"
	);
}
