/*
 * A plan with an id, its features and the id of its family. Metered2 reads the family through
 * familyId and reports usage against the features.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

class ProductPlan {

    private long id;
    private String name;
    /**
     * Starts as an empty list, but setFeatures can replace it with any value, including null.
     */
    private PlanFeatureList features = new PlanFeatureList();
    private long familyId;

    public long getId() {
        return this.id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public PlanFeatureList getFeatures() {
        return this.features;
    }

    public void setFeatures(PlanFeatureList value) {
        this.features = value;
    }

    public long getFamilyId() {
        return this.familyId;
    }

    public void setFamilyId(long value) {
        this.familyId = value;
    }

}
