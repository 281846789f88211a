package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Class representing BlockClose parser state.
 */
public class BlockCloseState implements ParseState {


  /**
   * Override to specify when state should finish.
   *
   * @return True when finished this work.
   */
  @Override
  public final boolean isDone() {
    return false;
  }


  /**
   * Override to handle tokens using the parse context and feed into root
   * tree structure.
   *
   * @param context Parser parsing tree.
   * @param root    Result of content parsing.
   * @return True if went well, False otherwise.
   */
  @Override
  public final boolean process(ParseContext context, CrossPaintContext[] root) {
    if (context.getNodes() == null) {
      return false;
    }

    if (context.getNodes().size() <= 0) {
      return false;
    }

    if (context.getTokens() == null || context.getTokens().size() <= 0) {
      return false;
    }

    String line = context.getTokens().pop();
    if (!Strings.contains(line, "}")) {
      return false;
    }

    context.getNodes().pop();
    context.setState(new DispatchState());

    return true;
  }
}
