/*
 * Declares a getter and setter pair for a single BindMaterial value, with no other members.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;

public interface BindMaterialAccessor {

    public BindMaterial getBindMaterial();
    public void setBindMaterial(BindMaterial value);
}
