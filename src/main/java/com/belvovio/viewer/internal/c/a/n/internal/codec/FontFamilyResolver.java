/*
 * Loads font families from a face's source into one FontLoader and then looks a family up by name.
 * resolveFont first feeds the source to the loader, from a file path for a NamedFontSource or from
 * raw bytes for ByteArrayFontData, and then scans every family loaded so far. Families build up
 * across calls, so a name can match a family that was loaded for an earlier face. After dispose
 * the loader is null, so resolveFont must not be called again.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.font.ByteArrayFontData;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontSource2;
import com.belvovio.viewer.internal.vendor.engine.core.internal.font.NamedFontSource;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.vendor.engine.core.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.vendor.engine.core.internal.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FontFamilyResolver implements Disposable {
    private boolean disposed = false;
    private FontLoader fontFamilies = new FontLoader();
    /**
     * A source held here as a key is not loaded again by collectFamilies; this class itself never
     * adds entries.
     */
    private final Map<FontSource2, FontSource2> substitutions = new HashMap();

    @Override
    public void dispose() {
        releaseResources(true);
        ObjectSink.consume(this);
    }

    /**
     * Disposes the loader once and nulls it; the disposed flag turns later calls into no-ops, and
     * the disposing argument is not consulted.
     */
    protected void releaseResources(boolean disposing) {
        if (!this.disposed) {
            if (this.fontFamilies != null) {
                this.fontFamilies.dispose();
                this.fontFamilies = null;
            }
            this.disposed = true;
        }
    }

    public FontFamily2 resolveFont(FontFace face) {
        collectFamilies(face.getSource());
        return findFamily(face.getFamilyName());
    }

    /**
     * A source that is neither a NamedFontSource nor ByteArrayFontData loads nothing, and the
     * lookup then runs only against families that are already loaded.
     */
    private void collectFamilies(FontSource2 source) {
        if (!this.substitutions.containsKey(source)) {
            NamedFontSource named = TypeUtils.cast(source, NamedFontSource.class);
            if (named != null) {
                this.fontFamilies.loadFromFile(named.getPath());
                return;
            }
            ByteArrayFontData data = TypeUtils.cast(source, ByteArrayFontData.class);
            if (data != null) {
                addFamilies(data);
            }
        }
    }

    private void addFamilies(ByteArrayFontData data) {
        this.fontFamilies.loadFromBytes(data.getData());
    }

    /**
     * Returns the first loaded family whose name matches ignoring case, in the loader's order, or
     * null when none matches; FontLookup treats null as the cue to fall back to installed fonts.
     */
    private FontFamily2 findFamily(String name) {
        for (FontFamily2 family : this.fontFamilies.getFamilies()) {
            if (TextUtils.equalsIgnoreCase(family.getName(), name)) {
                return family;
            }
        }
        return null;
    }
}
