package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.compiler.support.NameIndex;

/**
 * Handles loading of image render information in the Foreign section of a shape.
 */

class ForeignImageSection extends StyleValueSerializer {
  private Foreign foreign;

  /**
   * Ctor.
   *
   * @param foreign    The associated Foreign object
   * @param writeContext The write context
   * @throws Exception On XML serialization errors
   */
  public ForeignImageSection(Foreign foreign, WriteContext writeContext) throws Exception {
    super(foreign.getNode(), writeContext);
    this.foreign = foreign;
  }

  /**
   * afterRead switches on the position in this list, so the order must match its cases.
   */
  private static final NameIndex imageKeys =
      new NameIndex(new String[]{
          "ImgOffsetX",
          "ImgOffsetY",
          "ImgWidth",
          "ImgHeight",
      });

  /**
   * Read the image cells of a shape.
   */
  @Override
  protected void afterRead() throws Exception {
    ValueHolder4 q = new ValueHolder4();
    // Steps through the Foreign children; names outside imageKeys are skipped without error.
    while (getElement().nextChild(q, "Foreign")) {
      switch (imageKeys.indexOf(q.getValue())) {
        case 0:
          loadImgOffsetX();
          break;
        case 1:
          loadImgOffsetY();
          break;
        case 2:
          loadImgWidth();
          break;
        case 3:
          loadImgHeight();
          break;
      }
    }
  }

  /**
   * Write the image cells.
   */
  @Override
  protected void afterWrite() throws Exception {
    // Always writes all four image cells, even if none were read.
    saveImgOffsetX("ImgOffsetX");
    saveImgOffsetY("ImgOffsetY");
    saveImgWidth("ImgWidth");
    saveImgHeight("ImgHeight");
  }

  /**
   * Read the Del attribute of the Foreign section.
   */
  @Override
  protected void readAttributes() {
    // If Del is missing, the current value is kept as the default.
    foreign.setDel(getElement().readAttribute("Del", foreign.getDel()));
  }

  /**
   * Write the Del attribute of the Foreign section.
   *
   */
  @Override
  protected void writeAttributes() throws Exception {
    getWriter().writeAttribute("Del", foreign.getDel());
  }

  /**
   * Read the image offset and size cells.
   */
  public void loadImgOffsetX() throws Exception {
    // Each image cell loads into the Foreign getter of the same name. The save methods below use
    // the same getters, so values survive a read and write.
    writeShapeSheet(foreign.getImgOffsetX());
  }

  public void loadImgOffsetY() throws Exception {
    writeShapeSheet(foreign.getImgOffsetY());
  }

  public void loadImgWidth() throws Exception {
    writeShapeSheet(foreign.getImgWidth());
  }

  public void loadImgHeight() throws Exception {
    writeShapeSheet(foreign.getImgHeight());
  }

  /**
   * Write the image offset and size cells.
   */
  public void saveImgOffsetX(String imgOffsetX) throws Exception {
    // The cell name comes from afterWrite; it must match the name used on read.
    saveCell(imgOffsetX, foreign.getImgOffsetX());
  }

  public void saveImgOffsetY(String imgOffsetY) throws Exception {
    saveCell(imgOffsetY, foreign.getImgOffsetY());
  }

  public void saveImgWidth(String imgWidth) throws Exception {
    saveCell(imgWidth, foreign.getImgWidth());
  }

  public void saveImgHeight(String imgHeight) throws Exception {
    saveCell(imgHeight, foreign.getImgHeight());
  }
}
