/*
 * Holds a line count and two lists of long indices, one under line names and one under
 * end-position names. Each list is exposed both as an ItemList and as a java.util.List through
 * ItemList conversion. The lists are created empty on first get, so the getters never return null,
 * even after a setter stored null. Cloning copies the count and the list references, and equality
 * compares the count and both lists through DelegateUtils.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.util.List;

public class U3dPositionConnectivity extends TypedBase<U3dPositionConnectivity> implements Cloneable {
    public long LineCount;
    
    private ItemList<Long> lineIndices;
    
    public final List<Long> getLineIndex() {
        return ItemList.toJava(getLineIndices());
    }
    
    /**
     * Lazily creates the backing list, so getLineIndex also sees a non-null list; a null passed to
     * the setter is replaced by a fresh empty list on the next call.
     */
    public final ItemList<Long> getLineIndices() {
        if (lineIndices == null)
            lineIndices = new ItemList<Long>();
        return lineIndices;
    }
    
    public final void setLineIndex(List<Long> value) {
        setLineIndices(ItemList.fromJava(value));
    }
    
    public final void setLineIndices(ItemList<Long> value) {
        lineIndices = value;
    }
    
    private ItemList<Long> endPosIndices;
    
    public final List<Long> getEndPosIndex() {
        return ItemList.toJava(getEndPosIndices());
    }
    
    public final ItemList<Long> getEndPosIndices() {
        if (endPosIndices == null)
            endPosIndices = new ItemList<Long>();
        return endPosIndices;
    }
    
    public final void setEndPosIndex(List<Long> value) {
        setEndPosIndices(ItemList.fromJava(value));
    }
    
    public final void setEndPosIndices(ItemList<Long> value) {
        endPosIndices = value;
    }
    
    @Override
    public void CloneTo(U3dPositionConnectivity target) {
        target.LineCount = LineCount;
        target.lineIndices = lineIndices;
        target.endPosIndices = endPosIndices;
    }
    
    @Override
    public U3dPositionConnectivity Clone() {
        U3dPositionConnectivity target = new U3dPositionConnectivity();
        CloneTo(target);
        return target;
    }
    
    @Override
    public Object clone() {
        return Clone();
    }
    
    private boolean equalsContent(U3dPositionConnectivity obj) {
        // Reads the raw fields rather than the getters, so a list that was never requested is
        // still null here.
        return (obj.LineCount == this.LineCount) && DelegateUtils.areEqual(obj.lineIndices, this.lineIndices) && DelegateUtils.areEqual(obj.endPosIndices, this.endPosIndices);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof U3dPositionConnectivity))
            return false;
        return equalsContent((U3dPositionConnectivity) obj);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Calls equals on a, so a must not be null, while a null b simply yields false.
     */
    public static boolean isEquals(U3dPositionConnectivity a, U3dPositionConnectivity b) {
        return a.equals(b);
    }
    
}
