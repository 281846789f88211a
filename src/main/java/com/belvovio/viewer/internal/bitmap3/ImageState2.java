/*
 * Holds an image's position, size, visibility and depth as six public fields. The copy
 * constructor, copyTo, copy, Clone and CloneTo all copy those same six fields. equals compares all
 * six through fieldsEqual.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/** 
 The bitmap image state.
 
*/
public class ImageState2 extends TypedBase
{
	public long xPos;
	public long yPos;
	public int width;             
	public int height; 
	public boolean visible;       
	public int depth;
    
    public ImageState2()
    {
    }
    
    public ImageState2(ImageState2 src)    
    {
        // Copies each of the six fields, so the new instance shares no state with src. Reading
        // src.xPos throws if src is null.
        this.xPos = src.xPos;
        this.yPos = src.yPos;
        this.width = src.width;
        this.height = src.height;

        this.visible = src.visible;
        this.depth = src.depth;
    }

    /** 
     Copies current image state to passed image state instance.
     
     @param dst Destination image state.
    */
    public void copyTo(ImageState2 dst)
    {
        dst.xPos = this.xPos;
        dst.yPos = this.yPos;
        dst.width = this.width;
        dst.height = this.height;
        dst.visible = this.visible;
        dst.depth = this.depth;
    }

    /** 
     Creates copy of current image state.
    */
    public ImageState2 copy()
    {
        return new ImageState2(this);
    }

    /** 
     Verifies that other structure has the same fields value.
    */
    private boolean fieldsEqual(ImageState2 other)
    {
        return other.xPos == this.xPos
            && other.yPos == this.yPos
            && other.width == this.width
            && other.height == this.height
            && other.visible == this.visible
            && other.depth == this.depth;
    }

    /** 
         Verifies that other structure has the same fields value.
     */
    
    @Override
    public boolean equals(Object other) 
    {
        // A null argument returns false before the identity check, so equals(null) never reaches
        // the field comparison.
        if (DelegateUtils.areSame(null, other))
            return false;
        if (DelegateUtils.areSame(this, other))
            return true;
        // The instanceof test also accepts subclasses, so a subclass instance with the same six
        // values compares equal.
        if (!(other instanceof ImageState2))
            return false;
        return fieldsEqual((ImageState2)other);
    }
    
    @Override
    public int hashCode()
    {
        // Uses only fields that equals compares, so two equal instances always get the same hash.
        return (int)((this.xPos ^ (this.visible ? 1 : 0) ^ this.xPos ^ this.yPos));
    }
    
        
    @Override
    public Object Clone()
    {
    	return copy();
    }
    
    @Override
    public void CloneTo(Object dest)
    {
    	// The cast throws ClassCastException when dest is not an ImageState2.
    	ImageState2 o_dest = (ImageState2)dest;
    	copyTo(o_dest);
    }


}
