/*
 * Recognizes the counter-style commands \arabic, \alph, \Alph, \roman and \Roman, and registers
 * one shared instance under each name in the command map. Parsing only skips past the command and
 * its arguments and hands the rest of the text on. It produces no node and changes no page state.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;

import java.util.Map;

public final class CounterStyleCommand extends Command {
  private static final String[] COUNTER_COMMANDS = { "\\arabic", "\\alph", "\\Alph", "\\roman", "\\Roman", };

  public CounterStyleCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  @Override
  public Node parse(String text) {
    StringBuilder command = new StringBuilder();
    // The return value counts the characters that the command and its arguments span, so the
    // substring after that point is the text still left to parse.
    int charsConsumed = LatexParser.parseCommandWithArgs(text, LatexParser.ParseMode.Simple, command);
    this.parseRemainder(text.substring(charsConsumed));
    return null;
  }

  @Override
  public boolean matches(String text) {
    return matchPrefix(text) != null;
  }

  private String matchPrefix(String text) {
    for (String cmd : COUNTER_COMMANDS) {
      if (text.startsWith(cmd)) {
        return cmd;
      }
    }

    return null;
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    for (String cmd : COUNTER_COMMANDS) {
      commandMap.put(cmd, this);
    }
  }
}
