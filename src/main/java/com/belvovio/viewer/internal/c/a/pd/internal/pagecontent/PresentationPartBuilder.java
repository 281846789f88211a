/*
 * Builds the parts of a PresentationML package inside one OpcPackage. Each add method creates a
 * part at a fixed path, or at a path numbered by its own counter, with its content type. It adds
 * the part to the package's part list and registers a relationship from the package root or from a
 * parent part, returning the id that addRelationship hands back. The new part reaches the caller
 * through element 0 of the one-element array it passes in. writeContentTypes must run after every
 * part has been added, because it scans the part list once and then appends the
 * [Content_Types].xml part itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontEntryCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlWriter;

import java.util.Iterator;

class PresentationPartBuilder {
    /**
     * Integer codes that addImagePart switches on; registering them with EnumBase maps the names
     * "Png" and "Jpg" to 0 and 1. The private constructor means the class is only a holder for
     * these constants.
     */
    static final class ImageFormat extends EnumBase {
        public static final int Png = 0;
        public static final int Jpg = 1;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(ImageFormat.class, Integer.class) {
                {
                    addValue("Png", 0L);
                    addValue("Jpg", 1L);
                }
            });
        }

        private ImageFormat() {
        }
    }

    private final OpcPackage opcPackage;
    /**
     * The position of a type in this list drives the switch in writeContentTypes. Index 0, the
     * relationships type, is skipped. Indexes 1 to 8 become Default entries. Any other result from
     * getIndex, including for a type that is not listed, becomes an Override entry.
     */
    private final static NameIndex defaultContentTypes;

    static {
        defaultContentTypes = new NameIndex(
                "application/vnd.openxmlformats-package.relationships+xml",
                "image/bmp",
                "image/x-emf",
                "image/gif",
                "image/jpeg",
                "image/x-pcz",
                "image/png",
                "image/x-wmf",
                "application/vnd.ms-package.obfuscated-opentype"
        );
    }

    /**
     * Each counter is pre-incremented when a name is built, so the first part of each kind is
     * numbered 1, for example "/ppt/theme/theme1.xml". The counters live as long as this builder,
     * so names stay unique within one package.
     */
    private long themeCount = 0;
    private long slideCount = 0;
    private int slideLayoutCount = 0;
    private int slideMasterCount = 0;
    private int fontCount = 0;

    private int imageCount = 0;

    public PresentationPartBuilder(OpcPackage opcPackage) {
        this.opcPackage = opcPackage;
    }

    /**
     * Unlike the presentation-level parts below, this relationship hangs off the package itself,
     * so it goes in the package's root relationships.
     */
    String addPresentationPart(PackagePart[] packagePart) {
        packagePart[0] = new PackagePart ("/ppt/presentation.xml",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml");

        opcPackage.getParts ().add(packagePart[0]);
        return opcPackage.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "/ppt/presentation.xml", false);
    }

    /**
     * Core properties are linked from the package root, like the presentation part.
     */
    String addCorePropertiesPart(PackagePart[] packagePart) {
        packagePart[0] = new PackagePart ("/docProps/core.xml",
                "application/vnd.openxmlformats-package.core-properties+xml");
        opcPackage.getParts ().add (packagePart[0]);
        return opcPackage.getRelationships().addRelationship("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "/docProps/core.xml", false);
    }

    String addAppPropertiesPart(PackagePart[] packagePart) {
        packagePart[0] = new PackagePart ("/docProps/app.xml",
                "application/vnd.openxmlformats-officedocument.extended-properties+xml");
        opcPackage.getParts ().add (packagePart[0]);
        return opcPackage.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", "/docProps/app.xml", false);
    }

    /**
     * The relationship is added to presentationPart, so the presentation part must already exist.
     * The last argument to addRelationship is false here and everywhere except
     * addHyperlinkRelationship.
     */
    String addPresPropsPart(PackagePart presentationPart, PackagePart[] presProps) {
        presProps[0] = new PackagePart ("/ppt/presProps.xml",
                "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml");
        opcPackage.getParts ().add (presProps[0]);
        return presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps", "/ppt/presProps.xml", false);
    }

    String addTableStylesPart(PackagePart presentationPart, PackagePart[] packagePart) {
        packagePart[0] = new PackagePart ("/ppt/tableStyles.xml",
                "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml");
        opcPackage.getParts ().add (packagePart[0]);
        return presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles", "/ppt/tableStyles.xml", false);
    }

    String addViewPropsPart(PackagePart presentationPart, PackagePart[] packagePart) {
        packagePart[0] = new PackagePart ("/ppt/viewProps.xml",
                "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml");
        opcPackage.getParts ().add (packagePart[0]);
        return presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps", "/ppt/viewProps.xml", false);
    }

    /**
     * The first call yields "/ppt/theme/theme1.xml" and a theme relationship from the presentation
     * part.
     */
    String addThemePart(PackagePart presentationPart, PackagePart[] packagePart) {
        String themeUrl = StringHelper.format("/ppt/theme/theme{0}.xml", TypeHelper.toInvariantString(++themeCount));
        packagePart[0] = new PackagePart (themeUrl,
                "application/vnd.openxmlformats-officedocument.theme+xml");
        opcPackage.getParts ().add (packagePart[0]);
        return  presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", themeUrl, false);
    }

    /**
     * Adds only a relationship to a theme that already exists, with no new part. The writer uses
     * it to link the existing theme to the slide master.
     */
    String addThemeRelationship(String themeUrl, PackagePart presentationPart) {
        return presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", themeUrl, false);
    }

    /**
     * With a fresh builder, the nth call creates "/ppt/slides/slide{n}.xml" and links it from the
     * presentation part.
     */
    String addSlidePart(PackagePart presentationPart, PackagePart[] packagePart) {
        String slideUrl = StringHelper.format("/ppt/slides/slide{0}.xml", TypeHelper.toInvariantString(++slideCount));
        packagePart[0] = new PackagePart (slideUrl,
                "application/vnd.openxmlformats-officedocument.presentationml.slide+xml");
        opcPackage.getParts ().add (packagePart[0]);
        return presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", slideUrl, false);

    }

    /**
     * Adds two relationships. The first points from the new layout back to slideMasterPart, and
     * its id is discarded. The second points from the master to the layout, and its id is
     * returned. slideMasterPart must already have its part name.
     */
    String addSlideLayoutPart(PackagePart slideMasterPart, PackagePart[] packagePart) {
        String slideLayoutUrl = StringHelper.format("/ppt/slideLayouts/slideLayout{0}.xml",
                TypeHelper.toInvariantString(++slideLayoutCount));

        packagePart[0] = new PackagePart (slideLayoutUrl,
                "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml");
        opcPackage.getParts ().add (packagePart[0]);
        packagePart[0].getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster",
                slideMasterPart.getPartName(), false);

        return slideMasterPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", slideLayoutUrl, false);
    }

    /**
     * Adds a slideLayout relationship from whatever part is passed. The writer passes each slide
     * part, so each slide points at the layout.
     */
    String addSlideLayoutRelationship(String slideLayoutUrl, PackagePart masterPart) {
        return masterPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", slideLayoutUrl, false);
    }

    /**
     * Adds a slide-type relationship from the given part to slideUrl. The writer uses it to link
     * one slide to another slide.
     */
    String addSlideRelationship(String slideUrl, PackagePart layout) {
        return layout.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", slideUrl, false);
    }

    /**
     * This is the only method that passes true as the last argument of addRelationship.
     */
    String addHyperlinkRelationship(String url, PackagePart slidePart) {
        return slidePart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", url, true);
    }

    String addSlideMasterPart(PackagePart presentationPart, PackagePart[] packagePart) {
        String slideMasterUrl = StringHelper.format("/ppt/slideMasters/slideMaster{0}.xml",
                TypeHelper.toInvariantString(++slideMasterCount));

        packagePart[0] = new PackagePart (slideMasterUrl,
                "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml");
        opcPackage.getParts ().add (packagePart[0]);
        return presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", slideMasterUrl, false);
    }

    /**
     * The first call yields "/ppt/fonts/font1.fntdata", linked from the presentation part.
     */
    String addFontPart(PackagePart presentationPart, PackagePart[] packagePart)
    {
        String fntUrl = StringHelper.format("/ppt/fonts/font{0}.fntdata", TypeHelper.toInvariantString(++fontCount));
        packagePart[0] = new PackagePart (fntUrl,
                "application/x-fontdata");
        opcPackage.getParts ().add (packagePart[0]);
        return presentationPart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/font", fntUrl, false);

    }

    /**
     * Only ImageFormat.Jpg picks JPEG; every other value, including Png, falls to the PNG default.
     * For example, if two images were already added, a Jpg call gives "/ppt/media/image3.jpeg"
     * with type "image/jpeg". imageCount is shared across all slides, so image names never repeat
     * within the package, while the relationship is added to slidePart.
     */
    String addImagePart(int format, PackagePart slidePart, PackagePart[] packagePart)
    {
        String contentType;
        String ext;

        switch (format)
        {
            case ImageFormat.Jpg:
                ext = "jpeg";
                contentType = "image/jpeg";
                break;
            default:
                ext = "png";
                contentType = "image/png";
                break;
        }

        String imageUrl = StringHelper.format("/ppt/media/image{0}.{1}", TypeHelper.toInvariantString(++imageCount), ext);
        packagePart[0] = new PackagePart (imageUrl, contentType);
        opcPackage.getParts ().add (packagePart[0]);
        return slidePart.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", imageUrl, false);
    }

    /**
     * Sorts every part added so far into Default entries, keyed by part.getName(), or Override
     * entries, keyed by the part name. It then writes them as the package's content-types XML in a
     * new part.
     */
    void writeContentTypes() {
        FontEntryCollection<String, String> defaultTypes = new FontEntryCollection<String, String> ();
        FontEntryCollection<String, String> overrideTypes = new FontEntryCollection<String, String> ();

        for (PackagePart part : opcPackage.getParts ()) {
            switch (defaultContentTypes.getIndex(part.getContentType()))
            {
                case 0: // relationships, covered by the "rels" default below
                    continue;

                // The key is later written as the Extension attribute of a Default element.
                case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8:
                    defaultTypes.set_Item(part.getName (), part.getContentType ());
                    break;

                default:
                    overrideTypes.set_Item(part.getPartName (), part.getContentType ());
                    break;
            }
        }
        // The content-types part is added after the scan, so it never lists itself.
        PackagePart part1 = new PackagePart ("/[Content_Types].xml", StringHelper.CONTENT_TYPES_MIME);
        opcPackage.getParts ().add (part1);
        XmlWriter compressedXmlWriter = new XmlWriter(part1.getStream (), false);
        compressedXmlWriter.writeRootElement("Types");
        compressedXmlWriter.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
        for (DictionaryEntry2<String, String> defaultType : defaultTypes) {
            PresentationPartBuilder.writeDefaultContentType(defaultType.getKey(), defaultType.getValue(), compressedXmlWriter);
        }
        // These two defaults are always written after the collected ones. The relationship parts
        // skipped in the loop depend on the "rels" entry.
        PresentationPartBuilder.writeDefaultContentType("rels", "application/vnd.openxmlformats-package.relationships+xml", compressedXmlWriter);
        PresentationPartBuilder.writeDefaultContentType("xml", "application/xml", compressedXmlWriter);

        // Override entries follow all Default entries.
        Iterator<DictionaryEntry2<String, String>> entry = overrideTypes.iterator();
        while (entry.hasNext()) {
            DictionaryEntry2<String, String> overrideType = entry.next();
            PresentationPartBuilder.writeOverrideContentType(overrideType.getKey(), overrideType.getValue(), compressedXmlWriter);
        }
        compressedXmlWriter.close();
    }


    /**
     * Writes one Default element carrying an Extension and a ContentType attribute.
     */
    private static void writeDefaultContentType(final String ext, final String contentType, XmlWriter xmlWriter)
    {
        xmlWriter.writeStartElement("Default");
        xmlWriter.writeAttribute("Extension", ext);
        xmlWriter.writeAttribute("ContentType", contentType);
        xmlWriter.writeEndElement();
    }

    /**
     * Writes one Override element carrying a PartName and a ContentType attribute.
     */
    private static void writeOverrideContentType(final String part, final String contentType, XmlWriter xmlWriter)
    {
        xmlWriter.writeStartElement("Override");
        xmlWriter.writeAttribute("PartName", part);
        xmlWriter.writeAttribute("ContentType", contentType);
        xmlWriter.writeEndElement();
    }
}
