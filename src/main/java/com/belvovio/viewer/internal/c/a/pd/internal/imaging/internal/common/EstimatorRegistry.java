/*
 * Keeps a shared, ordered list of estimator descriptors and routes estimate requests to one of
 * them. Callers register descriptors first. estimate then asks findEstimator for the most recently
 * added descriptor whose supports accepts the source and delegates to it, so a later registration
 * shadows an earlier one for the same sources. collectLengths merges every descriptor's lengths
 * into one list. The list is static and this class does no locking around it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.Estimate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.EstimatorDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class EstimatorRegistry {
    /**
     * Registration order is meaningful because findEstimator scans from the end of this list.
     */
    public static final ItemList<EstimatorDescriptor> estimators = new ItemList();

    public static ItemList<Long> collectLengths() {
        ItemList<Long> lengths = new ItemList();
        Iterator iterator = estimators.iterator();

        try {
            while (iterator.hasNext()) {
                EstimatorDescriptor estimator = (EstimatorDescriptor) iterator.next();
                // Lengths are appended in registration order, one descriptor after another.
                lengths.addRange(estimator.getLengths());
            }
        } finally {
            // Runs even if getLengths throws, so an iterator that is Disposable is disposed on
            // every path.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return lengths;
    }

    public static EstimatorDescriptor[] getEstimators() {
        return estimators.toArray(new EstimatorDescriptor[0]);
    }

    // Searches from the most recently registered estimator backwards.
    public static EstimatorDescriptor findEstimator(RenderSource source) {
        for (int i = estimators.size() - 1; i >= 0; --i) {
            EstimatorDescriptor estimator = (EstimatorDescriptor) estimators.get_Item(i);
            if (estimator.supports(source)) {
                return estimator;
            }
        }

        return null;
    }

    /**
     * Returns null when no registered descriptor supports the source, so callers must check before
     * use.
     */
    public static Estimate estimate(RenderSource source, int moduleHash) {
        Estimate estimate = null;
        EstimatorDescriptor ed = findEstimator(source);
        if (ed != null) {
            estimate = ed.estimate(source, moduleHash);
        }

        return estimate;
    }

    public static void register(EstimatorDescriptor estimatorDescriptor) {
        // Null is rejected here, so findEstimator never meets a null entry added through this
        // method.
        if (estimatorDescriptor == null) {
            throw new ArgumentNullException("estimatorDescriptor");
        } else {
            estimators.addItem(estimatorDescriptor);
        }
    }

    public static void unregister(EstimatorDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new ArgumentNullException("exporterDescriptor");
        } else {
            estimators.removeItem(exporterDescriptor);
        }
    }

    private EstimatorRegistry() {
    }
}
