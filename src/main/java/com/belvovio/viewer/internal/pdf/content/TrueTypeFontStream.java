/*
 * An embedded font stream identified by the name /FontFile2, which writes a /Length1 entry equal
 * to its content stream's length.
 */
package com.belvovio.viewer.internal.pdf.content;

public class TrueTypeFontStream
  extends NamedResource2
{
  public TrueTypeFontStream(AlphaSpec spec)
    throws Exception
  {
    super(spec);
  }

  @Override
  public void writeEntries(PdfWriter writer) throws Exception
  {
    writer.writeEntry("/Length1", getContentStream().getLength());
  }

  @Override
  public String getName()
  {
    return "/FontFile2";
  }
}
