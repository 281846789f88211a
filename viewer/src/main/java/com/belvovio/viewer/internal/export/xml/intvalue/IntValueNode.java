/*
 * Abstract attribute node whose subclasses supply an integer ordinal.
 */
package com.belvovio.viewer.internal.export.xml.intvalue;

import com.belvovio.viewer.internal.c.a.cd.core.styles.Attribute2;

public abstract class IntValueNode extends Attribute2 {

    public abstract int getOrdinal();
}
