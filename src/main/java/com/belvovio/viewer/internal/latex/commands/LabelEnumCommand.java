package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;

import java.util.Map;

public class LabelEnumCommand extends Command {
  private static final String[] LABEL_COMMANDS = { "\\labelenumi",
      "\\labelenumii",
      "\\labelenumiii",
      "\\labelenumiv" };

  public LabelEnumCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  @Override
  public Node parse(String text) {
    String prefix = matchPrefix(text);
    this.parseRemainder(text.substring(prefix.length()).trim());
    return null;
  }

  @Override
  public final boolean matches(String text) {
    return matchPrefix(text) != null;
  }

  /**
   * Compares the trimmed string with all enumeration label commands. Returns
   * the command equal to the trimmed string or returns null if no match was
   * found.
   * 
   * @param text
   *          The string to match.
   * @return The command.
   */
  private String matchPrefix(String text) {
    for (String cmd : LABEL_COMMANDS) {
      if (text.trim().equals(cmd)) {
        return cmd;
      }
    }

    return null;
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    for (String cmd : LABEL_COMMANDS) {
      commandMap.put(cmd, this);
    }
  }
}
