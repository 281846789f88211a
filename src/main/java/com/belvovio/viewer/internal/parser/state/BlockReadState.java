package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.core.base.platform.common.parser.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.base.platform.common.zip.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Class representing BlockRead parser state.
 */
public class BlockReadState implements ParseState {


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

    /**
     * The length of the last block.
     */
    int lastBlockSize = 1024;

    /**
     * The size of block.
     */
    int blockSize = 1024;
    if (context.getData() == null || context.getData().length <= 0) {
      return false;
    }

    boolean eof = false;
    ItemList<byte[]> blocks = new ItemList<byte[]>();

    ByteStream tmpStream = new ByteStream(context.getData());
    try {
      AdaptiveResampler dfl = new AdaptiveResampler(tmpStream, 1);
      try {
        do {
          byte[] block = (byte[]) AllocatorFactory.getAllocator(0).newArray(byte.class, blockSize);
          int bytesRead = dfl.read(block, 0, blockSize);

          if (bytesRead <= 0) {
            eof = true;
          } else {

            if (bytesRead < blockSize) {
              lastBlockSize = bytesRead;
              eof = true;
            }

            blocks.addItem(block);
          }

        } while (!eof);
      } finally {
        if (dfl != null) {
          dfl.dispose();
        }
      }
    } finally {
      if (tmpStream != null) {
        tmpStream.dispose();
      }
    }

    if (blocks.size() <= 0) {
      return false;
    }

    int totalLength = ((blocks.size() - 1) * blockSize) + lastBlockSize;
    byte[] data = (byte[]) AllocatorFactory.getAllocator(0).newArray(byte.class, totalLength);
    int pos = 0;

    for (int i = 0; i < blocks.size() - 1; i++) {
      ArrayUtils2.copy(blocks.get_Item(i), 0, data, pos, blockSize);
      pos += blockSize;
    }

    ArrayUtils2.copy(blocks.get_Item(blocks.size() - 1), 0, data, pos, lastBlockSize);
    context.setData(data);

    context.setState(new TextDecodeState());
    return true;
  }
}
