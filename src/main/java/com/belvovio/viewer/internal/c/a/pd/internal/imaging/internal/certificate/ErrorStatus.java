/*
 * Pairs a ChainStatus flag value with a display name and supports copying, cloning and value
 * equality. The int constructor fills the name from the flags. copy(), clone() and Clone() all go
 * through copyTo, and equality compares both fields, so a copy equals its source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.lang.CloneableBase;

public class ErrorStatus extends CloneableBase {

    /**
     * Holds a ChainStatus value; setFlags does not refresh name, so the two can diverge after
     * construction.
     */
    private int flags;
    /**
     * Stays null after the no-argument constructor until setName or copyTo assigns it.
     */
    private String name;

    public ErrorStatus() {
    }

    /**
     * The name is derived once here through nameOf. For example, flags 4 gives the name registered
     * for Revoked, while 5 (1 | 4) gets the default string.
     */
    public ErrorStatus(int flags) {
        this.flags = flags;
        this.name = nameOf(flags);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Single non-zero flags get their registered name; anything else gets the default string.
    public static String nameOf(int flags) {
        switch (flags) {
            case ChainStatus.NotTimeValid:
            case ChainStatus.NotTimeNested:
            case ChainStatus.Revoked:
            case ChainStatus.NotSignatureValid:
            case ChainStatus.NotValidForUsage:
            case ChainStatus.UntrustedRoot:
            case ChainStatus.RevocationStatusUnknown:
            case ChainStatus.Cyclic:
            case ChainStatus.InvalidExtension:
            case ChainStatus.InvalidPolicyConstraints:
            case ChainStatus.InvalidBasicConstraints:
            case ChainStatus.InvalidNameConstraints:
            case ChainStatus.HasNotSupportedNameConstraint:
            case ChainStatus.HasNotDefinedNameConstraint:
            case ChainStatus.HasNotPermittedNameConstraint:
            case ChainStatus.HasExcludedNameConstraint:
            case ChainStatus.PartialChain:
            case ChainStatus.CtlNotTimeValid:
            case ChainStatus.CtlNotSignatureValid:
            case ChainStatus.CtlNotValidForUsage:
            case ChainStatus.OfflineRevocation:
            case ChainStatus.NoIssuanceChainPolicy:
                // The registered name from EnumUtil.formatName is passed through
                // StringUtils.format with an empty argument array.
                return StringUtils.format(EnumUtil.formatName(ChainStatus.class, flags), new Object[0]);
            // NoError (0) and any combination of two or more bits reach this branch.
            default:
                return StringUtils.EMPTY;
        }
    }

    public void copyTo(ErrorStatus other) {
        other.flags = this.flags;
        other.name = this.name;
    }

    /**
     * Starts from the no-argument constructor so that copyTo supplies both fields, including a
     * null name.
     */
    public ErrorStatus copy() {
        ErrorStatus copy = new ErrorStatus();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameAs(ErrorStatus other) {
        return other.flags == flags && ObjectUtils.areEqual(other.name, name);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ErrorStatus)) {
            return false;
        }

        return isSameAs((ErrorStatus) obj);
    }

    /**
     * Calls equals on a, so a must not be null.
     */
    public static boolean areEqual(ErrorStatus a, ErrorStatus b) {
        return a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that isSameAs compares, so equal objects get equal hashes.
        // For example, flags 4 with a null name hashes to 31 * 4 + 0 = 124.
        return 31 * flags + (name != null ? name.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Casts the target, so passing anything other than an ErrorStatus throws
        // ClassCastException.
        copyTo((ErrorStatus) o);
    }
}
