/*
 * Holds one package part: a fixed name, a changeable content type, a content stream that starts as
 * an empty in-memory stream, and the relationships whose source is this part. getTargetUri turns a
 * relationship id into something usable: a local path for external file targets, the raw target
 * when it has a fragment, and otherwise an absolute part name resolved against this part's name.
 */
package com.belvovio.viewer.internal.core.engine.ps.internal.packaging;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.common.CommonUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.common.UriUtils;
import com.belvovio.viewer.internal.core.engine.ps.internal.files.PathHelper;
import com.belvovio.viewer.internal.core.engine.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ManagedFileStream;

public class CrossPaintContext {
    private final String name;
    private String contentType;
    private ImageSource stream;
    private final ArcTo relationships;

    public CrossPaintContext(String s, String contentType) {
        // A null name is rejected, and the name also becomes the source name of this part's
        // relationship set.
        CommonUtils.requireNotNull(s, "partName");
        name = s;
        this.contentType = contentType;
        stream = new ByteArrayStream();
        relationships = new ArcTo(s);
    }

    /**
     * Copies the whole stream into a new file. The stream is rewound both before the copy and
     * after it, so later readers of the part are not left at the end, and the file is closed in
     * finally.
     */
    public void saveToFile(String s) {
        ManagedFileStream file = PathUtils2.create(s);
        try {
            stream.setPosition(0L);
            CommonUtils.copy(stream, file);
            stream.setPosition(0L);
        } finally {
            file.close();
        }
    }

    public String getTargetUri(String relId) {
        if (!CommonUtils.hasText(relId)) {
            return "";
        }
        DateTime relationship = relationships.getById(relId);
        if (relationship == null) {
            return "";
        }
        if (relationship.isExternal()) {
            String target = relationship.getTarget();
            if (StringFormatter.startsWith(target, "file:///")) {
                target = UriUtils.decode(StringFormatter.replace(target, "file:///", ""));
            }
            return target;
        }
        // A target with a fragment is returned raw, without being resolved against this part's
        // directory.
        if (UriUtils.hasFragment(relationship.getTarget())) {
            return relationship.getTarget();
        }
        return resolveTargetPath(relationship);
    }

    /**
     * Throws for external relationships, because only internal targets can be resolved against
     * this part's name, e.g. "media/image1.png" from "/word/document.xml" gives
     * "/word/media/image1.png".
     */
    public String resolveTargetPath(DateTime relationship) {
        if (relationship.isExternal()) {
            throw new InvalidOperationException("An internal target is expected here.");
        }
        return ANSI_ENCODING.resolveTarget(name, relationship.getTarget());
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return StringFormatter.trimStart(PathHelper.getExtension(name), new char[0]);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String s) {
        contentType = s;
    }

    public ImageSource getStream() {
        return stream;
    }

    /**
     * Replaces the content stream. Callers that still hold the old stream from getStream keep that
     * stream.
     */
    public void setStream(ImageSource value) {
        stream = value;
    }

    public ByteArrayStream toMemoryStream() {
        return CommonUtils.toMemoryStream(stream);
    }

    public byte[] toByteArray() {
        return toMemoryStream().toArray();
    }

    public ArcTo getRelationships() {
        return relationships;
    }
}
