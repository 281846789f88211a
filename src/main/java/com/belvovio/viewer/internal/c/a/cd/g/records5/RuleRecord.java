/*
 * Holds a PaletteRecord rule that is created with the record. It has no setter, so callers change
 * it only through the reference the getter returns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class RuleRecord extends ValueRecord {
    private com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord rule = new com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord();

    /**
     * @return The rule.
     */
    public com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord getRule() {
        return this.rule;
    }
}
