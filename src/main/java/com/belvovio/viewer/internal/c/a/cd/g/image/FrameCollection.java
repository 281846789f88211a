/*
 * Keeps image frames in an ObjectStack together with a current position that selects the frame
 * getCurrent returns. The position is checked against the count when it is set and again on every
 * read. Because of that second check, a position left too large by clear makes getCurrent throw
 * ArgumentException2 instead of reading a stale slot.
 */
package com.belvovio.viewer.internal.c.a.cd.g.image;

import com.belvovio.viewer.internal.imaging.engine.platform.graphics.collections.ObjectStack;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

import java.util.Iterator;

/**
 * A collection of image frames with a current position.
 * 
 * @see ImageFrame
 */
public class FrameCollection implements Iterable<ImageFrame> {
	private final ObjectStack frames = new ObjectStack();
	/**
	 * Starts at 0, so getCurrent on an empty collection throws, since 0 >= 0.
	 */
	private int position = 0;
	
	public int getCount() { return frames.size(); }
	
    @Override
    public Iterator<ImageFrame> iterator() {
        return frames.iterator();
    }
    
    public void add(ImageFrame frame) { frames.addItem(frame); }
    public void clear() { frames.clear(); }
    
    public ImageFrame get(int index) {
        return (ImageFrame)frames.get_Item(index);
    }
    
    public ImageFrame getCurrent() {
        return (ImageFrame)frames.get_Item(getCurrentIndex());
    }
        
    public void setPosition(int position) {
    	this.position = checkIndex(position);
    }
     
    private int getCurrentIndex() {
        return checkIndex(this.position);
    }
    
    private int checkIndex(int position) {
        // Only the upper bound is tested here; a negative value goes on to get_Item unchanged.
        if(position >= getCount())
            throw new ArgumentException2("Position is out of range!");
        return position;
    }
}
