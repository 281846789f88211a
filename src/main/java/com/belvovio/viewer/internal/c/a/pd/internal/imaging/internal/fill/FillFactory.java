package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.SolidColorResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PatternResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.LayerRecords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.WeakHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class FillFactory {
    /**
     * Prevents a default instance of the {@see FillFactory} class from being created.
     */
    private FillFactory() {
    }

    /**
     * Creates the desired fill object.
     *
     * @param header  The psd header.
     * @param palette A color palette.
     * @param records A lot of layer records.
     * @param writer  An instance of the {@see PsdImageWriter}.
     */
    public static FillFormat createFill(PsdHeader header, ColorPalette4 palette, RecordHeader[] records, PsdImageWriter writer) {
        // The first solid, gradient or pattern record decides the result. An empty array, or one
        // with none of these, returns null.
        for (RecordHeader record : records) {
            if (TypeHelper.isOfType(record, SolidColorResource.class)) {
                return FillFormat.create(header, palette);
            } else if (TypeHelper.isOfType(record, ResourceCollection.class)) {
                return FillFormat.create(header, palette);
            } else if (TypeHelper.isOfType(record, PatternResource.class)) {
                FillFormat fill = FillFormat.create(header, palette);

                // Update the pattern fill when the writer's records change.
                FillChangeListener listener = new FillChangeListener(fill);
                // Removing before adding keeps a single subscription if an equal handler is
                // already registered.
                writer.resourceChanged.remove(listener);
                writer.resourceChanged.add(listener);

                return fill;
            }
        }

        return null;
    }

    /**
     * Passes the writer's changed layer records on to the fill's updateFromPattern.
     */
    private static final class FillChangeListener extends WeakHandler<FillFormat, LayerRecords> {

        public FillChangeListener(FillFormat owner) {
            super(owner);
        }

        @Override
        protected void handle(FillFormat target, Object sender, LayerRecords eventargs) {
            target.updateFromPattern(sender, eventargs);
        }
    }
}
