/*
 * Exposes a DecimalElement to the script engine through four properties: {default}, use, usehref
 * and value. build registers each property, and each has a getter and setter pair. A script call
 * arrives at invoke with an accessor name, and accessorIndex maps that name to a position from 0
 * to 7. Even positions read the target and odd positions write it. Reads return a JsValue at once,
 * writes fall through to the base class invoke, and names outside the index raise an exception.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.pdf.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.pdf.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class PictureProperties extends PictureFrame
{
    /**
     The type of the element exposed to scripts.
     */
    static final RuntimeType targetType = TypeHelper.typeOf(DecimalElement.class);

    /**
     * Positions must match the cases in invoke: for the kth property, 2k is its getter and 2k+1
     * its setter, e.g. set_use sits at 3 and get_value at 6.
     */
    private static final NameIndex accessorIndex = new NameIndex("get_{default}", "set_{default}", "get_use", "set_use", "get_usehref", "set_usehref", "get_value", "set_value");

    /**
     Registers the script properties.
     */
    @Override
    public void build()
    {
        // Registration order matches the pair order in accessorIndex.
        addProperty("{default}", 3);
        addProperty("use", 3);
        addProperty("usehref", 3);
        addProperty("value", 3);
    }

    @Override
    public RuntimeType getReturnType()
    {
        return targetType;
    }

    @Override
    protected RuntimeType getParentType()
    {
        return BinaryBase.containerType;
    }

    /**
     Dispatches a property accessor call by its name.
     */
    @Override
    protected JsValue invoke(String name, JsValue vtarget, JsValue[] args)
    {
        DecimalElement target = (DecimalElement)vtarget.getObject();
        switch (accessorIndex.indexOf(name))
        {
            case 0:
                // For {default} and value, a wrapped null object is returned to the script as a
                // null value.
                if (target == null)
                    return nullValue();

                // {default} returns the number converted through TypeHelper.convertValue, while
                // value returns the same number as text formatted with the invariant culture.
                return objectValue(TypeHelper.convertValue(target.getValue(), 15));

            case 1:
                // Writing {default} reads the first argument as a number; writing value instead
                // parses the first argument's string with the invariant culture.
                target.setValue(TypeHelper.convertNumber(args[0].toNumber(), 14).toValue());
                break;
            case 2:
                return stringValue(target.getUse());
            case 3:
                target.setUse(args[0].toString());
                break;
            case 4:
                return stringValue(target.getUseHref());
            case 5:
                target.setUseHref(args[0].toString());
                break;
            case 6:
                if (target == null)
                    return nullValue();

                return stringValue(target.getValue().formatWith(CultureInfo2.getInvariant()));
            case 7:
                target.setValue(GuidValue.parse(args[0].toString(), 511, CultureInfo2.getInvariant()).toValue());
                break;
            default:
                throw new Disposable("unknown function");
        }

        // Reached only after a setter case breaks, because getters return earlier and unknown
        // names throw.
        return super.invoke(name, vtarget, args);
    }
}
