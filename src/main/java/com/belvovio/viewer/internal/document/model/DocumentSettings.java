/*
 * Empty node type with no fields or bindings of its own.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.datatree.DataNodeBase;

public class DocumentSettings extends DataNodeBase {
    public DocumentSettings() {}
}
