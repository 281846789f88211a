/*
 * Holds one key-transport recipient built by EnvelopedCms.decode: the encrypted key bytes, the
 * key-encryption algorithm, the recipient identifier and a version, each handed back as stored by
 * the RecipientInfo getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cms;

public final class EnvelopedCmsData extends RecipientInfo {
    private byte[] content;
    private GradientStopComparator algorithm;
    private RecipientIdentifier recipient;

    private int version;

    public EnvelopedCmsData(byte[] content, GradientStopComparator algorithm, RecipientIdentifier recipient, int version) {
        super(1);
        // The caller's array reference is kept, so later changes to that array show through
        // getContent.
        this.content = content;
        this.algorithm = algorithm;
        this.recipient = recipient;
        // EnvelopedCms.decode passes 2 here whenever the recipient is named by subject key
        // identifier, whatever version was encoded.
        this.version = version;
    }


    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public GradientStopComparator getAlgorithm() {
        return algorithm;
    }

    @Override
    public RecipientIdentifier getRecipientIdentifier() {
        return recipient;
    }

    @Override
    public int getVersion() {
        return version;
    }
}
