/*
 * Abstract attribute node whose subclasses supply a name string.
 */
package com.belvovio.viewer.internal.export.xml.stringvalue;

import com.belvovio.viewer.internal.c.a.cd.core.styles.Attribute2;

public abstract class StringValueNode extends Attribute2 {

    public abstract String getName();
}
