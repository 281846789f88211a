/*
 * Replaces \ref{label} or \eqref{label} with the label's number, looked up through the page
 * border, or with ?? when the lookup returns null. It emits that text by passing it back through
 * the parser. Only a single brace argument is accepted; anything else raises a LatexException.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class ReferenceCommand extends Command {

  private static final String[] REFERENCE_COMMANDS = { "\\ref", "\\eqref" };

  public ReferenceCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  @Override
  public boolean matches(String text) {
    return matchPrefix(text) != null;
  }

  @Override
  public Node parse(String text) {
    String prefix = matchPrefix(text);

    text = text.substring(prefix.length());

    String[] textRef = new String[1];
    textRef[0] = text;
    List<String> arg = parser.parseArguments(textRef, LatexTextUtils.DelimiterPair.CURLY_BRACES);
    text = textRef[0];
    if (arg.size() != 1) {
      throw new LatexException(prefix + ": Invalid reference argument.");
    }

    String label = page.getBorder().lookupLabel(arg.get(0));
    String number = label != null ? label : "??";

    /* If the label is unknown, temporarily use a single column */
    boolean hasLabel = number.equals("??");
    // The column count is read before any change so that the same value can be restored after the
    // text is emitted.
    int columns = page.getColumnCount();
    if (hasLabel) {
      page.setColumns(1, true);
    }

    /* An \eqref puts the number in parentheses */
    String labelContent = (prefix.equals("\\eqref") ? "(" : StringHelper.Empty) + number + (prefix.equals("\\eqref") ? ")" : StringHelper.Empty);
    parser.transformText(labelContent);

    /* Restore column count */
    if (hasLabel) {
      page.setColumns(columns, true);
    }

    this.parseRemainder(text);
    return null;
  }

  private static String matchPrefix(String text) {
    for (String cmd : REFERENCE_COMMANDS) {
      // The text is trimmed before the prefix test, so leading blanks still match.
      if (text.trim().startsWith(cmd)) {
        return cmd;
      }
    }

    return null;
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    for (String cmd : REFERENCE_COMMANDS) {
      commandMap.put(cmd, this);
    }
  }
}
