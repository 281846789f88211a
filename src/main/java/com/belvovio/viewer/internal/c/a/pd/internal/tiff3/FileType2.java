/*
 * Subfile type values stored as long and registered with Long.class, like FaxOptions and unlike
 * the other int-based enums in this package. The values 1, 2 and 4 are single bits, as in the TIFF
 * NewSubfileType field (tag 254): a reduced-resolution version, one page of a multi-page file, and
 * a transparency mask. 0 sets no bit, which is a full-resolution image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FileType2 extends EnumBase
{

           
    
    public static final long FILE_TYPE_DEFAULT /* FileTypeDefault */ = 0L;
           
    
    public static final long FILE_TYPE_REDUCED_IMAGE /* FileTypeReducedImage */ = 1L;
           
    
    public static final long FILE_TYPE_PAGE /* FileTypePage */ = 2L;
           
    
    public static final long FILE_TYPE_MASK /* FileTypeMask */ = 4L;
           
    
    public static final long FILE_TYPE_LAST /* FileTypeLast */ = 5L;

    private FileType2()  { }
    
    static { EnumBase.register(new FileTypeDescriptor()); }
         
    private static final class FileTypeDescriptor extends EnumBase.ConstantEnumBuilder
    {
        FileTypeDescriptor() 
        {
            super(FileType2.class, Long.class);
            
            addConstant("FileTypeDefault",  0L);
            addConstant("FileTypeReducedImage",  1L);
            addConstant("FileTypePage",  2L);
            addConstant("FileTypeMask",  4L);
            addConstant("FileTypeLast",  5L);
        }
    }
}
