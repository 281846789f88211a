/*
 * Wraps the content types and parts that ContentTypesPart builds from a stream and answers lookups
 * against them: a part's stream, the thumbnail bytes, relationship targets found by type or id,
 * and parts filtered by content type. Every relationship target is resolved against the name of
 * the part that owns the relationship. collectForeignData starts from one relationship and
 * recursively walks the parts below it. It fills a map from relationship ids to ForeignDataHolder
 * objects, which carry image bytes and, for embedded Office or OLE parts, the object bytes, format
 * and name.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.ContentTypesPart;
import com.belvovio.viewer.internal.pdf.objects3.EmbeddedPart;
import com.belvovio.viewer.internal.pdf.objects3.FontPartCollection;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.pdf.objects3.Relationship;
import com.belvovio.viewer.internal.visio.platform.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.platform.system.io.Stream;

import java.util.HashMap;

class OpcPackageReader {
    private ContentTypesPart contentTypesPart;

    public OpcPackageReader(Stream stream) throws Exception {
        contentTypesPart = new ContentTypesPart(stream);
    }

    public byte[] getThumbnail() throws Exception {
        // A missing thumbnail part yields an empty array rather than null.
        EmbeddedPart thumbnail = this.contentTypesPart.findPart("/docProps/thumbnail.emf");
        return thumbnail != null ? PdfHelper.streamToByteArray(thumbnail.getStream()) : new byte[0];
    }

    public Stream getPartStream(String partUri) {
        EmbeddedPart part = this.contentTypesPart.findPart(partUri);
        // Unlike getThumbnail, an absent part gives null here.
        return part != null ? part.getStream() : null;
    }

    public String getTargetByType(String part, String type) {
        EmbeddedPart documentPart = this.contentTypesPart.findPart(part);
        // Returns the first relationship whose type matches, resolved against the owning part's
        // name; null when none matches.
        for (Relationship relationship : documentPart.getRelationships()) {
            if (MessageFormatter.matches(relationship.getType(), type)) {
                return ContentTypesPart.resolveUri(documentPart.getName(), relationship.getTarget());
            }
        }

        return null;
    }

    public String getTargetById(String part, String id) {
        String target = null;
        EmbeddedPart documentPart = this.contentTypesPart.findPart(part);
        for (Relationship relationship : documentPart.getRelationships()) {
            if (MessageFormatter.matches(relationship.getId(), id)) {
                return ContentTypesPart.resolveUri(documentPart.getName(), relationship.getTarget());
            }
        }

        // target is never reassigned, so reaching here returns null.
        return target;
    }

    public HashMap collectForeignData(String part, String id) throws Exception {
        HashMap foreignData = new HashMap();
        EmbeddedPart subdocumentPart = this.contentTypesPart.findPart(part);

        // A missing part gives null, whereas an existing part with no matching relationship gives
        // an empty map.
        if (subdocumentPart == null) {
            return null;
        }

        for (Relationship relationship : subdocumentPart.getRelationships()) {
            if (MessageFormatter.matches(relationship.getId(), id)) {
                // Every matching relationship is walked, not only the first, and all write into
                // the same map, so a later one can overwrite keys set by an earlier one.
                collectForeign(subdocumentPart, relationship, foreignData, null, false);
            }
        }

        return foreignData;
    }

    // Walks the parts below a relationship and maps relationship ids to embedded images and OLE objects.
    @SuppressWarnings("unchecked")
    private void collectForeign(EmbeddedPart part,
                                Relationship relationship,
                                HashMap foreignData,
                                ForeignDataHolder foreignDataHolder,
                                boolean ignoreChildAlias) throws Exception {
        String subpartUri = ContentTypesPart.resolveUri(part.getName(), relationship.getTarget());
        EmbeddedPart subpart = contentTypesPart.findPart(subpartUri);
        if (subpart == null) {
            return;
        }
        // Reached in the recursive call for an embedded object part that has no relationships of
        // its own: its holder is stored under the id of the relationship that led to it.
        if (subpart.getRelationships().size() == 0 &&
                (foreignDataHolder != null) && (foreignData != null)) {
            foreignData.put(relationship.getId(), foreignDataHolder);
        }
        for (Relationship rel : subpart.getRelationships()) {
            // One holder is carried across children until an image or embedded object consumes it;
            // each of those branches resets it to null at its end.
            if (foreignDataHolder == null) {
                foreignDataHolder = new ForeignDataHolder();
            }
            String childPartUri = ContentTypesPart.resolveUri(subpart.getName(), rel.getTarget());
            EmbeddedPart childPart = this.contentTypesPart.findPart(childPartUri);
            if (childPart == null) {
                continue;
            }
            if ("image/bmp".equals(childPart.getContentType()) ||
                    "image/tiff".equals(childPart.getContentType()) ||
                    "image/x-emf".equals(childPart.getContentType()) ||
                    "image/gif".equals(childPart.getContentType()) ||
                    "image/jpeg".equals(childPart.getContentType()) ||
                    "image/png".equals(childPart.getContentType()) ||
                    "image/x-wmf".equals(childPart.getContentType())) {
                if (foreignData == null) {
                    foreignData = new HashMap();
                }
                if (foreignDataHolder.foreignData == null) {
                    foreignDataHolder.foreignData = new ForeignData();
                }
                foreignDataHolder.foreignData.setImageData(PdfHelper.streamToByteArray(childPart.getStream()));
                // The ForeignData registers itself in its own entries map under the image's
                // relationship target.
                foreignDataHolder.foreignData.getEntries().put(rel.getTarget(), foreignDataHolder.foreignData);
                // The key is the image's own relationship id unless that id is already in the map,
                // ignoreChildAlias is set, or subpart has one of the listed Office or Visio types;
                // in those cases the outer relationship's id is used, possibly overwriting. For
                // example, a PNG reached by rId2 from a Word subpart is stored under the outer id,
                // but under any other subpart type it is stored under rId2.
                if (!foreignData.containsKey(rel.getId())
                        && !ignoreChildAlias
                        && !"application/msword".equals(subpart.getContentType())
                        && !"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(subpart.getContentType())
                        && !"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(subpart.getContentType())
                        && !"application/vnd.ms-excel".equals(subpart.getContentType())
                        && !"application/vnd.visio".equals(subpart.getContentType())
                        && !"application/vnd.ms-visio.drawing".equals(subpart.getContentType())
                        && !"application/vnd.ms-office.activeX".equals(subpart.getContentType())
                        && !"application/vnd.openxmlformats-officedocument.presentationml.slide".equals(subpart.getContentType())) {
                    foreignData.put(rel.getId(), foreignDataHolder);
                } else {
                    foreignData.put(relationship.getId(), foreignDataHolder);
                }
                // Clearing the holder gives the next image in this part a fresh holder instead of
                // overwriting this one's image bytes.
                foreignDataHolder = null;
            } else if ("application/vnd.openxmlformats-officedocument.oleObject".equals(childPart.getContentType()) ||
                    "application/msword".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(childPart.getContentType()) ||
                    "application/vnd.ms-excel".equals(childPart.getContentType()) ||
                    "application/vnd.visio".equals(childPart.getContentType()) ||
                    "application/vnd.ms-visio.drawing".equals(childPart.getContentType()) ||
                    "application/vnd.ms-office.activeX".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.presentationml.slide".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(childPart.getContentType())) {
                ForeignDataHolder holder = new ForeignDataHolder();
                holder.foreignData = new ForeignData();

                holder.foreignData.setFormat(FileFormatUtil.getFormatFromExtension(childPart.getExtension(), 255));
                holder.foreignData.name = childPart.getName();
                holder.foreignData.setObjectData(childPart.getByteSource().toBytes());
                // Recursing with ignoreChildAlias set keys images under the embedded object by
                // rel's id, the relationship pointing at the object. An object part with no
                // relationships is keyed by that id as well.
                collectForeign(subpart, rel, foreignData, holder, true);
                foreignDataHolder = null;
            }
        }
    }

    public FontPartCollection getPartsByContentType(String contentType) {
        FontPartCollection parts = new FontPartCollection();
        // Collects every part whose content type matches, in iteration order; the result is empty,
        // not null, when none match.
        for (EmbeddedPart part : this.contentTypesPart.getRelationships()) {
            if (MessageFormatter.matches(part.getContentType(), contentType)) {
                parts.add(part);
            }
        }

        return parts;
    }
}
