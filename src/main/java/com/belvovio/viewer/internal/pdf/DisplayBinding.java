/*
 * Exposes a script member named "display" whose values come from one shared DisplayEnum instance.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.ValueMemberBase;

class DisplayBinding extends ValueMemberBase {

  private static DisplayEnum displayEnum = new DisplayEnum();

  public DisplayBinding() {
    super("display", displayEnum);
  }
}
