/*
 * Reads and writes a record that carries a PropertyTable after its header. Reading peeks at the
 * header, requiring type 0xF121 and version 3, then builds the table from the header's length and
 * instance before reading it. Writing rebuilds the header, sets its instance to the number of
 * table items, and patches the length once the table has been written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.PropertyTable;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TraceLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5v;

// Property set
public class OfficeArtSecondaryFOPT extends AbstractMlWriter
{
	private OfficeArtRecordHeader recordHeader = new OfficeArtRecordHeader();

	public OfficeArtRecordHeader getRecordHeader()
	{
		return recordHeader;
	}

	public void setRecordHeader(OfficeArtRecordHeader value)
	{
		recordHeader = value;
	}

	private PropertyTable properties;

	public PropertyTable getProperties()
	{
		return properties;
	}

	public void setProperties(PropertyTable value)
	{
		properties = value;
	}

	public OfficeArtSecondaryFOPT()
	{
		// Stays null until a read or setProperties supplies a table, and writeBinary dereferences
		// it, so writing a fresh object throws NullPointerException.
		properties = null;
	}

	public static OfficeArtRecordSignature getSecondaryFoptSignature()
	{
		OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
		// Via the crossed lists in OfficeArtRecordSignature this demands version 3, leaving
		// instance and length open.
		signature.setInstance((short) 3);
		signature.setInt(0xf121);
		return signature;
	}

	@Override
	protected void writeText(BinaryReader reader)
	{
		TraceLog.getInstance().write("OfficeArtSecondaryFOPT start");
		if (!OfficeArtRecordSignature.matches(getSecondaryFoptSignature(), reader))
		{
			throw new l5v("'OfficeArtSecondaryFOPT' structure is not valid");
		}

		getRecordHeader().visitText(reader);
		// The header's length, cast to int, and its instance are handed to the table's constructor
		// before the body is read.
		setProperties(new PropertyTable((int) getRecordHeader().getLength(), getRecordHeader().getInstance()));
		getProperties().visitText(reader);
		TraceLog.getInstance().write("OfficeArtSecondaryFOPT start");
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		setRecordHeader(getSecondaryFoptSignature().toRecordHeader());
		// The instance field carries the item count, cast to short.
		getRecordHeader().setInstance((short) getProperties().getItems().size());
		long startPosition = writer.lI().getPosition();
		getRecordHeader().visitBinary(writer);
		getProperties().visitBinary(writer);
		long endPosition = writer.lI().getPosition();
		writer.lI().setPosition(startPosition);
		// Example: a table taking 30 bytes leaves the end 38 bytes past the start, so the length
		// stored is 30.
		getRecordHeader().setLength(endPosition - startPosition - 8);
		getRecordHeader().visitBinary(writer);
		writer.lI().setPosition(endPosition);
	}
}
