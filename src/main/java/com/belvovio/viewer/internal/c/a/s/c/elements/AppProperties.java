/*
 * Holds a document's extended properties and moves them between XML and this object: template,
 * company, counts, editing time, hyperlink and application data. The reader constructor walks the
 * children of the current element and dispatches each one by its position in the static name
 * table. It stores text, integers, an unsigned time and tri-state flag bytes, and skips any name
 * it does not keep. Both constructors run resetDefaults first, so sentinel values (empty strings,
 * an all-ones time, -1 flags) mark a property as absent. writeTo emits the children in table order
 * and leaves out any property still at its sentinel.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AppProperties extends XmlElementBase {
    /**
     * An empty string, not null, marks this and the other text properties as unset; writeTo tests
     * them with "".equals.
     */
    private String template;
    private String manager;
    private String company;
    private String presentationFormat;
    /**
     * The counts have no unset marker: they start at 0 and writeTo always emits them, so a
     * document read without Paragraphs is saved with a Paragraphs element of 0.
     */
    private int paragraphs;
    private int slides;
    private int notes;
    /**
     * Holds an unsigned 32-bit value in a long; 0xFFFFFFFF means not set, and writeTo compares
     * only the low 32 bits.
     */
    private long totalTime;
    private int hiddenSlides;
    private int mmClips;
    /**
     * A tri-state flag: -1 is undefined and not written, 1 is true, and any other value is written
     * as "0"; linksUpToDate, sharedDoc and hyperlinksChanged use the same encoding.
     */
    private byte scaleCrop;
    /**
     * Stays null unless it is read from XML or created by addHeadingPairs; while it is null the
     * element is not written.
     */
    private VectorValue headingPairs;
    /**
     * Stays null unless it is read from XML or created by addTitlesOfParts; while it is null the
     * element is not written.
     */
    private VectorElement titlesOfParts;
    private byte linksUpToDate;
    private byte sharedDoc;
    private String hyperlinkBase;
    private byte hyperlinksChanged;
    private String application;
    private String appVersion;
    /**
     * Maps each child element name to its case number in the reading switch.
     */
    private static final StringIndexMap attributeNames;

    /**
     * Gets the document template reference.
     */
    public final String getTemplate() {
        return this.template;
    }

    /**
     * Sets the document template reference.
     */
    public final void setTemplate(String value) {
        this.template = value;
    }

    /**
     * Gets the manager name.
     */
    public final String getManager() {
        return this.manager;
    }

    /**
     * Sets the manager name.
     */
    public final void setManager(String value) {
        this.manager = value;
    }

    /**
     * Gets the company name.
     */
    public final String getCompany() {
        return this.company;
    }

    /**
     * Sets the company name.
     */
    public final void setCompany(String value) {
        this.company = value;
    }

    /**
     * Gets the target media for the document, e.g. 16:9.
     */
    public final String getPresentationFormat() {
        return this.presentationFormat;
    }

    /**
     * Sets the target media for the document, e.g. 16:9.
     */
    public final void setPresentationFormat(String value) {
        this.presentationFormat = value;
    }

    /**
     * Sets the number of paragraphs in the document.
     */
    public final void setParagraphs(int value) {
        this.paragraphs = value;
    }

    /**
     * Sets the number of slides in the document.
     */
    public final void setSlides(int value) {
        this.slides = value;
    }

    /**
     * Sets the number of notes in the document.
     */
    public final void setNotes(int value) {
        this.notes = value;
    }

    /**
     * Gets the total editing time.
     */
    public final long getTotalTime() {
        return this.totalTime;
    }

    /**
     * Sets the total editing time.
     */
    public final void setTotalTime(long value) {
        this.totalTime = value;
    }

    /**
     * Sets the number of hidden slides in the document.
     */
    public final void setHiddenSlides(int value) {
        this.hiddenSlides = value;
    }

    /**
     * Sets the number of multimedia clips (sounds + videos) in the document.
     */
    public final void setMmClips(int value) {
        this.mmClips = value;
    }

    /**
     * Gets whether to scale the thumbnail embedded in Open Package Conventions (OPC) property part. Saved only if property has been defined.
     */
    public final byte getScaleCrop() {
        return this.scaleCrop;
    }

    /**
     * Sets whether to scale the thumbnail embedded in Open Package Conventions (OPC) property part. Saved only if property has been defined.
     */
    public final void setScaleCrop(byte value) {
        this.scaleCrop = value;
    }

    /**
     * Gets whether hyperlinks of the document are up to date. Saved only if property has been defined.
     */
    public final byte getLinksUpToDate() {
        return this.linksUpToDate;
    }

    /**
     * Sets whether hyperlinks of the document are up to date. Saved only if property has been defined.
     */
    public final void setLinksUpToDate(byte value) {
        this.linksUpToDate = value;
    }

    /**
     * Gets whether the document can be contributed to by multiple authors simultaneously.
     */
    public final byte getSharedDoc() {
        return this.sharedDoc;
    }

    /**
     * Sets whether the document can be contributed to by multiple authors simultaneously.
     */
    public final void setSharedDoc(byte value) {
        this.sharedDoc = value;
    }

    /**
     * Gets the base for hyperlinks in the document.
     */
    public final String getHyperlinkBase() {
        return this.hyperlinkBase;
    }

    /**
     * Sets the base for hyperlinks in the document.
     */
    public final void setHyperlinkBase(String value) {
        this.hyperlinkBase = value;
    }

    /**
     * Sets whether the hyperlinks in the document have been edited since its creation.
     */
    public final void setHyperlinksChanged(byte value) {
        this.hyperlinksChanged = value;
    }

    /**
     * Gets the name of the application.
     */
    public final String getApplication() {
        return this.application;
    }

    /**
     * Sets the name of the application.
     */
    public final void setApplication(String value) {
        this.application = value;
    }

    /**
     * Gets the version of the application.
     */
    public final String getAppVersion() {
        return this.appVersion;
    }

    /**
     * Sets the version of the application.
     */
    public final void setAppVersion(String value) {
        this.appVersion = value;
    }

    /**
     * Reads the properties from the children of the element the reader stands on and stops at that
     * element's own end tag; an empty element keeps every default.
     */
    public AppProperties(XmlReader reader) {
        // Defaults must be set before parsing, because a child that is missing leaves its field at
        // the sentinel value.
        this.resetDefaults();
        if (reader.isEmptyElement()) {
            return;
        }
        // Kept so the loop can tell this element's closing tag apart from the end tags of its
        // children.
        String localName = reader.getLocalName();
        boolean isEmpty = false;
        // after a skip the reader already stands on the next node; 1 = element, 15 = end element
        while ((isEmpty && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), localName))) {
            isEmpty = false;
            // Text, whitespace and the end tags of children are passed over; only element starts
            // are dispatched.
            if (reader.getNodeType() != 1) {
                continue;
            }
            // Case numbers are positions in attributeNames; for example "Slides" is at position 9,
            // so its value goes to slides. Names not in the table fall to default.
            switch (AppProperties.attributeNames.indexOf(reader.getLocalName())) {
                case 0: {
                    // For text elements the first readString result is kept. Unless the element is
                    // empty, later readString results are appended one read() at a time until an
                    // end-element node is reached. The other text cases repeat this pattern.
                    this.template = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        this.template = StringUtil.append(this.template, reader.readString());
                    }
                    break;
                }
                case 1: {
                    this.manager = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        this.manager = StringUtil.append(this.manager, reader.readString());
                    }
                    break;
                }
                case 2: {
                    this.company = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        this.company = StringUtil.append(this.company, reader.readString());
                    }
                    break;
                }
                case 3: {
                    // This name and those in cases 4, 5, 7, 18, 21, 23 and 26 are read past but
                    // not stored, so writeTo drops them on save. skip moves beyond the whole
                    // element, so isEmpty tells the next iteration not to read again.
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                case 4: {
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                case 5: {
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                case 6: {
                    this.presentationFormat = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        this.presentationFormat = StringUtil.append(this.presentationFormat, reader.readString());
                    }
                    break;
                }
                case 7: {
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                case 8: {
                    // For numeric elements read() steps onto the element's content and its value
                    // is parsed; the loop passes over the element's own end tag on a later
                    // iteration.
                    reader.read();
                    this.paragraphs = ValueConverter.parseInt(reader.getValue());
                    break;
                }
                case 9: {
                    reader.read();
                    this.slides = ValueConverter.parseInt(reader.getValue());
                    break;
                }
                case 10: {
                    reader.read();
                    this.notes = ValueConverter.parseInt(reader.getValue());
                    break;
                }
                case 11: {
                    reader.read();
                    // Parsed as unsigned so values up to 0xFFFFFFFF fit; reading exactly
                    // 0xFFFFFFFF gives the same state as an absent TotalTime, so it is not written
                    // back.
                    this.totalTime = XmlElementBase.parseUnsignedLong(reader.getValue());
                    break;
                }
                case 12: {
                    reader.read();
                    this.hiddenSlides = ValueConverter.parseInt(reader.getValue());
                    break;
                }
                case 13: {
                    reader.read();
                    this.mmClips = ValueConverter.parseInt(reader.getValue());
                    break;
                }
                case 14: {
                    reader.read();
                    // parseBooleanByte turns the text into the flag byte that writeTo compares
                    // against -1 and 1.
                    this.scaleCrop = XmlElementBase.parseBooleanByte(reader.getValue());
                    break;
                }
                case 15: {
                    // VectorValue reads the whole HeadingPairs subtree itself; setting the field
                    // here also makes a later addHeadingPairs call throw.
                    this.headingPairs = new VectorValue(reader);
                    break;
                }
                case 16: {
                    this.titlesOfParts = new VectorElement(reader);
                    break;
                }
                case 17: {
                    reader.read();
                    this.linksUpToDate = XmlElementBase.parseBooleanByte(reader.getValue());
                    break;
                }
                case 18: {
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                case 19: {
                    reader.read();
                    this.sharedDoc = XmlElementBase.parseBooleanByte(reader.getValue());
                    break;
                }
                case 20: {
                    this.hyperlinkBase = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        this.hyperlinkBase = StringUtil.append(this.hyperlinkBase, reader.readString());
                    }
                    break;
                }
                case 21: {
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                case 22: {
                    reader.read();
                    this.hyperlinksChanged = XmlElementBase.parseBooleanByte(reader.getValue());
                    break;
                }
                case 23: {
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                case 24: {
                    this.application = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        this.application = StringUtil.append(this.application, reader.readString());
                    }
                    break;
                }
                case 25: {
                    this.appVersion = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        this.appVersion = StringUtil.append(this.appVersion, reader.readString());
                    }
                    break;
                }
                case 26: {
                    reader.skip();
                    isEmpty = true;
                    break;
                }
                default: {
                    // Unknown elements are skipped the same way, along with their subtrees.
                    reader.skip();
                    isEmpty = true;
                    break;
                }
            }
        }
    }

    /**
     * Creates empty properties to be filled through the setters and the add methods; writeTo on a
     * fresh instance still emits Company and the five counts.
     */
    public AppProperties() {
        this.resetDefaults();
    }

    /**
     * Sets the sentinels that writeTo checks. The int counts are not touched here, so they keep
     * their field default of 0.
     */
    private void resetDefaults() {
        this.template = "";
        this.manager = "";
        this.company = "";
        this.presentationFormat = "";
        // All ones in the low 32 bits marks TotalTime as absent.
        this.totalTime = 0xFFFFFFFFL;
        // -1 marks a flag as undefined; linksUpToDate, sharedDoc and hyperlinksChanged below use
        // the same value.
        this.scaleCrop = -1;
        this.linksUpToDate = -1;
        this.sharedDoc = -1;
        this.hyperlinkBase = "";
        this.hyperlinksChanged = -1;
        this.application = "";
        this.appVersion = "";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Every writeTo in this package starts with addRelationship and ends with writeEndElement;
        // nested writes such as the vectors must happen between the two.
        writer.addRelationship("", name, "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
        // The vt namespace is declared only when its URI does not yet resolve, so it is not
        // declared twice.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes") == null) {
            writer.writeRelationship("xmlns", "vt", null, "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        }
        if (!"".equals(this.template)) {
            this.writeText("", writer, "Template", this.template, false);
        }
        if (!"".equals(this.manager)) {
            this.writeText("", writer, "Manager", this.manager, false);
        }
        // Company is written even when it is empty, unlike the other text properties.
        this.writeText("", writer, "Company", this.company, false);
        if (!"".equals(this.presentationFormat)) {
            this.writeText("", writer, "PresentationFormat", this.presentationFormat, false);
        }
        this.writeText("", writer, "Paragraphs", ValueConverter.intToString(this.paragraphs), false);
        this.writeText("", writer, "Slides", ValueConverter.intToString(this.slides), false);
        this.writeText("", writer, "Notes", ValueConverter.intToString(this.notes), false);
        // Masking compares only the low 32 bits: the default 0xFFFFFFFF is skipped, 120 is written
        // as "120", and 0x1FFFFFFFF would also be skipped.
        if ((this.totalTime & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            this.writeText("", writer, "TotalTime", ValueConverter.uintToString(this.totalTime), false);
        }
        this.writeText("", writer, "HiddenSlides", ValueConverter.intToString(this.hiddenSlides), false);
        this.writeText("", writer, "MMClips", ValueConverter.intToString(this.mmClips), false);
        if (this.scaleCrop != -1) {
            // Any defined value other than 1 is written as "0"; for example, a flag set to 2 comes
            // out false.
            this.writeText("", writer, "ScaleCrop", (this.scaleCrop == 1) ? "1" : "0", false);
        }
        // Each vector writes itself under the given element name.
        if (this.headingPairs != null) {
            this.headingPairs.writeTo("", writer, "HeadingPairs");
        }
        if (this.titlesOfParts != null) {
            this.titlesOfParts.writeTo("", writer, "TitlesOfParts");
        }
        if (this.linksUpToDate != -1) {
            this.writeText("", writer, "LinksUpToDate", (this.linksUpToDate == 1) ? "1" : "0", false);
        }
        if (this.sharedDoc != -1) {
            this.writeText("", writer, "SharedDoc", (this.sharedDoc == 1) ? "1" : "0", false);
        }
        if (!"".equals(this.hyperlinkBase)) {
            this.writeText("", writer, "HyperlinkBase", this.hyperlinkBase, false);
        }
        if (this.hyperlinksChanged != -1) {
            this.writeText("", writer, "HyperlinksChanged", (this.hyperlinksChanged == 1) ? "1" : "0", false);
        }
        if (!"".equals(this.application)) {
            this.writeText("", writer, "Application", this.application, false);
        }
        if (!"".equals(this.appVersion)) {
            this.writeText("", writer, "AppVersion", this.appVersion, false);
        }
        writer.writeEndElement();
    }

    /**
     * Creates the single HeadingPairs vector for the caller to fill. A second call, or a call
     * after the reader constructor has found HeadingPairs, throws InvalidStateException.
     */
    public final VectorValue addHeadingPairs() {
        if (this.headingPairs != null) {
            throw new InvalidStateException("Only one <headingPairs> element can be added.");
        }
        return this.headingPairs = new VectorValue();
    }

    /**
     * Creates the single TitlesOfParts vector for the caller to fill; it throws if one already
     * exists, whether it was added earlier or parsed.
     */
    public final VectorElement addTitlesOfParts() {
        if (this.titlesOfParts != null) {
            throw new InvalidStateException("Only one <titlesOfParts> element can be added.");
        }
        return this.titlesOfParts = new VectorElement();
    }

    static {
        // Each name's position is its case number in the reading switch, so inserting or
        // reordering names shifts every later case.
        attributeNames = new StringIndexMap("Template", "Manager", "Company", "Pages", "Words", "Characters", "PresentationFormat", "Lines", "Paragraphs", "Slides", "Notes", "TotalTime", "HiddenSlides", "MMClips", "ScaleCrop", "HeadingPairs", "TitlesOfParts", "LinksUpToDate", "CharactersWithSpaces", "SharedDoc", "HyperlinkBase", "HLinks", "HyperlinksChanged", "DigSig", "Application", "AppVersion", "DocSecurity");
    }
}
