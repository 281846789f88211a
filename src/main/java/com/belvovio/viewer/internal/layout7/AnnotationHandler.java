/*
 * Extends the table-cell property reader so an extension keyword of "annotation" is parsed as a
 * structured annotation into the paragraph; any other keyword returns false and is left unhandled
 * here.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/// <summary>
/// Reads the annotation element.
/// </summary>
final class AnnotationHandler extends TableCellPropertyReader {
  private static final NameIndex KEYWORDS = new NameIndex("annotation");

  AnnotationHandler(ParagraphParser parser) {
    super(parser);
  }

  @Override
  protected final boolean readExtension(String keyword, Reader2 reader, Paragraph2 paragraph) throws Exception {
    switch (KEYWORDS.indexOf(keyword)) {
      case 0:
        WordAnnotationParser.parseStructured(paragraph, reader);
        return true;

      default:
        return false;
    }
  }
}
