package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;

/**
 * A state of the parser.
 */
public interface ParseState {


  /**
   * Override to specify when state should finish.
   *
   * @return True when finished this work.
   */
  boolean isDone();


  /**
   * Override to handle tokens using the parse context and feed into root
   * tree structure.
   *
   * @param context Parser parsing tree.
   * @param root Result of content parsing.
   * @return True if went well, False otherwise.
   */
  boolean process(ParseContext context, CrossPaintContext[] root);
}
