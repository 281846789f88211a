/*
 * Abstract method member that reports member type 8 and exposes a Method accessor. Unless a
 * subclass overrides them, the return type is null, the bridge and synthetic checks are false, and
 * the base-method and return-parameter lookups throw NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.reflect.Method;

public abstract class MethodInfo extends MethodHandleBase {
   @Override
   public int getMemberType() {
      return 8;
   }
   
   public abstract Method getMethod();
   
   public SystemType getReturnType() {
      return null;
   }
   
   public MethodInfo getBaseMethod() {
      throw new NotSupportedException2();
   }
   
   @Override
   public boolean isBridge() {
      return false;
   }
   
   @Override
   public boolean isSynthetic() {
      return false;
   }
   
   public ParameterInfo getReturnParameter() {
      throw new NotSupportedException2();
   }
   
   protected MethodInfo() {
   }
   
}
