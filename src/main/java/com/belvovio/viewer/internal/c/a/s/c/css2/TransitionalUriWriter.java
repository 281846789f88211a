/*
 * Extends an XML writer so URIs passing through it can be rewritten from
 * schemas.openxmlformats.org and schemas.microsoft.com forms to purl.oclc.org forms. A static
 * table filled once at class load holds the pairs and is shared by every instance, while the flags
 * given at construction decide whether an instance rewrites. The overridden relationship and URI
 * methods, writeRelationship and setAttribute all route their URI through convertUri before
 * handing it to the base class, so rewriting happens in one place.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.core.office.slides.connector.collections.StringDictionary;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.office.slides.system.arrays2.xml3.AttributeKey;

/**
 * The base class does the writing itself; this subclass only intercepts URI arguments on their way
 * in.
 */
public class TransitionalUriWriter extends AttributeKey {
    /**
     * True only when the constructor received flags equal to 2; it is the sole switch convertUri
     * checks, so false leaves every URI untouched.
     */
    public boolean strictMode;
    /**
     * True only when flags equal 1; the constructors without flags leave both fields false, as
     * does any flags value other than 1 or 2.
     */
    public boolean transitionalMode;
    /**
     * Static and shared by all instances; its initializer runs before the static block below
     * because it appears first in the class, so the map exists when the block fills it.
     */
    private static final StringDictionary<String, String> uriMap = new StringDictionary<String, String>();


    /**
     * Encoding-aware constructor over an AsyncStream; flags 2 turns on rewriting, 1 only sets
     * transitionalMode, anything else leaves both off.
     */
    public TransitionalUriWriter(AsyncStream dr, Encoding3 encoding, int flags) {
        super(dr, encoding);
        strictMode = (flags == 2);
        transitionalMode = (flags == 1);
    }

    /**
     * Leaves strictMode false, so this writer passes URIs through unchanged.
     */
    public TransitionalUriWriter(AsyncStream dr, Encoding3 encoding) {
        super(dr, encoding);
    }

    /**
     * TextWriter variant of the flags constructor, with the same meaning of 1 and 2.
     */
    public TransitionalUriWriter(TextWriter dr, int flags) {
        super(dr);
        strictMode = (flags == 2);
        transitionalMode = (flags == 1);
    }

    /**
     * No flags, so no rewriting.
     */
    public TransitionalUriWriter(TextWriter dr) {
        super(dr);
    }

    @Override
    public void addRelationship(String id, String type, String uri) {
        // Only the uri is converted; id and type reach the base class unchanged, so a relationship
        // type given as a transitional URI is not rewritten here.
        super.addRelationship(id, type, convertUri(uri));
    }

    @Override
    public String resolveUri(String uri) {
        // Converts first, then lets the base class resolve; with strictMode off this is a plain
        // delegation.
        return super.resolveUri(convertUri(uri));
    }


    /**
     * Final, so subclasses cannot override it; only uri is converted, while id, type and
     * elementName are passed as given.
     */
    public final void writeRelationship(String id, String type, String elementName, String uri) {
        super.writeRelationshipElement(id, type, elementName, convertUri(uri));
    }

    public final void setAttribute(String name, String value) {
        // Only an attribute named exactly "uri" has its value converted; equals is called on the
        // literal, so a null name compares without error and simply passes the value through.
        super.setAttributeValue(name, "uri".equals(name) ? convertUri(value) : value);
    }

    /**
     * Static lookup that ignores strictMode: it asks the shared table directly and, following the
     * one-element array convention used in convertUri, leaves the match in strictUri[0], so the
     * caller must pass an array with at least one slot.
     */
    public static boolean tryGetStrictUri(String transitionalUri, String[] strictUri)
    {
        return uriMap.tryGetValue(transitionalUri, strictUri);
    }


    // In strict mode, replaces a known transitional URI by its strict counterpart.
    private String convertUri(String uri) {
        // Example: with strictMode on, the slide relationship URI becomes its purl.oclc.org
        // counterpart ending in relationships/slide, while a URI absent from the table, or any URI
        // with strictMode off, comes back as passed.
        if (strictMode) {
            // The one-slot array acts as the out parameter that tryGetValue fills.
            String[] result = {null};
            // The emptiness test runs first and short-circuits, so an empty uri never reaches the
            // table and is returned unchanged.
            boolean ok = (false == StringUtil.isEmpty(uri)) && uriMap.tryGetValue(uri, result);
            String convertedUri = result[0];
            // ok is true only when the uri is non-empty and present in the table; only then is the
            // converted value returned.
            if (ok) {
                return convertedUri;
            }
        }

        // Reached on every miss, so a URI without a table entry is returned as given rather than
        // rejected.
        return uri;
    }

