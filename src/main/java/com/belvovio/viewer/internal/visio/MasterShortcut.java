/*
 * Holds a master shortcut's attributes (names, target names, prompt, line weight, fill colour,
 * flags and raw data) and wraps itself in a MasterShortcutElement node whose default check and
 * name delegate back to it. isDefault holds only while every field keeps its initial value.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

public class MasterShortcut {
    /**
     * Ints start at Integer.MIN_VALUE and text at the empty string, matching the comparisons in
     * isDefault; unlike Master, prompt starts empty rather than null and flags starts at
     * Integer.MIN_VALUE rather than 0.
     */
    private int id = Integer.MIN_VALUE;
    private String name = "";
    private String nameU = "";
    private int lineWeight = Integer.MIN_VALUE;
    private int fillColor = Integer.MIN_VALUE;
    private String prompt = "";
    private String targetName = "";
    private String targetNameU = "";
    private int flags = Integer.MIN_VALUE;
    private byte[] data = null;
    private NamedNode element;

    public MasterShortcut() {
        this(null);
    }

    /**
     * The no-argument constructor passes a null parent, so the node stays detached until a
     * collection such as MasterShortcuts.add sets its parent.
     */
    MasterShortcut(NamedNode parent) {
        this.element = new MasterShortcutElement(this, parent);
    }

    NamedNode getElement() {
        return element;
    }

    String getTypeName() {
        return "MasterShortcut";
    }

    boolean isDefault() {
        // The string checks use "".equals(field), so a null name, prompt or target name set
        // through a setter counts as non-default instead of throwing.
        return this.id == Integer.MIN_VALUE && "".equals(this.name) && "".equals(this.nameU) && this.lineWeight == -2147483648 && this.fillColor == -2147483648 && "".equals(this.prompt) && "".equals(this.targetName) && "".equals(this.targetNameU) && this.flags == -2147483648 && this.data == null;
    }

    public int getID() {
        return this.id;
    }

    public void setID(int value) {
        this.id = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getNameU() {
        return this.nameU;
    }

    public void setNameU(String value) {
        this.nameU = value;
    }

    public int getLineWeight() {
        return this.lineWeight;
    }

    public void setLineWeight(int value) {
        this.lineWeight = value;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(int value) {
        this.fillColor = value;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public void setPrompt(String value) {
        this.prompt = value;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTargetName(String value) {
        this.targetName = value;
    }

    public String getTargetNameU() {
        return this.targetNameU;
    }

    public void setTargetNameU(String value) {
        this.targetNameU = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    class MasterShortcutElement extends NamedNode {
        private MasterShortcut masterShortcut;

        MasterShortcutElement(MasterShortcut target, NamedNode parent) {
            super(target.getTypeName(), parent);
            masterShortcut = target;
        }

        @Override
        boolean isDefault() {
            return this.masterShortcut.isDefault();
        }

        @Override
        protected String getNodeName() {
            // Appends the shortcut ID through the "[{0}]" pattern, so sibling nodes can be told
            // apart by ID.
            return super.getNodeName() + MessageFormatter.format("[{0}]", new Object[]{this.masterShortcut.getID()});
        }
    }
}
