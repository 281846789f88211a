/*
 * Converts an ODF draw:object into either a MathML formula paragraph or an embedded OLE object on
 * a shape. The constructor reads the object's xlink attributes to find its folder path and skips
 * child elements other than math and document. It then opens that folder's content.xml as its own
 * XmlReader; if the entry is missing, it closes the converter's reader and leaves xmlReader null.
 * convert then uses the fallback converter when there is no reader. Otherwise it chooses the
 * formula or the embedded path by the media type recorded for the folder. The embedded path
 * repackages the folder's files with a fresh manifest.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class OdfFormulaHandler
{
    private OdtContentHandler converter;
    private XmlReader xmlReader;
    private String objectPath;

    OdfFormulaHandler(OdtContentHandler handler) throws Exception
    {
        converter = handler;

        // objectPath must be set before the content path is built below.
        readObjectPath();
        skipNonMathObjects();

        // For an objectPath of Obj1 this looks up "/Obj1/content.xml".
        String mathPath = StringUtil.format("/{0}/{1}", objectPath, "content.xml");
        PackagePart3 entry = converter.getPackage().getEntry(mathPath);
        if (entry == null)
        {
            converter.getReader().close();
        }
        else
        {
            xmlReader = new XmlReader(entry.getProperties());
        }
    }

    final void convert(OdtContentHandler handler, CompositeNode parent, ShapeNode5 shape) throws Exception
    {
        if (xmlReader == null)
        {
            // A missing content part sends the shape to the generic fallback converter.
            shape.setTextRotation(-2);
            FallbackConverter.convert(handler, parent, shape);
            return;
        }

        // The media type is looked up under the folder path with a trailing slash, for example
        // "Obj1/".
        String mediaType = ConversionUtils.findAttributeValue(handler, StringUtil.format("{0}/", objectPath));
        // Only this exact formula media type becomes MathML; every other type is embedded as OLE.
        if ("application/vnd.oasis.opendocument.formula".equals(mediaType))
        {
            writeFormula(parent);
        }
        else
        {
            writeEmbedded(handler, parent, shape, mediaType);
        }
    }

    private void writeEmbedded(OdtContentHandler handler, CompositeNode parent, ShapeNode5 shape, String mediaType) throws Exception
    {
        // The shape is added unless the parent's node list already holds it; a null parent also
        // goes to addElement.
        if (parent == null || !parent.createNodeList(0, false).contains(shape))
        {
            handler.addElement(parent, shape);
        }

        shape.setTextRotation(-2);

        ZipPackage oleStorage = buildManifest(handler, mediaType);

        ByteBuffer2 stream = new ByteBuffer2();
        // The package is serialized into memory, then wrapped by OleStorageFactory under the
        // extension derived from the media type.
        oleStorage.writeTo(stream, mediaType, null);

        String extension = StyleFormatter.toExtension(mediaType);
        shape.getSmartArtData().setExtension(extension);
        shape.getSmartArtData().setFill(new OleEmbeddedObject(OleStorageFactory.create(extension, stream, true)));
    }

    /**
     * Builds a new package whose manifest declares the root "/" with the object's media type, plus
     * one entry per file copied from the object's folder.
     */
    private ZipPackage buildManifest(OdtContentHandler handler, String mediaType) throws Exception
    {
        ZipPackage oleStorage = new ZipPackage();
        PackagePart3 manifestFile = new PackagePart3("/META-INF/manifest.xml");
        OdfXmlWriter output = new OdfXmlWriter(manifestFile, true);
        output.writeManifest();
        output.writeFileEntry("manifest:file-entry", "manifest:media-type", mediaType, "manifest:full-path", "/");

        String basePath = StringUtil.format("{0}/", objectPath);
        for (ManifestEntry entry : handler.getManifest())
        {
            String path = entry.getFullPath();
            // A top-level "manifest.xml" entry is skipped because the new package writes its own
            // manifest.
            if (StringUtil.equals(path, "manifest.xml", MatchOptions.ORDINAL))
            {
                continue; // skip duplicate manifest entry
            }

            if (StringUtil.startsWith(path, basePath, MatchOptions.ORDINAL))
            {
                // For example, "Obj1/Pictures/a.png" becomes "Pictures/a.png".
                String relativePath = path.substring(basePath.length());

                String directory = StringUtil.substringBeforeLast(relativePath, '/');
                // Only entries whose relative path has a non-empty directory part are copied and
                // listed.
                if (StringUtils.isNotEmpty(directory))
                {
                    // Package part names carry a leading slash that manifest paths lack; a missing
                    // part still gets its manifest line.
                    PackagePart3 packageFile = handler.getPackage().getEntries().findEntry(StringUtil.format("/{0}", path));
                    if (packageFile != null)
                    {
                        oleStorage.getEntries().add(new PackagePart3(relativePath, packageFile.getProperties()));
                    }

                    output.writeFileEntry("manifest:file-entry", "manifest:media-type", entry.getMediaType(), "manifest:full-path", relativePath);
                }
            }
        }
        // The manifest is finished before its part is added to the package.
        output.close();

        oleStorage.getEntries().add(manifestFile);
        return oleStorage;
    }

    private void writeFormula(CompositeNode parent)
    {
        if (xmlReader == null)
        {
            return;
        }

        // The parsed MathML elements go into a new paragraph appended as the last child of parent.
        Paragraph paragraph = new Paragraph(converter.getContext(), new ListLevel4());
        paragraph.appendChild(MathMLParser.parseElements(xmlReader, converter.getContext(), converter.getLoadOptions().getDocumentProperties()));
        parent.addLast(paragraph);
    }

    private void readObjectPath()
    {
        XmlReader reader = converter.getReader();
        // Reads every attribute of draw:object; if several href values appear, the last one sets
        // objectPath.
        while (reader.read())
        {
            switch (xlinkAttributes.indexOf(reader.getLocalName()))
            {
                case 0: // href
                {
                    String path = reader.getValue();
                    // String.replace strips every occurrence, not only a prefix, so
                    // "./ObjectReplacements/Obj1" becomes "Obj1" before the folder part is taken.
                    path = path.replace("ObjectReplacements/", "").replace("./", "");
                    objectPath = StringUtil.substringBeforeLast(path, '/');
                    break;
                }
                case 1: // notify-on-update-of-ranges
                case 2: // actuate
                case 3: // show
                case 4: // type
                case 5: // id
                {
                    // The remaining known xlink attributes are reported as unsupported with code
                    // 256 and are otherwise ignored.
                    converter.reportUnsupported(256, false, "draw:object");
                    break;
                }
                default:
                {
                    converter.reportUnexpectedName("draw:object", reader.getLocalName());
                    break;
                }
            }
        }
    }

    private void skipNonMathObjects()
    {
        XmlReader reader = converter.getReader();
        // Child elements other than math and document are skipped whole; those two are reported as
        // unsupported instead.
        while (reader.isAt("object"))
        {
            if (!"math".equals(reader.getLocalName()))
            {
                if (!"document".equals(reader.getLocalName()))
                {
                    reader.skipElement();
                }
                else
                {
                    converter.reportUnsupported(1, true, "draw:object");
                }
            }
            else
            {
                converter.reportUnsupported(1, true, "draw:object");
            }
        }
    }

    /**
     * The order of these names fixes the case numbers in readObjectPath, so changing it breaks
     * that switch.
     */
    private static final NameIndex xlinkAttributes = new NameIndex("href", "notify-on-update-of-ranges", "actuate", "show", "type", "id");
}
