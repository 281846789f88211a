/*
 * Resolves XML document-type references to copies of the XHTML DTDs and entity modules that are
 * stored as resources. Resolution goes through DtdCatalog in two steps. First, getUrl turns a
 * public id into its w3.org URL. Second, openResource turns a system-id URL into an opened Stream,
 * but only for URLs that also appear as values of the public-id table. Both lookup tables are
 * static, filled once by DtdCatalog's static initialiser and only read by its methods after that.
 * XmlNamespaces separately holds the standard namespace names and the reserved xml and xmlns
 * prefixes as string constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.HashMap;
import java.util.Map;

/**
 * The outer class has no state or methods of its own; it only groups the two nested static
 * classes, which callers reach as DtdResolver.DtdCatalog and DtdResolver.XmlNamespaces.
 */
public class DtdResolver {
    // Maps DTD public ids to their W3C URLs, and those URLs to bundled resources.
    public static class DtdCatalog {
        /**
         * Keyed by the exact public-id string, with the canonical URL as value. This map is
         * created at its declaration because static initialisers run in textual order, and the
         * static block below writes into it first. Its value set also serves as the allow-list
         * that isKnownUrl checks.
         */
        private static Map<String, String> publicIdUrls = new HashMap<String, String>();
        /**
         * Keyed by the same URLs that appear as values above, with an absolute resource path as
         * value. A path here is reachable only if its URL is also a value in publicIdUrls. A URL
         * listed there without an entry here makes openResource return null.
         */
        private static Map<String, String> urlResources;

        static {
            // Each put pairs one public identifier with one w3.org URL. Keys are matched with
            // String.equals, so an id that differs only in case, such as "-//W3C//DTD XHTML 1.0
            // strict//EN", gets null from getUrl. HashMap.put replaces an existing key, so a
            // repeated id would keep only the later URL.
            publicIdUrls.put("-//W3C//DTD XHTML 1.0 Strict//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd");
            publicIdUrls.put("-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd");
            publicIdUrls.put("-//W3C//DTD XHTML 1.0 Frameset//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd");
            // The .ent entries are character entity sets rather than document types, yet they
            // resolve through the same two tables. An entity set referenced by public id from one
            // of the XHTML 1.0 DTDs is therefore found the same way as the DTD itself.
            publicIdUrls.put("-//W3C//ENTITIES Latin 1 for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent");
            publicIdUrls.put("-//W3C//ENTITIES Special for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-special.ent");
            // Each .mod entry is a single XHTML module with its own public id, so a DTD that pulls
            // modules in by public id can have each one mapped separately.
            publicIdUrls.put("-//W3C//ENTITIES XHTML Modular Framework 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod");
            publicIdUrls.put("-//W3C//NOTATIONS XHTML Notations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod");
            publicIdUrls.put("-//W3C//ENTITIES XHTML Datatypes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod");
            publicIdUrls.put("-//W3C//ENTITIES XHTML Qualified Names 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod");
            publicIdUrls.put("-//W3C//ENTITIES XHTML Common Attributes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod");
            publicIdUrls.put("-//W3C//ENTITIES XHTML Character Entities 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Document Structure 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Text 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Hypertext 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Lists 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Inline Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Inline Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Inline Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Block Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Block Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Block Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Ruby 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Java Applets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Base Architecture 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod");
            publicIdUrls.put("-//W3C//DTD XHTML Architecture 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Param Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Editing Elements 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML BIDI Override Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Basic Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Basic Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Images 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Client-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Server-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod");
            publicIdUrls.put("-//W3C//ENTITIES XHTML Intrinsic Events 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Metainformation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Scripting 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Style Sheets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Link Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Base Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Legacy Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Legacy Markup 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Embedded Object 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Frames 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Target 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Inline Frame Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Inline Style 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Name Identifier 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod");
            publicIdUrls.put("-//W3C//ENTITIES Symbols for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent");
            // Unlike its neighbours, this public id does not start with "-//W3C//", but it is
            // handled exactly like the others; nothing in the lookup depends on the owner part of
            // an id.
            publicIdUrls.put("-//ApTest//DTD HTML4+RDFa 1.0//EN", "http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd");
            // The XHTML 1.1 document type maps to the flat DTD file, while its document-model
            // module on the next line keeps a separate id, so each can be resolved on its own.
            publicIdUrls.put("-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd");
            publicIdUrls.put("-//W3C//ENTITIES XHTML 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod");
            publicIdUrls.put("-//W3C//DTD XHTML Basic 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd");
            publicIdUrls.put("-//W3C//ENTITIES XHTML Basic 1.0 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod");
            publicIdUrls.put("-//W3C//DTD XHTML Basic 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd");
            publicIdUrls.put("-//W3C//ENTITIES XHTML Basic 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod");
            publicIdUrls.put("-//W3C//ELEMENTS XHTML Inputmode 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod");
            publicIdUrls.put("-//W3C//DTD XHTML+RDFa 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd");
            publicIdUrls.put("-//W3C//ENTITIES XHTML+RDFa Document Model 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod");
            publicIdUrls.put("-//W3C//ENTITIES XHTML MetaAttributes 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod");

            // Created here rather than at its declaration. Each URL added below must match,
            // character for character, a value placed in publicIdUrls above, because openResource
            // consults that map first.
            urlResources = new HashMap<String, String>();
            // The paths below use the builder/html resource folder and keep the URL's file name
            // unchanged. Supporting another DTD therefore takes a resource file in that folder,
            // one line in this map and one line in publicIdUrls.
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml1-strict.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml1-transitional.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml1-frameset.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-lat1.ent");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-special.ent", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-special.ent");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-framework-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-notations-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-datatypes-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-qname-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-attribs-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-charent-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-redecl-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-struct-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-text-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-hypertext-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-list-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-inlstruct-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-inlpres-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-inlphras-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-blkstruct-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-blkpres-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-blkphras-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-ruby-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-applet-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-arch-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml11-arch.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-param-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-pres-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-edit-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-bdo-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-basic-form-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-form-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-basic-table-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-table-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-image-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-csismap-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-ssismap-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-events-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-meta-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-script-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-style-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-link-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-base-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-legacy-redecl-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-legacy-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-object-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-frames-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-target-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-iframe-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-inlstyle-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-nameident-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-symbol.ent");
            urlResources.put("http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/html4-rdfa-1.dtd");

