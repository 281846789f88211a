/*
 * Expands \multiput(x,y)(dx,dy){number}{content} into a series of \put commands fed back through
 * the parser, so no node is built here. The four arguments are read in order, and each
 * parseArguments call consumes its group from the front of the text held in the one-element array.
 * Any malformed group raises a LatexException that names the expected argument.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class MultiputCommand extends Command {
  public MultiputCommand(ParserContext parser, PageContext page) {
    super(parser, page);
  }

  @Override
  public boolean matches(String text) {
    return StringHelper.startsWith(text, "\\multiput");
  }

  @Override
  public Node parse(String text) {
    text = text.substring("\\multiput".length());

    // parseArguments reads and updates textRef[0], so text is copied in before each call and read
    // back after it to track the unparsed rest.
    String[] textRef = new String[1];
    textRef[0] = text;
    List<String> arg = parser.parseArguments(textRef, LatexTextUtils.DelimiterPair.PARENTHESES);
    text = textRef[0];
    if (arg.size() != 1) {
      throw new LatexException("\\multiput: Invalid argument (x, y).");
    }

    // After splitting on commas and dropping empty pieces, exactly two values must remain, one per
    // coordinate.
    String[] startPos = LatexTextUtils.removeEmptyStrings(StringHelper.split(arg.get(0), ','));
    if (startPos.length != 2) {
      throw new LatexException("\\multiput: Invalid argument (x, y).");
    }

    float x = FloatHelper.parse(StringHelper.trim(startPos[0]));
    float y = FloatHelper.parse(StringHelper.trim(startPos[1]));

    textRef[0] = text;
    arg = parser.parseArguments(textRef, LatexTextUtils.DelimiterPair.PARENTHESES);
    text = textRef[0];
    if (arg.size() != 1) {
      throw new LatexException("\\multiput: Invalid argument (dx, dy).");
    }

    String[] delta = LatexTextUtils.removeEmptyStrings(StringHelper.split(arg.get(0), ','));
    if (delta.length != 2) {
      throw new LatexException("\\multiput: Invalid argument (dx, dy).");
    }

    float dx = FloatHelper.parse(StringHelper.trim(delta[0]));
    float dy = FloatHelper.parse(StringHelper.trim(delta[1]));

    textRef[0] = text;
    arg = parser.parseArguments(textRef, LatexTextUtils.DelimiterPair.CURLY_BRACES);
    text = textRef[0];
    if (arg.size() != 1) {
      throw new LatexException("\\multiput: Invalid argument {number}.");
    }

    // number stays a float, so the loop below runs once per whole i below it. For example, 2.5
    // gives i = 0, 1, 2, and zero or a negative value puts nothing.
    float number = FloatHelper.parse(arg.get(0));

    textRef[0] = text;
    arg = parser.parseArguments(textRef, LatexTextUtils.DelimiterPair.CURLY_BRACES);
    text = textRef[0];
    if (arg.size() == 0) {
      throw new LatexException("\\multiput: Invalid content argument.");
    }

    String contentArg = "";
    // All pieces of the content argument are joined with nothing between them.
    for (int i = 0; i < arg.size(); i++) {
      contentArg += arg.get(i);
    }

    // Multiput a sequence of objects. The object is first put at position
    // (x, y), then at the additional positions x + dx, y + dy, x + 2dx, y + 2dy,
    // etc, a total of number times.
    for (int i = 0; i < number; i++) {
      // Coordinates are joined as Java float text. For example, (0,0)(10,5){3} yields
      // \put(0.0,0.0), \put(10.0,5.0) and \put(20.0,10.0), each followed by the content in braces.
      String putCommand = "\\put(" + (x + dx * i) + "," + (y + dy * i) + "){" + contentArg + "}";

      parser.transformText(putCommand);
    }

    this.parseRemainder(LatexTextUtils.stripTrailingBlock(text));
    return null;
  }

  @Override
  public void register(Map<String, Command> commandMap) {
    commandMap.put("\\multiput", this);
  }
}
