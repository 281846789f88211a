/*
 * Callbacks fired during the element pass: entering and leaving an Aps block, element start and
 * end, and text values.
 */
package com.belvovio.viewer.internal.tree;

import com.belvovio.viewer.internal.core.common.drawing.support.serialization.NodeReader;

interface ParseListener {
    void enterApsBlock();

    void exitApsBlock();

    void startElement(NodeReader reader);

    void endElement(NodeReader reader);

    void addValue(String value);
}
