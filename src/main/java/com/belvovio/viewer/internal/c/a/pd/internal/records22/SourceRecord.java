/*
 * Keeps two PCL XL attributes, source type and data organization, chosen by identifier from those
 * offered to applyAttribute, and writes them in that order followed by the tag byte 72.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records22;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

/**
 * Record holding the source type and data organization attributes.
 */
public class SourceRecord extends PclCommand {
	/**
	 * Source Tag type.
	 */
	static public final int tag = 72;

	/**
	 * Source Type.
	 */
	private Attribute2 sourceType;

	/**
	 * Data Organization.
	 */
	private Attribute2 dataOrg;

	@Override
	public List<TextElement2> toCommandList() {
		// This record has no text-command list form and returns null.
		return null;
	}

	@Override
	public String getName() {
		// The name is the tag value in hexadecimal form rather than a letter code.
		return toHex(72);
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		writeAttribute(sourceType, output);
		writeAttribute(dataOrg, output);
		// The tag byte follows its attributes in the output.
		output.writeByte(72);
	}

	@Override
	protected void applyAttribute(Attribute2 attribute) {
		// Attributes with any other identifier are ignored; a repeated identifier replaces the
		// earlier one.
		if (attribute.getName().equals(AttributeId.SourceType)) {
			sourceType = attribute;
		} else if (attribute.getName().equals(AttributeId.DataOrg)) {
			dataOrg = attribute;
		}
	}

	/**
	 * Gets Source Type.
	 */
	public Attribute2 getSourceType() {
		return sourceType;
	}

	public void setSourceType(Attribute2 value) {
		sourceType = value;
	}

	/**
	 * Gets Data Organization.
	 */
	public Attribute2 getDataOrg() {
		return dataOrg;
	}

	public void setDataOrg(Attribute2 value) {
		dataOrg = value;
	}
}
