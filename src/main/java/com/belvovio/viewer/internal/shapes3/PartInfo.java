/*
 * Holds one package part's name, content type, target and relationship type, all set once in the
 * constructor. It reports whether the part's content type string names an Open XML format.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartType;

class PartInfo {
    private final String partName;
    private final PartType contentType;
    private final String target;
    private final String relType;

    public PartInfo(String partName, PartType contentType, String target, String relType) {
        this.partName = partName;
        this.contentType = contentType;
        this.target = target;
        this.relType = relType;
    }

    public final String getPartName() {
        return this.partName;
    }

    public final PartType getContentType() {
        return this.contentType;
    }

    public final String getTarget() {
        return this.target;
    }

    public final boolean isOpenXml() {
        // True when the content type contains "openxmlformats" and is not the Open XML OLE object
        // type; a null content type makes this throw.
        return !"application/vnd.openxmlformats-officedocument.oleObject".equals(this.contentType.getContentType()) && StringUtil.contains(this.contentType.getContentType(), "openxmlformats");
    }

    public final String getRelType() {
        return this.relType;
    }
}
