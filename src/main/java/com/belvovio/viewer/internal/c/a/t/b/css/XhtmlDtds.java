/*
 * Resolves XML public identifiers for the XHTML 1.0, 1.1, Basic and RDFa document types, their
 * modules and entity sets into canonical W3C URLs, and turns those URLs into streams read from
 * bundled resource copies instead of from the URL itself. Both lookup tables are static HashMaps
 * filled once in a static initializer, and nothing shown writes to them afterwards. The two steps
 * chain: getUrlByPublicId takes an identifier to a URL, then loadResource takes that URL to a
 * stream. loadResource accepts a URL only if it is a value of the first table and also a key of
 * the second, so the two tables must be edited together. Every lookup is an exact, case-sensitive
 * string match, and an unknown or null input yields null rather than an exception.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.drawing.support.PlatformFonts;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own in the shown code; it only namespaces the static DtdCatalog, which
 * callers reach as XhtmlDtds.DtdCatalog.
 */
public class XhtmlDtds
{
	// Maps XHTML public identifiers to their DTD URLs, and those URLs to bundled resource copies.
	public static class DtdCatalog
    {
		/**
		 * Public identifier to canonical URL, 63 entries. Keys are unique and no value is null, so
		 * a null from get means the identifier is absent. Its value set also serves as the list of
		 * accepted URLs that hasUrl and loadResource check.
		 */
		private static Map<String, String> publicIdToUrl;
        /**
         * Canonical URL to an absolute resource path, with exactly one entry for each URL stored
         * in publicIdToUrl. loadResource consults this map only after hasUrl has passed, so an
         * entry added here without a matching identifier above can never be loaded.
         */
        private static Map<String, String> urlToResourcePath;
        
