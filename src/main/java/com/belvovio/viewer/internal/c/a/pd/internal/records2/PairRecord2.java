/*
 * Pairs a BorderBlock and a ReferenceEntry created in the constructor, reading and writing the
 * block first and the entry second so both directions share one layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PairRecord2 extends AbstractMlWriter
{

 /**
  * There are no setters, so each read refills these same instances.
  */
 public PairRecord2()
 {
	 first = new BorderBlock();
	 second = new ReferenceEntry();
 }

	@Override
	protected void writeText(BinaryReader reader)
	{
		first.visitText(reader);
		second.visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		first.visitBinary(writer);
		second.visitBinary(writer);
	}
	private BorderBlock first;

	private ReferenceEntry second;
}
