package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.util.SystemColors;
import com.belvovio.viewer.internal.shapes.runtime.collections.generic.KeywordIndex;
import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.io.ByteStream;

import java.util.ArrayList;

/**
 * HTML exporter of text
 */
class HtmlFontWriter
{

  private static final KeywordIndex KNOWN_TAGS = new KeywordIndex(
            "FONT-WEIGHT", "FONT-STYLE", "TEXT-DECORATION", "TEXT-ALIGN",
            "FONT-FAMILY", "COLOR", "BACKGROUND-COLOR", "FONT-SIZE", 
            "UNDERLINE", "LINE-THROUGH", "LEFT", "CENTER", "RIGHT", 
            "X-SMALL", "SMALLER", "XX-SMALL", "SMALL", "MEDIUM", "LARGE", "X-LARGE", "XX-LARGE",
            "INITIAL", "INHERIT", "UNSET", "PX", "PT", "IN", "CM", 
            "SIZE", "FACE","OL", "UL", "LI", "TD", "FONT", "SPAN", "H1", "H2", "H3", "H4", "H5", "H6", "B", "STRONG", "I", "EM", "U","S","STRIKE",
            "SUP", "SUB", "P", "PRE", "blockquote", "TR", "BLOCKQUOTE", "BR", "A"
        );

  /**
   * Creates the style-string for specified format settings.
   *
   * @param format The cell's style.
   * @param align  The text-alignment
   * @param font   The font object
   * @return The style-string for HTML/CSS
   */
  private static String buildStyle(CellStyle format, int align, FontInfo3 font)
  {
    StringBuilder builder = new StringBuilder();
    if (font.isBold()) builder.append("FONT-WEIGHT: bold" + (';'));
    if (font.isItalic()) builder.append("FONT-STYLE: italic" + (';'));
    // Underline and strike-through share one TEXT-DECORATION declaration, since a second
    // declaration would override the first in CSS.
    if (font.getUnderlineType() != 0 || font.isStrikethrough())
    {
      builder.append("TEXT-DECORATION:");
      if (font.getUnderlineType() != 0)
      {
        builder.append(" underline");
        if (font.isStrikethrough()) builder.append(" line-through;");
        else builder.append(";");
      }
      else if (font.isStrikethrough())
      {
        builder.append(" line-through;");
      }
    }
    builder.append("FONT-FAMILY: " + font.getName() + ';');
    builder.append("FONT-SIZE: " + HexUtils.formatFixed(font.getFontSize(), 2) + "pt;");
    // Each channel is masked to 0-255 and written as hex after '#'.
    builder.append("COLOR: #" + HexUtils.toHex(SystemColors.getRed(font.getColor()) & 0xFF)
        + HexUtils.toHex(SystemColors.getGreen(font.getColor()) & 0xFF)
        + HexUtils.toHex(SystemColors.getBlue(font.getColor()) & 0xFF) + (';'));
    String textAlign = null;
    // Only these three alignment codes produce TEXT-ALIGN; any other value leaves it out.
    switch (align)
    {
      case 257:
        textAlign = "left;";
        break;
      case 1802:
        textAlign = "center;";
        break;
      case 259:
        textAlign = "right;";
        break;
    }
    if (textAlign != null) builder.append("TEXT-ALIGN: " + textAlign);
    // Background is written only for a given style with fill type 1 and a non-empty fill. writeRun
    // passes null, so runs written here carry none.
    if (format != null && format.getFillType() == 1 && !format.fill.isEmpty())
    {
      ArgbColor backgroundColor = format.getBackgroundColor();
      builder.append("Background-Color: #" + HexUtils.toHex(SystemColors.getRed(backgroundColor) & 0xFF)
          + HexUtils.toHex(SystemColors.getGreen(backgroundColor) & 0xFF)
          + HexUtils.toHex(SystemColors.getBlue(backgroundColor) & 0xFF) + (';'));
    }
    return StringBuilderUtils.build(builder);
  }

  /**
   * end is inclusive. Carriage returns are dropped and each line feed becomes "<Br>". A space at
   * the start of the range, or a run of two or more spaces, is written raw so HTML keeps its
   * width. The first is "&nbsp;" at the start or a plain space elsewhere, and the rest are
   * "&nbsp;". Single inner spaces stay in the escaped text.
   */
  private static void writeTextRange(XmlWriter writer, String str, int start, int end) throws Exception
  {
    char[] chars = str.toCharArray();
    StringBuilder builder = new StringBuilder();
    for (int i = start; i <= end; i++)
    {
      if (chars[i] == '\r') continue;
      if (chars[i] == '\n')
      {
        writer.writeText(StringBuilderUtils.build(builder));
        writer.writeRaw("<Br>");
        builder.delete(0, 0 + builder.length());
      }
      else if (chars[i] == ' ')
      {
        // Find the end of the run of spaces
        int j = i + 1;
        while (j < chars.length && chars[j] == ' ') j++;
        if (start == i || j - i > 1)
        {
          writer.writeText(StringBuilderUtils.build(builder));
          builder.delete(0, 0 + builder.length());
          if (start == i) writer.writeRaw("&nbsp;");
          else writer.writeRaw(" ");
          for (int k = i + 1; k < j; k++) writer.writeRaw("&nbsp;");
          // Resume on the last space of the run; the loop's increment moves past it.
          i = j - 1;
        }
        else builder.append(" ");
      }
      else builder.append(chars[i]);
    }
    if (builder.length() != 0) writer.writeText(StringBuilderUtils.build(builder));
  }

  /**
   * Writes the text-run to HTML
   *
   * @param str    The whole text
   * @param align  The text-alignment
   * @param run    The text run.
   * @param writer The current XML writer.
   */
  private static void writeRun(String str, int align, TextRun2 run, XmlWriter writer) throws Exception
  {
    writer.startElement("Font");
    writer.startElement("Style", buildStyle(null, align, run.getFont()));
    writeTextRange(writer, str, run.getStart(), run.getStart() + run.getLength() - 1);
    writer.endElement();
  }

  /**
   * Creates the HTML-string from this set.
   *
   * @param set The font set to export.
   * @return The HTML string.
   */
  static String toHtml(TextBody set) throws Exception
  {
    set.normalize();
    ByteStream stream = new ByteStream();
    XmlWriter writer = new XmlWriter(stream, Encoding2.forUtf8());
    ArrayList runs = set.getRuns(false, false);
    String str = set.getText();
    // Consecutive runs that canMerge with the first are joined into one run from the first start
    // to the last end. It takes the first run's formatting through copyFrom, and i ends on the
    // last merged run.
    for (int i = 0; i < runs.size(); i++)
    {
      TextRun2 first = (TextRun2) (runs.get(i));
      int j = i + 1;
      while (j < runs.size())
      {
        if (!first.canMerge((TextRun2) (runs.get(i + 1)))) break;
        i++;
        j++;
      }
      TextRun2 last = (TextRun2) (runs.get(i));
      if (first != last)
      {
        TextRun2 run = new TextRun2(first.getStart(), last.getStart() + last.getLength() - first.getStart(), first.parent);
        run.copyFrom(first);
        first = run;
      }
      writeRun(str, first.getStyleId(), first, writer);
    }
    writer.finish();
    writer.close();
    stream.close();
    byte[] bytes = stream.toBytes();
    return Encoding2.forUtf8().decode2(bytes, 3, bytes.length - 3);
  }


}
