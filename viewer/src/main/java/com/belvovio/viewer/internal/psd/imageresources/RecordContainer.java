/*
 * Exposes held payload records as an array; DrawingRecords implements it.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public interface RecordContainer {
    ResourcePayload[] getRecords();
}
