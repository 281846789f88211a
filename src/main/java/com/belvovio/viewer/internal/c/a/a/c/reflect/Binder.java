/*
 * Abstract contract for choosing one method handle from a candidate array by argument types;
 * DefaultBinder supplies the selection rules.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

public abstract class Binder {
   public abstract MethodHandleBase bindMethod(int bindingAttr, MethodHandleBase[] match, SystemType[] types, ParameterModifiers[] modifiers);
   protected Binder() {
   }
   
}
