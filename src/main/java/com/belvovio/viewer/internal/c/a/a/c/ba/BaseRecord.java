/*
 * Base record type whose package-private visit hook does nothing unless it is overridden.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public abstract class BaseRecord extends ConnectionState {
    void visit(Object obj){
    
    }
}
