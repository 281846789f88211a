/*
 * Parses a layer's path record block into groups of ink strokes plus layer-level flags. The
 * constructor runs parse once. Records are split into groups at each group header, a settings
 * record supplies the closed flag, and the version, link, disabled and inverted flags come from
 * the block itself. The matrix is set separately by callers and passes through copy() on every get
 * and set.
 */
package com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.GroupHeaderRecord;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.PathItem;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.PathRecord;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.SettingsRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class InkLayerData {

    private boolean closed;
    private ObjectList<InkGroup> strokeGroups;
    private Color2 matrix = new Color2();
    private int version;
    private boolean disabled;

    public InkLayerData(PathRecordBase pathRecordBase, Size2 layerSize) {
        this.parse(pathRecordBase, layerSize);
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final ObjectList<InkGroup> getStrokeGroups() {
        return this.strokeGroups;
    }

    public final Color2 getMatrix() {
        return this.matrix.copy();
    }

    public final void setMatrix(Color2 value) {
        this.matrix = value.copy();
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    public final boolean isDisabled() {
        return this.disabled;
    }

    public final void setDisabled(boolean value) {
        this.disabled = value;
    }

    public final boolean isNotLinked() {
        return this.notLinked;
    }

    private boolean notLinked;

    public final boolean isInverted() {
        return this.inverted;
    }

    public final void setInverted(boolean value) {
        this.inverted = value;
    }

    private boolean inverted;

    /**
     * Example: the records H1, H2, P1, P2, S, H3, P3 produce two groups, H2 with P1 and P2, and H3
     * with P3. H1 is dropped because no path follows it before the next header, and S only sets
     * closed. Record types other than the three checked here are skipped.
     */
    private void parse(PathRecordBase pathRecordBase, Size2 layerSize) {
        ObjectList<InkGroup> groups = new ObjectList<InkGroup>();
        SettingsRecord ps = null;
        GroupHeaderRecord gh = null;
        // One list can be reused because InkGroup builds its own strokes from it before clear
        // runs.
        ObjectList<PathRecord> subpaths = new ObjectList<>(); // Alloc only once
        for (PathItem record : pathRecordBase.getPaths()) {
            if (TypeHelper.isInstanceOf(record, GroupHeaderRecord.class)) {
                if (subpaths.size() > 0) {
                    groups.addItem(new InkGroup(gh, subpaths, layerSize));
                    subpaths.clear();
                }
                gh = (GroupHeaderRecord) record;
            } else if (TypeHelper.isInstanceOf(record, PathRecord.class)) {
                subpaths.addItem((PathRecord) record);
            } else if (TypeHelper.isInstanceOf(record, SettingsRecord.class)) {
                ps = (SettingsRecord) record;
            }
        }
        // Flushes the final group, since no later header triggers it.
        if (subpaths.size() > 0) {
            groups.addItem(new InkGroup(gh, subpaths, layerSize));
            subpaths.clear();
        }
        // If several settings records appear, the last one decides; without any, the layer is
        // treated as open.
        if (ps != null) {
            this.closed = ps.isClosed();
        } else {
            this.closed = false;
        }
        this.strokeGroups = groups;
        this.version = pathRecordBase.getVersion();
        this.notLinked = pathRecordBase.isNotLinked();
        this.disabled = pathRecordBase.isDisabled();
        this.inverted = pathRecordBase.isInverted();
    }
}
