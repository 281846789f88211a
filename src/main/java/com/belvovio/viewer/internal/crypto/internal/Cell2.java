/*
 * Writes the closing section of a PDF file: writeTrailer emits the trailer keyword, wraps the
 * entries from writeTrailerEntries in a << >> dictionary followed by CRLF, then appends startxref
 * and the given cross-reference offset on separate lines.
 */
package com.belvovio.viewer.internal.crypto.internal;

// Writes the trailer of a PDF document.
final class Cell2 {
  private DocumentInfo info;
  private Catalog catalog;
  private EncryptDictionary encrypt;
  private WriterContext writerContext;
  private XRefTable xref;

  public Cell2(DocumentInfo info, Catalog catalog, EncryptDictionary encrypt, WriterContext writerContext,
               XRefTable xref) {
    this.info = info;
    this.catalog = catalog;
    this.encrypt = encrypt;
    this.writerContext = writerContext;
    this.xref = xref;
  }

  public final void writeTrailerEntries(PdfWriter writer) throws Exception {
    // /Size takes the cross-reference entry count at call time, so entries added to the table
    // later are not counted.
    writer.writeIntEntry("/Size", this.xref.getEntries()
                                           .getCount());

    // /Info and /Encrypt are skipped when null, while /Root always dereferences catalog.
    if (this.info != null) {
      writer.writeEntry("/Info", this.info.getReference());
    }

    writer.writeEntry("/Root", this.catalog.getReference());

    if (this.encrypt != null) {
      writer.writeEntry("/Encrypt", this.encrypt.getReference());
    }

    // /ID is an array of two hex strings built from the writer context's first and second ids.
    writer.writeEntry("/ID", StringUtil.format("[<{0}><{1}>]",
                                               StringUtils.toHex(this.writerContext.getFirstId()),
                                               StringUtils.toHex(this.writerContext.getSecondId())));
  }

  public static void writeStartXref(PdfWriter writer, int xrefPosition) throws Exception {
    writer.writeLine("startxref");
    writer.writeLine(IntFormatter.format(xrefPosition));
  }

  public final void writeTrailer(PdfWriter writer, int xrefPosition) throws Exception {
    writer.writeLine("trailer");

    writer.write("<<");
    {
      writeTrailerEntries(writer);
    }
    writer.write(">>");
    writer.write("\r\n");

    writeStartXref(writer, xrefPosition);
  }
}
