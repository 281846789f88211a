/*
 * Keeps one static, ordered list of opener descriptors, fills it once in the static initializer,
 * and uses it to choose a descriptor for a stream and then open that stream. detect probes the
 * list from its last entry back to its first, rewinding a wrapping OffsetStream before each
 * canOpen call. It returns the first descriptor that accepts the stream, or else the separate
 * ChunkResourceReader fallback. open runs detect and then hands a fresh OffsetStream over the same
 * stream to the chosen descriptor. register, unregister and the two EffectsResourceReader methods
 * edit the same shared list, so entries added later are probed before the built-in ones.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.ChunkResourceReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.ImageResourceReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.MetadataResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.RawResourceReader2;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.DataRecordResourceLoaderAlt;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.TextRunResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.DescriptorBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.GdFlResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.FixedBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.FontResourceReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.RecordBlockResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.BlobResourceReader2;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.SoCoResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.DataRecordResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.CustResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.CurveBlockReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.HeaderResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.Link3ResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.Link2ResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.LinkDataSourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.PhflResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.BinaryResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.CgEdResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.DataBlockResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.PathResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.RawResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.TextBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.SimpleBlockResourceLoader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.ColorTableResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.ColorBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.PairBlockReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.ExtendedResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.BinaryResourceReader2;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.CmlsResourceLoader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.DocumentResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.ArrayBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.BlobResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.SectionedBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.EffectsResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.BlwhResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.DescriptorResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.PlacedLayerResourceReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.ObjectResourceReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.PatternResourceReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.ByteResourceReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.photoshop.AlphaResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.options.FlagOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;

/**
 * Registry of opener descriptors used to detect and open streams.
 */
public final class FormatRegistry
{


    /**
     * Returns the registered descriptors as an array in registration order; the fallback opener is
     * not among them.
     */
    public static OpenerDescriptor[] getOpeners()
    {
        return openers.toArray(new OpenerDescriptor[0]);
    }

    /**
     * Matches the name argument against the type name of each descriptor's class, as given by
     * TypeNames.getType. The loop runs backwards and keeps overwriting result without breaking, so
     * when several descriptors share a type the one with the lowest index wins. CustResourceLoader
     * is registered at indexes 7 and 30, and this returns the one at 7. Returns null when nothing
     * matches.
     */
    public static OpenerDescriptor findByName(String name)
    {
        OpenerDescriptor result = null;
        for (int i = FormatRegistry.openers.size() - 1; i >= 0; i--)
        {
            OpenerDescriptor candidate = FormatRegistry.openers.get_Item(i);
            if (StringHelper.areEqual(TypeNames.getType(candidate).getName(), name))
            {
                result = candidate;
            }
        }

        return result;
    }

    /**
     * Adapts a java.io.InputStream to Stream2 and delegates to the Stream2 overload, so both
     * overloads use the same probing order.
     */
    public static OpenerDescriptor detect(InputStream stream, int options)
    {
        return detect(Stream2.fromJava(stream), options);
    }

    /**
     * Never returns null: fallbackOpener is assigned once in the static initializer and is used
     * whenever no descriptor accepts the stream. The options value is passed unchanged to every
     * canOpen call.
     */
    public static OpenerDescriptor detect(Stream2 stream, int options)
    {
        OpenerDescriptor result = null;
        OffsetStream reader = new OffsetStream(stream);
        try
        {
            // Walking from size-1 down to 0 gives later entries priority. With the built-in list,
            // AlphaResourceReader is asked first and FontResourceReader last, and a descriptor
            // added through register is asked before all of them.
            for (int i = FormatRegistry.openers.size() - 1; i >= 0; i--)
            {
                OpenerDescriptor opener = FormatRegistry.openers.get_Item(i);
                // A canOpen call may read ahead, so the position is reset before every probe;
                // without this, the next descriptor would start where the previous one stopped.
                reader.seekBegin();
                if (opener.canOpen(reader, options))
                {
                    result = opener;
                    break;
                }
            }

            // Leaves the wrapper at its start before it is closed.
            reader.seekBegin();
        }
        finally
        {
            // The wrapper is closed even when a canOpen call throws; the exception then propagates
            // and no fallback is returned.
            reader.close();
        }

        // Reached only when no registered descriptor accepted the stream.
        if (result == null)
            result = FormatRegistry.fallbackOpener;
        return result;
    }

    /**
     * Converts to Stream2 and delegates, mirroring the detect overloads.
     */
    public static PsdBlock open(InputStream stream, int options)
    {
        return open(Stream2.fromJava(stream), options);
    }

    /**
     * Two OffsetStream wrappers are created over the same stream, one inside detect and one here,
     * so the chosen descriptor reads through a wrapper that played no part in probing.
     */
    public static PsdBlock open(Stream2 stream, int options)
    {
        PsdBlock block = null;
        OpenerDescriptor opener = detect(stream, options);
        if (opener != null)
        {
            OffsetStream reader = new OffsetStream(stream);
            try
            {
                // Any exception from the descriptor propagates after the finally block closes the
                // wrapper.
                block = opener.open(reader, options);
            }
            finally
            {
                reader.close();
            }
        }

        return block;
    }

