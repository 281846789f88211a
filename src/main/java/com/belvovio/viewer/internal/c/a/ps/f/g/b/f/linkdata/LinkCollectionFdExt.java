package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

/**
 * Represents collection of link data source type (liFD) stored under its own resource key.
 */
public class LinkCollectionFdExt extends LinkCollectionFd {
    public LinkCollectionFdExt() {
        super((LinkDataSource[]) null);
    }

    LinkCollectionFdExt(LinkDataSource[] dataSources) {
        super(dataSources);
    }

    public static LinkCollectionFdExt createExtended(LinkDataSource[] dataSources) {
        return new LinkCollectionFdExt(dataSources);
    }

    @Override
    public int getKey() {
        // Only the key differs from the parent; the type stays liFD and the sources are checked
        // the same way.
        return 0x6C6E6B33;
    }
}
