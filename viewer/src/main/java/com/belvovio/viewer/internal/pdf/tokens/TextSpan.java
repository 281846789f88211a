/*
 * Holds a named span with start and end positions and a flag; only the name has a getter.
 */
package com.belvovio.viewer.internal.pdf.tokens;

public class TextSpan {
  private String name;

  private int start;

  private int end;

  private boolean flag;

  public String getName() {
      return this.name;
  }

  public void setName(String value) {
      this.name = value;
  }

  public void setStart(int value) {
      this.start = value;
  }

  public void setEnd(int value) {
      this.end = value;
  }

  public void setFlag(boolean value) {
      this.flag = value;
  }
}
