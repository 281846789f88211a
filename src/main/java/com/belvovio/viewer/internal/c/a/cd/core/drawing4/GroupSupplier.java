/*
 * Supplies a composite; the default selector uses it when nothing else qualifies.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.g.entities.CompositeEntity;

interface GroupSupplier {
    CompositeEntity createGroup();
}
