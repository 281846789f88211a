package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;

/**
 * Class representing Done parser state.
 */
public class DoneState implements ParseState {


  /**
   * Override to specify when state should finish.
   *
   * @return True when finished this work.
   */
  @Override
  public final boolean isDone() {
    return true;
  }


  /**
   * Doing nothing.
   *
   * @param context Parser parsing tree.
   * @param root    Result of content parsing.
   * @return True if went well, False otherwise.
   */
  @Override
  public final boolean process(ParseContext context, CrossPaintContext[] root) {
    return true;
  }
}
