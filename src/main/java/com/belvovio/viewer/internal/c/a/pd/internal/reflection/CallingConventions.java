package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

/**
 Contains values that represent valid calling conventions.
 */
@Flags
public final class CallingConventions extends EnumBase {
/**
 Specifies the standard calling convention.
 */
public final static int standard = 1;

/**
 Specifies the calling convention for methods with variable arguments
 */
public final static int varArgs = 2;

/**
 Specifies that any calling convention may be used.
 */
public final static int any = 3;

/**
 Specifies that a this parameter is passed.
 */
public final static int hasThis = 32;

/**
 Specifies the explicit this parameter.
 */
public final static int explicitThis = 64;

/**
 * Only the static constants are used; the static block registers their names for the flags enum.
 */
private CallingConventions() {
    super();
}

static {
    register(new EnumInfo(CallingConventions.class, java.lang.Integer.class) {

        {

            addValue("Standard", standard);
            addValue("VarArgs", varArgs);
            // Any is 3, which is Standard | VarArgs (1 | 2), a combination and not a separate bit.
            addValue("Any", any);
            addValue("HasThis", hasThis);
            addValue("ExplicitThis", explicitThis);

        }

    });
}
}
