/*
 * Describes one parameter of a method or constructor: its type, owning member, name, position and
 * attribute bits. Parameter lists are built by _collectParameters, which reads the member's
 * generic parameter types, drops the hidden outer-instance slot of inner-class constructors and
 * turns each remaining type into a ParameterInfo through createParameter. getReturnParameter uses
 * the same routine in return-only mode. Annotation lookups map an instance back to its slot in the
 * underlying Java member.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ParameterInfo {
   public SystemType getParameterType() {
      return parameterType;
   }
   
   public int getAttributes() {
      return attributes;
   }
   
   /**
    * Bit 16 marks by-ref; createParameter always passes attributes 0, so parameters built there
    * never report by-ref.
    */
   public boolean isByRef() {
      return (getAttributes() & 16) != 0;
   }
   
   public MemberInfoBase getMember() {
      return member;
   }
   
   public int getPosition() {
      return position;
   }
   
   public boolean isDefined(SystemType attributeType, boolean inherit) {
      return AnnotationCollector.hasParameterAnnotations(this, attributeType);
   }
   
   /**
    * The holder slot stays null because _collectParameters fills it only in return-only mode; only
    * the array result is returned.
    */
   static ParameterInfo[] getParameters(MethodHandleBase method, MemberInfoBase member) {
      ParameterInfo[] firstParameter = new ParameterInfo[] {
         (ParameterInfo) null
      };
      ParameterInfo[] result = _collectParameters(method, firstParameter, false);
      ParameterInfo returnParameter = firstParameter[0];
      return result;
   }
   
   static ParameterInfo[] _collectParameters(MethodHandleBase method, ParameterInfo[] returnParameter, boolean returnOnly) {
      Type[] parameterTypes = method.getGenericParameterTypes();
      boolean isInnerClassCtor = false;
      // The equal-length test applies the skip only when the generic type list is as long as the
      // raw parameter list and so still holds the outer-instance slot. For example, for Inner(int)
      // in a non-static member class, the list (Outer, int) yields one ParameterInfo for int at
      // position 0.
      if (method instanceof ConstructorMember) {
         SystemType declaringType = method.getDeclaringType();
         // constructors of non-static inner classes take the outer instance as a hidden first parameter
         if (declaringType.getRuntimeClass().isMemberClass() && !Modifier.isStatic((declaringType.getRuntimeClass().getModifiers()))
               && parameterTypes.length == ((ConstructorMember) method).getConstructor().getParameterCount()) {
            isInnerClassCtor = true;
         }
      }
      Type genericReturnType = method.getGenericReturnType();
      // In return-only mode no array is made and null is returned; the result goes to
      // returnParameter[0] instead.
      ParameterInfo[] parameters = returnOnly ? null : new ParameterInfo[isInnerClassCtor ? parameterTypes.length - 1 : parameterTypes.length];
      if (returnOnly) {
         returnParameter[0] = createParameter(genericReturnType, method, 0);
      } else {
         // Positions restart at 0 after a skipped slot, so they index the returned array rather
         // than the Java parameter list.
         int parameterTypeIndex = isInnerClassCtor ? 1 : 0;
         for (int parameterInfoIndex = 0, count = parameterTypeIndex, length = parameterTypes.length; count < length; ++count, ++parameterInfoIndex) {
            parameters[parameterInfoIndex] = createParameter(parameterTypes[count], method, parameterInfoIndex);
         }
      }
      return parameters;
   }
   
   /**
    * Maps a reflective type to a ParameterInfo named after the resolved class. Plain classes are
    * used as they are, generic arrays become Object[], type variables become Object, and
    * parameterized types recurse on their raw type, so List<String> becomes List. Any other kind,
    * such as a wildcard, fails the ParameterizedType cast and surfaces as
    * NotImplementedException2.
    */
   static ParameterInfo createParameter(Type cls, MethodHandleBase method, int position) {
      if (cls instanceof Class) {
         Class tmp = (Class) cls;
         return new ParameterInfo(CharFactory.toSystemType(tmp), method, tmp.getName(), position, 0);
      } else {
         try {
            if (cls instanceof GenericArrayType) {
               return new ParameterInfo(CharFactory.toSystemType(Object[].class), method, Object[].class.getName(), position, 0);
            }
            if (cls instanceof TypeVariable) {
               return new ParameterInfo(CharFactory.toSystemType(Object.class), method, Object.class.getName(), position, 0);
            }
            return createParameter(((ParameterizedType) cls).getRawType(), method, position);
         } catch (Exception e) {
            throw new NotImplementedException2("Parameter type is unsupported: " + cls.getClass().getName() + "! " + e.getMessage(), e);
         }
      }
   }
   
   /**
    * Finds this parameter's index by equals among its member's parameters and returns that slot of
    * the Java parameter annotations. Members that are neither methods nor constructors give null,
    * as does a method that does not list this parameter.
    */
   public Annotation[] getParameterAnnotations3() {
      Annotation[] annotations = null;
      int i = 0;
      MemberInfoBase mb = getMember();
      ParameterInfo[] pTmp;
      if (mb instanceof MethodInfo) {
         pTmp = ((MethodInfo)mb).getParameters();
         for (ParameterInfo parameterInfo : pTmp) {
            if (parameterInfo.equals(this))
               break;
            ++i;
         }
         if (i < pTmp.length)
            annotations = ((MethodInfo)mb).getMethod().getParameterAnnotations()[i];
      } else if (mb instanceof ConstructorMember) {
         pTmp = ((ConstructorMember)mb).getParameters();
         for (ParameterInfo parameterInfo : pTmp) {
            if (parameterInfo.equals(this))
               break;
            ++i;
         }
         // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
         Annotation[][] ctorAnnots = ((ConstructorMember)mb).getConstructor().getParameterAnnotations();
         // Example: an inner-class constructor has two annotation rows but one ParameterInfo, so
         // index 0 reads row 1.
         annotations = ctorAnnots[i + ctorAnnots.length - pTmp.length];
      }

      return annotations;
   }
   
   /**
    * Runs the return-only mode of _collectParameters and returns the holder slot it filled, built
    * at position 0 from the member's generic return type.
    */
   static ParameterInfo getReturnParameter(MethodHandleBase method, MemberInfoBase member) {
      ParameterInfo[] firstParameter = new ParameterInfo[] {
         (ParameterInfo) null
      };
      _collectParameters(method, firstParameter, true);
      ParameterInfo returnParameter = firstParameter[0];
      return returnParameter;
   }
   
   private SystemType parameterType;
   private MemberInfoBase member;
   private String name;
   private int position;
   private int attributes;
   protected ParameterInfo() {
   }
   
   public ParameterInfo(SystemType parameterType, MemberInfoBase member, String
    name, int position, int attributes) {
      this.parameterType = parameterType;
      this.member = member;
      this.name = name;
      this.position = position;
      this.attributes = attributes;
   }
}
