// Stand-in for an absent class of the bundled engine: a block of a DXF drawing and its entities.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import java.util.ArrayList;
import java.util.List;

public class CadBlockEntity {

    private String name;
    private String softOwner;
    private String blockHandle;
    private final List<CadEntityBase> entities = new ArrayList<>();

    public CadBlockEntity(final String name) {
        this.name = name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSoftOwner() {
        return this.softOwner;
    }

    public void setSoftOwner(final String softOwner) {
        this.softOwner = softOwner;
    }

    public String getBlockHandle() {
        return this.blockHandle;
    }

    public void setBlockHandle(final String blockHandle) {
        this.blockHandle = blockHandle;
    }

    public void addEntity(final CadEntityBase entity) {
        this.entities.add(entity);
    }

    public CadEntityBase[] getEntities() {
        return this.entities.toArray(new CadEntityBase[0]);
    }
}
