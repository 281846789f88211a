/*
 * Copies four lock flags from ParagraphSettings onto the VmlShapeProperties held by the
 * container's "lock" child, writing 1 for locked and 2 for unlocked, and sets VmlExt to 2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShapeProperties;

class LockPropertiesWriter {
    public static void applyLockSettings(AbstractChartNode container, ParagraphSettings lockSettings) {
        VmlShapeProperties spTools = (VmlShapeProperties)container.getChild("lock").getContent();
        spTools.setVmlExt(2);
        spTools.setAspectRatio(lockSettings.isAspectRatioLocked()? 1: 2);
        spTools.setPosition(lockSettings.isPositionLocked()? 1: 2);
        spTools.setSelection(lockSettings.isSelectionLocked()? 1: 2);
        spTools.setGrouping(lockSettings.isGroupingLocked()? 1: 2);
    }
}
