/*
 * Parses, serialises, looks up and caches CMaps, reading predefined ones from classpath resources
 * whose names are upper-cased. Parsing picks a single-byte encoder when the CMap reports a byte
 * count of zero and a multi-byte encoder otherwise, then lets that encoder read the stream into
 * the CMap. getCMap first asks the current CacheManager's predefined-CMap cache. On a miss it
 * builds the CMap and stores it there under the name as passed in. Serialisation uses one
 * ToUnicodeEncoder per loader, and copyMappings moves code-to-CID entries from one CMap's char
 * mapper into another's.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.cmapparsers.CMapEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.cmapparsers.MultiByteCMapEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.cmapparsers.SingleByteCMapEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.tounicode.ToUnicodeEncoder;

import java.util.Iterator;
import java.util.logging.Logger;

class CMapLoader implements CMapCache {
    // region Constants

    private static final Logger logger = Diagnostics.createLogger(CMapLoader.class.getName());

    // endregion

    // region Fields

    private final ToUnicodeEncoder encoder = new ToUnicodeEncoder();

    // endregion

    // region Constructors

    public CMapLoader() {
    }

    // endregion

    // region Methods

    @Override
    public void parseCMap(CMapBase2 cMap, Stream stream) {
        // The encoder is chosen from the byte count at call time, so the CMap must report its byte
        // count before parsing; the stream is not disposed here and stays the caller's to close.
        CMapEncoder cmapEncoder = createEncoder(cMap);
        cmapEncoder.parse(stream);
    }

    /**
     * Parses a predefined CMap found by name into an existing CMap; an unknown name raises
     * ArgumentException3.
     */
    @Override
    public void parseCMapByName(CMapBase2 cMap, String name) {
        Stream stream = openCMapStream(name);
        try {
            if (stream == null) {
                throw new ArgumentException3(StringHelper.format("Unknown name of predefined CMap: {0}", new Object[]{name}));
            }
            CMapEncoder cmapEncoder = createEncoder(cMap);
            cmapEncoder.parse(stream);
        } finally {
            // The null check is needed because this finally block also runs after the throw for a
            // missing resource.
            if (stream != null)
                stream.dispose();
        }
    }

    @Override
    public byte[] toBytes(CMapBase2 cMap) {
        // The CMap's name, vertical flag and entry are passed along with the CMap itself, so all
        // of them reach the encoded bytes.
        return encoder.encode(cMap, cMap.getName(), cMap.isVertical(), cMap.getEntry());
    }

    /**
     * A name counts as predefined exactly when its resource can be opened; the stream is only
     * probed and disposed at once.
     */
    @Override
    public boolean isPredefinedCMap(String cMapName) {
        Stream stream = openCMapStream(cMapName);
        boolean result = stream != null;
        if (stream != null)
            stream.dispose();
        return result;
    }

    @Override
    public void copyMappings(CMapBase2 baseCMap, CMapBase2 newCMap) {
        // Walks every code key of the source mapper and adds the same CID entry to the target's
        // mapper. Keys come from cidByCode for writable mappers and from codeMap otherwise, and
        // the target is not cleared first.
        ICMapBase charMapper = baseCMap.getCharMapper();
        if (TypeHelper.isInstance(charMapper, IWritableCMap.class)) {
            Iterator iterator = ((WritableCMap) charMapper).cidByCode.getKeys().iterator();
            while (iterator.hasNext()) {
                // Dictionary keys come back as Object, so each is converted to a primitive long
                // before the CID lookup.
                long entry = TypeHelper.castValue(iterator.next(), long.class).longValue();
                newCMap.getCharMapper().addEntry(entry, charMapper.getCidEntry(entry));
            }
        } else {
            Iterator iterator = ((CMap) charMapper).codeMap.getKeys().iterator();
            while (iterator.hasNext()) {
                long entry = TypeHelper.castValue(iterator.next(), long.class).longValue();
                newCMap.getCharMapper().addEntry(entry, charMapper.getCidEntry(entry));
            }
        }
    }

    @Override
    public void reloadCMap(CMapBase2 cMap, Stream stream) {
        // Clearing first makes the reloaded CMap hold only the mappings from the new stream, not a
        // union with the old ones.
        cMap.getCharMapper().clear();
        parseCMap(cMap, stream);
    }

    @Override
    public CMapBase2 getCMap(String name, byte WMode) {
        // The one-element array serves as an out parameter that tryGet fills.
        CMapBase2[] outCached = {null};
        boolean found = CacheManager.getCurrent().getPredefinedCMapCache().tryGet(name, outCached);
        CMapBase2 cached = outCached[0];
        if (found)
            return cached;

        String entry = StringHelper.toLower(name);

        CMapBase2 cMap;

        // Names starting with "identity-" in any case are built in code, not read from a resource,
        // and WMode is not used for them. The last letter picks the flag: "Identity-V" ends in
        // 'v', so IdentityCMap2 gets true, and "Identity-H" gives false.
        if (StringHelper.indexOf(entry, "identity-") == 0) {
            boolean UseHorizontalWriting = entry.charAt(entry.length() - 1) == 'h';
            cMap = new IdentityCMap2(!UseHorizontalWriting);
        } else {
            Stream stream = openCMapStream(name);
            try {
                if (stream == null) {
                    throw new ArgumentException3(StringHelper.format("Unknown name of predefined CMap: {0}", new Object[]{name}));
                }
                // WMode is passed only on this resource-backed path; the stream is disposed
                // afterwards by the finally block.
                cMap = CMapFactory.createCMapFromStream(WMode, stream);

            } finally {
                if (stream != null)
                    stream.dispose();
            }
        }
        // Both branches reach this line, so identity and resource CMaps are cached alike; an
        // unknown name throws before anything is cached.
        CacheManager.getCurrent().getPredefinedCMapCache().put(name, cMap);
        return cMap;
    }

    @Override
    public Stream openCMapStream(String name) {
        // The name is upper-cased before the lookup, so "identity-h" and "Identity-H" open the
        // same resource; callers treat a null result as an unknown name.
        return ByteStreamHelper.getResourceStream("/com/belvovio/viewer/internal/c/a/pd/internal/engine/commondata/text/cmaps/PredefinedCMaps/", StringHelper.toUpper(name));
    }

    /**
     * Uses the same byte-count test as createEncoder. A zero count casts the CMap to
     * EncodingSource and checks a WritableCMap's cidByCode; any other count casts it to
     * FontProgramSource and checks a CMap's codeMap.
     */
    private KeyMatcher createKeyMatcher(CMapBase2 cmap) {
        if (cmap.getByteCount() == 0) {
            return new WritableKeyMatcher(TypeHelper.cast(cmap, EncodingSource.class));
        }

        return new ReadOnlyKeyMatcher(TypeHelper.cast(cmap, FontProgramSource.class));
    }

    /**
     * Only a count of exactly zero selects the single-byte encoder; every other value, negatives
     * included, selects the multi-byte one.
     */
    private CMapEncoder createEncoder(CMapBase2 cmap) {
        if (cmap.getByteCount() == 0) {
            return new SingleByteCMapEncoder(cmap);
        }
        return new MultiByteCMapEncoder(cmap);
    }

    // endregion

    // region Inner Classes

    private static class ReadOnlyKeyMatcher extends CMapLoader.KeyMatcher {
        // region Fields

        private final FontProgramSource source;

        // endregion

        // region Constructors

        public ReadOnlyKeyMatcher(FontProgramSource source) {
            super();
            this.source = source;
        }

        // endregion

        // region Methods

        @Override
        public boolean containsCode(long key) {
            // The source's char map is treated as a CMap, and the key is looked up in its codeMap.
            return TypeHelper.cast(this.source.getCharMap(), CMap.class).codeMap.containsKey(key);
        }

        // endregion
    }

    private static class WritableKeyMatcher extends CMapLoader.KeyMatcher {
        // region Fields

        private final EncodingSource source;

        // endregion

        // region Constructors

        public WritableKeyMatcher(EncodingSource source) {
            super();
            this.source = source;
        }

        // endregion

        // region Methods

        @Override
        public boolean containsCode(long key) {
            return TypeHelper.cast(this.source.getCharMap(), WritableCMap.class).cidByCode.containsKey(key);
        }

        // endregion
    }

    /**
     * Common base for the two matchers, each answering whether a character code is present in the
     * char map behind its source.
     */
    private abstract static class KeyMatcher {
        // region Methods

        public abstract boolean containsCode(long key);

        // endregion
    }

    // endregion
}
