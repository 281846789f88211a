/*
 * Reads and writes the package core-properties part, moving values between a CorePropertiesElement
 * and a DocumentProperties2. Reading scans the part's XML for the coreProperties element in the
 * core-properties namespace and copies its fields across. Writing builds the element from the
 * properties and serializes it between beginWrite and endWrite. Fields are paired: creator with
 * author, category with template, contentStatus with manager, description with comments and
 * revision with version. Both directions cast the properties to DocumentProperties for the three
 * timestamps, so the argument must be that type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BaseDrawingPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.shapes3.common.elements.CorePropertiesElement;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CorePropertiesHandler extends BaseDrawingPart {
    void readCoreProperties(DocumentProperties2 properties) {
        // Content is parsed before the XML reader is used.
        this.parseContent();
        while (this.getXmlReader().read()) {
            // Node type 1 is an element start; every matching element is applied, so a later one
            // overwrites an earlier one.
            if (this.getXmlReader().getNodeType() == 1
                    && "http://schemas.openxmlformats.org/package/2006/metadata/core-properties".equals(this.getXmlReader().getNamespaceURI())
                    && this.getXmlReader().getLocalName().equals("coreProperties")) {
                CorePropertiesElement properties2 = new CorePropertiesElement(this.getXmlReader());
                properties.setTitle(properties2.getTitle());
                properties.setAuthor(properties2.getCreator());
                properties.setSubject(properties2.getSubject());
                properties.setKeywords(properties2.getKeywords());
                // The _x000d_ escape sequences are removed from the description before it becomes
                // the comments.
                properties.setComments(StringUtil.replace(properties2.getDescription(), "_x000d_", ""));
                properties.setTemplate(properties2.getCategory());
                properties.setManager(properties2.getContentStatus());
                properties.setContentType(properties2.getContentType());
                ((DocumentProperties) properties).setCreatedTime(properties2.getCreated().getValueOrDefault());
                ((DocumentProperties) properties).setModifiedTime(properties2.getModified().getValueOrDefault());
                ((DocumentProperties) properties).setLastPrintedTime(properties2.getLastPrinted().getValueOrDefault());
                properties.setLastSavedBy(properties2.getLastModifiedBy());
                // The one-element array carries the parsed value out; a revision that fails to
                // parse leaves the version unchanged.
                int[] revision = new int[1];
                boolean intResult = IntUtils.tryParseDefault(properties2.getRevision(), revision);
                int revisionValue = revision[0];
                if (intResult) {
                    properties.setVersion(revisionValue);
                }
            }
        }
        // The part is marked dirty once the whole reader is consumed, whether or not an element
        // matched.
        this.markDirty();
    }

    void writeCoreProperties(DocumentProperties2 properties) {
        beginWrite();
        CorePropertiesElement properties2 = new CorePropertiesElement();
        properties2.setTitle(properties.getTitle());
        properties2.setCreator(properties.getAuthor());
        properties2.setSubject(properties.getSubject());
        properties2.setKeywords(properties.getKeywords());
        properties2.setDescription(properties.getComments());
        properties2.setCategory(properties.getTemplate());
        properties2.setContentStatus(properties.getManager());
        properties2.setContentType(properties.getContentType());
        properties2.setCreated(((DocumentProperties) properties).getCreatedTime().getValueOrDefault());
        properties2.setModified(((DocumentProperties) properties).getModifiedTime().getValueOrDefault());
        properties2.setLastPrinted(((DocumentProperties) properties).getLastPrintedTime().getValueOrDefault());
        properties2.setLastModifiedBy(properties.getLastSavedBy());
        // The invariant culture keeps the revision text the same regardless of the current locale.
        properties2.setRevision(IntUtils.toStringWith(properties.getVersion(), CultureInfo2.getInvariantCulture()));
        properties2.writeTo(null, this.getXmlWriter(), "coreProperties");
        endWrite();
    }

    public CorePropertiesHandler(RelationshipOwnerPart parent, PackageItem part) {
        super(parent, part);
    }

    public CorePropertiesHandler(RelationshipOwnerPart parent, AbstractPartReference relationship) {
        super(parent, relationship);
    }

}
