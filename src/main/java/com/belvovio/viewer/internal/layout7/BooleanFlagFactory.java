/*
 * Provides the item reader for a TypedArrayList of BooleanFlag, building each entry from a
 * BinaryReader; the list is constructed with argument 2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class BooleanFlagFactory extends TypedArrayList<BooleanFlag>
{
  BooleanFlagFactory()
  {
    super(2);
  }

  @Override
  protected final ThrowingConsumer createItem(BinaryReader reader) throws Exception
  {
    return new BooleanFlag(reader);
  }
}
