/*
 * Handles \includegraphics by taking the file name from the first brace pair and optional
 * whole-number width and height in points from the first bracket pair. It then loads the image
 * through the page context and makes it the page's element list. Sizes that are missing or written
 * another way leave the image at its natural size, because parseDimensions then returns NaN for
 * both.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

public class IncludeGraphicsCommand extends Command {
  public IncludeGraphicsCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  @Override
  public Node parse(String text) {
    int start = text.indexOf('{');
    // The search for the closing brace starts at the opening brace, so the name is the text
    // between the first { and the next }. The text after that } is what parseRemainder later
    // receives.
    int end = text.indexOf('}', start);
    String source = text.substring(start + 1, end);
    TextStyle style = parser.getStyle();
    if (style == null) {
      source = parser.getRemainingText() + File.separator + source;
    }

    SizeF size = parseDimensions(text).copy();

    Node image = null;
    // parseDimensions returns either two NaNs or two parsed numbers, so testing both for NaN
    // chooses between the two loadImage forms.
    if (FloatHelper.isNaN(size.getWidth()) && FloatHelper.isNaN(size.getHeight())) {
      image = page.loadImage(source, style);
    } else {
      image = page.loadImage(source, size.getWidth(), size.getHeight(), style);
    }

    page.setElements(new LinkedList<Node>(Arrays.asList(image)));
    if (page.isAntialiased()) {
      page.getElements().add(image);
    }

    this.parseRemainder(LatexTextUtils.stripTrailingBlock(text.substring(end + 1)));
    return null;
  }

  private static SizeF parseDimensions(String text) {
    int start = text.indexOf('[');
    if (start == -1) {
      return new SizeF(Float.NaN, Float.NaN);
    }

    int end = text.indexOf(']', start);
    text = text.substring(start + 1, end);

    // Width must come before height and both must be whole numbers in pt. For example,
    // [width=120pt, height=80pt] gives a size of 120 by 80, while [height=80pt,width=120pt] or
    // [width=1.5in] matches nothing.
    final String patternString = "width\\s*=\\s*([0-9]+)\\s*pt\\s*,\\s*height\\s*=\\s*([0-9]+)\\s*pt";
    Regex regex = new Regex(patternString);
    Match match = regex.match(text);

    if (match.isSuccess()) {
      String width = match.getGroups().get(1).getValue();
      String height = match.getGroups().get(2).getValue();
      return new SizeF(FloatHelper.parse(width), FloatHelper.parse(height));
    }

    /* 	ignore options in case they were provided */
    return new SizeF(Float.NaN, Float.NaN);
  }

  @Override
  public final boolean matches(String text) {
    return text.startsWith("\\includegraphics");
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    commandMap.put("\\includegraphics", this);
  }
}
