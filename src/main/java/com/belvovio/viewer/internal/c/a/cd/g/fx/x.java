/*
 * Models an object typed IDBUFFER that holds one list of strings, created in the constructor and
 * exposed through cmo and bg.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fx;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class x extends CadBaseObject {
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> a;

    public x() {
        this.a(CadObjectTypeName.IDBUFFER);
        this.bg(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>());
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> cmo() {
        return this.a;
    }

    /**
     * Replaces the whole list; passing null makes cmo return null.
     */
    public final void bg(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> value) {
        this.a = value;
    }

    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.ga.i visitor) {
        // Selects the visitor overload declared for x.
        visitor.a(this);
    }


}
