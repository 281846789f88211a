/*
 * Abstract Delegate subclass whose concrete forms build a CadObjectLoader from an integer handle
 * and a DrawingHeader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.vendor.core.cad.system.Delegate;

abstract class AbstractFactory extends Delegate {
    public abstract CadObjectLoader createItem(int handle, DrawingHeader header);
}
