/*
 * Wraps one media blob together with a content type and subtype, both held in an ActionTarget. It
 * also keeps a lazily computed hash of the blob bytes, which the owning collection uses for
 * duplicate checks. When either the type or the subtype is empty, the getters sniff the blob's
 * leading bytes through MediaHeader and fill in only the missing part. If the header is not valid,
 * generic video values are used instead.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob2;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.shapes3.common.cipher.AdaptiveResampler;
import com.belvovio.viewer.internal.shapes3.common.media.MediaHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class MediaItem implements Copyable, MediaData {
    private final Copyable owner;
    private final Presentation2 host;
    private final ActionTarget contentInfo;
    /**
     * Zero in the lower 32 bits means the hash has not been computed yet; see getHash.
     */
    private long hash;
    private final Blob2 source;

    private ActionTarget getContentInfo() {
        return contentInfo;
    }

    MediaItem(MediaCollection owner, Blob2 source, String action, String target) {
        this.contentInfo = new ActionTarget();
        this.owner = owner;
        this.host = owner.getLoader();
        this.source = source;
        this.getContentInfo().setAction(action);
        this.getContentInfo().setTarget(target);
    }

    /**
     * Computes the hash on first use and caches it; a hash whose lower 32 bits happen to be zero
     * is recomputed on every call.
     */
    final long getHash()
    {
        if ( (hash & 0xFFFFFFFFL) == 0)
            hash = AdaptiveResampler.computeHash(getData());
        return hash;
    }

    final byte[] getData()
    {
        return source.getBytes();
    }

    final  Presentation getHostContext()
    {
        return host;
    }

    @Override
    public final String getContentType()
    {
        // hasUnknownType returns true when both type and subtype are set, so detection runs only
        // while at least one of them is empty.
        if (!hasUnknownType())
            detectContentType();
        return contentInfo.getAction();
    }

    final String getSubType()
    {
        if (!hasUnknownType())
            detectContentType();
        return contentInfo.getTarget();
    }

    final Blob2 getSource()
    {
        return source;
    }

    @Override
    public final byte[] getBinaryData()
    {
        // Copies the whole blob stream into memory and disposes the stream even if the copy
        // throws.
        BufferStream bufstr = new BufferStream();
        AsyncStream stream = source.getStream();
        try
        {
            StreamUtils.copyStreamWithBuffer(stream, bufstr, StreamUtils.DEFAULT_BUFFER_SIZE);
        }
        finally
        {
            if (stream != null) stream.dispose();
        }
        return bufstr.toArray();
    }

    private boolean hasUnknownType()
    {
        return !StringUtil.isEmpty(contentInfo.getAction()) && !StringUtil.isEmpty(contentInfo.getTarget());
    }

    private void detectContentType()
    {
        MediaHeader mediaHeader;
        AsyncStream stream = source.getStream();
        try
        {
            // Only the first DEFAULT_BUFFER_SIZE bytes of the blob are read for header detection.
            byte[] mediaHeaderBytes = new byte[(int) StreamUtils.DEFAULT_BUFFER_SIZE];
            stream.read(mediaHeaderBytes, 0, mediaHeaderBytes.length);

            mediaHeader = new MediaHeader(mediaHeaderBytes);
        }
        finally
        {
            if (stream != null) stream.dispose();
        }

        // A value passed to the constructor is never overwritten. For example, with the action set
        // and the target empty, only the subtype is taken from the header, or set to "video" when
        // the header is not valid.
        if (StringUtil.isEmpty(contentInfo.getAction()) && mediaHeader.isValid())
            contentInfo.setAction(mediaHeader.getContentType());
        else if (StringUtil.isEmpty(contentInfo.getAction()))
            contentInfo.setAction("video/unknown");

        if (StringUtil.isEmpty(contentInfo.getTarget()) && mediaHeader.isValid())
            contentInfo.setTarget(mediaHeader.getSubType());
        else if (StringUtil.isEmpty(contentInfo.getTarget()))
            contentInfo.setTarget("video");
    }

    @Override
    public final Copyable copy() {
        return owner;
    }
}
