/*
 * Declares accessors for shared state: a stack of LayerNode objects plus unnamed and named layer
 * collections, a TileIndex, image size and sampling fields, a matrix, and ShapeBase resources
 * keyed by byte.
 */
package com.belvovio.viewer.internal.c.a.cd.g.state;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.decompression.ZlibCallback;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf.DwfDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ShadowData;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public interface RenderState {

    int getDepth();
    void setDepth(int value);

    void setWidth(int value);

    float[] getMatrix();
    void setMatrix(float[] value);

    DwfDataReader getColorSpace();
    ZlibCallback getImageSource();

    Dictionary2<Byte, ShapeBase> getResources();

    int getHeight();
    void setHeight(int value);

    int getBitsPerComponent();

    void setDecodeParams(ShadowData value);

    ItemList<Integer> getSamples();

    int getFlags();

    boolean isInverted();
    void setInverted(boolean value);

    TileIndex getTileIndex();

    void setPadding(int value);

    void setOffset(int value);

    Stack2<LayerNode> getLayers();

    ItemList<LayerNode> getSubLayers();
    Dictionary2<String, LayerNode> getNamedLayers();

    void reset();

    boolean isValid();

    /**
     * Has the same shape as TileIndex.findEntryByValue, which returns its answer through a
     * one-element array.
     */
    boolean findTile(int value, int[] index);

    /**
     * Its parameters match TileIndex.setEntryBounds: a lookup value, a slot and two cell values.
     */
    boolean setTileBounds(int value, int slot, int first, int second);
}
