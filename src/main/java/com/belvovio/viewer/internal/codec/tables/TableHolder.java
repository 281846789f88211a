/*
 * Keeps one shared static instance that builds each of five built-in tables on its first request
 * and returns the same object afterward. CodeTableReader uses getTableA to getTableC, and
 * MappingTableReader uses getTableD and getTableE.
 */
package com.belvovio.viewer.internal.codec.tables;

public class TableHolder {
    /**
     * Created when the class loads; the tables it holds stay null until their getter first runs.
     */
    private static TableHolder instance = new TableHolder();

    private com.belvovio.viewer.internal.core.api.fonts.engine.charsets.ExpertCharset tableA;
    private com.belvovio.viewer.internal.core.api.fonts.engine.charsets.ExpertSubsetCharset tableB;
    private com.belvovio.viewer.internal.core.api.fonts.engine.charsets.IsoAdobeCharset tableC;
    private com.belvovio.viewer.internal.core.api.fonts.engine.encodings.ExpertEncoding tableD;

    private com.belvovio.viewer.internal.core.api.fonts.engine.encodings.StandardEncoding tableE;

    public static TableHolder getInstance() {
        return instance;
    }

    /**
     * CodeTableReader asks for this table when charsetOffset is 1.
     */
    public final com.belvovio.viewer.internal.core.api.fonts.engine.charsets.ExpertCharset getTableA() {
        if (tableA == null) {
            tableA = new com.belvovio.viewer.internal.core.api.fonts.engine.charsets.ExpertCharset();
        }
        return tableA;
    }

    /**
     * CodeTableReader asks for this table when charsetOffset is 2.
     */
    public final com.belvovio.viewer.internal.core.api.fonts.engine.charsets.ExpertSubsetCharset getTableB() {
        if (tableB == null) {
            tableB = new com.belvovio.viewer.internal.core.api.fonts.engine.charsets.ExpertSubsetCharset();
        }
        return tableB;
    }

    /**
     * CodeTableReader asks for this table when charsetOffset is 0.
     */
    public final com.belvovio.viewer.internal.core.api.fonts.engine.charsets.IsoAdobeCharset getTableC() {
        if (tableC == null) {
            tableC = new com.belvovio.viewer.internal.core.api.fonts.engine.charsets.IsoAdobeCharset();
        }
        return tableC;
    }

    /**
     * MappingTableReader asks for this table when encodingOffset is 1.
     */
    public final com.belvovio.viewer.internal.core.api.fonts.engine.encodings.ExpertEncoding getTableD() {
        if (tableD == null) {
            tableD = new com.belvovio.viewer.internal.core.api.fonts.engine.encodings.ExpertEncoding();
        }
        return tableD;
    }

    /**
     * MappingTableReader asks for this table when encodingOffset is 0.
     */
    public final com.belvovio.viewer.internal.core.api.fonts.engine.encodings.StandardEncoding getTableE() {
        if (tableE == null) {
            tableE = new com.belvovio.viewer.internal.core.api.fonts.engine.encodings.StandardEncoding();
        }
        return tableE;
    }
}
