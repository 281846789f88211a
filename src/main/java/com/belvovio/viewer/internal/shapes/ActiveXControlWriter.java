/*
 * Writes one ax:ocx XML element for an ActiveX control: its class id, an optional relationship id,
 * the namespaces, a persistence mode and, for a control of type 11, a list of ax:ocxPr name/value
 * properties. The constructor used decides the inputs: the byte constructor supplies raw class id
 * bytes, and the control constructor supplies a control whose properties can be written.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.cells.core.shapes.system.base.ColorInfo;
import com.belvovio.viewer.internal.cells.core.shapes.system.base.StringBuilderUtils;

class ActiveXControlWriter extends DefaultWalker {
    /**
     * Written as ax:classid; when null, writeXml fills it from classIdBytes on its first call, and
     * later calls reuse that derived value.
     */
    private String classId;
    private FontControl control;
    
    /**
     * Set only by the byte constructor; deriving a class id needs at least 16 bytes, and a
     * non-null array also makes writeXml emit r:id.
     */
    private byte[] classIdBytes;
    /**
     * Only codes 0, 1 and 3 map to a persistence name; any other value leaves the ax:persistence
     * attribute out.
     */
    private int persistence;
    
    ActiveXControlWriter(String classId, byte[] classIdBytes, int persistence) {
	this.classId = classId;
	this.classIdBytes = classIdBytes;
	this.persistence = persistence;
    }

    ActiveXControlWriter(String classId, FontControl control, int persistence) {
	this.classId = classId;
	this.control = control;
	this.persistence = persistence;
    }
    
    @Override
    void writeXml(XmlWriter v) throws Exception {
        v.writeStartElement("ax:ocx");

        // An explicit classId always wins; otherwise the bytes are wrapped in a ColorInfo,
        // formatted by StringBuilderUtils and enclosed in braces.
        if (classId == null && classIdBytes != null) {
            byte[] bytes = new byte[16];
            System.arraycopy(this.classIdBytes, 0, bytes, 0, bytes.length);

            // the class id is built from the first 16 bytes
            ColorInfo guid = new ColorInfo(bytes);
            classId = "{" + StringBuilderUtils.format(guid) + "}";
        }

        v.writeAttributeString("ax:classid", classId);

        // The fixed relationship id rId1 is written only when raw bytes were supplied, so only
        // writers built with the byte constructor carry it.
        if (classIdBytes != null)
            v.writeAttributeString("r:id", "rId1");

        v.writeAttributeString("xmlns:ax", "http://schemas.microsoft.com/office/2006/activeX");

        String persistenceName = null;

        switch (persistence) {
            case 0:
                persistenceName = "persistPropertyBag";
        	break;
            case 1:
                persistenceName = "persistStorage";
        	break;
            case 3:
                persistenceName = "persistStreamInit";
        	break;
        }

        if (persistenceName != null)
            v.writeAttributeString("ax:persistence", persistenceName);

        v.writeAttributeString("xmlns:r", Namespaces.relationshipsNs);

        // Properties are written only when the control's getType returns 11; writers built from
        // bytes have no control and produce an element with attributes only.
        if (control != null) {
            switch (control.getType()) {
            case 11:
        	    writeControlProperties(v);
                break;
            }
        }

        v.writeEndElement();
        v.flush();
    }
    
    /**
     * The cast requires a type 11 control to be an OleObjectInfo; each field becomes its own
     * ax:ocxPr, numbers in HexUtils form, autoSize as 1 or 0, caption as given.
     */
    private void writeControlProperties(XmlWriter v) throws Exception {
        OleObjectInfo info = (OleObjectInfo) control;

        writeProperty(v, "_cx", HexUtils.format(info.width));
        writeProperty(v, "_cy", HexUtils.format(info.height));

        writeProperty(v, "Style", HexUtils.format(info.rowIndex));
        writeProperty(v, "SubStyle", HexUtils.format(info.columnIndex));

        writeProperty(v, "Validation", HexUtils.format(info.rowSpan));
        writeProperty(v, "LineWeight", HexUtils.format(info.columnSpan));

        writeProperty(v, "Direction", HexUtils.format(info.borderStyle));
        writeProperty(v, "ShowData", info.autoSize ? "1" : "0");

        writeProperty(v, "Value", info.caption);

        writeProperty(v, "ForeColor", HexUtils.format(info.getForeOleColor()));
        writeProperty(v, "BackColor", HexUtils.format(info.getBackOleColor()));
    }

    /**
     * Emits one complete ax:ocxPr element, so it must be called while the ax:ocx element is still
     * open.
     */
    private void writeProperty(XmlWriter v, String name, String value) throws Exception {
        v.writeStartElement("ax:ocxPr");
        v.writeAttributeString("ax:name", name);
        v.writeAttributeString("ax:value", value);
        v.writeEndElement();
    }
}
