package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Class representing a state context.
 */
public class ParseContext {


  /**
   * The stack of nodes parsed.
   */
  private Stack2<TreeNode> nodes = new Stack2<TreeNode>();


  /**
   * The stack of parsed tokens.
   */
  private Stack2<String> tokens = new Stack2<String>();
  private String pendingName;
  private ParseState state;
  private byte[] data;


  /**
   * Initializes a new instance of the {@link ParseContext} class.
   */
  public ParseContext() {
    setState(new HeaderSkipState());
  }


  /**
   * @return The stack of parsed tokens.
   */
  public final Stack2<String> getTokens() {
    return tokens;
  }


  /**
   * @return The pending name.
   */
  final String getPendingName() {
    return pendingName;
  }


  /**
   * @param value The pending name.
   */
  final void setPendingName(String value) {
    pendingName = value;
  }


  /**
   * @return The state.
   */
  public final ParseState getState() {
    return state;
  }


  /**
   * @param value The state.
   */
  final void setState(ParseState value) {
    state = value;
  }


  /**
   * @return The data.
   */
  final byte[] getData() {
    return data;
  }


  /**
   * @param value The data.
   */
  public final void setData(byte[] value) {
    data = value;
  }


  /**
   * @return The stack of nodes parsed.
   */
  public final Stack2<TreeNode> getNodes() {
    return nodes;
  }


  /**
   * Parses the specified stream.
   *
   * @param stream        Stream with data.
   * @param root Parsed result.
   * @return True if done.
   */
  public final boolean parse(OutputSink stream, CrossPaintContext[] root) {
    root[0] = new CrossPaintContext();
    if (stream == null) {
      root[0] = null;
      return false;
    }

    if (!stream.canRead()) {
      return false;
    }

    stream.seek(0L, 0);
    byte[] data = (byte[]) AllocatorFactory.getAllocator(0).newArray(byte.class, stream.getLength());
    stream.read(data, 0, data.length);
    setData(data);

    while (!getState().isDone()) {
      if (!getState().process(this, root)) {
        root[0] = null;
        return false;
      }
    }

    return true;
  }
}
