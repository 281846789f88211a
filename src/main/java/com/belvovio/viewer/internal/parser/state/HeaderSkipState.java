package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

/**
 * Class representing HeaderSkip parser state.
 */
public class HeaderSkipState implements ParseState {


  /**
   * The size of header.
   */
  private int headerSize = 62;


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
    if (context.getData() == null) {
      return false;
    }

    if (context.getData().length < headerSize) {
      return false;
    }

    byte[] buffer = (byte[]) AllocatorFactory.getAllocator(0).newArray(byte.class, context.getData().length - headerSize);

    if (buffer.length <= 0) {
      return false;
    }

    ArrayUtils2.copy(context.getData(), headerSize, buffer, 0, buffer.length);

    context.setData(buffer);

    context.setState(new BlockReadState());
    return true;
  }
}
