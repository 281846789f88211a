/*
 * Selects Flate encoding for a PDF stream by wrapping the output in a SimpleEncodeStream and
 * writing /FlateDecode as the /Filter entry, without decode parameters.
 */
package com.belvovio.viewer.internal.c.a.s.c.filters;

import com.belvovio.viewer.internal.encoding.filters.SimpleEncodeStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class FlateFilter extends StreamFilter {

  @Override
  public AsyncStream wrapStream(AsyncStream stream) {
    return new SimpleEncodeStream(stream);
  }

  @Override
  public void writeParams(PdfDocumentWriter writer) {
    writer.writeNameEntry("/Filter", "/FlateDecode");
  }

}
