package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.descriptors.ExporterDescriptor;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Keeps track of all registered exporters.
 * 
 * @see ExporterDescriptor
 * 
 */
public final class ExporterRegistry {
    /** All currently registered exporter descriptors. **/
    private static final ObjectList<ExporterDescriptor> exporters;

    /**
     * Gets all features which are supported with all exporters registered.
     * 
     */
    public static ObjectList<Long> getSupportedFeatures() {
        // Collect the features into a new list.
        ObjectList<Long> features = new ObjectList<Long>();

        // Features from all exporters are concatenated in registration order; duplicates are kept.
        Iterator<ExporterDescriptor> enumerator = exporters.iterator();
        try {
            while (enumerator.hasNext()) {
                ExporterDescriptor descriptor = enumerator.next();
                features.addRange(descriptor.getSupportedFeatures());
            }
        } finally {
            // A disposable iterator is disposed even if collecting the features throws.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return features;
    }

    static {
        // The list starts empty; exporters exist only after registerExporter is called.
        exporters = new ObjectList<ExporterDescriptor>();
    }

    private ExporterRegistry() {
        // Empty constructor to prevent this class creating
    }

    /**
     * Gets all currently registered exporters descriptors.
     * 
     * @return The exporters.
     */
    public static ExporterDescriptor[] getExporters() {
        // Returns the descriptors as an array in registration order, oldest first.
        return exporters.toArray(new ExporterDescriptor[0]);
    }

    /**
     * Returns any registered exporter descriptor which can export image according to export options specified.
     * 
     * @param image Image which is going to be exported.
     * @param exportOptions Image exporting options.
     * @return Descriptor of the exporter
     */
    public static ExporterDescriptor findExporter(RasterImage2 image, ExportOptions exportOptions) {
        // Search backwards so that the latest registered exporter takes precedence.
        for (int d = exporters.size() - 1; d >= 0; d--) {
            ExporterDescriptor current = exporters.get_Item(d);

            // The first descriptor that accepts the image and options is returned. Null is
            // returned when none accepts them or none are registered.
            if (current.canExport(image, exportOptions)) {
                return current;
            }
        }

        return null;
    }

    /**
     * Finds a suitable exporter for image exporting to a specific format.
     * 
     * @param image Source image that is going to be exported.
     * @param exportOptions Output saving options.
     * @return Exporter instance or <c>null</c> if no suitable saver can be found.
     */
    public static Exporter createExporter(RasterImage2 image, ExportOptions exportOptions) {
        Exporter exporter = null;
        // A null result means no exporter matched, not that creation failed. A matching descriptor
        // creates a new exporter on each call.
        ExporterDescriptor exporterDescriptor = findExporter(image, exportOptions);

        if (exporterDescriptor != null) {
            exporter = exporterDescriptor.createExporter();
        }

        return exporter;
    }

    /**
     * Registers specified {@link ExporterDescriptor}.
     * 
     * @param exporterDescriptor Exporter descriptor to register.
     */
    public static void registerExporter(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new ArgumentNullException("exporterDescriptor");
        }

        // No duplicate check is made; registering the same descriptor twice adds it twice.
        exporters.addItem(exporterDescriptor);
    }
}
