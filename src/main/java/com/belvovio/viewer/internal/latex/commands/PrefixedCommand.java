/*
 * Sets the page line spacing from any command listed in ParserContext.LineSpacing. It registers
 * this instance under each entry's LaTeX command, then parses the text that follows the command.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext.LineSpacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Map;

public final class PrefixedCommand extends Command {
  public PrefixedCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  @Override
  public Node parse(String text) {
    LineSpacing lineSpacing = this.findEntry(text);
    page.setLineSpacing(lineSpacing);
    this.parseRemainder(LatexTextUtils.stripTrailingBlock(text.substring(lineSpacing.getLatexCommand().length())));
    return null;
  }

  @Override
  public boolean matches(String text) {
    return this.findEntry(text) != null;
  }

  private LineSpacing findEntry(String text) {
    // Entries are tried in valuesArray order and the first whose command starts the text wins, so
    // if one command were a prefix of another, the earlier entry would decide.
    for (LineSpacing ls : LineSpacing.valuesArray()) {
      if (text.startsWith(ls.getLatexCommand())) {
        return ls;
      }
    }

    return null;
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    for (LineSpacing spacing : LineSpacing.valuesArray()) {
      commandMap.put(spacing.getLatexCommand(), this);
    }
  }
}
