/*
 * Link resource fixed to liFE entries: both constructors set that type, so a source of any other
 * type makes setDataType or addSources throw. getPartAt and getSourceAt cast entries to
 * ElementDataSource, and the header signature depends on the version.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

public class LinkResource extends AbstractLinkResource {

    public static final int SIGNATURE = 0x6C6E6B45;

    public LinkResource() {
        super(null);
        setDataType(DataSourceType.TYPE_LIFE);
    }

    public LinkResource(DataSource[] sources) {
        super(sources);
        setDataType(DataSourceType.TYPE_LIFE);
        addSources(sources);
    }

    @Override
    public int getId() {
        return SIGNATURE;
    }

    public final ElementDataSource getPartAt(int index) {
        return (ElementDataSource) getSources()[index];
    }

    @Override
    public int getHeaderSignature(int version) {
        return version > 1 ? 0x38423634 : getSignature(); // 8B64
    }

    @Override
    public DataSource getSourceAt(int index) {
        return getPartAt(index);
    }
}
