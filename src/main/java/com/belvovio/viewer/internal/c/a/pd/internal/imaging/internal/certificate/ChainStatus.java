/*
 * Defines chain status conditions as single-bit int flags, with NoError as 0, so several
 * conditions can be combined into one int with bitwise OR and tested with AND. The static block
 * registers each name and value with EnumBase. ErrorStatus.nameOf turns a single flag back into
 * its registered name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class ChainStatus extends EnumBase {

    static {
        register(new EnumBase.EnumMember(ChainStatus.class, Integer.class) {
            {
                // NoError is zero, so a bitwise AND cannot detect it; a status equals NoError only
                // when no other bit is set.
                addConstant("NoError", 0L);
                addConstant("NotTimeValid", 1L);
                addConstant("NotTimeNested", 2L);
                addConstant("Revoked", 4L);
                addConstant("NotSignatureValid", 8L);
                addConstant("NotValidForUsage", 16L);
                addConstant("UntrustedRoot", 32L);
                addConstant("RevocationStatusUnknown", 64L);
                addConstant("Cyclic", 128L);
                addConstant("InvalidExtension", 256L);
                addConstant("InvalidPolicyConstraints", 512L);
                addConstant("InvalidBasicConstraints", 1024L);
                addConstant("InvalidNameConstraints", 2048L);
                addConstant("HasNotSupportedNameConstraint", 4096L);
                addConstant("HasNotDefinedNameConstraint", 8192L);
                addConstant("HasNotPermittedNameConstraint", 16384L);
                addConstant("HasExcludedNameConstraint", 32768L);
                addConstant("PartialChain", 65536L);
                addConstant("CtlNotTimeValid", 131072L);
                addConstant("CtlNotSignatureValid", 262144L);
                // Bits 20 to 23 (1048576 to 8388608) have no constant, and the list resumes at
                // 16777216, which is bit 24.
                addConstant("CtlNotValidForUsage", 524288L);
                addConstant("OfflineRevocation", 16777216L);
                addConstant("NoIssuanceChainPolicy", 33554432L);
            }
        });
    }

    private ChainStatus() {
    }

    /**
     * Each public constant repeats a registered value. A new condition needs both an addConstant
     * entry and a matching int, on a bit not already taken.
     */
    public static final int NoError = 0;

    public static final int NotTimeValid = 1;

    public static final int NotTimeNested = 2;

    /**
     * A combined status such as Revoked | UntrustedRoot is 4 | 32 = 36. That value has no
     * registered name, and ErrorStatus.nameOf returns its default for it.
     */
    public static final int Revoked = 4;

    public static final int NotSignatureValid = 8;

    public static final int NotValidForUsage = 16;

    public static final int UntrustedRoot = 32;

    public static final int RevocationStatusUnknown = 64;

    public static final int Cyclic = 128;

    public static final int InvalidExtension = 256;

    public static final int InvalidPolicyConstraints = 512;

    public static final int InvalidBasicConstraints = 1024;

    public static final int InvalidNameConstraints = 2048;

    public static final int HasNotSupportedNameConstraint = 4096;

    public static final int HasNotDefinedNameConstraint = 8192;

    public static final int HasNotPermittedNameConstraint = 16384;

    public static final int HasExcludedNameConstraint = 32768;

    public static final int PartialChain = 65536;

    public static final int CtlNotTimeValid = 131072;

    public static final int CtlNotSignatureValid = 262144;

    public static final int CtlNotValidForUsage = 524288;

    public static final int OfflineRevocation = 16777216;

    public static final int NoIssuanceChainPolicy = 33554432;
}
