/*
 * Models one master: scalar attributes that start at sentinel values, a PageSheet that supplies
 * the shape collection, a connect collection, raw data bytes and relationship bookkeeping.
 * Construction wraps the object in a MasterElement node under the given parent, then initialize
 * builds the geometry, shapes and connects against that node, so the node has to exist first.
 * isDefault, also reached through the node, checks that every attribute and child is still unset.
 * indexInMasters and getDocument climb two node levels to the owning document, so they need the
 * master attached below a Masters node; dispose drops the children and releases the object.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.EncodedStringSource;
import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.runtime.system.ParseException2;

import java.util.ArrayList;

public class Master implements Cloneable {
    /**
     * Integer.MIN_VALUE marks an unset int attribute, and isDefault compares against these same
     * starting values, so changing an initial value here means changing isDefault as well; index
     * is not part of that check.
     */
    private int id = Integer.MIN_VALUE;
    private EncodedStringSource typeCode = EncodedStringSource.EMPTY;
    private EncodedStringSource uniqueID = EncodedStringSource.EMPTY;
    private int rank = 0;

    private String name = "";

    private String nameU = "";

    private int lineWeight = Integer.MIN_VALUE;
    private int fillColor = Integer.MIN_VALUE;
    private int index = Integer.MIN_VALUE;
    private String prompt = null;
    private int flags = 0;
    private int flagsB = 0;
    private int flagsC = Integer.MIN_VALUE;

    private PageSheet geometry;
    private ShapeCollection shapes;
    private byte[] data = null;
    private ConnectCollection connects;
    private NamedNode element;
    private ArrayList relationships = new ArrayList();
    private String relId = null;

    public Master() {
        this(null);
    }

    /**
     * The node is created first and initialize runs second, because the PageSheet and
     * ConnectCollection are built with that node as their parent.
     */
    Master(NamedNode nn1) {
        this.element = new MasterElement(this, nn1);
        initialize();
    }

    NamedNode getElement() {
        return element;
    }

    String getTypeName() {
        return "Master";
    }

    /**
     * Dereferences geometry, shapes and connects, so it works only until dispose sets them to
     * null; index, relId and relationships do not take part.
     */
    boolean isDefault() {
        return id == Integer.MIN_VALUE && EncodedStringSource.areEqual(typeCode, EncodedStringSource.EMPTY) && EncodedStringSource.areEqual(uniqueID, EncodedStringSource.EMPTY)
                && rank == 0
                && "".equals(name) && "".equals(nameU) && lineWeight == Integer.MIN_VALUE && fillColor == Integer.MIN_VALUE && prompt == null && flags == 0 && flagsB == 0
                && flagsC == Integer.MIN_VALUE && geometry.isDefault() && shapes.isDefault() && data == null && connects.isDefault();
    }

    /**
     * Clears the shape collection before dropping the reference, while geometry and connects are
     * only unlinked; shapes is null-checked, so a repeat call skips the clear step.
     */
    public void dispose() {
        geometry = null;
        if (shapes != null) {
            shapes.clear();
        }

        shapes = null;
        connects = null;
        ParseException2.release(this);
    }

    public int getID() {
        return id;
    }

    public void setID(int value) {
        id = value;
    }

    public EncodedStringSource getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(EncodedStringSource value) {
        typeCode = value;
    }

    public EncodedStringSource getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(EncodedStringSource value) {
        uniqueID = value;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int value) {
        rank = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getNameU() {
        return nameU;
    }

    public void setNameU(String value) {
        nameU = value;
    }

    public int getLineWeight() {
        return lineWeight;
    }

    public void setLineWeight(int value) {
        lineWeight = value;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int value) {
        fillColor = value;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String value) {
        prompt = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getFlagsB() {
        return flagsB;
    }

    public void setFlagsB(int value) {
        flagsB = value;
    }

    public int getFlagsC() {
        return flagsC;
    }

    public void setFlagsC(int value) {
        flagsC = value;
    }

    public ShapeCollection getShapes() {
        return shapes;
    }

    public ConnectCollection getConnects() {
        return connects;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public PageSheet getGeometry() {
        return geometry;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    ArrayList getRelationships() {
        return relationships;
    }

    String getRelId() {
        return relId;
    }

    void setRelId(String value) {
        relId = value;
    }

    /**
     * Linear scan by reference identity over the document's masters; returns -1 when this exact
     * object is not in the list, and the document is resolved again on every pass of the loop.
     */
    int indexInMasters() {
        for (int i = 0; i < getDocument().getMasters().getCount(); i++) {
            if (getDocument().getMasters().getMaster(i) == this) {
                return i;
            }
        }

        return -1;
    }

    private void initialize() {
        geometry = new PageSheet(getElement());
        // shapes is taken from the PageSheet just built, so this line has to follow the geometry
        // assignment.
        shapes = geometry.getShapesInternal();
        connects = new ConnectCollection(getElement());
    }

    private VisioDocument getDocument() {
        // After Masters.add, the node's parent is the Masters node and the grandparent is the
        // document node; a master attached any other way fails the cast, and a detached one has a
        // null parent.
        return ((VisioDocument.DocumentElement) getElement().getParent().getParent()).getDocument();
    }

    /**
     * Makes a shallow copy through Object.clone, then hands it to FieldDeepCloner.deepCloneFields
     * to replace field contents with copies; how deep each field goes depends on that helper.
     */
    public Object deepClone() throws Exception {
        Object obj = memberwiseClone();
        FieldDeepCloner.deepCloneFields(obj);
        return obj;
    }

    /**
     * The class implements Cloneable, so the catch branch is not expected to run; it rethrows
     * unchecked so callers need not handle CloneNotSupportedException.
     */
    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    class MasterElement extends NamedNode {
        private Master master;

        MasterElement(Master wrappedMaster, NamedNode parent) {
            super(wrappedMaster.getTypeName(), parent);
            master = wrappedMaster;
        }

        @Override
        boolean isDefault() {
            return master.isDefault();
        }

        @Override
        protected String getNodeName() {
            // Appends the master ID through the "[{0}]" pattern, so the nodes of different masters
            // are told apart by ID.
            return super.getNodeName() + MessageFormatter.format("[{0}]", new Object[]{master.getID()});
        }
    }
}
