/*
 * Holds one fill description read from a stream: a type code, a color operand and a level, or raw
 * bytes with type 240. build turns it into the matching PathFill. The default state is type 0 with
 * a black operand, so build gives a DirectObject even if nothing was read.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class PdfOperation implements Operation {
  private int index;
  private int type;
  private PdfColor operand;
  private PdfColor defaultOperand;
  private int level;
  private PathFill result;

  private byte[] data;
  private int dataLength;

  public PdfOperation() {
    type = 0;
    operand = PdfColor.black;
    defaultOperand = PdfColor.transparent;
    level = 0;
  }

  /**
   * Reads three values in a fixed order, and the stream must match it: type, operand, then level.
   */
  public void read(PdfStreamReader reader) throws Exception {
    type = reader.readInt();
    operand = reader.readOperand();
    level = reader.readInt();
  }

  /**
   * Reads every byte in the reader's range, with the length taken as end minus start.
   */
  public void readRaw(PdfStreamReader reader) throws Exception {
    type = 240;
    dataLength = 0;
    data = reader.readBytes((int) (reader.getRange().getEnd() - reader.getRange().getStart()));
  }

  public void readCompressed(PdfStreamReader reader) throws Exception {
    type = 240;
    dataLength = 0;
    data = Defaults.decodeStream(reader, (int) (reader.getRange().getEnd() - reader.getRange().getStart()));
  }

  /**
   * Type 0 gives a DirectObject and type 2 a GradientShading using level, operand and the default
   * operand. Type 240 gives a PaletteImage with the transform applied.
   */
  public PathFill build(Matrix2 transform) {
    switch (type) {
      case 0:
        result = new DirectObject(operand);
        break;
      // Type 1 returns null without changing the stored result.
      case 1:
        return null;
      case 2:
        result = new GradientShading(level, operand, defaultOperand);
        break;
      case 240: {
        PaletteImage image = new PaletteImage(data, dataLength);
        image.setTransform(transform);
        result = image;
        break;
      }
    }

    // For any type not listed, result keeps whatever an earlier build stored, or null if build has
    // not run yet.
    return result;
  }

  @Override
  public int getKind() {
    return 1;
  }

  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public void setIndex(int value) {
    index = value;
  }

  public int getType() {
    return type;
  }

  public void setType(int value) {
    type = value;
  }

  public void setOperand(PdfColor value) {
    operand = value;
  }

  public void setDefaultOperand(PdfColor value) {
    defaultOperand = value;
  }
}
