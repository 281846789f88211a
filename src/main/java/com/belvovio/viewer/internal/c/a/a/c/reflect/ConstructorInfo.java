/*
 * Wraps a java.lang.reflect.Constructor as a reflection member with attribute bits derived from
 * its modifiers, lazily built parameter metadata and annotation lookups. Both invoke paths first
 * check the argument count against the constructor's parameter count and then validate the
 * argument types through TypeMatcher. They then call the constructor with access forced on and
 * wrap any failure in TargetInvocationException2. Parameter metadata comes from
 * ParameterInfo.getParameters and is cached in the parameters field after the first request.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.TargetException2;
import com.belvovio.viewer.internal.exceptions.TargetInvocationException2;
import com.belvovio.viewer.internal.exceptions.TargetParameterCountException2;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.reflection.TypeMatcher;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorInfo extends ConstructorMember {
   ConstructorInfo(Constructor constructor, int position) {
      this.constructor = constructor;
      this.position = position;
      this.attributes = computeAttributes();
   }

   /**
    * Maps Java modifiers onto the attribute bits read by getModifiers: public gives 6, private 1
    * and protected 4, and 0x1000 is always added. A public constructor therefore yields 0x1006 and
    * a package-private one only 0x1000.
    */
   private int computeAttributes() {
      int modifiers = constructor.getModifiers();
      int attributes = 0;
      if (Modifier.isPublic(modifiers))
         attributes |= 6;
      if (Modifier.isPrivate(modifiers))
         attributes |= 1;
      if (Modifier.isProtected(modifiers))
         attributes |= 4;
      attributes |= 0x1000;
      return attributes;
   }

   public int getPosition() {
      return position;
   }

   @Override
   public String getName() {
      if (isFinal())
         return STATIC_CONSTRUCTOR_NAME;
      else
         return CONSTRUCTOR_NAME;
   }

   @Override
   public Constructor getConstructor() {
      return constructor;
   }

   @Override
   public SystemType getDeclaringType() {
      return CharFactory.toSystemType(constructor.getDeclaringClass());
   }

   /**
    * A non-null target throws TargetException2, because a constructor is not called on an existing
    * instance. For example, a two-parameter constructor given a three-element array throws
    * TargetParameterCountException2 before anything is created.
    */
   @Override
   public Object invokeWith(Object obj, int bindingAttr, Binder binder,
         Object[] parameters, Culture culture) {
      if (obj != null)
         throw new TargetException2();
      int requirest = constructor.getParameterTypes().length;
      int actual = (parameters != null ? parameters.length : 0);
      if (requirest != actual)
         throw new TargetParameterCountException2(
               "parameters do not match signature");
      // With zero parameters, type validation is skipped and the constructor is called with no
      // arguments.
      if (actual <= 0)
         return newInstance(null);
      Object[] params = prepareArguments(parameters, binder, bindingAttr,
            culture, constructor);
      Object result = newInstance(params);
      System.arraycopy(params, 0, parameters, 0, actual); // for updating byref
      // argument values
      return result;
   }

   /**
    * Runs the same count and type checks as invokeWith but has no target test; a null or empty
    * array with a no-argument constructor goes straight to newInstance.
    */
   @Override
   public Object invoke(int bindingAttr, Binder binder, Object[] parameters,
         Culture culture) {
      int requirest = constructor.getParameterTypes().length;
      int actual = (parameters != null ? parameters.length : 0);
      if (requirest != actual)
         throw new TargetParameterCountException2(
               "parameters do not match signature");
      if (actual <= 0)
         return newInstance(parameters);
      Object[] params = prepareArguments(parameters, binder, bindingAttr,
            culture, constructor);
      Object result = newInstance(params);
      System.arraycopy(params, 0, parameters, 0, actual); // for updating byref
      // argument values
      return result;
   }

   /**
    * Throws ArgumentException2 when TypeMatcher rejects the argument types; otherwise it hands
    * back the caller's own array rather than a converted copy.
    */
   private Object[] prepareArguments(Object[] parameters, Binder binder,
         int bindingFlags, Culture culture, Constructor constructor) {
      if (!TypeMatcher.matchesArguments(constructor, parameters))
         throw new ArgumentException2();
      return parameters;
   }

   /**
    * Forcing accessibility lets non-public constructors run. Any exception from the reflective
    * call, including one thrown by the constructor body, is rethrown wrapped in
    * TargetInvocationException2.
    */
   private Object newInstance(Object[] params) {
      try {
         constructor.setAccessible(true);
         return constructor.newInstance(params);
      } catch (Exception e) {
         throw new TargetInvocationException2(e);
      }
   }

   @Override
   public int getModifiers() {
      return attributes;
   }

   @Override
   Type[] getGenericParameterTypes() {
      return constructor.getGenericParameterTypes();
   }

   /**
    * Constructors have no return type, so null is reported.
    */
   @Override
   Type getGenericReturnType() {
      return null;
   }

   /**
    * A null attribute type throws ArgumentNullException2, and a type whose canonical form cannot
    * be cast to AccessFlags throws ArgumentException2; the inherit flag is not consulted.
    */
   @Override
   public Object[] getCustomAttributes(SystemType attributeType,
         boolean inherit) {
      if (attributeType == null)
         throw new ArgumentNullException2("attributeType");
      AccessFlags annotation = CharFactory.tryCast(
            attributeType.getCanonicalType(), AccessFlags.class);
      if (annotation == null)
         throw new ArgumentException2(
               "Type must be a type provided by the runtime.", "attributeType");
      return AnnotationCollector.getFieldAnnotations(this, annotation);
   }

   /**
    * The array is built on the first call and kept in the parameters field, so later calls reuse
    * the same array.
    */
   @Override
   ParameterInfo[] getParameterArray() {
      if (parameters == null)
         parameters = ParameterInfo.getParameters(this, this);
      return parameters;
   }

   /**
    * Returns a fresh array so callers cannot rearrange the cached one; an empty array is returned
    * as is, since it has no slots to change.
    */
   @Override
   public ParameterInfo[] getParameters() {
      ParameterInfo[] parameters = getParameterArray();
      if (parameters.length == 0)
         return parameters;
      ParameterInfo[] result = new ParameterInfo[parameters.length];
      SystemArray.copy(parameters, 0, result, 0, parameters.length);
      return result;
   }

   @Override
   public Annotation[] getAnnotations() {
      return constructor.getAnnotations();
   }

   @Override
   public boolean isDefined(SystemType attributeType, boolean inherit) {
      return AnnotationCollector.hasFieldAnnotations(this, attributeType);
   }

   private final Constructor constructor;
   private final int position;
   /**
    * Null until getParameterArray first runs.
    */
   private ParameterInfo[] parameters;
   private int attributes;
}
