/*
 * Builds ShadingPattern objects from a numeric type ID. It picks a pixel table by ID range, copies
 * it, and returns a 16 by 16 pattern that uses the ID as its shade-step count. Both public create
 * methods go through createPattern, and the one without a Color2 passes null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

public class PatternFactory
{
    
    /**
     * Used as both the width and the height of every pattern that createPattern returns.
     */
    static final int blockSize = 16;
    
    static final byte[] zeroBytes = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                0, 0 };

    
    static final byte[] hatchTable = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x40, 0x40, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00, 0x00 };
    
    static final byte[] emptyTypeTwo = new byte[] {};
    
    static final byte[] emptyTypeThree = new byte[] {};
    
    static final byte[] emptyTypeFour = new byte[] {};

    
    static final byte[] emptyTypeFive = new byte[] {};
    
    static final byte[] emptyTypeSix = new byte[] {};
    
    static final byte[] emptyTypeSeven = new byte[] {};
    
    static final byte[] emptyTypeEight = new byte[] {};

    public static ShadingPattern create(int typeID)
    {
        return createPattern(typeID, null);
    }
    
    public static ShadingPattern create(int typeID, Color2 pclObject)
    {
        return createPattern(typeID, pclObject);
    }
    
    /**
     * IDs 1 and 2 take hatchTable, IDs 3 to 99 take one of the empty tables by range, and IDs of
     * 100 or more get no pixel data and are marked inverted. For example, ID 15 falls in 11 to 20
     * and gets emptyTypeThree. IDs below 1 leave pixelData null and inverted false, and
     * ShadingPattern.toPattern returns null for such a pattern.
     */
    private static ShadingPattern createPattern(int typeID, Color2 pclObject)
    {
        boolean inverted = false;
        byte[] pixelData = null;
        byte[] imageData = null;
        
        if (typeID >= 1)
        {
            if (typeID > 0 && typeID < 3)
            {
                pixelData = hatchTable;
            }
            else if (typeID > 2 && typeID < 11)
            {
                pixelData = emptyTypeTwo;
            }
            else if (typeID > 10 && typeID < 21)
            {
                pixelData = emptyTypeThree;
            }
            else if (typeID > 20 && typeID < 36)
            {
                pixelData = emptyTypeFour;
            }
            else if (typeID > 35 && typeID < 56)
            {
                pixelData = emptyTypeFive;
            }
            else if (typeID > 55 && typeID < 81)
            {
                pixelData = emptyTypeSix;
            }
            else if (typeID > 80 && typeID < 100)
            {
                pixelData = emptyTypeSeven;
            }
            else
            {
                inverted = true;
            }
        }
        
        if (pixelData != null)
        {
            // Copying keeps the static tables unchanged if a caller edits the pattern's pixel
            // data. An empty table yields an empty, non-null array.
            imageData = new byte[pixelData.length];
            
            System.arraycopy(pixelData, 0, imageData, 0, pixelData.length);
        }
        
        ShadingPattern shadingPattern = new ShadingPattern(typeID);

        shadingPattern.setWidth(blockSize);
        shadingPattern.setHeight(blockSize);
        shadingPattern.setPixelData(imageData);
        shadingPattern.setPclObject(pclObject);
        shadingPattern.setInverted(inverted);
        
        return shadingPattern;
    }

}
