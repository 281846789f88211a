/*
 * Draws \TeX or \LaTeX as a zero-size picture in which each letter is placed by its own \put
 * command, with offsets scaled by the page's current line height. The page is marked dirty while
 * the letters are emitted. If the page holds elements before the picture is closed, their total
 * width is set as the page matrix.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Map;

public class TexLogoCommand extends Command {
  private static final String[] LOGO_NAMES = { "\\TeX", "\\LaTeX" };

  public TexLogoCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  private static String matchLogo(String text) {
    for (String name : LOGO_NAMES) {
      if (text.startsWith(name)) {
        return name;
      }
    }

    return null;
  }

  @Override
  public boolean matches(String text) {
    return matchLogo(text) != null;
  }

  @Override
  public Node parse(String text) {
    String logo = matchLogo(text);

    page.setDirty(true);
    parser.transformText("\\begin{picture}(0,0)");

    // With a line height of 10, \LaTeX places L at (0,0), A at (2,1.8), T at (6,0), E at
    // (11.6,-2.15) and X at (17.2,0). \TeX starts at T instead, giving T at (0,0), E at
    // (5.6,-2.15) and X at (11.2,0).
    float x = 0;
    float y = 0;
    if (logo.equals("\\LaTeX")) {
      parser.transformText(StringHelper.format("\\put({0},{1}){{L}}", new Object[] { x, y }));
      // The height is saved before being lowered by 3, so the A is emitted at the reduced height
      // and the original can be restored right after.
      float lineSize = page.getLineHeight();
      page.setLineHeight(lineSize - 3, true);
      x += 2 * lineSize / 10;
      y += 1.8f * lineSize / 10;
      parser.transformText(StringHelper.format("\\put({0},{1}){{A}}", new Object[] { x, y }));
      page.setLineHeight(lineSize, true);
      x += 4 * page.getLineHeight() / 10;
      y = 0;
    }

    parser.transformText(StringHelper.format("\\put({0},{1}){{T}}", new Object[] { x, y }));
    x += 5.6f * page.getLineHeight() / 10;
    y = -2.15f * page.getLineHeight() / 10;
    parser.transformText(StringHelper.format("\\put({0},{1}){{E}}", new Object[] { x, y }));
    x += 5.6f * page.getLineHeight() / 10;
    y = 0;
    parser.transformText(StringHelper.format("\\put({0},{1}){{X}}", new Object[] { x, y }));

    if (page.getElements().size() > 0) {
      float w = LatexTextUtils.getWidth(page.getElements());
      SizeF matrix = new SizeF(w, 0);
      page.setMatrix(matrix);
    }

    parser.transformText("\\end{picture}");

    page.setDirty(false);

    this.parseRemainder(LatexTextUtils.stripTrailingBlock(text.substring(logo.length())));
    return null;
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    for (String logo : LOGO_NAMES) {
      commandMap.put(logo, this);
    }
  }
}
