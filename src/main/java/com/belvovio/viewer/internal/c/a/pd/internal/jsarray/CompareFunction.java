/*
 * Compares two script values by the type name of the first argument, as strings, numbers or
 * booleans, and writes the result to the frame as a number. Other types are passed to the base
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class CompareFunction extends ScriptObject {

    private static final NameIndex typeNames = new NameIndex("String", "Number", "Boolean");

    private ScriptContext context;

    public CompareFunction(ScriptContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public PropertyValue call(CallFrame frame, ThisArg thisArg, PropertyValue[] args) {
        // Both args[0] and args[1] are read, so fewer than two arguments fail with an array index
        // error; the second argument is converted to the first one's type.
        switch (typeNames.indexOf(args[0].getTypeName())) {
            // Compare strings
            case 0:
                frame.setResult(context.getNumbers().create((double) StringHelper.compare(args[0].toString(), args[1].toString())));
                // The comparison itself goes to the frame; the return value is always undefined in
                // these three cases.
                return UndefinedValue.INSTANCE;
            // Compare numbers
            case 1:
                frame.setResult(context.getNumbers().create((double) DoubleHelper.compare(args[0].toNumber(), args[1].toNumber())));
                return UndefinedValue.INSTANCE;
            // Compare booleans
            case 2:
                frame.setResult(context.getNumbers().create((double) BooleanUtil.compare(args[0].toBoolean(), args[1].toBoolean())));
                return UndefinedValue.INSTANCE;
            default:
                return super.call(frame, thisArg, args);
        }
    }
}
