/*
 * Reads and writes a container whose header is followed by up to six optional sections in a fixed
 * order. On read, each section is created only when the next record matches its pattern, so absent
 * sections stay null. On write, only non-null sections are emitted, in the same order, and the
 * header is written twice: first as a placeholder, then with the measured length. The read and
 * write orders must stay the same for a written container to read back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OfficeArtDrawingContainer extends AbstractMlWriter
{
	public OfficeArtRecordHeader header = new OfficeArtRecordHeader();
	
	public OfficeArtDrawingGroup drawingGroup;
	
	public OfficeArtFritContainer shapeGroup;
	
	public OfficeArtSpgrContainer groupContainer;
	
	public OfficeArtSpContainer shape;
	
	public OfficeArtSpgrContainerFileBlock shapeContainer;
	
	public OfficeArtSolverContainer clientData;
	
	public static OfficeArtRecordSignature createDgContainerHeader()
	{
		OfficeArtRecordSignature result = new OfficeArtRecordSignature();
		result.setInstance((short) 15);
		result.setVersion((short) 0x0000);
		result.setInt((int) Long.parseLong("0000F002", 16));
		
		return result;
	}
	
	@Override
	protected void writeText(BinaryReader r)
	{
		if (!OfficeArtRecordSignature.matches(createDgContainerHeader(), r))
		{
			throw new InvalidStructureException("'OfficeArtDgContainer' structure is not valid");
		}
		
		header.visitText(r);
		
		// Each section is tried once, in this order, so a section that appears in the stream
		// before one already passed is not read here.
		if (OfficeArtRecordSignature.matches(OfficeArtDrawingGroup.createDrawingGroupHeader(), r))
		{
			drawingGroup = new OfficeArtDrawingGroup();
			drawingGroup.visitText(r);
		}
		
		if (OfficeArtRecordSignature.matches(OfficeArtFritContainer.createPattern(), r))
		{
			shapeGroup = new OfficeArtFritContainer();
			shapeGroup.visitText(r);
		}
		
		if (OfficeArtRecordSignature.matches(OfficeArtSpgrContainer.createPattern(), r))
		{
			groupContainer = new OfficeArtSpgrContainer();
			groupContainer.visitText(r);
		}
		
		if (OfficeArtRecordSignature.matches(OfficeArtSpContainer.createPattern(), r))
		{
			shape = new OfficeArtSpContainer();
			shape.visitText(r);
		}
		
		if (OfficeArtRecordSignature.matches(OfficeArtSpgrContainerFileBlock.readLength(r), r))
		{
			shapeContainer = new OfficeArtSpgrContainerFileBlock();
			shapeContainer.visitText(r);
		}
		
		if (OfficeArtRecordSignature.matches(OfficeArtSolverContainer.createPattern(), r))
		{
			clientData = new OfficeArtSolverContainer();
			// This section goes through read rather than visitText, matching the write call used
			// in writeBinary.
			clientData.read(r);
		}
	}
	
	
	@Override
	protected void writeBinary(BinaryWriter w)
	{
		header = createDgContainerHeader().toRecordHeader();
		
		// mark is where the header starts. With 120 bytes of sections, pos - mark is 128 and the
		// rewritten length is 120.
		long mark = w.getBaseStream().getPosition();
		
		header.visitBinary(w);
		
		if (drawingGroup != null)
		{
			drawingGroup.visitBinary(w);
		}
		
		if (shapeGroup != null)
		{
			shapeGroup.visitBinary(w);
		}
		
		if (groupContainer != null)
		{
			groupContainer.visitBinary(w);
		}
		
		if (shape != null)
		{
			shape.visitBinary(w);
		}
		
		if (shapeContainer != null)
		{
			shapeContainer.visitBinary(w);
		}
		
		if (clientData != null)
		{
			clientData.write(w);
		}
		
		long pos = w.getBaseStream().getPosition();
		
		w.getBaseStream().setPosition(mark);
		
		// rewrite the header with the final length (excluding the 8-byte header itself)
		header.setLength((pos - mark) - 8L);
		header.visitBinary(w);
		
		w.getBaseStream().setPosition(pos);
	}
}
