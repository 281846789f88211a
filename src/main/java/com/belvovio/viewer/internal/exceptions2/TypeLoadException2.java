/*
 * Reports a failed type load; getMessage builds text from the type and assembly names when a type
 * name is held, and otherwise returns the constructor message.
 */
package com.belvovio.viewer.internal.exceptions2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class TypeLoadException2 extends SystemException2 {
    private String typeName;
    private String assemblyName;

    public TypeLoadException2() {
        super("A type load exception has occurred.");
    }

    public TypeLoadException2(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        if (typeName != null) {
            // An assembly name counts only when it is non-null and unequal to Strings.EMPTY;
            // otherwise only the type is named.
            if (assemblyName != null && !Strings.areEqual(assemblyName, Strings.EMPTY)) {
                return Strings.format("Could not load type '{0}' from assembly '{1}'.", new Object[]{typeName, assemblyName});
            }
            return Strings.format("Could not load type '{0}'.", new Object[]{typeName});
        }
        return super.getMessage();
    }

}
