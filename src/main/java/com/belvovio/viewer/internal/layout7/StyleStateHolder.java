/*
 * Exposes one FlagReader as its state handle at depth 0 and reports whether that reader's flag is
 * set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StateBase;
import com.belvovio.viewer.internal.crypto.internal.StateHandle;

final class StyleStateHolder extends StateBase {
   private FlagReader stateHolder = new FlagReader();

   @Override
   public final StateHandle getHandle() {
      return this.stateHolder;
   }

   @Override
   public final int getDepth() {
      return 0;
   }

   final boolean hasFlag() {
      return this.stateHolder.isFlagSet();
   }
}
