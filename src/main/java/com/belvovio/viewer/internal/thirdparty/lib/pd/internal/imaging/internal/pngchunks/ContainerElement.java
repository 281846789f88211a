/*
 * Holds an element's payload as a raw byte array and moves it through save and restore: saveState
 * packs the array and its length into an ElementState, and restoreState puts the state's array
 * back in place.
 */
package com.belvovio.viewer.internal.thirdparty.lib.pd.internal.imaging.internal.pngchunks;

import com.belvovio.viewer.internal.thirdparty.lib.pd.internal.imaging.internal.pngcore.ElementContainer;

class ContainerElement extends NamedElement {
    private byte[] data;

    public ContainerElement(String name, ElementContainer container) {
        super(name, container);
    }

    private ContainerElement(ContainerElement source, ElementContainer container) {
        super(source.elementName, container);
        // Allocates a fresh array and copies every byte, so the new element never shares its
        // buffer with the source.
        data = new byte[source.data.length];
        System.arraycopy(source.data, 0, data, 0, source.data.length);
    }

    @Override
    public Element.ObjectType getKind() {
        return Element.ObjectType.NONE;
    }

    @Override
    public ElementState saveState() {
        ElementState state = createState(data.length, false);
        // The state holds the same array reference, not a copy, so later changes through either
        // one show in both.
        state.bytes = data;

        return state;
    }

    @Override
    public void restoreState(ElementState state) {
        data = state.bytes;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    @Override
    public void copyFrom(Element source) {
        // Takes the source's array by reference, unlike the private constructor, and the cast
        // requires the source to be a ContainerElement.
        data = ((ContainerElement) source).data;
    }
}
