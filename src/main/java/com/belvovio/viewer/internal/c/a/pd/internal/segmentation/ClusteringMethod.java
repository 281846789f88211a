/*
 * Integer constants that name the clustering methods. When the class initializes, a nested builder
 * registers them with EnumBase under their display names. The class cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Enumerates possible methods.
 */
public final class ClusteringMethod extends EnumBase {
    public static final int MANUAL = 0;
    public static final int KMEANS = 1;
    public static final int FUZZY_C_MEANS = 2;
    public static final int WATERSHED = 3;
    public static final int GRAPH_CUT = 4;

    static {
        // Reading MANUAL or the other constants does not run this, because they are compile-time
        // constants inlined where they are used.
        EnumBase.register(new ClusteringMethodRegistrar());
    }

    private ClusteringMethod() {
    }

    private static final class ClusteringMethodRegistrar extends ConstantEnumBuilder {
        ClusteringMethodRegistrar() {
            super(ClusteringMethod.class, Integer.class);

            addConstant("Manual", MANUAL);
            addConstant("KMeans", KMEANS);
            addConstant("FuzzyCMeans", FUZZY_C_MEANS);
            addConstant("Watershed", WATERSHED);
            addConstant("GraphCut", GRAPH_CUT);
        }
    }
}