    static {
        // Chart parts; the chartColorStyle, chartStyle and chartEx keys are schemas.microsoft.com
        // URIs yet map into the same purl.oclc.org relationships path as the openxmlformats keys.
        uriMap.addItem("http://schemas.microsoft.com/office/2011/relationships/chartColorStyle", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartColorStyle");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart", "http://purl.oclc.org/ooxml/officeDocument/relationships/chart");
        uriMap.addItem("http://schemas.microsoft.com/office/2011/relationships/chartStyle", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartStyle");
        uriMap.addItem("http://schemas.microsoft.com/office/2014/relationships/chartEx", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartEx");
        // Diagram parts; the drawingml diagram key a few lines below is a namespace rather than a
        // relationship and so maps under drawingml, not relationships.
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramColors");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramData");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramLayout");
        uriMap.addItem("http://schemas.openxmlformats.org/drawingml/2006/diagram", "http://purl.oclc.org/ooxml/drawingml/diagram");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramQuickStyle");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles", "http://purl.oclc.org/ooxml/officeDocument/relationships/tableStyles");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride", "http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "http://purl.oclc.org/ooxml/officeDocument/relationships/theme");
        uriMap.addItem("http://schemas.microsoft.com/office/2007/relationships/diagramDrawing", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramDrawing");
        // diagramDrawing and legacyDiagramText are schemas.microsoft.com keys listed with the
        // diagram group.
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/legacyDiagramText", "http://purl.oclc.org/ooxml/officeDocument/relationships/legacyDiagramText");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "http://purl.oclc.org/ooxml/officeDocument/relationships/vmlDrawing");
        // Presentation parts: comment authors, masters, notes, presentation and view properties,
        // layouts, slides and tags.
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/commentAuthors", "http://purl.oclc.org/ooxml/officeDocument/relationships/commentAuthors");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/handoutMaster", "http://purl.oclc.org/ooxml/officeDocument/relationships/handoutMaster");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster", "http://purl.oclc.org/ooxml/officeDocument/relationships/notesMaster");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide", "http://purl.oclc.org/ooxml/officeDocument/relationships/notesSlide");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps", "http://purl.oclc.org/ooxml/officeDocument/relationships/presProps");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "http://purl.oclc.org/ooxml/officeDocument/relationships/slideLayout");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "http://purl.oclc.org/ooxml/officeDocument/relationships/slideMaster");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", "http://purl.oclc.org/ooxml/officeDocument/relationships/slide");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tags", "http://purl.oclc.org/ooxml/officeDocument/relationships/tags");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps", "http://purl.oclc.org/ooxml/officeDocument/relationships/viewProps");
        // Keys from the 2006 schemas.microsoft.com relationships namespace; the strict value keeps
        // only the last path segment, so downRev stays downRev under the purl.oclc.org
        // relationships path.
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/downRev", "http://purl.oclc.org/ooxml/officeDocument/relationships/downRev");
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/graphicFrameDoc", "http://purl.oclc.org/ooxml/officeDocument/relationships/graphicFrameDoc");
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/pictureXml", "http://purl.oclc.org/ooxml/officeDocument/relationships/pictureXml");
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/shapeXml", "http://purl.oclc.org/ooxml/officeDocument/relationships/shapeXml");
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary", "http://purl.oclc.org/ooxml/officeDocument/relationships/activeXControlBinary");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/control", "http://purl.oclc.org/ooxml/officeDocument/relationships/control");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio", "http://purl.oclc.org/ooxml/officeDocument/relationships/audio");
        // Package-level keys such as core-properties and thumbnail keep their metadata segment,
        // but digital-signature/origin maps to a plain origin entry, dropping the
        // digital-signature segment.
        uriMap.addItem("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/core-properties");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", "http://purl.oclc.org/ooxml/officeDocument/relationships/custom-properties");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml", "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps", "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps");
        uriMap.addItem("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin", "http://purl.oclc.org/ooxml/officeDocument/relationships/origin");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", "http://purl.oclc.org/ooxml/officeDocument/relationships/extended-properties");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/font", "http://purl.oclc.org/ooxml/officeDocument/relationships/font");
        // Embedded content parts such as font, image, oleObject and package map by their last
        // segment like the rest.
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "http://purl.oclc.org/ooxml/officeDocument/relationships/image");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject", "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package", "http://purl.oclc.org/ooxml/officeDocument/relationships/package");
        uriMap.addItem("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail", "http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/thumbnail");
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/vbaProject", "http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProject");
        uriMap.addItem("http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature", "http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProjectSignature");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/video", "http://purl.oclc.org/ooxml/officeDocument/relationships/video");
        // Spreadsheet parts, from calcChain through worksheet, all swap only the prefix up to
        // relationships and keep the final segment.
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain", "http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections", "http://purl.oclc.org/ooxml/officeDocument/relationships/connections");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet", "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", "http://purl.oclc.org/ooxml/officeDocument/relationships/drawing");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink", "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata", "http://purl.oclc.org/ooxml/officeDocument/relationships/sheetMetadata");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords", "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable", "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable", "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings", "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders", "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog", "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames", "http://purl.oclc.org/ooxml/officeDocument/relationships/usernames");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells", "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "http://purl.oclc.org/ooxml/officeDocument/relationships/styles");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table", "http://purl.oclc.org/ooxml/officeDocument/relationships/table");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies", "http://purl.oclc.org/ooxml/officeDocument/relationships/volatileDependencies");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments", "http://purl.oclc.org/ooxml/officeDocument/relationships/comments");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet", "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet");
        // extendedProperties here and extended-properties above are distinct keys, each with its
        // own strict value of the same spelling.
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extendedProperties", "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties");
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink");
        // The bare relationships namespace is its own key; a longer relationship URI is a separate
        // whole key, so it finds its own entry, not this one.
        uriMap.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "http://purl.oclc.org/ooxml/officeDocument/relationships");
        // The presentationml ole namespace maps to officeDocument/oleObject, not to a
        // presentationml path.
        uriMap.addItem("http://schemas.openxmlformats.org/presentationml/2006/ole", "http://purl.oclc.org/ooxml/officeDocument/oleObject");
        // Namespaces used as part of Strict type (not relationship)
        uriMap.addItem("http://schemas.openxmlformats.org/presentationml/2006/main", "http://purl.oclc.org/ooxml/presentationml/main");
        // The drawingml main and table namespaces map under purl.oclc.org drawingml, mirroring the
        // presentationml entry above.
        uriMap.addItem("http://schemas.openxmlformats.org/drawingml/2006/main", "http://purl.oclc.org/ooxml/drawingml/main");
        uriMap.addItem("http://schemas.openxmlformats.org/drawingml/2006/table", "http://purl.oclc.org/ooxml/drawingml/table");
    }
}
