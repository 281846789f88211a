/*
 * Option bits for CCITT fax coding, following the TIFF T4Options layout: 1 selects two-dimensional
 * coding, 2 uncompressed mode, and 4 fill bits before each end-of-line code. Encoding1D is 0, the
 * state with no bit set, so values combine with OR, e.g. Encoding2D | FillBits = 5. The constants
 * are long and are registered with Long.class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute()
public final class FaxOptions extends EnumBase
{
           
    
    public static final long ENCODING1D /* Encoding1D */ = 0L;
           
    
    public static final long ENCODING2D /* Encoding2D */ = 1L;
           
    
    public static final long UNCOMPRESSED /* Uncompressed */ = 2L;
           
    
    public static final long FILL_BITS /* FillBits */ = 4L;

    private FaxOptions()  { }
    
    static { EnumBase.register(new FaxOptionsDescriptor()); }
         
    private static final class FaxOptionsDescriptor extends EnumBase.EnumMember
    {
        FaxOptionsDescriptor() 
        {
            super(FaxOptions.class, Long.class);
            
            addConstant("Encoding1D",  0L);
            addConstant("Encoding2D",  1L);
            addConstant("Uncompressed",  2L);
            addConstant("FillBits",  4L);
        }
    }
}
