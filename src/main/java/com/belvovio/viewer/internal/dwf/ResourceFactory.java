package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.common.api.cad.drawing.tree2.ParagraphListBase;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * This class represents a resource factory.
 */
class ResourceFactory extends ParagraphListBase {
  /**
   * The resource types.
   */
  private static final StringIndexMap RESOURCE_TYPE_NAMES = new StringIndexMap(
      "Resource",
      "ContentPresentationResource",
      "GraphicResource",
      "ImageResource",
      "FontResource"
  );

  /**
   * Creates the resource for the specified type name, or returns null for an unknown name.
   */
  @Override
  public Paragraph findParagraph(String name) {
    // Case numbers are positions in RESOURCE_TYPE_NAMES, so the two must change together; for
    // example "GraphicResource" sits at position 2 and yields a SheetRecord.
    switch (RESOURCE_TYPE_NAMES.indexOf(name)) {
      case 0:
        return new BaseResource();
      case 1:
        return new PlotFrameRecord();
      case 2:
        return new SheetRecord();
      case 3:
        return new ExtentRecord();
      case 4:
        return new ModelRecord();
      default:
        return null;
    }
  }
}
