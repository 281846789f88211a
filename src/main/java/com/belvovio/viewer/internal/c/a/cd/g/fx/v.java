/*
 * Sets the object type name to ACMDATAENTRYBLOCK and adds nothing else, inheriting every other
 * behavior from CadBaseObject.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fx;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class v extends CadBaseObject {

    public v() {
        this.a(CadObjectTypeName.ACMDATAENTRYBLOCK);
    }

}
