/*
 * A sequential draw operation built from the load options' encryption info; when it is active and
 * counting is enabled, maxCount becomes the count of rootNode.getChildNodes(8, true).
 */
package com.belvovio.viewer.internal.layout7;

final class CountingStream extends SequentialDrawOperation
{
    CountingStream(DocumentModel document, final LoadOptions2 loadOptions2) {
        super(document, loadOptions2.getEncryptionInfo(), 262144, 0);
        if (this.isActive() && this.isCountingEnabled()) {
            this.maxCount = this.rootNode.getChildNodes(8, true).getCount();
        }
    }
}
