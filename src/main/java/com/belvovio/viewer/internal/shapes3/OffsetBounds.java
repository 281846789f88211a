/*
 * Pairs a float offset with a Vector3F bounds value; the field is assigned only from copy()
 * results and getBounds returns copy(), so the stored reference itself is never handed in or out.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;

class OffsetBounds 
{ 
    private float offset; 
    private Vector3F bounds = new Vector3F(); 
 
    public OffsetBounds(Vector3F bounds, float offset) 
    { 
        setOffset(offset); 
        setBounds(bounds.copy()); 
    } 
 
    public final float getOffset() 
    { 
        return offset; 
    } 
     
    private void setOffset(float value) 
    { 
        offset = value; 
    } 
 

    public final Vector3F getBounds() 
    { 
        return bounds.copy(); 
    } 
     
    private void setBounds(Vector3F value) 
    { 
        bounds = value.copy(); 
    } 
}
