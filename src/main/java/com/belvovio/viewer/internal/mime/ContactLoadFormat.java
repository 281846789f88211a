package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/// <summary>
/// Defines format of contact supporting for loading.
/// </summary>
public final class ContactLoadFormat extends EnumDefinitions{
    /// <summary>
    /// 
    ///             /// Format of *.vcf file.
    ///             
    /// </summary>
    public static final int VCard = 0;
    /// <summary>
    /// 
    ///             /// WebDav address.
    ///             
    /// </summary>
    public static final int WebDav = 1;
    /// <summary>
    /// 
    ///             /// Format of *.msg file.
    ///             
    /// </summary>
    public static final int Msg = 2;

static {
    register(new EnumValueBuilder(ContactLoadFormat.class, Integer.class) {

        {
                addValue(XorStrings.decode(new byte[]{}),0L);
                addValue(XorStrings.decode(new byte[]{}),1L);
                addValue(XorStrings.decode(new byte[]{}),2L);
        }
    });
}
    private ContactLoadFormat(){

    }
}
