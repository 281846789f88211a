/*
 * Registers four named integer constants with EnumBase: Baseline 0, Progressive 1, Lossless 2 and
 * JpegLs 3. The private constructor prevents creating instances from outside the class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class JpegCodingProcess extends EnumBase
{
    static
    {
        EnumBase.register(new EnumBase.SimpleEnumInfo(JpegCodingProcess.class, Integer.class)
           {
                {
                    addConstant("Baseline", 0L);
                    addConstant("Progressive", 1L);
                    addConstant("Lossless", 2L);
                    addConstant("JpegLs", 3L);
                }
           });
    }

    private JpegCodingProcess()                
    {        
    }
}
