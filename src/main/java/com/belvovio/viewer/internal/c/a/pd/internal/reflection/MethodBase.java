/*
 * Abstract base for methods and constructors. Subclasses supply the attribute word, the
 * parameters, the Java parameter and return types, and invocation. This class answers access and
 * modifier questions by masking that word with MethodAttributes constants. The two-argument invoke
 * forwards to the full overload with zero invoke attributes and a null binder and culture. Generic
 * arguments and method bodies throw here unless a subclass overrides them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.lang.reflect.Method;

public abstract class MethodBase extends MemberInfo {
    /**
     * Выполняет вызов метода для заданного объекта.
     */
    public interface Invoker {
        /**
         * Lets a caller supply its own call mechanism to invokeUsing instead of the default
         * invoke. It may throw any exception.
         */
        Object invoke(Method method, Object target, Object[] args) throws Exception;
    }

    protected MethodBase() {

    }

    public abstract int getAttributes();

    public int getMemberKind() {
        // Returns a fixed 1 unless a subclass overrides it.
        return 1;
    }

//----------------------------------------------------------------------------------------------------------------------------------------------------

    public boolean isPublic() {
        // Access is a 3-bit value, not a set of bits. Attributes 0x0016 give 0x0016 & 7 = 6, which
        // is Public, while 0x0015 gives 5, which is FamORAssem.
        return (getAttributes() & MethodAttributes.MemberAccessMask) == MethodAttributes.Public;
    }

    public boolean isPrivate() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) == MethodAttributes.Private;
    }

    public boolean isFamily() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) == MethodAttributes.Family;
    }

    public boolean isAssembly() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) == MethodAttributes.Assembly;
    }

    public boolean isFamilyAndAssembly() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) == MethodAttributes.FamANDAssem;
    }

    public boolean isFamilyOrAssembly() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) == MethodAttributes.FamORAssem;
    }

    public boolean isStatic() {
        // Unlike the access tests, modifier tests check a single bit, so any nonzero AND result
        // means true.
        return (getAttributes() & MethodAttributes.Static) != 0;
    }

    public boolean isFinal() {
        return (getAttributes() & MethodAttributes.Final) != 0;
    }

    public boolean isVirtual() {
        return (getAttributes() & MethodAttributes.Virtual) != 0;
    }

    public boolean isHideBySig() {
        return (getAttributes() & MethodAttributes.HideBySig) != 0;
    }

    public boolean isAbstract() {
        return (getAttributes() & MethodAttributes.Abstract) != 0;
    }

    public boolean isSpecialName() {
        return (getAttributes() & MethodAttributes.SpecialName) != 0;
    }

    public boolean isConstructor() {
        // Both conditions are required. A method named ConstructorInfo.ctorName without the
        // RTSpecialName bit, or with the bit and another name, is not reported as a constructor.
        return ((getAttributes() & MethodAttributes.RTSpecialName) != 0) && ConstructorInfo.ctorName.equals(getName());
    }

    public Object invoke(Object obj, Object[] parameters) {
        // Invoke attributes 0, a null binder and a null culture are passed, and the subclass
        // overload decides how to treat them.
        return invoke(obj, 0, null, parameters, null);
    }

    public abstract Object invoke(Object object, int invokeAttr, Binder binder, Object[] parameters,
                                  CultureInfo2 culture);

    public abstract Object invokeUsing(Invoker invoker, Object object, int invokeAttr, Binder binder, Object[] parameters,
                                       CultureInfo2 culture);

    abstract java.lang.reflect.Type[] getParameterTypes();

    abstract java.lang.reflect.Type getReturnType();

    public abstract ParameterInfo[] getParameters();

    ParameterInfo[] getParameterList() {
        // Package-private alias that returns whatever getParameters returns.
        return getParameters();
    }

    public RuntimeType[] getGenericArguments() {
        // Throws on every call unless a subclass overrides it.
        throw new NotSupportedException3();
    }

    public MethodBody getMethodBody() {
        throw new NotSupportedException3();
    }

    public boolean isGenericMethod() {
        return false;
    }

    public boolean isGenericMethodDefinition() {
        return false;
    }

    public boolean isSecurityTransparent() {
        return false;
    }
}
