package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public enum LicenseType {
    Evaluation, Licensed;
    /**
     * Three entries for two values: positions 0 and 2 both hold Evaluation.
     */
    static LicenseType[] levels =
            new LicenseType[]{Evaluation, Licensed, Evaluation};
}
