/*
 * Run-length stream filter: output is wrapped in an RleEncoder, and the stream dictionary gets
 * /Filter /RunLengthDecode so readers decode it.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.office.diagram.ported.system.io.ByteSource;

public class RunLengthFilter extends StreamFilter
{
	@Override
	public ByteSource wrapStream(ByteSource stream)
	{
		return new RleEncoder(stream);
	}

	@Override
	public void writeTo(PdfWriter writer) throws Exception
	{
		writer.writeEntry("/Filter", "/RunLengthDecode");
	}
}
