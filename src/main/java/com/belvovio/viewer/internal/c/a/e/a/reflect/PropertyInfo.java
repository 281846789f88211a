/*
 * Pairs a getter and a setter MethodInfo into a property, taking its name, type, parameters and
 * declaring type from the getter when present and otherwise from the setter.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

class PropertyInfo extends AccessorBase {

    private MethodInfo get;
    private MethodInfo set;
    private String name;
    private final int slot;

    public PropertyInfo(MethodInfo getter, MethodInfo setter, int slot) {
        this.get = getter;
        this.set = setter;
        this.slot = slot;
        // At least one accessor must be non-null, and the name drops the first four characters, so
        // get_Color gives Color.
        if (getter != null)
            this.name = StringHelper.substringFrom(getter.getName28(), 4);
        else
            this.name = StringHelper.substringFrom(setter.getName28(), 4);
    }

	public int getSlot() { return this.slot; }

	@Override
	public Type2 getType()
	{
		if (this.get != null)
			return this.get.getOwnerType ();

		ParameterInfo[] parms = this.set.getParameterInfo ();
		// The value type is the setter's last parameter, for example String for set_Item(int,
		// String), and a setter with no parameters falls back to its owner type.
		if (parms.length > 0)
			return parms[parms.length - 1].getType ();
		else
			return this.set.getOwnerType ();
    }

    @Override
    public MethodMember getGetter(boolean nonPublic) {
        return this.get;
    }

    @Override
    public ParameterInfo[] getParameterInfo() {
        if (this.get != null)
            return this.get.getParameterInfo();

        return this.set.getParameterInfo();
    }

    @Override
    public MethodMember getSetter(boolean nonPublic) {
        return this.set;
    }

    @Override
    public Type2 getDeclaringType() {
        if (get != null)
            return get.getDeclaringType();

        return set.getDeclaringType();
    }

    @Override
    public String getName28() {
        return name;
    }

    @Override
    public Type2 getReturnType() {
        return null;
    }
}
