/*
 * Reads the fullest extrusion record, object type 38. After the nine point doubles read by the
 * base class, it reads a label, two ints, four doubles, seven int flags, two more ints and three
 * strings. Every string is decoded with the EntityProperties context given to the constructor.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.format.support.EntityProperties;

public class CadExtrusionFull extends CadExtrusionData {
    private EntityProperties context;
    private int index;
    private int mode;
    private double weight;
    private boolean visible;
    private boolean locked;
    private boolean hidden;
    private boolean frozen;
    private boolean selectable;
    private boolean plottable;
    private boolean printable;
    private int order;
    private int priority;
    private String prompt;
    private String description;

    /**
     * The context is kept only for the readUnicodeString calls in parse and is stored as given.
     */
    public CadExtrusionFull(byte[] data, EntityProperties context) {
        super(data);
        this.context = context;
        setObjectType(38);
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final void setWeight(double value) {
        this.weight = value;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    public final void setFrozen(boolean value) {
        this.frozen = value;
    }

    public final void setSelectable(boolean value) {
        this.selectable = value;
    }

    public final void setPlottable(boolean value) {
        this.plottable = value;
    }

    public final void setPrintable(boolean value) {
        this.printable = value;
    }

    public final void setOrder(int value) {
        this.order = value;
    }

    public final void setPriority(int value) {
        this.priority = value;
    }

    public final void setPrompt(String value) {
        this.prompt = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    @Override
    public void parse() {
        // The base points come first; reading them later would shift every following field.
        super.parse();
        // Here the label is read before the numbers, whereas the styled variant reads it last.
        setLabel(readUnicodeString(context));
        setIndex(readInt());
        setMode(readInt());
        setThickness(readDouble());
        setScale(readDouble());
        setRotation(readDouble());
        setWeight(readDouble());
        // Each flag is a full int, and any nonzero value means true, so 2 gives true and 0 gives
        // false.
        setVisible(readInt() != 0);
        setLocked(readInt() != 0);
        setHidden(readInt() != 0);
        setFrozen(readInt() != 0);
        setSelectable(readInt() != 0);
        setPlottable(readInt() != 0);
        setPrintable(readInt() != 0);
        setOrder(readInt());
        setPriority(readInt());
        // The three strings follow in fixed order: prompt, name, description.
        setPrompt(readUnicodeString(context));
        setName(readUnicodeString(context));
        setDescription(readUnicodeString(context));
    }
}
