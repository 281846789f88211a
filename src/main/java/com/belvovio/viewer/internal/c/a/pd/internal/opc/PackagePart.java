/*
 * Holds one package part: its name, content type, data stream and relationships, plus any numbered
 * pieces not yet joined into the stream. A part built from a PartPiece starts with an empty
 * stream; the first getStream call concatenates the pieces into it, disposes them and checks that
 * the final piece copied was marked last. getBuffer and getBytes build on getStream, and
 * relationship targets are resolved relative to partName.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.opc;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.UrlUtils;

/**
 * The extended package part. Being in a package a part is a servicable unit with
 * its own properties.
 */
public class PackagePart implements Disposable {
    private final String partName;
    private String contentType;
    private Stream stream;
    /**
     * Cleared and set by getStream while joining pieces; it ends true only when the last piece
     * copied reported isLast.
     */
    private boolean complete = true;
    /**
     * Keyed by piece index; emptied by getStream once copied and set to null by dispose.
     */
    private Dictionary<Integer, PartPiece> pieces = new Dictionary();
    private final RelationshipCollection relationships;

    /**
     * Takes the piece's base name and an empty content type, and stores the piece under its index
     * for getStream to join later.
     */
    public PackagePart(PartPiece piece) {
        this(piece.getPieceName().getBaseName(), StringHelper.EMPTY);
        pieces.set_Item(piece.getPieceName().getPieceIndex(), piece);
    }

    public PackagePart(String partName, String contentType) {
        TextUtils.checkNotNull(partName, "partName");

        this.partName = partName;
        this.contentType = contentType;
        this.stream = new PartStream(50 * 1000 * 1000);
        this.relationships = new RelationshipCollection(partName);
    }

    /**
     * Writes the part's stream to the file.
     *
     * @param path The file path.
     */
    public void loadFrom(String path) {
        // Copies the part's data out to a new file at path; the stream is rewound before and after
        // copying so later readers start at zero.
        FileStream2 output = File2.create(path);

        try {
            stream.setPosition(0);
            TextUtils.copyStream(stream, output);
            stream.setPosition(0);
        } finally {
            output.close();
        }
    }

    public String resolveTarget(String reference) {
        if (!TextUtils.hasText(reference))
            return "";

        Relationship rel = relationships.getRelationship(reference);

        if (rel == null)
            return "";

        if (rel.isExternal()) {
            String target = rel.getTarget();
            if (StringHelper.startsWith(target, "file:///"))
                target = UrlUtils.decode(StringHelper.replace(target, "file:///", ""));
            return target;
        }

        if (UrlUtils.isAbsolute(rel.getTarget())) {
            return rel.getTarget();
        }

        return resolveRelative(rel);
    }

    /**
     * Throws for external relationships, since only internal targets are resolved against partName
     * by OpcPackage2.resolveUri.
     */
    public String resolveRelative(final Relationship rel) {
        if (rel.isExternal())
            throw new InvalidOperationException2("An internal target is expected here.");

        return OpcPackage2.resolveUri(partName, rel.getTarget());
    }

    public String getPartName() {
        return partName;
    }

    public String getName() {
        return StringHelper.trimStart(PathUtils2.getExtension(partName), new char[] {});
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Data already in the stream is returned as is, without rewinding. Otherwise each piece is
     * appended in the order the dictionary yields them and then disposed; if the last piece copied
     * was not marked last, this throws after the pieces are cleared. With no pieces, the empty
     * stream is returned.
     */
    public Stream getStream() {
        if (stream.getLength() > 0)
            return stream;

        for (PartPiece piece : pieces.getValues()) {
            complete = false;
            TextUtils.copyStream(piece.getStream(), stream);

            if (piece.getPieceName().isLast()) {
                complete = true;
            }
            piece.dispose();
        }
        pieces.clear();
        stream.setPosition(0);

        if (!complete)
            throw new RuntimeException(partName + " part is incomplete.");
        return stream;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    /**
     * Returns the stream itself when it is already a GradientStopComparator; otherwise copies it
     * into a new one presized to the stream length.
     */
    public GradientStopComparator getBuffer() {
        GradientStopComparator buffer = TypeHelper.safeCast(getStream(), GradientStopComparator.class);
        if (buffer != null)
            return buffer;

        buffer = new GradientStopComparator((int) getStream().getLength());
        TextUtils.copyStream(getStream(), buffer);
        return buffer;
    }

    public byte[] getBytes() {
        return this.getBuffer().toArray();
    }

    public RelationshipCollection getRelationships() {
        return relationships;
    }

    public void addPiece(PartPiece piece) {
        pieces.addItem(piece.getPieceName().getPieceIndex(), piece);
    }

    /**
     * A second call does nothing further, because the stream and pieces fields are set to null and
     * both are checked first.
     */
    @Override
    public void dispose() {
        if (stream != null)
            stream.dispose();
        stream = null;
        if (pieces == null)
            return;

        for (PartPiece piece : pieces.getValues())
            piece.dispose();
        pieces.clear();
        pieces = null;
    }
}
