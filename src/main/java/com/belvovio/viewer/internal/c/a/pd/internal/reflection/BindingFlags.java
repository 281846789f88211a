/*
 * Defines integer bit flags that control reflection member lookup and binding, and registers each
 * one under a display name with EnumBase. Every nonzero constant is a distinct power of two, so
 * callers combine them with bitwise OR and test them with AND.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

/**
 Flags that control binding and member lookup by reflection.
 */
@Flags
public class BindingFlags extends EnumBase {
/**
 No binding flags.
 */
public final static int defaultLookup = 0;
/**
 * The values run 1, 2, 4 and so on up to 64, skip 128, and go on from 256. For example, instance |
 * publicMember is 4 | 16 = 20.
 */
public final static int ignoreCase = 1;
public final static int declaredOnly = 2;
public final static int instance = 4;
public final static int staticMember = 8;
public final static int publicMember = 16;
public final static int nonPublic = 32;
public final static int flattenHierarchy = 64;
public final static int invokeMethod = 256;
public final static int createInstance = 512;
public final static int getField = 1024;
public final static int setField = 2048;
public final static int getProperty = 4096;
public final static int setProperty = 8192;
public final static int putDispProperty = 16384;
public final static int putRefDispProperty = 32768;
public final static int exactBinding = 65536;
public final static int suppressChangeType = 131072;
public final static int optionalParamBinding = 262144;
/**
 * This value is 2^24; no constants are defined for 2^19 through 2^23.
 */
public final static int ignoreReturn = 16777216;

static {
    // Registration runs once, when the class is initialized; the anonymous subclass's instance
    // initializer adds the names.
    EnumBase.register(new EnumBase.EnumInfo (BindingFlags.class, java.lang.Integer.class) {

        {

            addValue("Default", defaultLookup);
            addValue("IgnoreCase", ignoreCase);
            addValue("DeclaredOnly", declaredOnly);
            addValue("Instance", instance);
            // Some display names differ from the field names: staticMember and publicMember
            // register as Static and Public, and defaultLookup registers as Default.
            addValue("Static", staticMember);
            addValue("Public", publicMember);
            addValue("NonPublic", nonPublic);
            addValue("FlattenHierarchy", flattenHierarchy);
            addValue("InvokeMethod", invokeMethod);
            addValue("CreateInstance", createInstance);
            addValue("GetField", getField);
            addValue("SetField", setField);
            addValue("GetProperty", getProperty);
            addValue("SetProperty", setProperty);
            addValue("PutDispProperty", putDispProperty);
            addValue("PutRefDispProperty", putRefDispProperty);
            addValue("ExactBinding", exactBinding);
            addValue("SuppressChangeType", suppressChangeType);
            addValue("OptionalParamBinding", optionalParamBinding);
            addValue("IgnoreReturn", ignoreReturn);

        }
    });
}

}
