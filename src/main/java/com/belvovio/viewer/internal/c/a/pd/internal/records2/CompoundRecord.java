/*
 * Chains a BorderBlock, a SimpleRef and a ReferenceEntry, reading and writing them in the same
 * header, body, trailer order so that both directions agree on the layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class CompoundRecord extends AbstractMlWriter
{

 /**
  * The parts exist from construction and have no setters, so each read refills these same
  * instances.
  */
 public CompoundRecord()
 {
	 header = new BorderBlock();
	 body = new SimpleRef();
	 trailer = new ReferenceEntry();
 }

	@Override
	protected void writeText(BinaryReader reader)
	{
		header.visitText(reader);
		body.visitText(reader);
		trailer.visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		header.visitBinary(writer);
		body.visitBinary(writer);
		trailer.visitBinary(writer);
	}
	private SimpleRef body;
	private BorderBlock header;

	private ReferenceEntry trailer;
}
