/*
 * Holds one array of TileComponent entries, which starts null and is swapped whole through the
 * setter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class TileHolder {

    private TileComponent[] tileComponents;

    public TileComponent[] getTileComponents() {
        return tileComponents;
    }

    public void setTileComponents(TileComponent[] value) {
        tileComponents = value;
    }

}
