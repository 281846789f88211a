package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;

/**
 * Represents the Named Pair Entry for Metadata record
 */
public class NamedPairEntry extends DwfWhipAttribute {

    /**
     * Index -255 is refused by ItemListAttribute.addEntry.
     */
    private int index;

    public int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        this.index = value;
    }

    private DwfString name;

    private void setName(DwfString value) {
        this.name = value;
    }

    private DwfString value;

    private void setValue(DwfString value) {
        this.value = value;
    }

    private boolean enabled;

    private void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Constructor of NamedPairEntry
     *
     * @param index     The index.
     * @param name      The name.
     * @param dwfString The value.
     */
    public NamedPairEntry(int index, DwfString name, DwfString dwfString) {
        this.setIndex(index);
        this.setName(name);
        this.setValue(dwfString);
        this.setEnabled(false);
    }

}
