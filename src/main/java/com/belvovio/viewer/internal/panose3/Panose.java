package com.belvovio.viewer.internal.panose3;

import com.belvovio.viewer.internal.common.core.sys.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.core.sys.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

/**
 * class for storing and decoding PANOSE data
 */
public class Panose
{
    /**
     * Holds the caller's array itself, not a copy, so later writes to that array change what the
     * getters return.
     */
    private byte[] data;
    
        
    /**
     * Initializes a new instance of the Panose class
     * 
     * @param data PANOSE 10 byte data
     * @throws ArgumentNullException if data is null
     * @throws ArgumentException if data is not 10 bytes long
     */
    public Panose(byte[] data)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }
        
        // One byte per field, from index 0 (family type) to 9 (x-height), as read by the getters
        // below.
        if (data.length != 10)
        {
            throw new ArgumentException("data");
        }
        
        this.data = data;        
    }
    
    /**
     * Gets the type of the family.
     * 
     * @return The type of the family.
     */
    public int getFamilyType()
    {
        // The mask reads the signed byte as 0 to 255, so a stored 0x85 gives 133, not -123. Every
        // getter below does the same.
        return this.data[0] & 0xff;
    }

    /**
     * Gets the serif style.
     * 
     * @return The serif style.
     */
    public int getSerifStyle()
    {
        return this.data[1] & 0xff;
    }

    /**
     * Gets the weight.
     * 
     * @return The weight.
     */
    public int getWeight()
    {
        return this.data[2] & 0xff;
    }

    /**
     * Gets the proportion.
     * 
     * @return The proportion.
     */
    public int getProportion()
    {
        return this.data[3] & 0xff;
    }

    /**
     * Gets the contrast.
     * 
     * @return The contrast.
     */
    public int getContrast()
    {
        return this.data[4] & 0xff;
    }

    /**
     * Gets the stroke variation.
     * 
     * @return The stroke variation.
     */
    public int getStrokeVariation()
    {
        return this.data[5] & 0xff;
    }

    /**
     * Gets the arm style.
     * 
     * @return The arm style.
     */
    public int getArmStyle()
    {
        return this.data[6] & 0xff;
    }

    /**
     * Gets the letterform.
     * 
     * @return The letterform.
     */
    public int getLetterform()
    {
        return this.data[7] & 0xff;
    }

    /**
     * Gets the midline.
     * 
     * @return The midline.
     */
    public int getMidline()
    {
        return this.data[8] & 0xff;
    }

    /**
     * Gets the height of the x.
     * 
     * @return The height of the x.
     */
    public int getXHeight()
    {
        return this.data[9] & 0xff;
    }


   
	@Override
	public String toString(){
		// Each field prints as its name and the name registered for its value in the matching
		// class. SystemFolders.rootDir follows every field, the last one included.
		StringBuilder info = new StringBuilder();
		info.append("FamilyType: " + EnumHelper.getName(FamilyType.class, this.getFamilyType()));
		info.append(SystemFolders.rootDir);
		info.append("SerifStyle: " + EnumHelper.getName(SerifStyle.class, this.getSerifStyle()));
		info.append(SystemFolders.rootDir);
		info.append("Weight: " + EnumHelper.getName(Weight.class, this.getWeight()));
		info.append(SystemFolders.rootDir);
		info.append("Proportion: " + EnumHelper.getName(Proportion.class, this.getProportion()));
		info.append(SystemFolders.rootDir);
		info.append("Contrast: " + EnumHelper.getName(Contrast.class, this.getContrast()));
		info.append(SystemFolders.rootDir);
		info.append("StrokeVariation: " + EnumHelper.getName(StrokeVariation.class, this.getStrokeVariation()));
		info.append(SystemFolders.rootDir);
		info.append("ArmStyle: " + EnumHelper.getName(ArmStyle.class, this.getArmStyle()));
		info.append(SystemFolders.rootDir);
		info.append("Letterform: " + EnumHelper.getName(Letterform.class, this.getLetterform()));
		info.append(SystemFolders.rootDir);
		info.append("Midline: " + EnumHelper.getName(Midline.class, this.getMidline()));
		info.append(SystemFolders.rootDir);
		info.append("XHeight: " + EnumHelper.getName(XHeight.class, this.getXHeight()));
		info.append(SystemFolders.rootDir);
		
		return info.toString();		
	}
}
