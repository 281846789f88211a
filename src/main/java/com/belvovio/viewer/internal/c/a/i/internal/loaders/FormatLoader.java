/*
 * Creates a format-specific loader for a drawing stream, picking the loader type by file
 * extension. Loader types sit in a static map keyed by CadFormat value and filled by register.
 * loadFormat takes the name from the wrapped FileStream2 when there is one, or else from filePath,
 * and maps it to 2 for a .dwg extension or 1 otherwise. It then instantiates the registered type
 * with that format's constructor arguments, so a format must be registered before a stream of it
 * is loaded.
 */
package com.belvovio.viewer.internal.c.a.i.internal.loaders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.drawing.engine.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.cadformat.CadFormat;
import com.belvovio.viewer.internal.core.drawing.engine.internal.dxf2.LoadOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.core.drawing.engine.internal.resampling.StartNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class FormatLoader
{
    private FormatLoader()
    {
    }

    /**
     * Shared by all callers; keys are CadFormat values cast to int, so only types registered under
     * a format whose value is 1 or 2 can be reached from loadFormat.
     */
    private static final IndexedCollection<RuntimeType> loaderCache = new IndexedCollection();

    public static ArchiveException loadFormat(Stream2 stream, OffsetStream offsetStream, LoadOptions loadOptions, int flag, String filePath)
    {
        StartNode startNode = TypeHelper.safeCast(stream, StartNode.class);
        // Any stream that is not a StartNode ends here, not only a null one.
        if (startNode == null)
        {
            throw new NullReferenceException("Stream can't be null");
        }

        // The wrapped file's own name wins; filePath is consulted only when the inner stream is
        // not a FileStream2.
        int formatId =
                TypeHelper.isInstance(startNode.getStream(), FileStream2.class)
                        ? resolveFormatId(((FileStream2) startNode.getStream()).getName())
                        : resolveFormatId(filePath)
                ;
        return createLoader(formatId, stream, offsetStream, loadOptions, flag);
    }

    // 2 selects the DWG loader, 1 the default one
    private static int resolveFormatId(String str)
    {
        String extension = FontUtils.getExtension(str);
        // A missing extension becomes empty and so gives 1; the comparison ignores case, so an
        // extension of ".DWG" also gives 2.
        String lowerCase = extension != null ? extension : StringHelper.EMPTY;
        return ".dwg".equals(StringHelper.toLower(lowerCase)) ? 2 : 1;
    }

    private static ArchiveException createLoader(int formatId, Stream2 stream, OffsetStream offsetStream, LoadOptions loadOptions, int flag)
    {
        switch (formatId)
        {
            case 2:
                // The DWG loader's constructor receives the offset stream and no flag.
                return (ArchiveException) ObjectFactory.createInstance(loaderCache.get(formatId), stream, offsetStream, loadOptions);

            case 1:
                // The default loader receives the boxed flag instead of the offset stream; the
                // registered type's constructor must accept these arguments in this order.
                return (ArchiveException) ObjectFactory.createInstance(loaderCache.get(formatId), stream, loadOptions, Integer.valueOf(flag));

            default:
                // Not reached from loadFormat, since resolveFormatId yields only 1 or 2.
                return null;
        }
    }

    public static void register(RuntimeType type, String formatName)
    {
        // The format name is parsed against CadFormat and its numeric value becomes the key.
        loaderCache.put((int) EnumBase.parse(TypeHelper.typeOf(CadFormat.class), formatName, Boolean.valueOf(true)), type);
    }
}
