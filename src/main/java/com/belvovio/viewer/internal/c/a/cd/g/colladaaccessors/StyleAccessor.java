/*
 * Declares a getter and setter pair for a single Color2 value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;

public interface StyleAccessor {

    public Color2 getStyle();
    public void setStyle(Color2 value);
}
