/*
 * Collects the parsed tables of one font, one field per table kind, and keeps in tableTags a
 * running record of which tables were assigned. Every setter except setHdmxTable stores its value
 * and then calls addItem with the matching tag string, so the tags follow the order in which
 * setters were called. The setters check neither for null nor for a tag already recorded, so a
 * repeated or null assignment still adds its tag. Instances come only from create, which
 * guarantees tableTags exists before any setter runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.common.shared.rendering.core.collections.ObjectStack;
import com.belvovio.viewer.internal.font.opentype.layout.GposTable;
import com.belvovio.viewer.internal.font.opentype.layout.LookupListOffsetTable;
import com.belvovio.viewer.internal.font.opentype.layout.LookupTable;

public class FontTableSet {
    private LookupListOffsetTable gpos;
    private LookupTable gsub;
    private GposTable gdef;
    private ConditionalOperand hdmxTable;
    private HeaderRecord head;
    private NameTable name;
    private PrintSettingsRecord maxp;
    private OffsetRecord loca;
    private GlyphLoader glyf;
    private TileIndex cmap;
    private SheetViewRecord hhea;
    private ColumnRecord hmtx;
    private PostTable post;
    private GlyphMapRecord kern;
    private ObjectReference cff;
    private ShortTable cvt;
    private LazyBytes fpgm;
    private GlyphDataTable prep;
    private OS2Table os2;
    /**
     * Public and mutable: outside code can change the tags without touching the fields, so the two
     * may disagree.
     */
    public ObjectStack tableTags;

    public final LookupListOffsetTable getGpos() {
        return this.gpos;
    }

    public final void setGpos(LookupListOffsetTable value) {
        this.gpos = value;
        // Tags are the exact strings written in each setter, case included: "GPOS" here, but
        // "head" and "cff" in others.
        this.tableTags.addItem("GPOS");
    }

    public final LookupTable getGsub() {
        return this.gsub;
    }

    public final void setGsub(LookupTable value) {
        this.gsub = value;
        this.tableTags.addItem("GSUB");
    }

    public final GposTable getGdef() {
        return this.gdef;
    }

    public final void setGdef(GposTable value) {
        this.gdef = value;
        this.tableTags.addItem("GDEF");
    }

    /**
     * Private so that create is the only way to get an instance; its job is to allocate tableTags,
     * which every tagging setter dereferences.
     */
    private FontTableSet() {
        this.tableTags = new ObjectStack();
    }

    public static FontTableSet create() {
        return new FontTableSet();
    }

    public final ConditionalOperand getHdmxTable() {
        return this.hdmxTable;
    }

    /**
     * Unlike the other setters, this one records no tag, so an hdmx assignment never reaches
     * tableTags.
     */
    public final void setHdmxTable(ConditionalOperand value) {
        this.hdmxTable = value;
    }

    public final HeaderRecord getHead() {
        return this.head;
    }

    public final void setHead(HeaderRecord value) {
        this.head = value;
        // The tag is added on every call, including repeated calls for the same table.
        this.tableTags.addItem("head");
    }

    public final NameTable getName() {
        return this.name;
    }

    public final void setName(NameTable value) {
        this.name = value;
        this.tableTags.addItem("name");
    }

    public final PrintSettingsRecord getMaxp() {
        return this.maxp;
    }

    public final void setMaxp(PrintSettingsRecord value) {
        this.maxp = value;
        this.tableTags.addItem("maxp");
    }

    public final OffsetRecord getLoca() {
        return this.loca;
    }

    public final void setLoca(OffsetRecord value) {
        this.loca = value;
        this.tableTags.addItem("loca");
    }

    public final GlyphLoader getGlyf() {
        return this.glyf;
    }

    public final void setGlyf(GlyphLoader value) {
        this.glyf = value;
        this.tableTags.addItem("glyf");
    }

    public final TileIndex getCmap() {
        return this.cmap;
    }

    public final void setCmap(TileIndex value) {
        this.cmap = value;
        this.tableTags.addItem("cmap");
    }

    public final SheetViewRecord getHhea() {
        return this.hhea;
    }

    public final void setHhea(SheetViewRecord value) {
        this.hhea = value;
        this.tableTags.addItem("hhea");
    }

    public final ColumnRecord getHmtx() {
        return this.hmtx;
    }

    public final void setHmtx(ColumnRecord value) {
        this.hmtx = value;
        this.tableTags.addItem("hmtx");
    }

    public final PostTable getPost() {
        return this.post;
    }

    public final void setPost(PostTable value) {
        this.post = value;
        this.tableTags.addItem("post");
    }

    public final GlyphMapRecord getKern() {
        return this.kern;
    }

    public final void setKern(GlyphMapRecord value) {
        this.kern = value;
        this.tableTags.addItem("kern");
    }

    public final ObjectReference getCff() {
        return this.cff;
    }

    public final void setCff(ObjectReference value) {
        this.cff = value;
        this.tableTags.addItem("cff");
    }

    public final ShortTable getCvt() {
        return this.cvt;
    }

    public final void setCvt(ShortTable value) {
        this.cvt = value;
        this.tableTags.addItem("cvt");
    }

    public final LazyBytes getFpgm() {
        return this.fpgm;
    }

    public final void setFpgm(LazyBytes value) {
        this.fpgm = value;
        this.tableTags.addItem("fpgm");
    }

    public final GlyphDataTable getPrep() {
        return this.prep;
    }

    public final void setPrep(GlyphDataTable value) {
        this.prep = value;
        this.tableTags.addItem("prep");
    }

    public final OS2Table getOs2() {
        return this.os2;
    }

    public final void setOs2(OS2Table value) {
        this.os2 = value;
        // This tag contains a slash, "OS/2", unlike the field and method names.
        this.tableTags.addItem("OS/2");
    }

}
