/*
 * Recognises and loads FBX content for one fixed FileFormat2. canApply builds a decoder over the
 * stream, reads only the header and accepts it when the version is on the supported list. apply
 * builds a fresh decoder, decodes the whole property tree, turns it into a Scene2 through a
 * builder chosen by version, and wraps that in an FbxImage. Each call creates its own decoder, so
 * no decoder state is kept between calls.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.core.engine.cad.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.core.engine.cad.StreamContainer;
import com.belvovio.viewer.internal.core.engine.cad.fileformats.fbx.FbxImage;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.engine.cad.impl.fbxascii.FbxAsciiReader;
import com.belvovio.viewer.internal.fbx.reader.FbxReader;
import com.belvovio.viewer.internal.core.engine.cad.impl.fbxlegacy.FbxLegacySceneBuilder;
import com.belvovio.viewer.internal.core.engine.cad.impl.fbxscene.FbxSceneBuilder;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class FbxPropertyDecoderFactory implements EntityHandler {
    private final FileFormat2 format;

    static {
        // Registers an entry with RecordRegistry once, when the class is loaded.
        RecordRegistry.addEntry(17, 5771, 1828, 358071709);
    }

    public FbxPropertyDecoderFactory(FileFormat2 format) {
        this.format = format;
    }

    private Decoder createDecoder(StreamContainer stream) {
        switch (format) {
            case Binary:
                return new FbxReader(stream.getStream());

            case Ascii:
                return new FbxAsciiReader(stream.getStream());

            default:
                throw new NotImplementedException2();
        }
    }

    /**
     * Must list the same versions createResult handles; a version accepted here but missing there
     * would make apply throw NotImplementedException2 after canApply returned true.
     */
    public static boolean isSupportedVersion(int version) {
        switch (version) {
            case 6000:
            case 6100:
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Versions 6000 and 6100 go to FbxLegacySceneBuilder and 7000 through 7500 to FbxSceneBuilder;
     * any other version throws.
     */
    private static Scene2 createResult(int version, Dictionary2<String, PropertyNode> properties) {
        switch (version) {
            case 6000:
            case 6100:
                return new FbxLegacySceneBuilder(properties).build();

            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return new FbxSceneBuilder(properties).build();

            default:
                throw new NotImplementedException2();
        }
    }

    @Override
    public final boolean canApply(StreamContainer stream, CacheAwareAllocator cache) {
        int[] version = new int[]{0};
        // The && short-circuits, so when the header fails to decode the version is not checked at
        // all.
        return createDecoder(stream).decodeHeader(version) && isSupportedVersion(version[0]);
    }

    @Override
    public final Image2 apply(StreamContainer stream, CacheAwareAllocator cache) {
        RecordRegistry.writeIfAllowed(FbxImage.class, stream, 17);
        Dictionary2<String, PropertyNode>[] properties = new Dictionary2[]{null};
        int[] version = new int[]{0};
        // apply does not call isSupportedVersion itself; an unsupported version gets through
        // decoding and then throws in createResult.
        createDecoder(stream).decodeProperties(properties, version);
        return FbxImage.create(version[0], format, createResult(version[0], properties[0]));
    }
}
