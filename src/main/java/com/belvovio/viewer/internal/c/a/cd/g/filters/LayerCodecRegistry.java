/*
 * Chooses a RecordCodec for a layer resource block and uses it to parse that block. A static list
 * is filled once in a fixed order and probed from its last entry backwards, so later entries take
 * precedence. VersionedResourceLoader is the fallback when no listed codec accepts the block.
 * readLayer runs detection and then parses from a fresh stream. The rasterizer methods edit the
 * same static list at runtime, so their effect reaches every later detection in the process.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.lib.graphics.imaging.psd.imageresource.AuxiliaryResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.BinaryBlobReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.Blob16Reader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.Blob32Reader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.BlobResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.BlobResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.ByteArrayResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.ByteChunkHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.CmlsResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.ContainerChunkHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.CustResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.DescriptorResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.DescriptorResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.GdFlResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.GenericBlobReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.Lnk2SourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.Lnk3SourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.ListResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.ListResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.LinkFeSourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.NamedResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.PayloadChunkHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.PlLdResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.PtFlResourceReader;
import com.belvovio.viewer.internal.lib.graphics.imaging.psd.imageresource.RasterizerResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.RawChunkHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.RecordTableReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.ReferenceChunkHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.ResourceBlobReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.SectionChunkHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.SimpleRecordReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.SimpleResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.SizedPayloadReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.SmartObjectContentReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.SmartObjectLinkedReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.SoCoResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.StreamChunkHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.StreamResourceLoader;
import com.belvovio.viewer.internal.lib.graphics.imaging.psd.imageresource.SupplementaryResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.TextEngineDataHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.TrailerResourceHandler;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.TypeLayerReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.TypeToolObjectReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.VersionedResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.VersionedResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresource.WarpResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegFlagOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class LayerCodecRegistry {

    /**
     * Shared by every caller; detection reads it, and the rasterizer methods remove entries from
     * it and append to it.
     */
    private final static ItemList<RecordCodec> codecs;
    /**
     * Not part of the list; returned only when no listed codec accepts the block.
     */
    private static final VersionedResourceLoader defaultCodec;
    
    

    // Note: order is important.
    // If 2 or more codecs accept any layer block, then the last one will be used.
    static {
        // Entries are appended lowest priority first, because detectCodec scans from the end.
        codecs = new ItemList<RecordCodec>();
        defaultCodec = new VersionedResourceLoader();
        codecs.addItem(new WarpResourceReader());
        codecs.addItem(new TypeLayerReader());
        codecs.addItem(new ByteArrayResourceLoader());
        codecs.addItem(new BlobResourceLoader());
        codecs.addItem(new SoCoResourceReader());
        codecs.addItem(new GdFlResourceHandler());
        codecs.addItem(new LinkFeSourceReader());
        codecs.addItem(new CustResourceHandler());
        codecs.addItem(new RawChunkHandler());
        codecs.addItem(new SizedPayloadReader());
        codecs.addItem(new RecordTableReader());
        codecs.addItem(new Lnk3SourceReader());
        codecs.addItem(new Lnk2SourceReader());
        codecs.addItem(new VersionedResourceReader());
        codecs.addItem(new ContainerChunkHandler());
        codecs.addItem(new StreamResourceLoader());
        codecs.addItem(new DescriptorResourceHandler());
        codecs.addItem(new GenericBlobReader());
        codecs.addItem(new BlobResourceHandler());
        codecs.addItem(new PtFlResourceReader());
        codecs.addItem(new TrailerResourceHandler());
        codecs.addItem(new PlLdResourceReader());
        codecs.addItem(new ByteChunkHandler());
        codecs.addItem(new SimpleResourceHandler());
        codecs.addItem(new ListResourceReader());
        codecs.addItem(new PayloadChunkHandler());
        codecs.addItem(new ReferenceChunkHandler());
        codecs.addItem(new ResourceBlobReader());
        codecs.addItem(new TextEngineDataHandler());
        codecs.addItem(new AuxiliaryResourceReader());
        // A second CustResourceHandler; because it sits later in the list, it is probed before the
        // one added above.
        codecs.addItem(new CustResourceHandler());
        codecs.addItem(new CmlsResourceHandler());
        codecs.addItem(new SimpleRecordReader());
        codecs.addItem(new StreamChunkHandler());
        codecs.addItem(new TypeToolObjectReader());
        codecs.addItem(new SectionChunkHandler());
        // Present by default; setRasterizer replaces the first instance of this type, and
        // removeRasterizer may drop it.
        codecs.addItem(new RasterizerResourceHandler());
        codecs.addItem(new BinaryBlobReader());
        codecs.addItem(new NamedResourceLoader());
        codecs.addItem(new DescriptorResourceLoader());
        codecs.addItem(new SupplementaryResourceReader());
        codecs.addItem(new SmartObjectContentReader());
        codecs.addItem(new SmartObjectLinkedReader());
        codecs.addItem(new ListResourceHandler());
        codecs.addItem(new Blob32Reader());
        // Added last, so it is the first codec probed.
        codecs.addItem(new Blob16Reader());
    }

    /**
     * Returns the last registered codec whose accepts returns true for the block, or else the
     * default codec. The result is never null, since the fallback is assigned in the static
     * initializer.
     */
    public static RecordCodec detectCodec(OutputSink resourceBlock, int version) {
        RecordCodec match = null;
        // One stream serves all probes and is disposed in the finally block, even when a probe
        // throws.
        StreamContainer reader = new StreamContainer(resourceBlock.toInputStream());
        try {
            for (int idx = codecs.size() - 1; idx >= 0; idx--) {
                RecordCodec codec = codecs.get_Item(idx);
                // Rewinds before each probe so that every codec sees the block from its first
                // byte, however far the previous probe read.
                reader.seekBegin();
                if (codec.accepts(reader, version)) {
                    match = codec;
                    break;
                }
            }
            reader.seekBegin();
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
        if (match == null) {
            match = defaultCodec;
        }
        return match;
    }

    /**
     * Detects the codec, then opens a second stream from the same block because the detection
     * stream was disposed. resourceBlock must therefore yield a readable stream on each
     * toInputStream call. Returns whatever createResource returns.
     */
    public static ContentHeader readLayer(OutputSink resourceBlock, int version) {
        ContentHeader result = null;
        RecordCodec detectedCodec = detectCodec(resourceBlock, version);
        if (detectedCodec != null) {
            StreamContainer reader = new StreamContainer(resourceBlock.toInputStream());
            try {
                result = detectedCodec.createResource(reader, version);
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }
        return result;
    }

    /**
     * Removes at most the first RasterizerResourceHandler, and only when a newly constructed
     * JpegFlagOptions reports getEmbedThumbnail as false. The outcome therefore depends on that
     * option's default value.
     */
    public static void removeRasterizer() {
        JpegFlagOptions opt = new JpegFlagOptions();
        for (int i = 0; i < codecs.size(); i++)
            if (TypeHelper.isInstance(codecs.get_Item(i), RasterizerResourceHandler.class))
                if (!opt.getEmbedThumbnail()) {
                    // The break ends the loop right after the removal, so indices never shift
                    // under it.
                    codecs.removeAt(i);
                    break;
                }
    }

    /**
     * Removes the first RasterizerResourceHandler, if there is one, then appends a new one when
     * thumbnails are embedded. Appending puts it at the end of the list, where it is probed first.
     */
    public static void setRasterizer(JpegFlagOptions opt) {
        for (int i = 0; i < codecs.size(); i++) {
            if (TypeHelper.isInstance(codecs.get_Item(i), RasterizerResourceHandler.class)) {
                codecs.removeAt(i);
                break;
            }
        }
        if (opt.getEmbedThumbnail()) {
            RasterizerResourceHandler codec = new RasterizerResourceHandler();
            // The write-headers option decides whether the new handler parses inline.
            codec.setInlineParse(opt.getWriteHeaders());
            codecs.addItem(codec);
        }
    }

}
