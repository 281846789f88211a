/*
 * Holds one font's tables both in typed fields and in tablesByTag, keyed by tag, along with a
 * separate list of TrueTypeTable entries and a header record. Each setter writes the field and the
 * dictionary entry together, so fields that are assigned directly, as in copy, leave the
 * dictionary untouched. Instances come only from create or copy, because the constructor is
 * private. copy builds a view of another font that shares its tables except glyf and loca, which
 * are wrapped for glyph subsetting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import java.util.ArrayList;
import java.util.List;

public class TrueTypeFont3
{
    
    private TableRecord header;
    
    public HeadTable2 getHead()
    {
        return head;
    }
    
    void setHead(HeadTable2 value)
    {
        head = value;
        // Replaces any table already stored under this tag.
        this.tablesByTag.set_Item("head", value);
    }
    
    private HeadTable2 head;
    
    public NameTable getName()
    {
        return name;
    }
    
    void setName(NameTable value)
    {
        name = value;
        this.tablesByTag.set_Item("name", value);
    }
    
    private NameTable name;
    
    public MaxpTable getMaxp()
    {
        return maxp;
    }
    
    void setMaxp(MaxpTable value)
    {
        maxp = value;
        this.tablesByTag.set_Item("maxp", value);
    }
    
    private MaxpTable maxp;
    
    public IndexToLocationTable getLoca()
    {
        return loca;
    }
    
    void setLoca(IndexToLocationTable value)
    {
        loca = value;
        this.tablesByTag.set_Item("loca", value);
    }

    private IndexToLocationTable loca;
    
    public GlyfTable getGlyf()
    {
        return glyf;
    }
    
    void setGlyf(GlyfTable value)
    {
        glyf = value;
        this.tablesByTag.set_Item("glyf", value);
    }
    
    private GlyfTable glyf;
    
    public CmapTable getCmap()
    {
        return cmap;
    }
    
    void setCmap(CmapTable value)
    {
        cmap = value;
        this.tablesByTag.set_Item("cmap", value);
    }
    
    private CmapTable cmap;
    
    public HorizontalHeaderTable2 getHhea()
    {
        return hhea;
    }
    
    void setHhea(HorizontalHeaderTable2 value)
    {
        hhea = value;
        this.tablesByTag.set_Item("hhea", value);
    }
    
    private HorizontalHeaderTable2 hhea;
    
    public HmtxTable getHmtx()
    {
        return hmtx;
    }
    
    void setHmtx(HmtxTable value)
    {
        hmtx = value;
        this.tablesByTag.set_Item("hmtx", value);
    }
    
    private HmtxTable hmtx;
    
    public PostTable getPost()
    {
        return post;
    }
    
    void setPost(PostTable value)
    {
        post = value;
        this.tablesByTag.set_Item("post", value);
    }
    
    private PostTable post;
    
    KerningTable getKern()
    {
        return kern;
    }
    
    void setKern(KerningTable value)
    {
        kern = value;
        tablesByTag.set_Item("kern", value);
    }

    private KerningTable kern;
    
    public CffTable getCff()
    {
        return cff;
    }
    
    void setCff(CffTable value)
    {
        cff = value;
        this.tablesByTag.set_Item("cff", value);
    }

    private CffTable cff;
    
    public ControlValueTable getCvt()
    {
        return cvt;
    }
    
    void setCvt(ControlValueTable value)
    {
        cvt = value;
        this.tablesByTag.set_Item("cvt", value);
    }
    
    private ControlValueTable cvt;
    
    public FontProgramTable getFpgm()
    {
        return fpgm;
    }
    
    void setFpgm(FontProgramTable value)
    {
        fpgm = value;
        this.tablesByTag.set_Item("fpgm", value);
    }
    
    private FontProgramTable fpgm;
    
    public PrepTable getPrep()
    {
        return prep;
    }
    
    void setPrep(PrepTable value)
    {
        prep = value;
        this.tablesByTag.set_Item("prep", value);
    }
    
    private PrepTable prep;
    
    public Os2Table getOs2()
    {
        return os2;
    }
    
    void setOs2(Os2Table value)
    {
        os2 = value;
        this.tablesByTag.set_Item("OS/2", value);
    }
    
    private Os2Table os2;
    
    public VerticalHeaderTable getVhea()
    {
        return vhea;
    }
    
    void setVhea(VerticalHeaderTable value)
    {
        vhea = value;
        this.tablesByTag.set_Item("vhea", value);
    }
    
    private VerticalHeaderTable vhea;
    
    public VerticalMetricsTable getVmtx()
    {
        return vmtx;
    }
    
    void setVmtx(VerticalMetricsTable value)
    {
        vmtx = value;
        this.tablesByTag.set_Item("vmtx", value);
    }
    
    private VerticalMetricsTable vmtx;
    
    public DeviceMetricsTable getDeviceMetrics()
    {
        return deviceMetrics;
    }
    
    void setDeviceMetrics(DeviceMetricsTable value)
    {
        deviceMetrics = value;
        // The key comes from the table class's own getTag instead of a literal.
        this.tablesByTag.set_Item(DeviceMetricsTable.getTag(), value);
    }

    private DeviceMetricsTable deviceMetrics;
    
    public GaspTable getExtraTable()
    {
        return extraTable;
    }
    
    void setExtraTable(GaspTable value)
    {
        extraTable = value;
        this.tablesByTag.set_Item(GaspTable.getTag(), value);
    }
    
    private GaspTable extraTable;
    
    GposTable getGpos()
    {
        return gpos;
    }
    
    void setGpos(GposTable value)
    {
        gpos = value;
        this.tablesByTag.set_Item("GPOS", value);
    }
    
    private GposTable gpos;
    
    GsubTable getGsub()
    {
        return gsub;
    }
    
    void setGsub(GsubTable value)
    {
        gsub = value;
        this.tablesByTag.set_Item("GSUB", value);
    }
    
    private GsubTable gsub;
    
    LookupFlagType getGdef()
    {
        return gdef;
    }
    
    void setGdef(LookupFlagType value)
    {
        gdef = value;
        this.tablesByTag.set_Item("GDEF", value);
    }
    
    private LookupFlagType gdef;

    /**
     * Set only through setFontName; none of the table setters update it.
     */
    java.lang.String getFontName()
    {
        return fontName;
    }
    
    void setFontName(java.lang.String value)
    {
        fontName = value;
    }

    private java.lang.String fontName;
    
    /**
     * Only create and copy construct instances, and both start with an empty tableList.
     */
    private TrueTypeFont3()
    {
        this.tableList = new ArrayList<TrueTypeTable>();
    }
    
    static TrueTypeFont3 create()
    {
        return new TrueTypeFont3();
    }
    
    TableRecord getHeader()
    {
        return header;
    }
    
    void setHeader(TableRecord value)
    {
        header = value;
    }
    
    private List<TrueTypeTable> tableList;
    
    /**
     * Returns a new array on each call, so callers cannot add to or reorder tableList through it.
     */
    TrueTypeTable[] getTables()
    {
        return tableList.toArray(new TrueTypeTable[0]);
    }
    
    /**
     * tableList is independent of the typed fields and tablesByTag, so adding an entry here
     * registers it nowhere else.
     */
    void addTable(TrueTypeTable entry)
    {
        tableList.add(entry);
    }
    
    /**
     * Returns a font that shares every table reference of other except glyf and loca, which are
     * wrapped in GlyfTable2 and LazyLocaTable over the originals. The wrappers have no glyph set
     * yet, so setFont and attachFont must be called on them before glyphs or offsets are read.
     * header, fontName and tableList are not copied.
     */
    static TrueTypeFont3 copy(TrueTypeFont3 other)
    {
        TrueTypeFont3 ret = new TrueTypeFont3();
        ret.head = other.head;
        ret.name = other.name;
        ret.maxp = other.maxp;
        ret.setGlyf(new GlyfTable2(other.getGlyf()));
        ret.setLoca(new LazyLocaTable(other.getLoca()));
        ret.cmap = other.cmap;
        ret.hhea = other.hhea;
        ret.hmtx = other.hmtx;
        ret.post = other.post;
        ret.kern = other.kern;
        ret.cff = other.cff;
        ret.cvt = other.cvt;
        ret.fpgm = other.fpgm;
        ret.prep = other.prep;
        ret.os2 = other.os2;
        ret.vhea = other.vhea;
        ret.vmtx = other.vmtx;
        ret.deviceMetrics = other.deviceMetrics;
        ret.extraTable = other.extraTable;
        ret.gpos = other.gpos;
        ret.gsub = other.gsub;
        ret.gdef = other.gdef;
        // Assigns other's dictionary instance itself, so from here on both fonts share one map,
        // and a setter on either font changes the entry that both see.
        ret.tablesByTag = other.tablesByTag;
        return ret;
    }
    
    /**
     * Each instance creates this empty, and copy replaces it with the source font's instance.
     */
    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary<java.lang.String, FontTable> tablesByTag = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary<java.lang.String, FontTable>();
}
