package com.belvovio.viewer.internal.visio;

class RowWriter2 {
  private Scratch row;
  private XmlWriter writer;

  /**
   * Simple row writer.
   *
   * @param row    The row to write
   * @param writer The output writer
   */
  RowWriter2(Scratch row, XmlWriter writer) {
    this.row = row;
    this.writer = writer;
  }

  /**
   * Write a row to the output stream.
   *
   * @throws Exception On serialization error
   */
  void writeRow() throws Exception {
    // IX goes on the Row element before any cell. The cells then follow in fixed order X, Y, A, B,
    // C, D.
    writer.startElement("Row");
    writer.addAttribute("IX", this.row.getIX());
    writeX();
    writeY();
    writeA();
    writeB();
    writeC();
    writeD();
    // Closes the Row opened above; every writeRow call yields one complete element.
    writer.endElement();
  }

  void writeX() throws Exception {
    writer.writeCell("X", row.getX());
  }

  void writeY() throws Exception {
    writer.writeCell("Y", row.getY());
  }

  void writeA() throws Exception {
    writer.writeCell("A", row.getA());
  }

  void writeB() throws Exception {
    writer.writeCell("B", row.getB());
  }

  void writeC() throws Exception {
    writer.writeCell("C", row.getC());
  }

  void writeD() throws Exception {
    writer.writeCell("D", row.getD());
  }
}
