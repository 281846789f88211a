package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

/**
 * Data of a PostScript document shared by the parsers.
 */
public class ParseState {
    private byte[] bytes;
    /**
     * This defaults to 4. EexecSection drops this many decoded bytes from the front of each
     * section.
     */
    private int headerLength = 4;
    private boolean binary;
    /**
     * Original data of the Postscript document.
     *
     * @return A byte[] object.
     */
    public final byte[] getBytes() { return bytes; }
    /**
     * The array is stored as given and is read by every parser built on this state.
     */
    public final void setBytes(byte[] value) { bytes = value; }
    /**
     * Header length of postscript document.
     *
     * @return An int value.
     */
    public final int getHeaderLength() { return headerLength; }
    public final void setHeaderLength(int value) { headerLength = value; }
    /**
     * Whether the pfb was binary before loading into this state.
     *
     * @return <b>true</b> if was binary, otherwise <b>false</b>
     */
    public final boolean isBinary() { return binary; }
    public final void setBinary(boolean value) { binary = value; }
}
