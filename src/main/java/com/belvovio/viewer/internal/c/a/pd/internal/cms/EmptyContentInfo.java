/*
 * A RecipientInfo placeholder that carries no recipient data: each getter returns null, zero or
 * DateTime.EMPTY, so callers must null-check the content, algorithm, identifier, parameters and
 * certificate before using them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cms;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptoCertificate;

public final class EmptyContentInfo extends RecipientInfo {
    public EmptyContentInfo() {
        // Passes 2 to the RecipientInfo constructor, while EnvelopedCmsData, which holds decoded
        // data, passes 1.
        super(2);
    }

    public DateTime getType() {
        return DateTime.EMPTY;
    }

    @Override
    public byte[] getContent() {
        return null;
    }

    @Override
    public GradientStopComparator getAlgorithm() {
        return null;
    }


    public EncryptionParams getEncryptionParams() {
        return null;
    }

    public CryptoCertificate getCertificate() {
        return null;
    }

    @Override
    public RecipientIdentifier getRecipientIdentifier() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
