/*
 * Collects liFD (type 1) sources. The type is forced to 1, and addSources throws ImageException
 * for any source of another type.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

/**
 * Represents collection of link data source type (liFD).
 */
public class LinkCollectionFd extends LinkDataCollection {
    public LinkCollectionFd() {
        // A null array becomes an empty one in the base, leaving type 0 so setType(1) can set it.
        super((LinkDataSource[]) null);
        setType(1);
    }

    LinkCollectionFd(LinkDataSource[] dataSources) {
        super(dataSources);
        // With sources, the base takes its type from the first source; setType throws
        // ImageFormatException unless that is 1.
        setType(1);
        addSources(dataSources);
    }

    public static LinkCollectionFd create(LinkDataSource[] dataSources) {
        return new LinkCollectionFd(dataSources);
    }

    @Override
    public int getKey() {
        return 0x6C6E6B32;
    }
}
