/*
 * Reads and writes a DocumentSettings element. readAttributes and writeAttributes carry five
 * integer attributes, while afterRead walks the child elements and dispatches each by name to a
 * read method that stores its value on the shared settings object. afterWrite emits the children
 * back in a fixed order, one write method per setting. SnapAngle values accumulate in the
 * settings' point list, and writeSnapAngles wraps them in a SnapAngles element on output.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.common.collections.lookup.NameIndex;

import java.util.Iterator;

class DocumentSettingsSerializer extends ElementSectionBase {
    private DocumentSettings docSettings;
    /**
     * The position of each name is its case number in afterRead's switch, so inserting or
     * reordering names here shifts the dispatch of every later name.
     */
    private static final NameIndex settingNames = new NameIndex("GlueSettings", "SnapSettings", "SnapExtensions", "SnapAngles", "SnapAngle", "DynamicGridEnabled", "ProtectStyles", "ProtectShapes", "ProtectMasters", "ProtectBkgnds", "CustomMenusFile", "CustomToolbarsFile", "AttachedToolbars");

    public DocumentSettingsSerializer(DocumentSettings docSettings, WriteContext context) throws Exception {
        super(docSettings.getNode(), context);
        this.docSettings = docSettings;
    }

    @Override
    protected void afterRead() throws Exception {
        ValueHolder4 holder = new ValueHolder4();
        // readNext fills holder with the next child name inside DocumentSettings and ends the loop
        // when it returns false; an index outside 0 to 12 matches no case, so that child is
        // ignored.
        while (getElement().readNext(holder, "DocumentSettings"))
            switch (settingNames.indexOf(holder.getValue())) {
                case 0:
                    readGlueSettings();
                    break;
                case 1:
                    readSnapSettings();
                    break;
                case 2:
                    readSnapExtensions();
                    break;
                // SnapAngles itself stores nothing; each SnapAngle value is handled by case 4.
                case 3:
                    skipSnapAngles();
                    break;
                case 4:
                    readSnapAngle();
                    break;
                case 5:
                    readDynamicGridEnabled();
                    break;
                case 6:
                    readProtectStyles();
                    break;
                case 7:
                    readProtectShapes();
                    break;
                case 8:
                    readProtectMasters();
                    break;
                case 9:
                    readProtectBkgnds();
                    break;
                case 10:
                    readCustomMenusFile();
                    break;
                case 11:
                    readCustomToolbarsFile();
                    break;
                case 12:
                    readAttachedToolbars();
                    break;
            }
    }

    @Override
    protected void afterWrite() throws Exception {
        // This order fixes the child order in the output and follows settingNames, except that
        // SnapAngle values are written inside writeSnapAngles rather than as a separate step.
        writeGlueSettings("GlueSettings");
        writeSnapSettings("SnapSettings");
        writeSnapExtensions("SnapExtensions");
        writeSnapAngles("SnapAngles");
        writeDynamicGridEnabled("DynamicGridEnabled");
        writeProtectStyles("ProtectStyles");
        writeProtectShapes("ProtectShapes");
        writeProtectMasters("ProtectMasters");
        writeProtectBkgnds("ProtectBkgnds");
        writeCustomMenusFile("CustomMenusFile");
        writeCustomToolbarsFile("CustomToolbarsFile");
        writeAttachedToolbars("AttachedToolbars");
    }

    @Override
    protected void readAttributes() {
        // Each attribute read falls back to the current field value, so a missing attribute keeps
        // what the object already holds; these attribute-to-field pairs match writeAttributes one
        // for one.
        docSettings.setPage(getElement().readInt("TopPage", docSettings.getPage()));
        docSettings.setZoom(getElement().readInt("DefaultTextStyle", docSettings.getZoom()));
        docSettings.setRotation(getElement().readInt("DefaultLineStyle", docSettings.getRotation()));
        docSettings.setWidth(getElement().readInt("DefaultFillStyle", docSettings.getWidth()));
        docSettings.setHeight(getElement().readInt("DefaultGuideStyle", docSettings.getHeight()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // The same attribute-to-field pairs as readAttributes, so written values read back into
        // the same fields.
        getWriter().writeInt("TopPage", docSettings.getPage());
        getWriter().writeInt("DefaultTextStyle", docSettings.getZoom());
        getWriter().writeInt("DefaultLineStyle", docSettings.getRotation());
        getWriter().writeInt("DefaultFillStyle", docSettings.getWidth());
        getWriter().writeInt("DefaultGuideStyle", docSettings.getHeight());
    }

    public void readGlueSettings() throws Exception {
        // Reads the current child's content as an int into left; writeGlueSettings writes it back
        // from the same field.
        docSettings.setLeft(getElement().readInt());
    }

    public void readSnapSettings() throws Exception {
        docSettings.setTop(getElement().readInt());
    }

    public void readSnapExtensions() throws Exception {
        docSettings.setDepth(getElement().readInt());
    }

    public void skipSnapAngles() {
    }

    public void readSnapAngle() throws Exception {
        // Each SnapAngle appends to the points list rather than replacing it, so three SnapAngle
        // children give three entries in file order; nothing here clears the list first.
        double angle = getElement().readDouble();
        docSettings.getPoints().add(angle);
    }

    public void readDynamicGridEnabled() throws Exception {
        // The five settings from DynamicGridEnabled to ProtectBkgnds are read as shorts and
        // written with writeShort below; a type change must be made on both sides.
        docSettings.setColumns(getElement().readShort());
    }

    public void readProtectStyles() throws Exception {
        docSettings.setRows(getElement().readShort());
    }

    public void readProtectShapes() throws Exception {
        docSettings.setLayer(getElement().readShort());
    }

    public void readProtectMasters() throws Exception {
        docSettings.setPriority(getElement().readShort());
    }

    public void readProtectBkgnds() throws Exception {
        docSettings.setFlags(getElement().readShort());
    }

    public void readCustomMenusFile() throws Exception {
        docSettings.setLabel(getElement().readString());
    }

    public void readCustomToolbarsFile() throws Exception {
        docSettings.setText(getElement().readString());
    }

    public void readAttachedToolbars() throws Exception {
        // Reads the content as raw bytes; writeAttachedToolbars hands the same array from getData
        // back to writeBytes.
        docSettings.setData(getElement().readBytes());
    }

    public void writeGlueSettings(String name) throws Exception {
        getWriter().writeIntElement(name, docSettings.getLeft());
    }

    public void writeSnapSettings(String name) throws Exception {
        getWriter().writeIntElement(name, docSettings.getTop());
    }

    public void writeSnapExtensions(String name) throws Exception {
        getWriter().writeIntElement(name, docSettings.getDepth());
    }

    public void writeSnapAngles(String name) throws Exception {
        // The SnapAngles wrapper is written only when this check on the point list passes, and its
        // SnapAngle children are written inside it by writeSnapAngle.
        if (!docSettings.getPoints().capacity()) {
            getWriter().startElement("SnapAngles");
            writeSnapAngle("SnapAngle");
            getWriter().endElement();
        }
    }

    public void writeSnapAngle(String name) throws Exception {
        // Each stored point is unboxed from Double and written as its own element, named by the
        // parameter, in list order; an entry that is not a Double would fail the cast.
        Iterator iterator = (docSettings.getPoints()).iterator();
        while (iterator.hasNext()) {
            double s = ((Double) iterator.next()).doubleValue();
            getWriter().writeDouble(name, s);
        }
    }

    public void writeDynamicGridEnabled(String name) throws Exception {
        getWriter().writeShort(name, docSettings.getColumns());
    }

    public void writeProtectStyles(String name) throws Exception {
        getWriter().writeShort(name, docSettings.getRows());
    }

    public void writeProtectShapes(String name) throws Exception {
        getWriter().writeShort(name, docSettings.getLayer());
    }

    public void writeProtectMasters(String name) throws Exception {
        getWriter().writeShort(name, docSettings.getPriority());
    }

    public void writeProtectBkgnds(String name) throws Exception {
        getWriter().writeShort(name, docSettings.getFlags());
    }

    public void writeCustomMenusFile(String name) throws Exception {
        getWriter().writeStringElement(name, docSettings.getLabel());
    }

    public void writeCustomToolbarsFile(String name) throws Exception {
        getWriter().writeStringElement(name, docSettings.getText());
    }

    public void writeAttachedToolbars(String name) throws Exception {
        byte[] data = docSettings.getData();
        getWriter().writeBytes(name, data);
    }
}
