/*
 * A RegionEntity subclass with no members of its own; it passes its arguments straight to
 * RegionEntity, and NamedRegionEntity extends it.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class RegionEntityBase extends RegionEntity {
    public RegionEntityBase(CadRegion region, int objectType, DrawingHeader header) {
        super(region, objectType, header);
    }
}
