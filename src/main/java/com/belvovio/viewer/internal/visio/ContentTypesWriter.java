/*
 * Builds the list of content types for a Visio package and writes it out as the package's
 * content-types XML. The constructor fills two maps straight away: defaultTypes, keyed by file
 * extension without the dot, and overrideTypes, keyed by part name with a leading slash.
 * Extensions come from the listed parts, from foreign data found by walking each page's shapes and
 * their children, and from the VBA project. Fixed and per-item part names are then added for the
 * main document, masters, pages, solutions, data, themes, comments and windows. write() only
 * serialises what the constructor gathered, so the document must be fully set up before
 * construction.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.DeviceColorSpace;
import com.belvovio.viewer.internal.visio.runtime.system.collections.DictionaryEntry;
import com.belvovio.viewer.internal.visio.runtime.util.lookup.NameIndex;

import java.util.ArrayList;
import java.util.Iterator;

class ContentTypesWriter {
    private VisioDocument document;
    private int version;
    private XmlWriter xmlWriter;
    /**
     * Elements are expected to be PenDocumentRef or String; addPartTypes takes the extension after
     * the last dot of either kind.
     */
    private ArrayList parts;
    /**
     * Each element is cast to PenDocumentRef in addPartTypes, so an element of any other type
     * throws ClassCastException.
     */
    private ArrayList embeddedParts;
    /**
     * Maps an extension without its dot to a content type; each entry becomes one Default element.
     */
    private DeviceColorSpace defaultTypes;
    /**
     * Maps a part name with its leading slash to a content type; each entry becomes one Override
     * element.
     */
    private DeviceColorSpace overrideTypes;
    private static final NameIndex FILE_EXTENSIONS;

    /**
     * All types are computed here, so changes made to the document or either part list after
     * construction do not reach write().
     */
    ContentTypesWriter(VisioDocument document, XmlWriter xmlWriter, ArrayList parts, int version, ArrayList embeddedParts) throws Exception {
        this.defaultTypes = new DeviceColorSpace();
        this.overrideTypes = new DeviceColorSpace();
        this.version = version;
        this.document = document;
        this.xmlWriter = xmlWriter;
        this.parts = parts;
        this.embeddedParts = embeddedParts;
        this.buildContentTypes();
    }

    private void buildContentTypes() throws Exception {
        // Runs first so the emf check below sees any emf part already registered; rels and xml are
        // then added without such a check.
        this.addPartTypes();
        if (!this.defaultTypes.containsKey("emf")) {
            this.defaultTypes.add("emf", "image/x-emf");
        }

        this.defaultTypes.add("rels", "application/vnd.openxmlformats-package.relationships+xml");
        this.defaultTypes.add("xml", "application/xml");
        // Page shapes run before addVbaTypes so that a bin default created for an embedded object
        // makes the VBA project take a part-name override instead of a second bin default.
        this.addPageShapeTypes();
        this.addVbaTypes();
        // Versions 15 to 20 each pick a main-part content type; any other version leaves
        // /visio/document.xml with no override.
        if (this.version == 15) {
            this.overrideTypes.add("/visio/document.xml", "application/vnd.ms-visio.drawing.main+xml");
        } else if (this.version == 16) {
            this.overrideTypes.add("/visio/document.xml", "application/vnd.ms-visio.template.main+xml");
        } else if (this.version == 17) {
            this.overrideTypes.add("/visio/document.xml", "application/vnd.ms-visio.stencil.main+xml");
        } else if (this.version == 18) {
            this.overrideTypes.add("/visio/document.xml", "application/vnd.ms-visio.drawing.macroEnabled.main+xml");
        } else if (this.version == 19) {
            this.overrideTypes.add("/visio/document.xml", "application/vnd.ms-visio.stencil.macroEnabled.main+xml");
        } else if (this.version == 20) {
            this.overrideTypes.add("/visio/document.xml", "application/vnd.ms-visio.template.macroEnabled.main+xml");
        }

        this.overrideTypes.add("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");
        this.overrideTypes.add("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml");
        this.overrideTypes.add("/docProps/custom.xml", "application/vnd.openxmlformats-officedocument.custom-properties+xml");
        this.overrideTypes.add("/visio/masters/masters.xml", "application/vnd.ms-visio.masters+xml");

        int index;
        // Part names are one-based: the master at index 0 becomes /visio/masters/master1.xml.
        for(index = 0; index < this.document.getMasters().getCount(); ++index) {
            this.document.getMasters().getMaster(index);
            this.overrideTypes.add("/visio/masters/master" + (index + 1) + ".xml", "application/vnd.ms-visio.master+xml");
        }

        this.overrideTypes.add("/visio/pages/pages.xml", "application/vnd.ms-visio.pages+xml");
        Iterator iterator = this.document.getPages().iterator();

        Page2 page;
        while(iterator.hasNext()) {
            page = (Page2)iterator.next();
            // Named from the page's own index plus one rather than iteration order, so a page with
            // index 2 maps to page3.xml.
            this.overrideTypes.add("/visio/pages/page" + (page.getPageIndex() + 1) + ".xml", "application/vnd.ms-visio.page+xml");
        }

        if (this.document.getSolutionXmls().getCount() > 0) {
            this.overrideTypes.add("/visio/solutions/solutions.xml", "application/vnd.ms-visio.solutions+xml");
            Iterator solutionIterator = this.document.getSolutionXmls().iterator();

            while(solutionIterator.hasNext()) {
                SolutionXML solution = (SolutionXML)solutionIterator.next();
                // Drops the first three characters of the source path; a path of abc4 gives
                // /visio/solutions/solution4.xml, and a path shorter than three characters throws
                // StringIndexOutOfBoundsException.
                this.overrideTypes.add("/visio/solutions/solution" + solution.getSourcePath().substring(3) + ".xml", "application/vnd.ms-visio.solution+xml");
            }
        }

        if (this.document.getDataConnections().getCount() > 0) {
            this.overrideTypes.add("/visio/data/connections.xml", "application/vnd.ms-visio.connections+xml");
        }

        if (this.document.getDataRecordSets().getCount() > 0) {
            this.overrideTypes.add("/visio/data/recordsets.xml", "application/vnd.ms-visio.recordsets+xml");
            iterator = this.document.getDataRecordSets().iterator();

            while(iterator.hasNext()) {
                DataRecordSet recordSet = (DataRecordSet)iterator.next();
                // The same three-character strip is applied to the relationship id, so rId7 gives
                // /visio/data/recordset7.xml.
                this.overrideTypes.add("/visio/data/recordset" + recordSet.getRelationshipId().substring(3) + ".xml", "application/vnd.ms-visio.recordset+xml");
            }
        }

        // The counter starts at 1 and advances only for themes with a label, so themes in the
        // order labelled, unlabelled, labelled give theme1.xml and theme2.xml.
        index = 1;
        Iterator itemIterator = this.document.getThemes().iterator();

        while(itemIterator.hasNext()) {
            ThemeModel theme = (ThemeModel)itemIterator.next();
            if (theme.label != null) {
                this.overrideTypes.add("/visio/theme/theme" + index + ".xml", "application/vnd.openxmlformats-officedocument.theme+xml");
                ++index;
            }
        }

        itemIterator = this.document.getPages().iterator();

        // The inner loop skips pages without comments. The first page that has any adds
        // /visio/comments.xml, and the containsKey guard keeps it to one entry. Once the pages run
        // out, windows.xml is added and the method returns, so windows.xml is always the last
        // override, even when there are no pages.
        while(true) {
            do {
                if (!itemIterator.hasNext()) {
                    this.overrideTypes.add("/visio/windows.xml", "application/vnd.ms-visio.windows+xml");
                    return;
                }

                page = (Page2)itemIterator.next();
            } while(page.getSheet().getComments().getCount() <= 0);

            if (!this.overrideTypes.containsKey("/visio/comments.xml")) {
                this.overrideTypes.add("/visio/comments.xml", "application/vnd.ms-visio.comments+xml");
            }
        }
    }

    /**
     * Does nothing without a VBA project. The bin extension becomes the VBA type only if no
     * earlier step claimed it; otherwise the project gets its own part-name override.
     */
    private void addVbaTypes() {
        ShapeSheet vbaProject = this.document.vbaProject;
        if (vbaProject == null) {
        } else {
            if (this.defaultTypes.containsKey("bin")) {
                this.overrideTypes.add("/visio/vbaProject.bin", "application/vnd.ms-office.vbaProject");
            } else {
                this.defaultTypes.add("bin", "application/vnd.ms-office.vbaProject");
            }

            // Signature parts are listed only when their byte arrays are non-null and non-empty.
            if (vbaProject.getSignature() != null && vbaProject.getSignature().length > 0) {
                this.overrideTypes.add("/visio/vbaProjectSignature.bin", "application/vnd.ms-office.vbaProjectSignature");
            }

            if (vbaProject.agileSignature != null && vbaProject.agileSignature.length > 0) {
                this.overrideTypes.add("/visio/vbaProjectSignatureAgile.bin", "application/vnd.ms-office.vbaProjectSignatureAgile");
            }

        }
    }

    /**
     * Recursively registers default types for embedded objects. Only foreign type 4 or 64 is
     * examined; any other shape just passes through to its children. isActiveX is passed by value,
     * so once it is set for a shape it holds for that shape's descendants but not for its
     * siblings.
     */
    private void addForeignTypes(Shape shape, ForeignData data, boolean isActiveX) throws Exception {
        Object unusedObject = null;
        Object unusedValue = null;
        String contentType = null;
        if (data.getForeignType() != 4 && data.getForeignType() != 64) {
            Iterator childIterator = shape.getShapes().iterator();

            while(childIterator.hasNext()) {
                Shape child = (Shape)childIterator.next();
                this.addForeignTypes(child, child.getForeignData(), isActiveX);
            }

        } else {
            String path = data.objectPath;
            String extension;
            // With a path, ActiveX is recognised only when bit 1024 of the object type is set and
            // the path contains activeX; only then is the extension taken from the full path.
            if (path != null && !"".equals(path)) {
                if ((shape.getForeignData().getObjectType() & 1024) != 0 && path.indexOf("activeX") != -1) {
                    extension = FileFormatUtil.getExtension(path);
                    isActiveX = true;
                } else {
                    extension = FileFormatUtil.getExtension("xl/embeddings/" + FileFormatUtil.getFileName(path));
                }
            } else {
                // Without a path, the extension comes from the data format through
                // formatToExtension, given .bin as its second argument; format 22 is forced to
                // .bin.
                extension = FileFormatUtil.formatToExtension(data.getFormat(), ".bin");
                if (data.getFormat() == 22) {
                    extension = ".bin";
                }
            }

            // The leading dot is stripped before lookup. For example, .docx is index 8 and maps to
            // the wordprocessing document type, while an index matching no case leaves contentType
            // null and registers nothing.
            switch(FILE_EXTENSIONS.indexOf(extension.substring(1))) {
                case 0:
                case 1:
                case 2:
                    contentType = "application/vnd.ms-excel";
                    break;
                case 3:
                    contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    break;
                case 4:
                    contentType = "application/vnd.ms-excel.sheet.macroEnabled.12";
                    break;
                case 5:
                case 6:
                    contentType = "application/msword";
                    break;
                case 7:
                    contentType = "application/vnd.ms-word.document.macroEnabled.12";
                    break;
                case 8:
                    contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                    break;
                case 9:
                    contentType = "application/vnd.ms-word.template.macroEnabled.12";
                    break;
                case 10:
                    contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                    break;
                case 11:
                    contentType = "application/vnd.ms-powerpoint";
                    break;
                case 12:
                    contentType = "application/vnd.ms-powerpoint.presentation.macroEnabled.12";
                    break;
                case 13:
                    contentType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    break;
                case 14:
                    contentType = "application/vnd.openxmlformats-officedocument.presentationml.slide";
                    break;
                case 15:
                    contentType = "application/vnd.visio";
                    break;
                case 16:
                    contentType = "application/vnd.ms-visio.drawing";
                    break;
                case 17:
                    // The bin extension serves both ActiveX controls and OLE objects, so the flag
                    // picks between them.
                    if (isActiveX) {
                        contentType = "application/vnd.ms-office.activeX";
                    } else {
                        contentType = "application/vnd.openxmlformats-officedocument.oleObject";
                    }
                    break;
                default:
                    contentType = null;
            }

            if (contentType != null) {
                // When the object is ActiveX and a bin default already exists, this extension's
                // default is replaced by the new type; otherwise the first type registered for an
                // extension wins.
                if (isActiveX && this.defaultTypes.containsKey("bin")) {
                    this.defaultTypes.remove(extension.substring(1));
                    this.defaultTypes.add(extension.substring(1), contentType);
                } else if (!this.defaultTypes.containsKey(extension.substring(1))) {
                    this.defaultTypes.add(extension.substring(1), contentType);
                }
            }

            // Children are visited even for handled objects, carrying the isActiveX flag as it may
            // have just been set.
            Iterator nestedIterator = shape.getShapes().iterator();

            while(nestedIterator.hasNext()) {
                Shape nested = (Shape)nestedIterator.next();
                this.addForeignTypes(nested, nested.getForeignData(), isActiveX);
            }

        }
    }

    private void addPageShapeTypes() throws Exception {
        int pageCount = this.document.getPages().getCount();
        // Never changes here, so every top-level shape starts its walk with the flag cleared.
        boolean isActiveX = false;

        for(int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            Page2 page;
            page = this.document.getPages().getPage(pageIndex);
            int shapeCount = page.getShapes().getCount();

            for(int shapeIndex = 0; shapeIndex < shapeCount; ++shapeIndex) {
                Shape shape = page.getShapes().get(shapeIndex);
                this.addForeignTypes(shape, shape.getForeignData(), isActiveX);
            }
        }

    }

    /**
     * Character code 46 is '.'. With no dot, lastIndexOf gives -1 and the whole name becomes the
     * extension, while a name such as image1.png gives png. An extension already in defaultTypes
     * is skipped.
     */
    private void addPartTypes() {
        String extension = "";
        int dotIndex = -1;
        if (this.parts.size() > 0) {
            for(int partIndex = 0; partIndex < this.parts.size(); ++partIndex) {
                if (this.parts.get(partIndex) instanceof PenDocumentRef) {
                    PenDocumentRef part = (PenDocumentRef)this.parts.get(partIndex);
                    dotIndex = part.address.lastIndexOf(46) + 1;
                    extension = part.address.substring(dotIndex);
                } else if (this.parts.get(partIndex) instanceof String) {
                    String partName = (String)this.parts.get(partIndex);
                    dotIndex = partName.lastIndexOf(46) + 1;
                    extension = partName.substring(dotIndex);
                }

                if (!this.defaultTypes.containsKey(extension)) {
                    this.addImageType(extension);
                }
            }
        }

        if (this.embeddedParts.size() > 0) {
            for(int embeddedIndex = 0; embeddedIndex < this.embeddedParts.size(); ++embeddedIndex) {
                PenDocumentRef embedded = (PenDocumentRef)this.embeddedParts.get(embeddedIndex);
                int extensionStart = embedded.address.lastIndexOf(46) + 1;
                String embeddedExtension = embedded.address.substring(extensionStart);
                if (!this.defaultTypes.containsKey(embeddedExtension)) {
                    this.addImageType(embeddedExtension);
                }
            }
        }

    }

    /**
     * Only jpeg, png, gif, emf, wmf, bmp and tiff are mapped; any other extension, jpg included,
     * leaves contentType null and adds nothing.
     */
    void addImageType(String extension) {
        String contentType = null;
        String key = null;

        try {
            key = extension;
            if ("jpeg".equals(key)) {
                contentType = "image/" + key;
            } else if ("png".equals(key)) {
                contentType = "image/" + key;
            } else if ("gif".equals(key)) {
                contentType = "image/" + key;
            } else if ("emf".equals(key)) {
                contentType = "image/x-emf";
            } else if ("wmf".equals(key)) {
                contentType = "image/x-wmf";
            } else if ("bmp".equals(key)) {
                contentType = "image/" + key;
            } else if ("tiff".equals(key)) {
                contentType = "image/tiff";
            }
        } catch (Exception e) {
            if (extension.indexOf(".jpg") != -1) {
                key = "jpeg";
                contentType = "image/" + key;
            }
        }

        if (contentType != null) {
            this.defaultTypes.add(key, contentType);
        }

    }

    /**
     * Emits the Types root in the content-types namespace, then one Default per extension and one
     * Override per part name, each in its map's iteration order. The writer is flushed before
     * returning.
     */
    void write() throws Exception {
        this.xmlWriter.writeStartDocument(true);
        this.xmlWriter.writeStartElement("Types");
        this.xmlWriter.writeAttributeString("xmlns", (String)null, "http://schemas.openxmlformats.org/package/2006/content-types");
        Iterator iterator = this.defaultTypes.iterator();

        DictionaryEntry entry;
        while(iterator.hasNext()) {
            entry = (DictionaryEntry)iterator.next();
            this.writeDefault(this.xmlWriter, (String)entry.getKey(), (String)entry.getValue());
        }

        iterator = this.overrideTypes.iterator();

        while(iterator.hasNext()) {
            entry = (DictionaryEntry)iterator.next();
            this.writeOverride(this.xmlWriter, (String)entry.getKey(), (String)entry.getValue());
        }

        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndDocument();
        this.xmlWriter.flush();
    }

    private void writeDefault(XmlWriter writer, String extension, String contentType) throws Exception {
        writer.writeStartElement("Default");
        writer.writeAttributeString("Extension", (String)null, extension);
        writer.writeAttributeString("ContentType", (String)null, contentType);
        writer.writeEndElement();
    }

    private void writeOverride(XmlWriter writer, String partName, String contentType) throws Exception {
        writer.writeStartElement("Override");
        writer.writeAttribute("PartName", partName);
        writer.writeAttribute("ContentType", contentType);
        writer.writeEndElement();
    }

    static {
        // The position of each extension is its case number in addForeignTypes, so inserting or
        // reordering entries changes which content type is chosen.
        FILE_EXTENSIONS = new NameIndex("xls", "xltx", "xltm", "xlsx", "xlsm", "doc", "dot", "docm", "docx", "dotm", "dotx", "ppt", "pptm", "pptx", "sldx", "vsd", "vsdx", "bin");
    }
}
