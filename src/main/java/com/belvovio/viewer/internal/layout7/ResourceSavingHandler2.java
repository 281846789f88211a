/*
 * Single-method callback taking a ResourceOptions; implementations may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface ResourceSavingHandler2 {
    void resourceSaving(ResourceOptions resource) throws Exception;
}
