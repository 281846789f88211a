/*
 * Adds a WarningInfo with the event type, the subclass's getCode value and the message to the
 * Document2's property collection, and drops the report when that collection is null.
 */
package com.belvovio.viewer.internal.layout7;

abstract class DiagnosticReporter {
    private Document2 log;

    protected DiagnosticReporter(Document2 consumer) {
        this.log = consumer;
    }

    final void report(int eventType, String message) {
        if (log.getDocumentProperties() != null) {
            log.getDocumentProperties().add(new WarningInfo(eventType, getCode(), message));
        }
    }

    protected abstract int getCode();
}
