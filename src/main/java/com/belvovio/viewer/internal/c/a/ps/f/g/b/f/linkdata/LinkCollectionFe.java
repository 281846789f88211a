/*
 * Collects liFE (type 2) sources, checked by addSources. For psd versions above 1 it uses a
 * separate signature in the header; otherwise it uses the base one.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

/**
 * Represents collection of link data source type (liFE).
 */
public class LinkCollectionFe extends LinkDataCollection {
    public LinkCollectionFe() {
        super((LinkDataSource[]) null);
        setType(2);
    }

    public LinkCollectionFe(LinkDataSource[] sources) {
        super(sources);
        setType(2);
        addSources(sources);
    }

    @Override
    public int getKey() {
        return 0x6C6E6B45;
    }

    @Override
    int getSignatureForVersion(int version) {
        // Version 1 keeps the base signature; for example, version 2 returns the alternate
        // constant.
        return version > 1 ? 0x38423634 : getSignature();
    }
}
