/*
 * Entry with an int kind and an optional Element2 payload; computeSize adds the payload's byte
 * size to a 4-byte base.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class EntryRecord extends Element2 {
  private Element2 payload;

  public final Element2 getPayload() {
    return payload;
  }

  public final void setPayload(Element2 value) {
    payload = value;
  }

  private int kind;

  public final int getKind() {
    return kind;
  }

  public final void setKind(int value) {
    kind = value;
  }

  /**
   * Wrapper and pair payloads size themselves recursively, any other payload counts 16 and no
   * payload counts 0. For example, a plain payload gives 20, and the structure must be acyclic for
   * the recursion to end.
   */
  public int computeSize() {
    int size = 4;
    if (payload != null) {
      if (payload instanceof WrapperRecord) {
        size += ((WrapperRecord) payload).computeSize();
      } else if (payload instanceof PairRecord) {
        size += ((PairRecord) payload).computePairSize();
      } else size += 16;
    }
    return size;
  }
}
