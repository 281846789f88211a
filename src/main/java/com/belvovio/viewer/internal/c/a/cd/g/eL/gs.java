/*
 * Brackets fu's write with a call to w before it and cii after it, keeping that order for every
 * write.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

public class gs extends fu {
    public gs(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, com.belvovio.viewer.internal.c.a.cd.g.fx.u entity,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(stream, entity, context);
    }

    @Override
    public void write() {
        this.w();
        super.write();
        this.cii();
    }
}
