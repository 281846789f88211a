/*
 * Defines the QUEUEMARKEREVENT record as a Paragraph built from 1 and that name.
 */
package com.belvovio.viewer.internal.visio;

class QueueMarkerEventRecord extends Paragraph {

    public QueueMarkerEventRecord() {
        super(1, "QUEUEMARKEREVENT");
    }
}
