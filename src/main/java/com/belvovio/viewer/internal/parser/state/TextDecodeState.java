package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.base.platform.system.io.ANSI_ENCODING;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Class representing TextDecode parser state.
 */
public class TextDecodeState implements ParseState {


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
    if (context.getData() == null || context.getData().length <= 0) {
      return false;
    }

    ByteStream data = new ByteStream(context.getData());
    try {
      ANSI_ENCODING rdr = new ANSI_ENCODING(data, Charsets.getDefault());
      try {
        context.setPendingName(Strings.trim(rdr.readToEnd(), new char[]{'\0'}));
      } finally {
        if (rdr != null) {
          rdr.dispose();
        }
      }
    } finally {
      if (data != null) {
        data.dispose();
      }
    }

    context.setState(new PathSplitState());
    return true;
  }
}
