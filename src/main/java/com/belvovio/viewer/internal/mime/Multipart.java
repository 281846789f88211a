/*
 * Represents a multipart MIME entity: a list of child entities under one content type whose
 * boundary separates them on output. The boundary is set at construction. It is taken from a
 * process-wide stack supplied through setBoundaries when that stack is non-empty, otherwise it is
 * built from a static counter and a new GUID. Conversion writes the multipart's own headers, then
 * passes each child through a MultipartWriter over the state's output stream, and completes the
 * writer before closing that stream. resolveEncoding searches this entity and then its children,
 * depth first, for a charset naming a known encoding.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.lib.mail.mime.common.collections.generic.ItemList;
import com.belvovio.viewer.internal.lib.mail.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.mail.mime.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.lib.mail.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.ported.base.imaging.core.generic.Stack2;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.types.TypeHelper;

import java.util.Iterator;

class Multipart extends MimeEntity2 {
    /**
     * Appended to each generated boundary and incremented afterwards, so generated boundaries
     * differ by this number as well as by the GUID.
     */
    private static int counter;
    /**
     * Created lazily by getParts. The headers-and-parts constructor stores the caller's list
     * reference.
     */
    private ItemList<MimeEncodedWord> parts;
    private static final Object lock = new Object();
    /**
     * Shared by every instance. While it is non-empty, new multiparts take their boundaries from
     * it instead of generating them.
     */
    private static Stack2<String> boundaries;
    private static String lastBoundary;

    Multipart() {
        this.ensureBoundary(false);
    }

    Multipart(int subtype) {
        this.applySubtype(subtype, false);
    }

    Multipart(int subtype, boolean peekBoundary) {
        this.applySubtype(subtype, peekBoundary);
    }

    /**
     * Null parts throw. A boundary is generated only when the content type lacks one.
     */
    Multipart(HeaderCollection headers, ItemList<MimeEncodedWord> parts) {
        super(headers);
        if (parts == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        } else {
            this.parts = parts;
            this.ensureBoundary(false);
        }
    }

    final ItemList<MimeEncodedWord> getParts() {
        if (this.parts == null) {
            this.parts = new ItemList<MimeEncodedWord>();
        }

        return this.parts;
    }

    /**
     * Affects every later construction in the process. Passing null makes generateBoundary build
     * fresh boundaries again.
     */
    static void setBoundaries(Stack2<String> boundaryStack) {
        synchronized(lock) {
            boundaries = boundaryStack;
        }
    }

    // Takes a preset boundary when one is available, otherwise builds a new unique one.
    static String generateBoundary(boolean peek) {
        synchronized(lock) {
            if (boundaries != null && boundaries.size() > 0) {
                // Peeking leaves the boundary on the stack, so the next call sees it again.
                // Otherwise it is popped and each preset is used once.
                lastBoundary = peek ? boundaries.peek() : boundaries.pop();
                return lastBoundary;
            }
        }

        // Example: with counter at 0, the result is the fixed prefix, then "0", "_" and a new
        // GUID, and counter becomes 1.
        lastBoundary = StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), Int32.toStringWithProvider(counter, CultureInfo2.current()), "_", ByteSequence.newGuid().toString()});
        ++counter;
        return lastBoundary;
    }

    @Override
    void convert(CodecState state, boolean skipHeaders, boolean finished, Dimensions progress, ConversionProgressEventHandler handler) {
        if (!skipHeaders) {
            state.write(this.getHeaders());
        }

        // A line end follows the headers only when they were written, this entity is not the final
        // one, the state is a HeaderWriter, and the media type differs from one fixed string.
        if (!skipHeaders && !finished) {
            HeaderWriter headerWriter = TypeHelper.castTo(state, HeaderWriter.class);
            if (headerWriter != null && !XorStrings.decode(new byte[]{}).equals(this.getContentType().getMediaType())) {
                headerWriter.writeLineEnd();
            }
        }

        state.setFinished(finished);
        SeekableStream stream = state.getConfig();
        // The writer takes the output stream, this entity's boundary and the stage, then receives
        // the state's owner and finish result.
        MultipartWriter writer = new MultipartWriter(stream, this.getContentType().getBoundary(), state.getStage());
        writer.setOwner(state.getOwner());
        writer.setFinishResult(state.finish());
        Iterator iterator = this.getParts().iterator();

        while (iterator.hasNext()) {
            MimeEncodedWord part = (MimeEncodedWord) iterator.next();
            // Each child always has its headers written and is treated as not final, whatever
            // flags were passed in here.
            part.convert(writer, false, false, progress, handler);
        }

        // complete runs before the stream is closed, so anything it writes still goes to an open
        // stream.
        writer.complete();
        stream.close();
    }

    final Encoding2 resolveEncoding() {
        ContentType contentType = this.getContentType();
        Encoding2 encoding = null;
        if (contentType != null) {
            Encoding2[] result = new Encoding2[]{encoding};
            // The one-element array acts as an out parameter that tryGetEncodingByName fills. The
            // multipart's own charset is checked before any child.
            boolean found = CodePage.tryGetEncodingByName(contentType.getCharSet(), result);
            encoding = result[0];
            if (found) {
                return encoding;
            }
        }

        // Children are searched in order. A nested multipart ends the search only with a non-null
        // result, while any other part ends it as soon as its charset is found.
        for (MimeEncodedWord part : this.getParts()) {
            Multipart multipart = TypeHelper.castTo(part, Multipart.class);
            if (multipart != null) {
                encoding = multipart.resolveEncoding();
                if (encoding != null) {
                    return encoding;
                }
                continue;
            }

            // A part without a content type ends the search.
            ContentType partType = ((MimeEntity2) part).getContentType();
            if (partType == null) {
                return null;
            }

            Encoding2[] partResult = new Encoding2[]{encoding};
            boolean partFound = CodePage.tryGetEncodingByName(partType.getCharSet(), partResult);
            encoding = partResult[0];
            if (partFound) {
                return encoding;
            }
        }

        // Null when nothing along the way names a known encoding.
        return null;
    }

    final Multipart copy() {
        // The constructor calls ensureBoundary, which may pop a preset boundary or advance the
        // counter, before the headers are replaced by a copy of this one's.
        Multipart copy = new Multipart();
        if (this.headers != null) {
            copy.headers = new HeaderCollection();
            copy.headers.addAll(this.headers);
        }

        Iterator iterator = this.getParts().iterator();

        while (iterator.hasNext()) {
            MimeEncodedWord part = (MimeEncodedWord) iterator.next();
            // Each child is duplicated through MimeEntity2.duplicate, which copies its headers and
            // content stream.
            copy.getParts().addItem(((MimeEntity2) part).duplicate());
        }

        // The multipart's own content stream is also copied into memory.
        copy.contentStream = StreamUtils.copyToMemory(this.contentStream);
        return copy;
    }

    protected final void ensureBoundary(boolean peekBoundary) {
        if (this.getContentType() == null) {
            this.setContentType(new ContentType());
        }

        // An existing boundary is kept, so no preset is consumed and the counter stays the same.
        if (StringHelper.isNullOrEmpty(this.getContentType().getBoundary())) {
            this.getContentType().setBoundary(generateBoundary(peekBoundary));
        }

    }

    private void applySubtype(int subtype, boolean peekBoundary) {
        // Only subtypes 0 to 4 pass. Any other value throws with its name looked up in
        // ContentTransferEncoding. The boundary is set before the media type.
        if (subtype <= 4 && subtype >= 0) {
            this.ensureBoundary(peekBoundary);
            switch(subtype) {
                case 0:
                    this.getContentType().setMediaType(XorStrings.decode(new byte[]{}));
                    break;
                case 1:
                    this.getContentType().setMediaType(XorStrings.decode(new byte[]{}));
                    break;
                case 2:
                    this.getContentType().setMediaType(XorStrings.decode(new byte[]{}));
                    break;
                case 3:
                    this.getContentType().setMediaType(XorStrings.decode(new byte[]{}));
                    break;
                case 4:
                    this.getContentType().setMediaType(XorStrings.decode(new byte[]{}));
                    break;
                default:
                    this.getContentType().setMediaType(XorStrings.decode(new byte[]{}));
            }

        } else {
            throw new InvalidStateException(EnumNames.toString(ContentTransferEncoding.class, subtype));
        }
    }
}
