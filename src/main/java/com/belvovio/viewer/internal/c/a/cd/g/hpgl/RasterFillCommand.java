/*
 * Parses a kind, a width, a height and raster cells, then defines an object on the plotter from
 * them. Each cell becomes the byte 1 for positive input and 0 otherwise. When fewer cells were
 * read than width times height, applyTo logs a message and defines kind 1 with width and height -1
 * instead of the parsed values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RasterFillCommand extends AbstractToken {
  /**
   * Kind, width and height keep 1, -1 and -1 when the text supplies none. toString leaves out
   * width and height while they are -1.
   */
  private int kind = 1;
  int width = -1;
  int height = -1;
  byte[] data7;
  int dataLength;

  @Override
  public String getText() {
    return "RF";
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      Tokenizer tokenizer = new Tokenizer(Strings.substring(text, 2), ", +");

      this.kind = IntFormatter.parseInt(tokenizer.nextToken());

      if (tokenizer.hasMoreTokens()) {
        this.width = IntFormatter
            .parseInt(tokenizer.nextToken());

        this.height = IntFormatter
            .parseInt(tokenizer.nextToken());

        // The product is taken as a long so width times height cannot overflow int. A negative
        // product becomes 0, and the array never exceeds the tokens left: width 4 and height 3
        // with 5 cells left gives a 5-byte array.
        long cells = (long) this.width * this.height;
        int available = tokenizer.remainingTokens();
        if (cells < 0L)
          cells = 0L;
        if (cells > available)
          cells = available;
        this.data7 = new byte[(int) cells];
        int index = 0;
        // Each raster cell is stored as 0 or 1
        while (tokenizer.hasMoreTokens() && index < this.data7.length) {
          int i = IntFormatter
              .parseInt(tokenizer.nextToken()) > 0 ? 1 : 0;

          this.data7[(index++)] = ((byte) i);
        }
        // Records how many cells were filled so that applyTo can compare the count with width
        // times height.
        dataLength = index;
      }

      enabled = true;
    }
    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    // In the 4 by 3 example, 5 is below 12, so the fallback runs. With only a kind given, width
    // and height stay -1, their product is 1 and dataLength is 0, so the fallback runs too.
    if (dataLength < (long) width * height) {
      ConsoleHelper
          .getOut()
          .writeLine(
              "Raster Fill cannot be created because size of raster data is less then width*height.");
      host.getPlotter().defineObject(1, -1, -1, data7);
    } else {
      host.getPlotter().defineObject(kind, width, height, data7);
    }
  }

  @Override
  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper("RF");
    if (enabled) {
      sb.appendInt(kind);
      if (width > -1) {
        sb.appendChar(',');
        sb.appendInt(width);
      }
      if (height > -1) {
        sb.appendChar(',');
        sb.appendInt(height);
      }
      if (data7 != null) {
        for (byte b : data7) {
          sb.appendChar(',');
          sb.appendByte(b);
        }
      }
    }
    sb.appendChar(';');
    return sb.toString();
  }
}
