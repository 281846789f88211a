package com.belvovio.viewer.domain.documents.converting.tohtml.listeners;

import com.belvovio.viewer.internal.c.a.ms.lang.ReservedForInternalUse;
import com.belvovio.viewer.internal.shapes3.fZ;
import com.belvovio.viewer.internal.shapes3.ga;
import com.belvovio.viewer.internal.shapes3.iZ;
import com.belvovio.viewer.internal.shapes3.is;
import com.belvovio.viewer.internal.shapes3.jk;

/**
 * Every fZ callback here has an empty body, so this listener never writes to the ga writer it
 * receives and keeps no state.
 */
public class NullEventListener implements fZ {

    @ReservedForInternalUse
    @Override
    public final void b(ga writer, is pres) {
    }

    @ReservedForInternalUse
    @Override
    public final void c(ga writer, is pres) {
    }

    @ReservedForInternalUse
    @Override
    public final void a(ga writer, jk table) {
    }

    @ReservedForInternalUse
    @Override
    public final void b(ga writer, jk row) {
    }

    @ReservedForInternalUse
    @Override
    public final void a(ga writer, iZ cell) {
    }

    @ReservedForInternalUse
    @Override
    public final void b(ga writer, iZ cell) {
    }
}
