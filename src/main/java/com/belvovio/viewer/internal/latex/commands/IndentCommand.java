/*
 * Handles \indent by resetting the page context and passing the text after the command on for
 * further parsing. It creates no node.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Map;

public class IndentCommand extends Command {
  public IndentCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  @Override
  public Node parse(String text) {
    page.reset();
    // Cutting exactly the length of \indent relies on matches having confirmed that the text
    // starts with it.
    this.parseRemainder(LatexTextUtils.stripTrailingBlock(text.substring("\\indent".length())));
    return null;
  }

  @Override
  public final boolean matches(String text) {
    return text.startsWith("\\indent");
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    commandMap.put("\\indent", this);
  }
}
