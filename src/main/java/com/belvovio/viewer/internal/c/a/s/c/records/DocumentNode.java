/*
 * Serves as a document container that finds its typed child records by record type key and caches
 * most results in fields, so later calls skip the scan. The settings and properties lookups create
 * and insert a default child when none exists and the container is expanded; the other getters
 * only search. Text children are matched by record instance, and setChildText removes, updates or
 * adds them.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>
/// Container of document-level records
/// </summary>
public class DocumentNode extends EscherContainer implements FlyThroughFill {
    /**
     * Plain storage behind getHandle and setHandle; nothing else in this class reads it.
     */
    private long handle = 0;
    /**
     * One cache for both settings kinds: whichever SettingsAtom or DocumentIdAtom getSettings
     * finds or creates first is returned on every later call, whatever isDocId is.
     */
    private ValueFormatter settings;

    @Override
    public long getHandle() {
        return handle;
    }

    @Override
    public void setHandle(long value) {
        handle = value;
    }

    /// <summary>
    /// Document's styles records
    /// </summary>
    private DrawingGroupContainer styles = null;

    /// <summary>
    /// Document's properties records
    /// </summary>
    private PaletteRecord properties = null;

    /// <summary>
    /// Document's bounds
    /// </summary>
    private ContextLookup bounds = null;

    /// <summary>
    /// The layout
    /// </summary>
    private LayoutRecord layout = null;

    /**
     * Scans the children in order and returns the first TextString whose record instance equals
     * type, or null if none does; children of other classes are skipped.
     */
    protected TextString findChildByType(short type) {
        for (int i = 0; i < this.getChildren().size(); i++) {
            if (TypeUtil.isInstance(this.getChildren().get_Item(i), TextString.class)) {
                if (((Record) this.getChildren().get_Item(i)).getHeader().getRecordInstance() == type) {
                    return (TextString) this.getChildren().get_Item(i);
                }
            }
        }
        return null;
    }

    /**
     * A null value removes an existing child with that instance, and any other value replaces its
     * text; if no such child exists, a new TextString is inserted at its sorted position.
     */
    protected void setChildText(short recType, String value) {
        TextString existing = this.findChildByType(recType);
        if (existing != null) {
            if (value == null || value.length() < 0) {
                this.getChildren().removeItem(existing);
            } else {
                existing.setText(value);
            }
        } else {
            this.insertChildSorted(new TextString(value, recType));
        }
    }

    protected ValueFormatter getSettings(boolean isDocId) {
        if (settings != null) {
            return settings;
        }
        if (isDocId == false) {
            settings = TypeUtil.cast(this.findChildValue(TypeUtil.typeKey(1007, 9)), SettingsAtom.class);
        } else {
            settings = TypeUtil.cast(this.findChildValue(TypeUtil.typeKey(1009, 9)), DocumentIdAtom.class);
        }
        // A default is created only in an expanded container, and it goes to child index 0 rather
        // than to a sorted position.
        if (settings == null && this.isExpanded()) {
            if (isDocId == false) {
                settings = new SettingsAtom();
            } else {
                settings = new DocumentIdAtom();
            }
            this.getChildren().insertItem(0, settings);
        }
        return settings;
    }

    /// <summary>
    /// Gets document's styles records.
    /// </summary>
    public DrawingGroupContainer getStyles() {
        // A null result is not cached, so each call scans the children again until the record
        // exists.
        if (styles != null) {
            return styles;
        }
        styles = (DrawingGroupContainer) this.findChildValue(TypeUtil.typeKey(1036, 9));
        return styles;
    }

    /// <summary>
    /// Gets the properties.
    /// </summary>
    public PaletteRecord getProperties() {
        if (properties != null) {
            return properties;
        }
        // Matches both the type key and record instance 1, so other instances of that type are
        // ignored.
        properties = (PaletteRecord) this.findChildByTypeAndInstance(TypeUtil.typeKey(2032, 9), (short) 1);
        if (properties == null && this.isExpanded()) {
            properties = new PaletteRecord();
            this.insertChildSorted(properties);
        }
        return properties;
    }

    /// <summary>
    /// Gets the bounds.
    /// </summary>
    public ContextLookup getBounds() {
        if (bounds != null) {
            return bounds;
        }
        bounds = TypeUtil.cast(this.findChildValue(TypeUtil.typeKey(5000, 9)), ContextLookup.class);
        return bounds;
    }

    /// <summary>
    /// Gets the format.
    /// </summary>
    public FormatRecord getFormat() {
        // Not cached: each call scans the children.
        return (FormatRecord) this.findChildValue(TypeUtil.typeKey(1038, 9));
    }

    /// <summary>
    /// Gets the layout.
    /// </summary>
    public LayoutRecord getLayout() {
        if (layout != null) {
            return layout;
        }
        layout = (LayoutRecord) this.findChildValue(TypeUtil.typeKey(1039, 9));
        return layout;
    }
}
