/*
 * Wraps a java.lang.reflect.Method as a MethodMember, deriving a name from the Java name plus the
 * optional AccessorName and PropertyName annotations and computing flag bits from that name and
 * the Java modifiers. Parameter and return-value metadata are created lazily through ParameterInfo
 * and cached in the parameters and returnInfo fields. The isGetter, isSetter, isAdder and
 * isRemover flags are set as a side effect of computing modifiers, by prefix tests on the derived
 * name.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.ported.runtime.system.lang.mapping.AccessorName;
import com.belvovio.viewer.internal.ported.runtime.system.lang.mapping.PropertyName;
import com.belvovio.viewer.internal.ported.runtime.system.lang.mapping.TypeHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodInfo extends MethodMember {

    final Method method;
    private String name;
    final int slot;
    final int modifiers;
    ParameterInfo[] parameters;
    ParameterInfo returnInfo;
    MethodMember accessor = null;
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover = false;

    MethodInfo(Method mi, int slot) {
        this.method = mi;
        // The name must be set before computeModifiers runs, because isAccessorName reads it
        // through getName28.
        name = this.computeName ();
        this.slot = slot;
        this.modifiers = computeModifiers();
    }

	private String computeName ()
	{
		String name = method.getName ();
		AccessorName accessorName = method.getAnnotation (AccessorName.class);
		// The annotation value is replaced in the name by the same value preceded by an
		// underscore.
		if (accessorName != null) {
			String cname = accessorName.value ();
			name = StringHelper.replaceString (name, cname, "_" + cname);
		}
		PropertyName propertyName = method.getAnnotation (PropertyName.class);
		// Keeps the first four characters of the current name and appends the annotation value, so
		// get_Color with PropertyName value Shade becomes get_Shade.
		if (propertyName != null) {
			String cname = propertyName.value ();
			name = StringHelper.substring (name, 0, 4) + cname;
		}
		return name;
	}

	public int getSlot() { return this.slot; }

	@Override
	public Method getMethod ()
	{
		return this.method;
	}

	@Override
	Type[] getGenericParameterTypes ()
	{
		return method.getGenericParameterTypes ();
	}

	@Override
	Type getGenericReturnType ()
	{
		return method.getGenericReturnType ();
	}

	@Override
	ParameterInfo[] getParameters ()
	{
		this.loadParameters ();
		return parameters;
    }

    @Override
    public ParameterInfo[] getParameterInfo() {
        this.loadParameters();
        // An empty array is returned directly, and otherwise a copy is returned so callers cannot
        // change the cached array.
        if (parameters.length == 0)
            return this.parameters;

        ParameterInfo[] result = new ParameterInfo[parameters.length];
        SystemArray.copy(SystemArray.wrap(parameters), 0, SystemArray.wrap(result), 0, parameters.length);
        return result;
    }

	ParameterInfo[] loadParameters ()
	{
		// Created once on first use, and both getParameters and getParameterInfo go through here.
		if (parameters == null)
			parameters = ParameterInfo.createParameters (this, this);
		return parameters;
    }

	@Override
	public int getModifiers ()
	{
		return modifiers;
    }

    private int computeModifiers() {
        int modi = this.method.getModifiers();
        int retval = 0;
        if (Modifier.isPublic(modi))
            retval |= 6;
        if (Modifier.isPrivate(modi))
            retval |= 1;
        if (Modifier.isProtected(modi))
            retval |= 4;
        if (Modifier.isStatic(modi))
            retval |= 0x10;
        // For example, a public final method named get_Width yields 6 | 0x800 | 0x20 = 0x826.
        if (this.isAccessorName())
            retval |= 0x800;
        if (Modifier.isFinal(modi))
            retval |= 0x20;
        if (Modifier.isAbstract(modi))
            retval |= 0x400;

        return retval;
    }

    private boolean isAccessorName() {
        String mname = this.getName28();
        // Names under five characters never match, so a bare get_ is not treated as an accessor
        // and the four flags keep their earlier values.
        if (mname.length() < 5)
            return false;

        isGetter = StringHelper.startsWith(mname, "get_");
        isSetter = StringHelper.startsWith(mname, "set_");
        isAdder = StringHelper.startsWith(mname, "add_");
        isRemover = StringHelper.startsWith(mname, "remove_");
        return isGetter || isSetter || isAdder || isRemover;
    }

    @Override
    public Type2 getDeclaringType() {
        return TypeHelper.fromClass(method.getDeclaringClass());
    }

    @Override
    public String getName28() {
        return name;
    }

    @Override
    public Type2 getReturnType() {
        return null;
    }

    @Override
    public Type2 getOwnerType() {
        // The owner type is the type of the return-value ParameterInfo, which loadReturnInfo
        // builds on first use.
        return this.getDefaultParameter().getType();
    }

    /**
     * Gets the default parameter information for this method.
     */
    @Override
    public ParameterInfo getDefaultParameter() {
        this.loadReturnInfo();
        return returnInfo;
    }

    ParameterInfo loadReturnInfo() {
        if (returnInfo == null)
            returnInfo = ParameterInfo.createSingle(this, this);
        return returnInfo;
    }

    /**
     * Gets a binding flags value that describes this method.
     */
    @Override
    public int getBindingFlags() {
        return super.getBindingFlags();
    }
}
