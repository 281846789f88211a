/*
 * Holds a layer-style effect stack made of a scale percentage, a master on/off switch, a list of
 * descriptor entries and a list of effects. updateEffectLayers calls saveToResources on each
 * effect. It then creates or updates three keyed entries ("Scl ", "masterFXSwitch",
 * "numModifyingFX") in the entry list from the current fields. save3 writes a big-endian entry
 * count followed by each entry. copy reuses that serialization by saving into an in-memory stream,
 * reading the entries back and building a new stack through LayerStyleFactory, so a copy carries
 * only what save3 writes.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.effects;

import com.belvovio.viewer.internal.imaging.formats.ps.StreamContainer;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layers.resources.ResourceEntry;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.LayerEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.formats.ps.system.collections.generic.EntryCollection;
import com.belvovio.viewer.internal.imaging.formats.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.formats.ps.system.io.ByteArrayStream;

import java.util.Iterator;

public class EffectStack {
    private double scale;
    private boolean masterFxEnabled;
    private EntryIterable<ResourceEntry> layers;
    private EntryIterable<LayerEffect> effects;

    public final double getScale() {
        return this.scale;
    }

    public final void setScale(final double value) {
        this.scale = value;
    }

    public final boolean isMasterFxEnabled() {
        return this.masterFxEnabled;
    }

    public final void setMasterFxEnabled(final boolean value) {
        this.masterFxEnabled = value;
    }

    public final EntryIterable<ResourceEntry> getLayers() {
        return this.layers;
    }

    private void setLayers(final EntryIterable<ResourceEntry> value) {
        this.layers = value;
    }

    public final EntryIterable<LayerEffect> getEffects() {
        return this.effects;
    }

    private void setEffects(final EntryIterable<LayerEffect> value) {
        this.effects = value;
    }

    public EffectStack() {
        // Defaults are a scale of 100.0, the master switch on, and both lists empty.
        this.setScale(100.0);
        this.setMasterFxEnabled(true);
        this.setLayers(new EntryIterable<ResourceEntry>());
        this.setEffects(new EntryIterable<LayerEffect>());
    }

    public final void save3(final StreamContainer stream) {
        // This must run before the count is taken, because it can append up to three entries;
        // otherwise the written count would not match the entries that follow.
        this.updateEffectLayers();
        // The count goes first as a 4-byte big-endian int, and copy reads exactly this prefix
        // back.
        stream.write(BigEndianBytes.intToBytes(this.getLayers().size()));
        final Iterator iterator = this.getLayers().iterator();
        try {
            while (iterator.hasNext()) {
                ((ResourceEntry) iterator.next()).save(stream);
            }
        } finally {
            // The iterator is disposed in finally, and only if it implements Disposable, so it is
            // released even when an entry's save throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final void updateEffectLayers() {
        // Counts the effects whose getPresent() is true after each one has run saveToResources;
        // for example, three effects with two present store 2 under "numModifyingFX".
        int enabledDict = 0;
        final Iterator iterator = this.getEffects().iterator();
        try {
            while (iterator.hasNext()) {
                final LayerEffect effect = (LayerEffect) iterator.next();
                effect.saveToResources();
                if (effect.getPresent()) {
                    ++enabledDict;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Each keyed entry is looked up first and created and appended only when missing, so
        // repeated calls update in place instead of adding duplicates. An existing entry with this
        // key but a different type fails the cast.
        MeasureRecord scaleResource = (MeasureRecord) ResourceEntry.findByKeyName("Scl ", (EntryCollection) this.getLayers());
        if (scaleResource == null) {
            scaleResource = new MeasureRecord(new ClassIdentifier("Scl "));
            this.getLayers().addItem(scaleResource);
        }
        scaleResource.setValue(this.getScale());
        BooleanValue masterFxSwitch = (BooleanValue) ResourceEntry.findByKeyName("masterFXSwitch", (EntryCollection) this.getLayers());
        if (masterFxSwitch == null) {
            masterFxSwitch = new BooleanValue(new ClassIdentifier("masterFXSwitch"));
            this.getLayers().addItem(masterFxSwitch);
        }
        masterFxSwitch.setValue(this.isMasterFxEnabled());
        IntValue numModifyingFX = (IntValue) ResourceEntry.findByKeyName("numModifyingFX", (EntryCollection) this.getLayers());
        if (numModifyingFX == null) {
            numModifyingFX = new IntValue(new ClassIdentifier("numModifyingFX"));
            this.getLayers().addItem(numModifyingFX);
        }
        numModifyingFX.setValue(enabledDict);
    }

    public final EffectStack copy() {
        // Note that copy mutates this stack, because save3 runs updateEffectLayers and may append
        // entries to the original list.
        final StreamContainer memory = new StreamContainer(new ByteArrayStream(), true);
        try {
            this.save3(memory);
            // Rewinds so that reading starts at the count prefix written by save3.
            memory.setPosition(0L);
            final byte[] dictBytes = PsdStreamHelper.readBytes(memory, 4L);
            final int dictCount = BigEndianBytes.readInt(dictBytes, 0);
            final EntryIterable<ResourceEntry> result = new EntryIterable<ResourceEntry>(dictCount);
            // Reads exactly the stored number of entries, in the order save3 wrote them, from the
            // same stream position.
            for (int i = 0; i < dictCount; ++i) {
                result.addItem(ResourceReader.loadFromStream(memory.getStream()));
            }
            return LayerStyleFactory.buildStyle(result);
        } finally {
            // The in-memory stream is disposed in finally, even when reading or building the style
            // throws.
            if (memory != null) {
                memory.dispose();
            }
        }
    }
}