        /**
         * Runs once when DtdCatalog is first initialized. The JVM finishes class initialization
         * before any static method of the class can run, so lookups always see both maps
         * completely filled.
         */
        static
        {
            publicIdToUrl = new HashMap<String, String>();

            // The three XHTML 1.0 document types come first, followed by entity sets and modules.
            // Keys must match the PUBLIC identifier text exactly, including case and spacing. For
            // example, '-//W3C//DTD XHTML 1.0 Strict//EN' resolves to the xhtml1-strict.dtd URL,
            // while the same text with a trailing space resolves to nothing.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Strict//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Frameset//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd");
            // Entity sets are keyed by their ENTITIES identifiers in the same way as DTDs and
            // modules, so a single lookup path covers all three kinds of file.
            publicIdToUrl.put("-//W3C//ENTITIES Latin 1 for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent");
            publicIdToUrl.put("-//W3C//ENTITIES Special for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-special.ent");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Modular Framework 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod");
            publicIdToUrl.put("-//W3C//NOTATIONS XHTML Notations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Datatypes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Qualified Names 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Common Attributes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Character Entities 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Document Structure 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Text 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Hypertext 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Lists 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Ruby 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Java Applets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Architecture 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod");
            // Architecture appears twice, as a 1.0 module and as a separate XHTML 1.1 architecture
            // DTD. Each has its own identifier and URL, and neither resolves to the other.
            publicIdToUrl.put("-//W3C//DTD XHTML Architecture 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Param Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Editing Elements 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML BIDI Override Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Images 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Client-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Server-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Intrinsic Events 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Metainformation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Scripting 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Style Sheets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Link Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Markup 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Embedded Object 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Frames 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Target 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Frame Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Style 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Name Identifier 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod");

            // This third entity set is listed apart from the Latin 1 and Special sets above. Its
            // position makes no difference, because HashMap lookup does not depend on insertion
            // order.
            publicIdToUrl.put("-//W3C//ENTITIES Symbols for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent");

            // This identifier has an owner other than W3C. Matching is still by exact string, so
            // it resolves like every other entry.
            publicIdToUrl.put("-//ApTest//DTD HTML4+RDFa 1.0//EN", "http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd");

            // XHTML 1.1 maps to the xhtml11-flat.dtd URL rather than to a file named only after
            // the version. A caller that compares URLs against this catalog must use exactly this
            // one, and the document-model module on the next line is listed separately.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod");

            // XHTML Basic 1.0 and its document model form one pair. Basic 1.1 below adds a third
            // entry, the Inputmode module.
            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.0 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod");

            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inputmode 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod");

            // The XHTML+RDFa 1.1 identifiers map to files with a -2 suffix, so the version in an
            // identifier does not predict the file name. The mapping has to be looked up here
            // rather than built from the identifier.
            publicIdToUrl.put("-//W3C//DTD XHTML+RDFa 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML+RDFa Document Model 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML MetaAttributes 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod");

            // Each value put into publicIdToUrl above appears once as a key here. Every key points
            // to a file of the same name in one shared resource directory.
            urlToResourcePath = new HashMap<String, String>();
            
            // The paths begin with a slash and are passed to PlatformFonts.loadResource unchanged,
            // so whether they resolve depends on how that method interprets them.
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml1-strict.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml1-transitional.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml1-frameset.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-lat1.ent");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-special.ent", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-special.ent");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-framework-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-notations-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-datatypes-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-qname-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-attribs-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-charent-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-redecl-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-struct-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-text-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-hypertext-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-list-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-inlstruct-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-inlpres-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-inlphras-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-blkstruct-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-blkpres-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-blkphras-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-ruby-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-applet-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-arch-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml11-arch.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-param-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-pres-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-edit-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-bdo-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-basic-form-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-form-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-basic-table-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-table-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-image-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-csismap-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-ssismap-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-events-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-meta-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-script-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-style-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-link-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-base-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-legacy-redecl-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-legacy-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-object-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-frames-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-target-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-iframe-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-inlstyle-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-nameident-1.mod");
            // The symbol entity set, the RDFa DTDs and the Basic and 1.1 models follow the modules
            // here in the same order as above. Keeping this order makes it easy to check that the
            // two lists pair up.
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-symbol.ent");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/html4-rdfa-1.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml11-flat.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml11-model-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-basic10.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-basic10-model-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-basic11.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-basic11-model-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-inputmode-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-rdfa-2.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-rdfa-model-2.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod", "/com/belvovio/viewer/internal/c/a/t/private_/builder/html/xhtml-metaAttributes-2.mod");
        }

        /**
         * Returns the canonical URL for an exact public identifier, or null when it is not listed.
         * For example, '-//W3C//DTD XHTML Basic 1.1//EN' yields the xhtml-basic11.dtd URL, while
         * the same text in lower case yields null.
         */
        public static String getUrlByPublicId(String publicId)
        {
        	// Together the two branches behave like a plain get, because no stored value is null.
        	// A null publicId matches no key and returns null without throwing.
        	if(publicIdToUrl.containsKey(publicId))
        		return publicIdToUrl.get(publicId);
        	else
        		return null;
        }

        /**
         * Reports whether a URL is one of the catalog's canonical URLs, meaning a value of
         * publicIdToUrl. It does not check for a key in urlToResourcePath.
         */
        public static boolean hasUrl(String url)
        {
        	// containsValue walks all 63 values, so each call takes time linear in the size of the
        	// catalog instead of a single hash lookup. A null url returns false, since no stored
        	// value is null.
        	return publicIdToUrl.containsValue(url);
        }

        /**
         * Opens the bundled copy of a canonical DTD, module or entity URL, and returns null for
         * anything outside the catalog. Trace: the xhtml1-strict.dtd URL passes hasUrl, maps to
         * the xhtml1-strict.dtd path in the builder html resource directory, and that path goes to
         * PlatformFonts.loadResource. A URL that differs in case, uses https instead of http or
         * carries a query string fails hasUrl and returns null.
         */
        public static Stream2 loadResource(String url)
        {
        	// Checks the public-identifier table first, so only URLs that some known identifier
        	// resolves to are ever turned into resource reads.
        	if(hasUrl(url))
        	{
        		String resourcePath = urlToResourcePath.get(url);
        	    // Covers a URL that is listed in publicIdToUrl but has no path here. In that case
        	    // PlatformFonts.loadResource is not called with a null path.
        	    if (resourcePath == null)
        	    	return null;

                // The result of PlatformFonts.loadResource is returned as it is. Whatever that
                // method does for a missing resource is therefore exactly what the caller sees.
                return PlatformFonts.loadResource(resourcePath);        		
        	}
        	else
        	{
        		// Unlisted URLs, null included, end here. Callers must check the result for null
        		// before reading from it.
        		return null;
        	}
        }
    }
}
