/*
 * Sets up data-label formatting for a target shape. The constructor records the source element and
 * its shadow format, and onCreate builds an expanded container whose flag record gets instance 1
 * and a fixed option pattern.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;

class DataLabelConfigurator extends ShapeFormatBase {
    DataLabelConfigurator(DocumentElement tag, ShapeGroup2 targetShape) {
        super(targetShape);
        this.tag = tag;
        this.sourceFormat = tag.getShadowFormat();
    }

	@Override
    void onCreate() {
        this.targetContainer = this.getDocument().getContainerFactory().createContainer();
        this.addedToList = true;
        this.targetContainer.setExpanded(true);

        // The cast assumes the factory's container is a PresentationContext and throws
        // ClassCastException otherwise. Options 1–10 are cleared, and only 11 and 12 are set.
        PresentationContext chartExtraData = (PresentationContext) this.targetContainer;
        FlagRecord2 presRecord = chartExtraData.getFlagRecord();
        presRecord.getHeader().setInstance((short) 1);
        presRecord.setOption1( false);
        presRecord.setOption2( false);
        presRecord.setOption3( false);
        presRecord.setOption4( false);
        presRecord.setOption5( false);
        presRecord.setOption6( false);
        presRecord.setOption7( false);
        presRecord.setOption8( false);
        presRecord.setOption9( false);
        presRecord.setOption10( false);
        presRecord.setOption11( true);
        presRecord.setOption12( true);
    }
}
