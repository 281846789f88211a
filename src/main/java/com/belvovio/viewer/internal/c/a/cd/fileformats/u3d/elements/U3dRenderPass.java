/*
 * Describes one render pass by a root node name, a long attribute value and a FogProperties
 * object, and supports cloning and field-by-field equality.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.u3d.io.FogProperties;

public class U3dRenderPass extends TypedBase<U3dRenderPass> implements Cloneable {
    public String RootNodeName;
    public long RenderAttributes;
    public FogProperties FogProperties = new FogProperties();
    
    @Override
    public void CloneTo(U3dRenderPass target) {
        target.RootNodeName = RootNodeName;
        target.RenderAttributes = RenderAttributes;
        FogProperties.copyTo(target.FogProperties);
    }
    
    @Override
    public U3dRenderPass Clone() {
        U3dRenderPass target = new U3dRenderPass();
        CloneTo(target);
        return target;
    }
    
    @Override
    public Object clone() {
        return Clone();
    }
    
    private boolean equalsContent(U3dRenderPass obj) {
        return DelegateUtils.areEqual(obj.RootNodeName, this.RootNodeName) && (obj.RenderAttributes == this.RenderAttributes) && DelegateUtils.areEqual(obj.FogProperties, this.FogProperties);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof U3dRenderPass))
            return false;
        return equalsContent((U3dRenderPass) obj);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Calls equals on a, so a must not be null, while a null b yields false.
     */
    public static boolean isEquals(U3dRenderPass a, U3dRenderPass b) {
        return a.equals(b);
    }
    
}
