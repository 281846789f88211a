/*
 * A shape, built with 33 passed to the base, that carries up to five diagram package parts by
 * archive path. writeParts copies each present part from the source archive into the output
 * context, registers its content type, adds a relationship to the caller's set and writes a rels
 * part built by loadRelations. loadRelations repoints image links into the media folder and stores
 * one copy per image path. When encrypt is set, the data and drawing parts are regenerated through
 * a DiagramRelationContext instead of being copied. getCachedPart lazily loads the drawing part,
 * and copyFrom duplicates the paths.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.text.search.KeywordIndex;

import java.util.HashMap;

public class DiagramPart extends Shape2
{
    // Part indices: 0 data, 1 layout, 2 quick style, 3 colors, 4 drawing
    String[] partPaths = new String[5];

    /**
     * Relationship href written for each part index by writeParts; it stays null for parts that
     * were not written.
     */
    String[] relTargets = new String[5];

    /**
     * Cache for getCachedPart, filled on the first successful load.
     */
    ContainerNode2 cachedPart;

    /**
     * Image relationship types in both namespace forms; indexOf returns 0 or 1 for a match.
     */
    private static final KeywordIndex IMAGE_REL_TYPES = new KeywordIndex(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
            "http://purl.oclc.org/ooxml/officeDocument/relationships/image");

    DiagramPart(ShapeCollection2 collection)
    {
        super(collection, 33, collection);
    }

    void writeParts(ZipArchive arc, WorkbookContext2 ctx, boolean isSub, RelationshipSet rels, boolean encrypt)
            throws Exception
    {
        // Sub-drawings link one folder up and store their parts under xl/diagrams; otherwise parts
        // go under drs/diagrams.
        String relPrefix = isSub ? "../diagrams/" : "diagrams/";
        String partDir = isSub ? "xl/diagrams/" : "drs/diagrams/";
        // Running number for part file names. addNumberedPart returns the updated value on each
        // write, and the next part uses it.
        int count = 1;
        // Shared by every loadRelations call in this write, so an image referenced by several
        // parts is added only once.
        HashMap<String, ExternalLink> seen = new HashMap<String, ExternalLink>();
        DiagramRelationContext xl = null;
        byte[] buf = null;
        // In encrypt mode the data part's relations are loaded once up front, and the regenerated
        // data and drawing parts both use this set.
        if (encrypt)
        {
            RelationshipSet tempRels = this.loadRelations(0, ctx, seen, arc);
            xl = new DiagramRelationContext(ctx, this, tempRels);
        }

        for (int i = 0; i < this.partPaths.length; i++)
        {
            if (this.partPaths[i] != null)
            {
                String baseName = "data";
                String contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml";
                String relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData";
                // Chooses the file base name, content type and relationship type by part index;
                // the initial values equal case 0.
                switch (i)
                {
                    case 0:
                        baseName = "data";
                        contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml";
                        relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData";
                        break;
                    case 1:
                        baseName = "layout";
                        contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml";
                        relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout";
                        break;
                    case 2:
                        baseName = "quickStyle";
                        contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml";
                        relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle";
                        break;
                    case 3:
                        baseName = "colors";
                        contentType = "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml";
                        relType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors";
                        break;
                    case 4:
                        baseName = "drawing";
                        contentType = "application/vnd.ms-office.drawingml.diagramDrawing+xml";
                        relType = "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
                        break;
                }

                // A part whose archive entry is missing is skipped entirely, with no relationship,
                // content type or rels file.
                byte[] data = ArchiveEntries.readEntryBytes(arc, this.partPaths[i], false);
                if (data != null)
                {
                    buf = null;
                    PackagePart part = null;
                    // Only the data and drawing parts are regenerated in encrypt mode. The drawing
                    // part is built from the relation context rather than from the bytes just
                    // read.
                    if (encrypt && (i == 0 || i == 4))
                    {
                        if (i == 4)
                        {
                            part = new DiagramDrawingPart(xl, ctx);
                        }
                        else
                        {
                            buf = new DiagramDataWriter(xl, ctx, null).rewrite(data);
                            part = new ByteContentWriter(buf);
                        }
                    }
                    else
                    {
                        part = new ByteContentWriter(data);
                    }

                    count = ctx.addNumberedPart(partDir + baseName, ".xml", count, part);
                    String baseName2 = part.getFileName();
                    // The relationship target is the file name chosen by addNumberedPart, placed
                    // under the folder prefix.
                    ExternalLink rel = rels.addRelationship(relType, relPrefix + baseName2);
                    this.relTargets[i] = rel.href;
                    ctx.addContentType(false, part.getPartName(), contentType);
                    RelationshipSet rels2 = null;
                    // In encrypt mode, parts 0 and 4 reuse the relation context's set; every other
                    // part reads its own rels entry.
                    if (!encrypt || i != 4 && i != 0)
                    {
                        rels2 = this.loadRelations(i, ctx, seen, arc);
                    }
                    else
                    {
                        rels2 = xl.relationships;
                    }

                    // The data and drawing parts get a rels file even when it is empty, and other
                    // parts get one only when they have links. A part path x/d/data1.xml produces
                    // x/d/_rels/data1.xml.rels.
                    if (rels2 != null && (rels2.getCount() > 0 || i == 4 || i == 0))
                    {
                        String p = part.fullPath;
                        int k = p.lastIndexOf(47);
                        String dir = p.substring(0, 0 + k);
                        ctx.addPart(dir + "/_rels/" + p.substring(1 + k) + ".rels", new RelationshipsPart(rels2));
                    }
                }
            }
        }
    }

    private RelationshipSet loadRelations(int index, WorkbookContext2 context,
                                          HashMap<String, ExternalLink> duplicateRels, ZipArchive arc) throws Exception
    {
        // Splits the part path at its last '/': xl/diagrams/data1.xml gives the directory
        // xl/diagrams and the rels path xl/diagrams/_rels/data1.xml.rels.
        int n = this.partPaths[index].lastIndexOf(47);
        String target = this.partPaths[index].substring(0, 0 + n);
        XmlReader reader = XmlReaderFactory.openPackageEntry(arc,
                target + "/_rels/" + this.partPaths[index].substring(1 + n) + ".rels", true);
        // A part without a rels entry yields null, which writeParts treats as nothing to write.
        if (reader == null)
        {
            return null;
        }

        Iterable<ExternalLink> rels = RelationshipReader.readAll(reader);
        RelationshipSet set = new RelationshipSet();
        for (ExternalLink sf : rels)
        {
            // The link path is resolved against the part directory, and element 0 is the archive
            // path used to read image bytes.
            String[] parts = NumberParser.resolvePath(target, sf.path, false);
            switch (DiagramPart.IMAGE_REL_TYPES.indexOf(sf.target))
            {
                case 0:
                case 1:
                {
                    String ext = PathUtils2.getExtension(sf.path);
                    int extType = ImageFormatHelper.getTypeByExtension(ext);
                    // The registered name drops the first character of the extension string.
                    context.registerExtension(ext.substring(1), extType);
                    // Images shared by several parts are written only once
                    if (duplicateRels.get(sf.path) != null)
                    {
                        set.add(new ExternalLink(sf.href, sf.target,
                                ((ExternalLink) duplicateRels.get(sf.path)).path, null));
                    }
                    else
                    {
                        // The first time a path is seen, its bytes are added as a new image. The
                        // link is repointed to ../media/ plus the assigned file name and
                        // remembered under the source path.
                        byte[] data = ArchiveEntries.readEntryBytes(arc, parts[0], false);
                        PackagePart iw = context.addImage(data, extType);
                        ExternalLink newSf = new ExternalLink(sf.href, sf.target, "../media/" + iw.getFileName(), null);
                        set.add(newSf);
                        duplicateRels.put(sf.path, newSf);
                    }
                    break;
                }
                default:
                    // Links that are not images are kept unchanged.
                    set.add(sf);
                    break;
            }
        }

        reader.close();
        return set;
    }

    @Override
    public ContainerNode2 getCachedPart() throws Exception
    {
        // getCachedPart returns the cached tree if there is one. Otherwise it loads only when the
        // drawing path is set; when that path is unset it returns null and tries again on the next
        // call.
        if (this.partPaths == null)
        {
            return null;
        }

        if (this.cachedPart != null)
        {
            return this.cachedPart;
        }

        if (!StringUtils.isNullOrEmpty(this.partPaths[4]))
        {
            this.cachedPart = (ContainerNode2) DiagramShapeLoader.load(this, true);
            return this.cachedPart;
        }

        return null;
    }

    void copyFrom(DiagramPart source, CopyContext context) throws Exception
    {
        super.copyFrom(source, context);
        if (source.partPaths != null)
        {
            // Paths are copied element by element into a new array, so the two shapes do not share
            // one array.
            this.partPaths = new String[source.partPaths.length];
            for (int i = 0; i < source.partPaths.length; i++)
            {
                this.partPaths[i] = source.partPaths[i];
            }
        }

        // Applies only across workbooks, when the source has no link source and its workbook data
        // holds a connection data model. The link source is then cloned, and the paths are reset
        // to fixed first-numbered names under drs/diagrams.
        if (!context.isSameWorkbook() && source.getLinkInfo().getSource() == null
                && source.getOwnerCollection().getWorkbookData().connections != null && source.getOwnerCollection()
                .getWorkbookData().connections.dataModel != null)
        {
            getLinkInfo().setSource(source.getLinkInfo().cloneSource(false, null));
            this.partPaths[0] = "drs/diagrams/data1.xml";
            this.partPaths[1] = "drs/diagrams/layout1.xml";
            this.partPaths[2] = "drs/diagrams/quickStyle1.xml";
            this.partPaths[3] = "drs/diagrams/colors1.xml";
            this.partPaths[4] = "drs/diagrams/drawing1.xml";
        }
    }
}
