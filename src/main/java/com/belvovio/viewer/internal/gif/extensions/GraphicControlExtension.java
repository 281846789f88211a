package com.belvovio.viewer.internal.gif.extensions;

import com.belvovio.viewer.internal.common.api.imaging.formats.gif.PostScriptDocument;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * GIF graphic control extension, always written as 8 bytes: introducer, label 0xF9, block size 4,
 * flags, two delay bytes, transparent index and a zero terminator.
 */
public class GraphicControlExtension extends PostScriptDocument {

    /// <summary>
    /// Represents the number of disposal methods.
    /// </summary>
    public static final int DisposalMethodCount = 8;

    /// <summary>
    /// Gets the graphic control extension label.
    /// </summary>
    public static final byte GraphicControlExtensionLabel = (byte) 249;

    /// <summary>
    /// Gets the graphic control extension block size.
    /// </summary>
    public static final byte GraphicControlBlockSize = 4;

    /// <summary>
    /// Specifies the delay, in units of 1/100th of a second, to pause before continuing displaying the next frame in the animation.
    /// This only has meaning if the GIF contains multiple images.
    /// </summary>
    private int delayTime;

    /// <summary>
    /// Specifies the flags as described at the flags method.
    /// </summary>
    private byte flags;

    /// <summary>
    /// Represents the index in the currently active color table for the transparent color.
    /// </summary>
    private byte transparentColorIndex;

