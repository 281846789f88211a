package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Class representing PathSplit parser state.
 */
public class PathSplitState implements ParseState {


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
    if (Strings.isNullOrEmpty(context.getPendingName())) {
      return false;
    }

    if (context.getTokens() == null) {
      return false;
    }

    if (context.getNodes() == null) {
      return false;
    }

    String[] splitResult = Strings.split(context.getPendingName(), new char[]{}, (short) 1);

    // Pushed in reverse so the first token ends up on top of the stack.
    for (int i = splitResult.length - 1; i >= 0; i--) {
      context.getTokens().push(splitResult[i]);
    }

    context.setState(new DispatchState());

    TreeNode node = new TreeNode();
    node.setName("Root");
    context.getNodes().push(node);

    return true;
  }
}
