/*
 * Models a presentation root element: its settings attributes, held in primitive fields with
 * defaults, and its optional child lists and sizes, each held as an element object. The reading
 * constructor applies initDefaults first, lets parseAttributes override what the XML supplies,
 * then walks the child elements, building an object for each recognized name and skipping the
 * rest. The create methods add a child at most once. writeTo serializes everything under the p
 * prefix, writing each attribute only when it differs from its default and writing the children in
 * a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class PresentationElement extends XmlElementBase {
    /**
     * Zoom in percent, as parsed from serverZoom; 50 is the default and is not written out.
     */
    private float zoom;
    private int firstSlideNum;
    private boolean showSpecialPlsOnTitleSld;
    private boolean rtl;
    private boolean removePersonalInfoOnSave;
    private boolean compatMode;
    private boolean strictFirstAndLastChars;
    private boolean embedTrueTypeFonts;
    private boolean saveSubsetFonts;
    private boolean autoCompressPictures;
    /**
     * Kept as a long for the value from parseUnsignedLong; writeTo tests only its low 32 bits
     * against the default of 1.
     */
    private long bookmarkIdSeed;
    private String conformance;
    private SlideMasterList sldMasterIdLst;
    private NotesMasterIdList notesMasterIdLst;
    private HandoutMasterListElement handoutMasterIdLst;
    private SlideIdList sldIdLst;
    private ShapeExtent2 sldSz;
    private Extent notesSz;
    private SmartTagsElement smartTags;
    private EmbeddedFontList embeddedFontLst;
    private CustomShowList custShowLst;
    private DefaultShape photoAlbum;
    private CustomDataList custDataLst;
    private SimpleElement3 kinsoku;
    private TextListStyle defaultTextStyle;
    private CryptoAlgorithmProperties modifyVerifier;
    private ExtensionList7 extLst;
    /**
     * One map serves both switches: indices 0 to 11 name attributes and 12 to 26 name child
     * elements, so each entry's position must match its case number in the constructor. An
     * attribute spelled like a child name, such as sldSz, gets an index above 11 and is reported
     * as unhandled.
     */
    private static final StringIndexMap attrKeys = new StringIndexMap(new String[]{"serverZoom", "firstSlideNum", "showSpecialPlsOnTitleSld", "rtl", "removePersonalInfoOnSave", "compatMode", "strictFirstAndLastChars", "embedTrueTypeFonts", "saveSubsetFonts", "autoCompressPictures", "bookmarkIdSeed", "conformance", "sldMasterIdLst", "notesMasterIdLst", "handoutMasterIdLst", "sldIdLst", "sldSz", "notesSz", "smartTags", "embeddedFontLst", "custShowLst", "photoAlbum", "custDataLst", "kinsoku", "defaultTextStyle", "modifyVerifier", "extLst"});

    public PresentationElement(XmlReader reader) {
        super();
        // Defaults go in before the attributes are parsed, so only attributes present in the XML
        // override them.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public final boolean handleAttribute(String name, String value) {
                switch (PresentationElement.attrKeys.indexOf(name)) {
                    case 0:
                        // A value ending in a percent sign is read as a plain percentage, and any
                        // other value is divided by 1000: "75%" gives 75 directly, and "75000"
                        // gives 75 when toNumber yields 75000. The value must be non-empty,
                        // because its last character is read first.
                        PresentationElement.this.zoom = value.charAt(value.length() - 1) == '%' ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1)) : ValueConverter.toNumber(value) / 1000.0F;
                        return true;
                    case 1:
                        PresentationElement.this.firstSlideNum = ValueConverter.toInt(value);
                        return true;
                    case 2:
                        PresentationElement.this.showSpecialPlsOnTitleSld = ValueConverter.toBoolean(value);
                        return true;
                    case 3:
                        PresentationElement.this.rtl = ValueConverter.toBoolean(value);
                        return true;
                    case 4:
                        PresentationElement.this.removePersonalInfoOnSave = ValueConverter.toBoolean(value);
                        return true;
                    case 5:
                        PresentationElement.this.compatMode = ValueConverter.toBoolean(value);
                        return true;
                    case 6:
                        PresentationElement.this.strictFirstAndLastChars = ValueConverter.toBoolean(value);
                        return true;
                    case 7:
                        PresentationElement.this.embedTrueTypeFonts = ValueConverter.toBoolean(value);
                        return true;
                    case 8:
                        PresentationElement.this.saveSubsetFonts = ValueConverter.toBoolean(value);
                        return true;
                    case 9:
                        PresentationElement.this.autoCompressPictures = ValueConverter.toBoolean(value);
                        return true;
                    case 10:
                        PresentationElement.this.bookmarkIdSeed = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 11:
                        // conformance is stored exactly as read, with no check of its value.
                        PresentationElement.this.conformance = value;
                        return true;
                    // Names outside indices 0 to 11, child element names included, return false,
                    // reporting the attribute as not handled here.
                    default:
                        return false;
                }
            }
        });
        // Children are read only for a non-empty element; an empty one keeps its defaults and
        // leaves every child field null.
        if (!reader.isEmpty()) {
            // The element's own local name is remembered so the loop can stop at the node of type
            // 15 that carries it.
            String localName = reader.getLocalName();
            boolean endOfElement = false;
            // a skipped element leaves the reader on the following node, so no further read is needed then
            while ((endOfElement && !reader.isEof() || reader.hasContent()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), localName))) {
                // Reset on each pass, so only the branch that just ran decides whether the next
                // pass skips hasContent().
                endOfElement = false;
                // Only nodes of type 1 are dispatched by name; this pass takes no action for any
                // other node.
                if (reader.getNodeType() == 1) {
                    switch (attrKeys.indexOf(reader.getLocalName())) {
                        case 12:
                            // A repeated child of the same name replaces the earlier object, so
                            // only the last one read is kept; this holds for every case below.
                            this.sldMasterIdLst = new SlideMasterList(reader);
                            break;
                        case 13:
                            this.notesMasterIdLst = new NotesMasterIdList(reader);
                            break;
                        case 14:
                            this.handoutMasterIdLst = new HandoutMasterListElement(reader);
                            break;
                        case 15:
                            this.sldIdLst = new SlideIdList(reader);
                            break;
                        case 16:
                            this.sldSz = new ShapeExtent2(reader);
                            break;
                        case 17:
                            this.notesSz = new Extent(reader);
                            break;
                        case 18:
                            this.smartTags = new SmartTagsElement(reader);
                            // smartTags, photoAlbum and kinsoku set endOfElement the same way a
                            // skip does, so the next pass does not call hasContent() after their
                            // constructors return.
                            endOfElement = true;
                            break;
                        case 19:
                            this.embeddedFontLst = new EmbeddedFontList(reader);
                            break;
                        case 20:
                            this.custShowLst = new CustomShowList(reader);
                            break;
                        case 21:
                            this.photoAlbum = new DefaultShape(reader);
                            endOfElement = true;
                            break;
                        case 22:
                            this.custDataLst = new CustomDataList(reader);
                            break;
                        case 23:
                            this.kinsoku = new SimpleElement3(reader);
                            endOfElement = true;
                            break;
                        case 24:
                            this.defaultTextStyle = new TextListStyle(reader);
                            break;
                        case 25:
                            this.modifyVerifier = new CryptoAlgorithmProperties(reader);
                            break;
                        case 26:
                            this.extLst = new ExtensionList7(reader);
                            break;
                        default:
                            // Unrecognized child elements go to reader.skip(), and endOfElement
                            // makes the next pass test isEof instead of calling hasContent().
                            reader.skip();
                            endOfElement = true;
                    }
                }
            }

        }
    }

    /**
     * Builds an element with defaults and an empty notesSz; notesSz is created here because
     * writeTo writes it without a null check.
     */
    public PresentationElement() {
        super();
        this.initDefaults();
        this.notesSz = new Extent();
    }

    /**
     * Shared by both constructors; each value set here is the one writeTo treats as the default
     * and leaves out, with bookmarkIdSeed compared on its low 32 bits only.
     */
    private void initDefaults() {
        this.zoom = 50.0F;
        this.firstSlideNum = 1;
        this.showSpecialPlsOnTitleSld = true;
        this.rtl = false;
        this.removePersonalInfoOnSave = false;
        this.compatMode = false;
        this.strictFirstAndLastChars = true;
        this.embedTrueTypeFonts = false;
        this.saveSubsetFonts = false;
        this.autoCompressPictures = true;
        this.bookmarkIdSeed = 1L;
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter uriWriter, String name) {
        // The root always uses the p prefix and its namespace, whatever rootName the caller
        // passes.
        uriWriter.addRelationship("p", name, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // The r and a namespace declarations are written only when resolveUri returns null for
        // their URI; a URI that resolves is not declared again here.
        if (uriWriter.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            uriWriter.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (uriWriter.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            uriWriter.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        // This is an exact float comparison: only a zoom of exactly 50 is left out, so 50.0001 is
        // written.
        if (this.zoom != 50.0F) {
            if (uriWriter.strictMode) {
                // In strict mode zoom is written as a percentage: the text from toAbs(zoom)
                // followed by a percent sign.
                uriWriter.setAttribute("serverZoom", StringUtil.concat(ValueConverter.toAbs(this.zoom), "%"));
            } else {
                // Otherwise zoom is scaled back to thousandths and rounded half-even before
                // TypeUtil.toInt, the reverse of the non-percent reading path: 75 gives 75000, and
                // 12.3456 gives 12345.6, which rounds to 12346.
                uriWriter.setAttribute("serverZoom", ValueConverter.toIntString(TypeUtil.toInt(MathUtils.roundHalfEven(this.zoom * 1000.0F), 14)));
            }
        }

        if (this.firstSlideNum != 1) {
            uriWriter.setAttribute("firstSlideNum", ValueConverter.toIntString(this.firstSlideNum));
        }

        if (!this.showSpecialPlsOnTitleSld) {
            // This line runs only when the flag is false, so the ternary writes "0"; each boolean
            // below likewise writes only its non-default value.
            uriWriter.setAttribute("showSpecialPlsOnTitleSld", this.showSpecialPlsOnTitleSld ? "1" : "0");
        }

        if (this.rtl) {
            uriWriter.setAttribute("rtl", this.rtl ? "1" : "0");
        }

        if (this.removePersonalInfoOnSave) {
            uriWriter.setAttribute("removePersonalInfoOnSave", this.removePersonalInfoOnSave ? "1" : "0");
        }

        if (this.compatMode) {
            uriWriter.setAttribute("compatMode", this.compatMode ? "1" : "0");
        }

        if (!this.strictFirstAndLastChars) {
            uriWriter.setAttribute("strictFirstAndLastChars", this.strictFirstAndLastChars ? "1" : "0");
        }

        if (this.embedTrueTypeFonts) {
            uriWriter.setAttribute("embedTrueTypeFonts", this.embedTrueTypeFonts ? "1" : "0");
        }

        if (this.saveSubsetFonts) {
            uriWriter.setAttribute("saveSubsetFonts", this.saveSubsetFonts ? "1" : "0");
        }

        if (!this.autoCompressPictures) {
            uriWriter.setAttribute("autoCompressPictures", this.autoCompressPictures ? "1" : "0");
        }

        // The mask keeps the low 32 bits, so a seed of 4294967297 masks to 1 and is left out,
        // while 2 is written as "2"; toLongString gets the full unmasked long.
        if ((this.bookmarkIdSeed & 4294967295L) != 1L) {
            uriWriter.setAttribute("bookmarkIdSeed", ValueConverter.toLongString(this.bookmarkIdSeed));
        }

        // Written only when it has been set, either by the attribute or by setConformance.
        if (this.conformance != null) {
            uriWriter.setAttribute("conformance", this.conformance);
        }

        // Children are written in this fixed order whatever order they were read in, each under
        // the p prefix with its own element name; moving a block changes the output order.
        if (this.sldMasterIdLst != null) {
            this.sldMasterIdLst.writeTo("p", uriWriter, "sldMasterIdLst");
        }

        if (this.notesMasterIdLst != null) {
            this.notesMasterIdLst.writeTo("p", uriWriter, "notesMasterIdLst");
        }

        if (this.handoutMasterIdLst != null) {
            this.handoutMasterIdLst.writeTo("p", uriWriter, "handoutMasterIdLst");
        }

        if (this.sldIdLst != null) {
            this.sldIdLst.writeTo("p", uriWriter, "sldIdLst");
        }

        if (this.sldSz != null) {
            this.sldSz.writeTo("p", uriWriter, "sldSz");
        }

        // notesSz is written without a null check, so it must be non-null here; only the
        // no-argument constructor creates it, and the reading constructor sets it only when a
        // notesSz child is read.
        this.notesSz.writeTo("p", uriWriter, "notesSz");
        if (this.smartTags != null) {
            this.smartTags.writeTo("p", uriWriter, "smartTags");
        }

        if (this.embeddedFontLst != null) {
            this.embeddedFontLst.writeTo("p", uriWriter, "embeddedFontLst");
        }

        if (this.custShowLst != null) {
            this.custShowLst.writeTo("p", uriWriter, "custShowLst");
        }

        if (this.photoAlbum != null) {
            this.photoAlbum.writeTo("p", uriWriter, "photoAlbum");
        }

        if (this.custDataLst != null) {
            this.custDataLst.writeTo("p", uriWriter, "custDataLst");
        }

        if (this.kinsoku != null) {
            this.kinsoku.writeTo("p", uriWriter, "kinsoku");
        }

        if (this.defaultTextStyle != null) {
            this.defaultTextStyle.writeTo("p", uriWriter, "defaultTextStyle");
        }

        if (this.modifyVerifier != null) {
            this.modifyVerifier.writeTo("p", uriWriter, "modifyVerifier");
        }

        if (this.extLst != null) {
            this.extLst.writeTo("p", uriWriter, "extLst");
        }

        uriWriter.endElement();
    }

    /**
     * Each create method refuses a second child of its kind with InvalidStateException; otherwise
     * it stores a new empty child and returns that same instance for the caller to fill in.
     */
    public final SlideMasterList createSldMasterIdLst() {
        if (this.sldMasterIdLst != null) {
            throw new InvalidStateException("Only one <sldMasterIdLst> element can be added.");
        } else {
            this.sldMasterIdLst = new SlideMasterList();
            return this.sldMasterIdLst;
        }
    }

    public final NotesMasterIdList createNotesMasterIdLst() {
        if (this.notesMasterIdLst != null) {
            throw new InvalidStateException("Only one <notesMasterIdLst> element can be added.");
        } else {
            this.notesMasterIdLst = new NotesMasterIdList();
            return this.notesMasterIdLst;
        }
    }

    public final HandoutMasterListElement createHandoutMasterIdLst() {
        if (this.handoutMasterIdLst != null) {
            throw new InvalidStateException("Only one <handoutMasterIdLst> element can be added.");
        } else {
            this.handoutMasterIdLst = new HandoutMasterListElement();
            return this.handoutMasterIdLst;
        }
    }

    public final SlideIdList createSldIdLst() {
        if (this.sldIdLst != null) {
            throw new InvalidStateException("Only one <sldIdLst> element can be added.");
        } else {
            this.sldIdLst = new SlideIdList();
            return this.sldIdLst;
        }
    }

    public final ShapeExtent2 createSldSz() {
        if (this.sldSz != null) {
            throw new InvalidStateException("Only one <sldSz> element can be added.");
        } else {
            this.sldSz = new ShapeExtent2();
            return this.sldSz;
        }
    }

    /**
     * Unlike the create methods, the BaseElement setters replace any existing child; the cast
     * throws ClassCastException for an element of another type, and null clears the child.
     */
    public final void setSmartTags(BaseElement value) {
        this.smartTags = (SmartTagsElement) value;
    }

    public final EmbeddedFontList createEmbeddedFontLst() {
        if (this.embeddedFontLst != null) {
            throw new InvalidStateException("Only one <embeddedFontLst> element can be added.");
        } else {
            this.embeddedFontLst = new EmbeddedFontList();
            return this.embeddedFontLst;
        }
    }

    public final CustomShowList createCustShowLst() {
        if (this.custShowLst != null) {
            throw new InvalidStateException("Only one <custShowLst> element can be added.");
        } else {
            this.custShowLst = new CustomShowList();
            return this.custShowLst;
        }
    }

    /**
     * The same cast rule applies here: the value must be a DefaultShape or null.
     */
    public final void setPhotoAlbum(BaseElement value) {
        this.photoAlbum = (DefaultShape) value;
    }

    public final CustomDataList createCustDataLst() {
        if (this.custDataLst != null) {
            throw new InvalidStateException("Only one <custDataLst> element can be added.");
        } else {
            this.custDataLst = new CustomDataList();
            return this.custDataLst;
        }
    }

    /**
     * The value must be a SimpleElement3 or null.
     */
    public final void setKinsoku(BaseElement value) {
        this.kinsoku = (SimpleElement3) value;
    }

    public final TextListStyle createDefaultTextStyle() {
        if (this.defaultTextStyle != null) {
            throw new InvalidStateException("Only one <defaultTextStyle> element can be added.");
        } else {
            this.defaultTextStyle = new TextListStyle();
            return this.defaultTextStyle;
        }
    }

    /**
     * Replaces modifyVerifier with no once-only check; null leaves it out of the output.
     */
    public final void setModifyVerifier(CryptoAlgorithmProperties value) {
        this.modifyVerifier = value;
    }

    /**
     * The value must be an ExtensionList7 or null, the same type that getExtLst returns as a
     * DrawingContainer.
     */
    public final void setExtLst(DrawingContainer value) {
        this.extLst = (ExtensionList7) value;
    }

    public final float getZoom() {
        return this.zoom;
    }

    /**
     * The value is in percent; writeTo omits it only when it equals 50 exactly.
     */
    public final void setZoom(float value) {
        this.zoom = value;
    }

    public final int getFirstSlideNum() {
        return this.firstSlideNum;
    }

    /**
     * A value of 1 counts as the default and is not written.
     */
    public final void setFirstSlideNum(int value) {
        this.firstSlideNum = value;
    }

    public final boolean isShowSpecialPlsOnTitleSld() {
        return this.showSpecialPlsOnTitleSld;
    }

    public final void setShowSpecialPlsOnTitleSld(boolean value) {
        this.showSpecialPlsOnTitleSld = value;
    }

    public final boolean isRtl() {
        return this.rtl;
    }

    public final void setRtl(boolean value) {
        this.rtl = value;
    }

    public final boolean isRemovePersonalInfoOnSave() {
        return this.removePersonalInfoOnSave;
    }

    public final void setRemovePersonalInfoOnSave(boolean value) {
        this.removePersonalInfoOnSave = value;
    }

    public final boolean isCompatMode() {
        return this.compatMode;
    }

    public final void setCompatMode(boolean value) {
        this.compatMode = value;
    }

    public final boolean isStrictFirstAndLastChars() {
        return this.strictFirstAndLastChars;
    }

    public final void setStrictFirstAndLastChars(boolean value) {
        this.strictFirstAndLastChars = value;
    }

    public final void setEmbedTrueTypeFonts(boolean value) {
        this.embedTrueTypeFonts = value;
    }

    public final boolean isSaveSubsetFonts() {
        return this.saveSubsetFonts;
    }

    public final void setSaveSubsetFonts(boolean value) {
        this.saveSubsetFonts = value;
    }

    public final boolean isAutoCompressPictures() {
        return this.autoCompressPictures;
    }

    public final void setAutoCompressPictures(boolean value) {
        this.autoCompressPictures = value;
    }

    public final long getBookmarkIdSeed() {
        return this.bookmarkIdSeed;
    }

    /**
     * Only the low 32 bits decide whether the seed is written, but the full long is what gets
     * written.
     */
    public final void setBookmarkIdSeed(long value) {
        this.bookmarkIdSeed = value;
    }

    public final void setConformance(String value) {
        this.conformance = value;
    }

    public final SlideMasterList getSldMasterIdLst() {
        return this.sldMasterIdLst;
    }

    public final NotesMasterIdList getNotesMasterIdLst() {
        return this.notesMasterIdLst;
    }

    public final HandoutMasterListElement getHandoutMasterIdLst() {
        return this.handoutMasterIdLst;
    }

    public final SlideIdList getSldIdLst() {
        return this.sldIdLst;
    }

    public final ShapeExtent2 getSldSz() {
        return this.sldSz;
    }

    /**
     * May return null for an element read from XML that had no notesSz child.
     */
    public final Extent getNotesSz() {
        return this.notesSz;
    }

    public final SmartTagsElement getSmartTags() {
        return this.smartTags;
    }

    public final EmbeddedFontList getEmbeddedFontLst() {
        return this.embeddedFontLst;
    }

    public final CustomShowList getCustShowLst() {
        return this.custShowLst;
    }

    public final DefaultShape getPhotoAlbum() {
        return this.photoAlbum;
    }

    public final CustomDataList getCustDataLst() {
        return this.custDataLst;
    }

    public final SimpleElement3 getKinsoku() {
        return this.kinsoku;
    }

    public final TextListStyle getDefaultTextStyle() {
        return this.defaultTextStyle;
    }

    public final CryptoAlgorithmProperties getModifyVerifier() {
        return this.modifyVerifier;
    }

    /**
     * Returns the ExtensionList7 child through the DrawingContainer type, or null if none was read
     * or set.
     */
    public final DrawingContainer getExtLst() {
        return this.extLst;
    }
}