    /// <summary>
    /// Initializes a new instance of the <see cref="GraphicControlExtension"/> class.
    /// </summary>
    public GraphicControlExtension() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GraphicControlExtension"/> class.
    /// </summary>
    /// <param name="flags">The flags.</param>
    /// <param name="delayTime">The delay time.</param>
    /// <param name="transparentColorIndex">The transparent color index.</param>
    public GraphicControlExtension(byte flags, int delayTime, byte transparentColorIndex) {
        super();
        // Flags are stored as given. Unlike the constructor below, this one does not range-check
        // the disposal bits.
        this.flags = flags;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GraphicControlExtension"/> class.
    /// </summary>
    /// <param name="delayTime">The delay time.</param>
    /// <param name="hasTransparentColor">if set to <c>true</c> [has transparent color].</param>
    /// <param name="transparentColorIndex">The transparent color index.</param>
    /// <param name="userInputExpected">if set to <c>true</c> [user input expected].</param>
    /// <param name="disposalMethod">The disposal method.</param>
    public GraphicControlExtension(int delayTime, boolean hasTransparentColor, byte transparentColorIndex,
                                   boolean userInputExpected, int disposalMethod) {
        super();
        // createFlags throws when disposalMethod is above 7.
        flags = createFlags(hasTransparentColor, userInputExpected, disposalMethod);
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /// <summary>
    /// Gets or sets the delay, in units of 1/100th of a second, to pause before continuing displaying the next frame in the GIF.
    /// This only has meaning if the GIF contains multiple images.
    /// </summary>
    /// <value>The delay, in 1/100th of a second, before the frame render will continue.</value>
    public int getDelayTime() {
        return delayTime;
    }

    /// <summary>
    /// Sets the delay, in units of 1/100th of a second, to pause before continuing displaying the next frame in the GIF.
    /// This only has meaning if the GIF contains multiple images.
    /// </summary>
    /// <value>The delay, in 1/100th of a second, before the frame render will continue.</value>
    public void setDelayTime(int value) {
        // The changed flag is set only when the value differs. Every setter in this class follows
        // the same rule.
        if (delayTime != value) {
            delayTime = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the flags.
    /// </summary>
    /// <value>The flags.</value>
    /// <remarks>
    /// <code>
    /// Packed fields.
    /// 4-2 : Disposal method indicating the way in which the graphic is to be treated after being displayed:
    ///         000
    ///             - No disposal specified. The decoder is not required to take any action.
    ///         001
    ///             - Do not dispose. The graphic is to be left in place.
    ///         010
    ///             - Restore to background color. The area used by the graphic must be restored to the background color.
    ///         011
    ///             - Restore to previous. The decoder is required to restore the area overwritten by the graphic with what was
    ///               there prior to rendering the graphic.
    ///         100-111
    ///             - To be defined.
    /// 1 : User input flag, when set to 1 indicates that processing will continue when user input is entered.
    ///     The nature of the User input is determined by the Application field in the preceding Application Extension.
    /// 0 : Transparency flag, when set to 1, Transparency Index is given in the Transparent Index field.
    /// </code>
    /// </remarks>
    public byte getFlags() {
        return flags;
    }

    /// <summary>
    /// Sets the flags.
    /// </summary>
    /// <value>The flags.</value>
    /// <remarks>
    /// <code>
    /// Packed fields.
    /// 4-2 : Disposal method indicating the way in which the graphic is to be treated after being displayed:
    ///         000
    ///             - No disposal specified. The decoder is not required to take any action.
    ///         001
    ///             - Do not dispose. The graphic is to be left in place.
    ///         010
    ///             - Restore to background color. The area used by the graphic must be restored to the background color.
    ///         011
    ///             - Restore to previous. The decoder is required to restore the area overwritten by the graphic with what was
    ///               there prior to rendering the graphic.
    ///         100-111
    ///             - To be defined.
    /// 1 : User input flag, when set to 1 indicates that processing will continue when user input is entered.
    ///     The nature of the User input is determined by the Application field in the preceding Application Extension.
    /// 0 : Transparency flag, when set to 1, Transparency Index is given in the Transparent Index field.
    /// </code>
    /// </remarks>
    public void setFlags(byte value) {
        // Compared as unsigned bytes.
        if ((flags & 0xFF) != (value & 0xFF)) {
            flags = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets the index in the currently active color table for the transparent color.
    /// </summary>
    /// <value>The index in the currently active color table for the transparent color.</value>
    public byte getTransparentColorIndex() {
        return transparentColorIndex;
    }

    /// <summary>
    /// Sets the index in the currently active color table for the transparent color.
    /// </summary>
    /// <value>The index in the currently active color table for the transparent color.</value>
    public void setTransparentColorIndex(byte value) {
        if ((value & 0xFF) != (transparentColorIndex & 0xFF)) {
            transparentColorIndex = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets the disposal method indicating the way in which the graphic is to be treated after being displayed:
    /// 000 - No disposal specified. The decoder is not required to take any action.
    /// 001 - Do not dispose. The graphic is to be left in place.
    /// 010 - Restore to background color. The area used by the graphic must be restored to the background color.
    /// 011 - Restore to previous. The decoder is required to restore the area overwritten by the graphic with what was
    ///       there prior to rendering the graphic.
    /// 100-111 - To be defined..
    /// </summary>
    /// <value>The disposal method.</value>
    public int getDisposalMethod() {
        // Bits 2 to 4 hold the disposal method. Flags 0x09 give (0x09 & 0x1C) >> 2 = 2.
        return ((flags & 0xFF) & 0x1C) >> 2;
    }

    /// <summary>
    /// Sets the disposal method indicating the way in which the graphic is to be treated after being displayed:
    /// 000 - No disposal specified. The decoder is not required to take any action.
    /// 001 - Do not dispose. The graphic is to be left in place.
    /// 010 - Restore to background color. The area used by the graphic must be restored to the background color.
    /// 011 - Restore to previous. The decoder is required to restore the area overwritten by the graphic with what was
    ///       there prior to rendering the graphic.
    /// 100-111 - To be defined..
    /// </summary>
    /// <value>The disposal method.</value>
    /// <exception cref="ArgumentOutOfRangeException"><paramref name="value"/> is more than 7.</exception>
    public void setDisposalMethod(int value) {
        // The field has only three bits, so values above 7 are rejected.
        if (value > 7) {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        }

        // The old disposal bits are cleared before the new ones are OR-ed in; otherwise setting 1
        // over 2 would give 3. Mask 0xE3 keeps bits 0, 1 and 5 to 7. Flags 0x09 with value 3
        // become 0x01 | 0x0C = 0x0D.
        // This local flags shadows the field, which is reached as this.flags.
        byte flags = (byte) (((this.flags & 0xFF) & 0xE3) | ((value << 2)));
        if (this.flags != flags) {
            this.flags = flags;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets a value indicating whether the <see cref="GraphicControlExtension"/> user input expected.
    /// User input flag, when set to 1 indicates that processing will continue when user input is entered.
    /// The nature of the User input is determined by the Application field in the preceding Application Extension.
    /// </summary>
    public boolean getUserInputExpected() {
        // Bit 1 is the user-input flag.
        return ((flags & 0xFF) & 0x02) > 0;
    }

    /// <summary>
    /// Sets a value specifying whether the <see cref="GraphicControlExtension"/> user input expected.
    /// User input flag, when set to 1 indicates that processing will continue when user input is entered.
    /// The nature of the User input is determined by the Application field in the preceding Application Extension.
    /// </summary>
    public void setUserInputExpected(boolean value) {
        // Sets bit 1 with 0x02 or clears it with 0xFD, leaving the other bits as they are.
        byte newFlags = value ? ((byte) ((flags & 0xFF) | 0x02)) : ((byte) ((flags & 0xFF) & 0xFD));

        if ((flags & 0xFF) != (newFlags & 0xFF)) {
            flags = newFlags;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets a value indicating whether the <see cref="GraphicControlExtension"/> has transparent color.
    /// Transparency flag, when set to 1, Transparency Index is given in the Transparent Index field.
    /// </summary>
    public boolean hasTransparentColor() {
        // Bit 0 is the transparency flag. The transparent index applies only while it is set.
        return ((flags & 0xFF) & 0x01) > 0;
    }

    /// <summary>
    /// Sets a value specifying whether the <see cref="GraphicControlExtension"/> has transparent color.
    /// Transparency flag, when set to 1, Transparency Index is given in the Transparent Index field.
    /// </summary>
    public void setTransparentColor(boolean value) {
        // Sets bit 0 with 0x01 or clears it with 0xFE, leaving the other bits as they are.
        byte newFlags = value ? ((byte) ((flags & 0xFF) | 0x01)) : ((byte) ((flags & 0xFF) & 0xFE));

        if ((flags & 0xFF) != (newFlags & 0xFF)) {
            flags = newFlags;
            setChanged(true);
        }
    }

    /// <summary>
    /// Creates the flags.
    /// </summary>
    /// <param name="hasTransparentColor">if set to <c>true</c> [has transparent color].</param>
    /// <param name="userInputExpected">if set to <c>true</c> [user input expected].</param>
    /// <param name="disposalMethod">The disposal method.</param>
    /// <returns>Flags byte</returns>
    public static byte createFlags(boolean hasTransparentColor, boolean userInputExpected, int disposalMethod) {
        // Example: (true, false, 2) gives 0x01 | (2 << 2) = 0x09.
        byte flags = 0x00;
        if (hasTransparentColor) {
            flags = 0x01;
        }
        if (userInputExpected) {
            flags = (byte) (flags & 0xFF | 0x02);
        }

        // The range check runs on the low eight bits, so -1 becomes 255 and is rejected.
        byte disposalMethodByte = (byte) disposalMethod;

        if ((disposalMethodByte & 0xFF) > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }

        return (byte) (flags & 0xFF | (byte) ((disposalMethodByte & 0xFF) << 2) & 0xFF);
    }

    /// <summary>
    /// Writes the block to the specified stream.
    /// </summary>
    /// <param name="stream">The GIF stream.</param>
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte(GraphicControlExtensionLabel);
        // Size 4 counts the flags byte, the two delay bytes and the transparent index.
        stream.writeByte(GraphicControlBlockSize);
        stream.writeByte(flags);

        // The delay is in hundredths of a second and is written as an unsigned 16-bit value.
        byte[] delayBytes = ByteConverter2.getBytesUInt16(delayTime);
        stream.write(delayBytes, 0, delayBytes.length);

        stream.writeByte(transparentColorIndex);
        // A zero-length sub-block ends the extension.
        stream.writeByte((byte) 0x0);
    }
}