            // These last ten entries cover the XHTML 1.1, XHTML Basic and XHTML+RDFa files,
            // pairing one for one with the last ten public ids in publicIdUrls, from the flat DTD
            // through the metaAttributes module.
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml11-flat.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml11-model-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-basic10.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-basic10-model-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-basic11.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-basic11-model-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-inputmode-1.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-rdfa-2.dtd");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-rdfa-model-2.mod");
            urlResources.put("http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod", "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/xhtml-metaAttributes-2.mod");
        }

        public static String getUrl(String publicId) {
            // No stored value is null, so a null result from this method always means the id is
            // absent rather than mapped to null.
            if (publicIdUrls.containsKey(publicId)) return publicIdUrls.get(publicId);
            else return null;
        }

        /**
         * Tests membership among the values of publicIdUrls, not among the keys of urlResources.
         * containsValue walks the whole value collection, so its cost grows with the size of the
         * table instead of being a single hash lookup.
         */
        public static boolean isKnownUrl(String url) {
            return publicIdUrls.containsValue(url);
        }

        /**
         * Returns an opened Stream for a known system id, or null when the id fails the allow-list
         * or has no resource path. Callers must test for null before reading. The opening itself
         * is left to FontPaths.openFontResource, which receives the absolute resource path.
         */
        public static Stream openResource(String systemId) {
            // The allow-list check comes before the path lookup. A system id for a local file or
            // any other host stops here without touching urlResources, and so does a URL that has
            // a path in urlResources but is not a value of publicIdUrls.
            if (!isKnownUrl(systemId)) return null;
            // get returns null for a known URL that was given no resource entry; the next line
            // turns that into a null result rather than passing null on.
            String path = urlResources.get(systemId);
            return path == null ? null : FontPaths.openFontResource(path);
        }

        // Turns the dots before the extension into slashes and prefixes the bundled resource folder.
        private static String buildResourcePath(String url) {
            String resourse = null;
            // lastIndexOf finds the final dot, so only the extension keeps its dot. In
            // "xhtml.basic.mod" the index is 11, the part before it, "xhtml.basic", becomes
            // "xhtml/basic", and the result is "xhtml/basic.mod".
            int i = url.lastIndexOf('.');
            if (i >= 0)
                resourse = url.substring(0, i).replace('.', '/') + url.substring(i);
            // The folder string ends with a slash, so the converted name is appended directly with
            // no separator added; "xhtml/basic.mod" becomes the folder path followed by that name.
            return  "/com/belvovio/viewer/internal/c/a/pd/internal/builder/html/" + resourse;
        }
    }

    /**
     * The values are the namespace names fixed by the XHTML, MathML, SVG, XLink and Namespaces in
     * XML standards. Namespace names are compared as exact strings, so these literals must not be
     * reformatted. The fields are instance members rather than static ones, so code reads them
     * through an instance of this class.
     */
    public static class XmlNamespaces {
        /**
         * These first three name the element vocabularies of XHTML, MathML and SVG. A different
         * scheme, case or an added trailing slash would make a different namespace.
         */
        public final String xhtmlNamespace = "http://www.w3.org/1999/xhtml";
        public final String mathmlNamespace = "http://www.w3.org/1998/Math/MathML";
        public final String svgNamespace = "http://www.w3.org/2000/svg";

        /**
         * These three serve attributes and declarations: the XLink namespace for link attributes,
         * the namespace bound to the xml prefix, and the one reserved for xmlns declarations. The
         * xmlns URI ends with a slash while the xml one does not.
         */
        public final String xlinkNamespace = "http://www.w3.org/1999/xlink";
        public final String xmlNamespace = "http://www.w3.org/XML/1998/namespace";
        public final String xmlnsNamespace = "http://www.w3.org/2000/xmlns/";

        /**
         * Under the Namespaces in XML rules, "xml" is always bound to xmlNamespace and may be
         * declared only with that URI. "xmlns" is bound to xmlnsNamespace and may never be
         * declared at all.
         */
        public final String xmlnsPrefix = "xmlns";
        public final String xmlPrefix = "xml";
    }
}
