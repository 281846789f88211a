/*
 * Accepts, during a class scan, only non-interface classes that list StlReader among their own
 * declared interfaces, and reports itself as always enabled.
 */
package com.belvovio.viewer.internal.c.a.cd.g.loader;

import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.c.a.cd.core.scanning.ClassScanner;

class InterpreterClassFilter implements ClassScanner.ClassFilter {
    @Override
    public boolean accept(Class klass) {
        // ignore interfaces
        if (klass.isInterface()) {
            return false;
        }

        // accept only types that directly implement the reader interface
        Class[] interfaces = klass.getInterfaces();
        for (Class interfaceDescription : interfaces) {
            // getInterfaces returns only directly declared interfaces, so a class that gets
            // StlReader through a superclass or a subinterface is rejected.
            if (interfaceDescription == StlReader.class) {
                return true;
            }
        }

        // deny other types
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
