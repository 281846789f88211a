/*
 * Declares two metafile signature values as int constants and registers them with EnumBase, with
 * Integer.class as the value type, when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

final public class MetafileSignature extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    /**
     * Both hex values are below 0x7FFFFFFF, so the (int) casts keep them positive and unchanged.
     */
    public static final int ENHMETA_SIGNATURE = (int)0x464D4520;

    public static final int EPS_SIGNATURE = (int)0x46535045;


    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new MetafileSignatureRegistrar());
    }

    private MetafileSignature() {
    }

    private static final class MetafileSignatureRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        MetafileSignatureRegistrar() {
            super(MetafileSignature.class, Integer.class);
            addConstant("ENHMETA_SIGNATURE", 0x464D4520L);
            addConstant("EPS_SIGNATURE", 0x46535045L);
        }
    }
}
