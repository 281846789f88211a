package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.descriptors.EstimateResult;
import com.belvovio.viewer.internal.common.api.imaging.internal.descriptors.EstimatorDescriptor;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Keeps track of all registered estimators.
 * 
 * @see EstimatorDescriptor
 * 
 */
public final class EstimatorRegistry {
    /** All currently registered estimator descriptors. **/
    private static final ObjectList<EstimatorDescriptor> estimators;

    static {
        // The list starts empty; estimators exist only after registerEstimator is called.
        estimators = new ObjectList<EstimatorDescriptor>();
    }

    private EstimatorRegistry() {
        // Empty constructor to prevent this class creating
    }

    /**
     * Gets all features which are supported with all estimators registered.
     * 
     */
    public static ObjectList<Long> getSupportedFeatures() {
        // Collect the features into a new list.
        ObjectList<Long> features = new ObjectList<Long>();

        // Features from all estimators are concatenated in registration order; duplicates are
        // kept.
        Iterator<EstimatorDescriptor> enumerator = estimators.iterator();
        try {
            while (enumerator.hasNext()) {
                EstimatorDescriptor descriptor = enumerator.next();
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

    /**
     * Gets all currently registered estimator descriptors.
     * 
     * @return The estimators.
     */
    public static EstimatorDescriptor[] getEstimators() {
        // Returns the descriptors as an array in registration order, oldest first.
        return estimators.toArray(new EstimatorDescriptor[0]);
    }

    /**
     * Returns any registered estimator descriptor which can estimate the specified image.
     * 
     * @param image Input image to estimate.
     * @return <see cref="EstimatorDescriptor"/> which can estimate the image, or <c>null</c>.
     */
    public static EstimatorDescriptor findEstimator(RasterImage2 image) {
        // Search backwards so that the latest registered estimator takes precedence.
        for (int d = estimators.size() - 1; d >= 0; d--) {
            EstimatorDescriptor current = estimators.get_Item(d);

            // The first descriptor that accepts the image is returned. Null is returned when none
            // accepts it or none are registered.
            if (current.canEstimate(image)) {
                return current;
            }
        }

        return null;
    }

    /**
     * Returns null when no estimator accepts the image. The precision is passed through unchanged.
     */
    public static EstimateResult getEstimate(RasterImage2 image, int precision) {
        EstimateResult result = null;
        EstimatorDescriptor estimatorDescriptor = findEstimator(image);

        if (estimatorDescriptor != null) {
            result = estimatorDescriptor.estimate(image, precision);
        }

        return result;
    }

    /**
     * Registers specified {@link EstimatorDescriptor}.
     * 
     * @param estimatorDescriptor Estimator descriptor to register.
     */
    public static void registerEstimator(EstimatorDescriptor estimatorDescriptor) {
        if (estimatorDescriptor == null) {
            throw new ArgumentNullException("estimatorDescriptor");
        }

        // No duplicate check is made; registering the same descriptor twice adds it twice.
        estimators.addItem(estimatorDescriptor);
    }
}
