/*
 * A ProcessorBase whose process override has an empty body, so header and context are left
 * untouched for every record it is given.
 */
package com.belvovio.viewer.internal.core.api.shapes.imaging.steps;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;

/**
 * Represents a null step.
 */
public class NullStepA extends ProcessorBase {
    @Override
    protected void process(RecordHeader header, CopyContext context) {
    }
}