    /**
     * Appends to the end of the list, which detect scans first, so a registered descriptor takes
     * priority over every built-in one that would also accept the stream. Null is rejected with
     * ArgumentNullException.
     */
    public static void register(OpenerDescriptor opener)
    {
        if (opener == null)
            throw new ArgumentNullException("openerDescriptor");
        // The list is shared static state, and this class applies no locking around it.
        FormatRegistry.openers.addItem(opener);
    }

    public static void unregister(OpenerDescriptor opener)
    {
        if (opener == null)
            throw new ArgumentNullException("openerDescriptor");
        // Removes the given descriptor instance; the fallback opener is not in the list and cannot
        // be removed this way.
        FormatRegistry.openers.removeItem(opener);
    }

    /**
     * Decides from a newly constructed FlagOptions rather than from caller input, and removes at
     * most one EffectsResourceReader, the one with the lowest index.
     */
    public static void removeFallbackIfDisabled()
    {
        FlagOptions parserOptions = new FlagOptions();
        int num = openers.size();
        for (int index = 0; index < num; ++index)
        {
            if (TypeHelper.isInstance(openers.get_Item(index), EffectsResourceReader.class) && !parserOptions.hasOption())
            {
                // Breaking right after removeAt keeps the cached count num from running past the
                // shortened list.
                openers.removeAt(index);
                break;
            }
        }
    }

    /**
     * Removes the first EffectsResourceReader found. Then, only when options.hasOption() is true,
     * it appends a new one whose enabled flag is options.getOptionValue(). The re-added entry
     * therefore sits at the end of the list, where detect probes it before every other descriptor;
     * when hasOption() is false, no replacement is added.
     */
    public static void applyFallbackSetting(FlagOptions options)
    {
        int index;
        for (index = 0; index < openers.size(); ++index)
        {
            if (TypeHelper.isInstance(openers.get_Item(index), EffectsResourceReader.class))
            {
                openers.removeAt(index);
                break;
            }
        }

        if (!options.hasOption())
            return;
        EffectsResourceReader reader = new EffectsResourceReader();
        reader.setEnabled(options.getOptionValue());
        openers.addItem(reader);
    }

    /**
     * Ordered registry shared by every static method; its order decides priority in both detect,
     * where the last entry wins, and findByName, where the first entry wins.
     */
    private static final ObjectList<OpenerDescriptor> openers;
    /**
     * Returned by detect when no list entry accepts the stream; it is kept out of the list, so
     * canOpen is never called on it.
     */
    private static final ChunkResourceReader fallbackOpener;

    static
    {
        // The value 35 is passed to the ObjectList constructor, while the initializer below adds
        // 46 entries.
        openers = new ObjectList<OpenerDescriptor>(35);
        fallbackOpener = new ChunkResourceReader();
        // Registration order matters: entries added later here are probed earlier by detect.
        openers.addItem(new FontResourceReader());
        openers.addItem(new RecordBlockResourceReader());
        openers.addItem(new BlobResourceReader2());
        openers.addItem(new RawResourceReader2());
        openers.addItem(new SoCoResourceReader());
        openers.addItem(new GdFlResourceReader());
        openers.addItem(new DataRecordResourceLoader());
        openers.addItem(new CustResourceLoader());
        openers.addItem(new CurveBlockReader());

        openers.addItem(new ImageResourceReader());
        openers.addItem(new HeaderResourceReader());
        openers.addItem(new Link3ResourceReader());
        openers.addItem(new Link2ResourceReader());
        openers.addItem(new LinkDataSourceReader());
        openers.addItem(new PhflResourceReader());
        openers.addItem(new FixedBlockReader());
        openers.addItem(new BinaryResourceReader());
        openers.addItem(new CgEdResourceLoader());
        openers.addItem(new DataRecordResourceLoaderAlt());

        openers.addItem(new DataBlockResourceLoader());
        openers.addItem(new PathResourceReader());
        openers.addItem(new DescriptorBlockReader());
        openers.addItem(new RawResourceReader());
        openers.addItem(new TextBlockReader());
        openers.addItem(new SimpleBlockResourceLoader());
        openers.addItem(new ColorTableResourceReader());
        openers.addItem(new ColorBlockReader());
        openers.addItem(new PairBlockReader());
        openers.addItem(new ExtendedResourceReader());

        openers.addItem(new BinaryResourceReader2());
        openers.addItem(new CustResourceLoader());
        openers.addItem(new CmlsResourceLoader());
        openers.addItem(new DocumentResourceReader());
        openers.addItem(new ArrayBlockReader());
        openers.addItem(new BlobResourceReader());
        openers.addItem(new SectionedBlockReader());
        // The only built-in EffectsResourceReader; removeFallbackIfDisabled and
        // applyFallbackSetting look for instances of this type.
        openers.addItem(new EffectsResourceReader());
        openers.addItem(new MetadataResourceReader());
        openers.addItem(new BlwhResourceLoader());

        openers.addItem(new DescriptorResourceReader());
        openers.addItem(new PlacedLayerResourceReader());
        openers.addItem(new ObjectResourceReader());
        openers.addItem(new PatternResourceReader());
        openers.addItem(new TextRunResourceLoader());

        openers.addItem(new ByteResourceReader());
        // Last entry added, so it is the first descriptor detect probes.
        openers.addItem(new AlphaResourceReader());
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private FormatRegistry()
    {
    }
}
