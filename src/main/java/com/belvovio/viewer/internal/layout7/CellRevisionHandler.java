/*
 * Routes the three cell revision tags to RevisionReader: a property change, a cell insertion (kind
 * 0) or a cell deletion (kind 1); any other name returns false so the caller handles it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class CellRevisionHandler extends TableCellPropertyReader {
  private static final NameIndex revisionTags = new NameIndex("tcPrChange", "cellIns", "cellDel");
  
  CellRevisionHandler(ParagraphAttributesReader attributesReader) {
    super(attributesReader);
  }
  
  @Override
  protected final boolean readExtension(String name, Reader2 reader, Paragraph2 paragraph) throws Exception {
    switch (revisionTags.indexOf(name))
        {          default:
        return false;
      case 0:
        RevisionReader.readCellPropertiesChange(reader, paragraph);
        return true;
      case 1:
        RevisionReader.readCellRevision(reader, paragraph, 0);
        return true;
      case 2:
        // A deletion leaves the switch here and is read after it with kind 1.
        break;
    } 
    RevisionReader.readCellRevision(reader, paragraph, 1);
    return true;
  }
}
