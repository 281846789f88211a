/*
 * Leaf node of type 36 carrying a file name; the constructor passes the name through a private
 * setter that rejects an empty value, and visitors receive the node through visitFileReference.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class FileReferenceNode extends Node2 {

    private String fileName;

    FileReferenceNode(DocumentModel document, String fileName) {
        super(document);
        setFileName(fileName);
    }

    final String getFileName() {
        return fileName;
    }

    /**
     * Because this setter is private, the name is fixed once construction finishes.
     */
    private void setFileName(String value) {
        ArchiveUtil.requireNotEmpty(value, "fileName");

        fileName = value;
    }

    @Override
    public int getNodeType() {
        return 36;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return continueVisit(visitor.visitFileReference(this));
    }
}
