package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.core.base.platform.common.parser.BasicAllocator;
import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;

/**
 * Class representing RootCreate parser state.
 */
public class RootCreateState implements ParseState {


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

    root[0] = new CrossPaintContext();
    BasicAllocator allocator = new BasicAllocator(context.getNodes().pop());
    root[0].add(allocator);
    context.setState(new DoneState());

    return true;
  }
}
