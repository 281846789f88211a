package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Class representing Dispatch parser state.
 */
public class DispatchState implements ParseState {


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
    if (context.getTokens() == null) {
      return false;
    }

    if (context.getTokens().size() <= 0) {
      context.setState(new RootCreateState());
      return true;
    }

    String token = context.getTokens().peek();

    if (Strings.contains(token, "=")) {
      context.setState(new AttributeState());
    } else if (Strings.contains(token, "{")) {
      context.setState(new BlockOpenState());
    } else if (Strings.contains(token, "}")) {
      context.setState(new BlockCloseState());
    } else {
      return false;
    }

    return true;
  }
}
