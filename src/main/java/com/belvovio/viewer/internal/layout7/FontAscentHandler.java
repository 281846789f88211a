/*
 * Registers a render visitor for each state it visits. It packs the font's ascent in points
 * together with the float held in the low 32 bits of the state's packed value, then carries on
 * with normal visiting.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.RenderState;

final class FontAscentHandler extends ItemVisitor {
  static void install(RenderContext2 context) throws Exception {
    context.register(new FontAscentHandler());
  }

  @Override
  public final void visit(RenderState state) throws Exception {
    float ascentPoints = state.getFont().getAscentPoints();
    long rawBits;
    int intBits;
    // The cast to int keeps only the low 32 bits of the packed long, and those bits are read back
    // as a float before being packed with the ascent.
    state.setPackedValue(FloatBits.pack(Float.intBitsToFloat(intBits = (int) (rawBits = state.getPackedValue())), ascentPoints));
    super.visit(state);
  }
}
