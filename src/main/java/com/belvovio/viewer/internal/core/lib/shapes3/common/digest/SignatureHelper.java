/*
 * Signs a stream in two steps: digestOf reads the first TagSource from the source using a
 * non-strict DigestReader, and sign runs that TagSource through a DigestPipeline configured by
 * allowWeak and state, then writes the result to dest.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.digest;

import com.belvovio.viewer.internal.compression4.DecoderState;
import com.belvovio.viewer.internal.core.lib.shapes3.common.compression4.DigestPipeline;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;

/**
 * Signature helper class.
 */
public class SignatureHelper
{
    public static void sign(AsyncStream source, AsyncStream dest, boolean allowWeak, DecoderState[] state)
    {
        TagSource tag = digestOf(source);
        DigestPipeline pipeline = new DigestPipeline(allowWeak);
        pipeline.process(tag, state).writeTo(new StreamWriter2(dest));
    }

    public static TagSource digestOf(AsyncStream source)
    {
        DigestReader reader = DigestReader.create();
        // Non-strict mode means a source without the TAG_1 header still yields one whole-stream
        // TagSource instead of an UnsupportedException.
        reader.setStrictMode(false);
        final TagSource[] tagSources = reader.parseDigests(new FileInfo2(source));
        // Only the first entry is used; any others are ignored.
        return tagSources[0];
    }
}
