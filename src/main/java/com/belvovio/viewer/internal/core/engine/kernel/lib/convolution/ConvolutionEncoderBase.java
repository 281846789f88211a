/*
 * Shared machinery for the convolutional encoders: subclasses set the lane, output and register
 * counts and fill the trellis, and their encode runs convolve, prependPrefix and padToSquare in
 * turn. convolve resets the register, feeds the input through it inputCount bytes at a time, and
 * emits outputCount parity bytes per step.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.convolution;

import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

import java.util.ArrayList;
import java.util.List;

public class ConvolutionEncoderBase {
    /**
     * Indexed [input lane][position]; position 0 holds the newest byte.
     */
    private byte[][] shiftRegister;
    private int outputCount;
    private int inputCount;
    private int registerLength;
    /**
     * Indexed [input lane][output][register position]; each value is a tap multiplied against the
     * matching register byte.
     */
    private List<List<List<Byte>>> trellis = new ArrayList<List<List<Byte>>>();

    protected byte[][] getShiftRegister() {
        return this.shiftRegister;
    }

    protected void setShiftRegister(final byte[][] value) {
        this.shiftRegister = value;
    }

    public int getOutputCount() {
        return this.outputCount;
    }

    public void setOutputCount(final int value) {
        this.outputCount = value;
    }

    public int getInputCount() {
        return this.inputCount;
    }

    public void setInputCount(final int value) {
        this.inputCount = value;
    }

    public int getRegisterLength() {
        return this.registerLength;
    }

    public void setRegisterLength(int value) {
        this.registerLength = value;
    }

    public List<List<List<Byte>>> getTrellis() {
        return this.trellis;
    }

    /**
     * Grows the list with zero bytes to the smallest odd square of at least 25 that fits: 30 bytes
     * stop at 7*7, so 19 zeros are added, while exactly 25 is left as is.
     */
    public void padToSquare(final List<Byte> dest) {
        int sq = 5;
        while (sq * sq != dest.size()) {
            if (sq * sq < dest.size()) {
                sq += 2;
            }
            else {
                dest.add((byte) 0);
            }

        }
    }

    public List<Byte> convolve(final List<Byte> source) {
        final List<Byte> padded = new ArrayList<Byte>();
        padded.addAll(source);

        final List<Byte> dest = new ArrayList<Byte>();

        // Reallocating here zeroes the register, so each call starts fresh and its result does not
        // depend on earlier calls.
        this.allocateRegister(this.getRegisterLength(), this.getInputCount());
        for (int index = 0; index < padded.size(); index += this.getInputCount()) {
            this.shiftInput(index, padded);
            for (int i = 0; i < this.getOutputCount(); i++) {
                dest.add(this.computeOutputBit(i));
            }
        }

        return dest;
    }

    protected void allocateRegister(final int lenght, final int inCount) {
        this.setShiftRegister(new byte[inCount][]);

        for (int index = 0; index < inCount; index++) {
            this.getShiftRegister()[index] = new byte[lenght];
            for (int index2 = 0; index2 < lenght; index2++) {
                this.getShiftRegister()[index][index2] = 0;
            }
        }
    }

    /**
     * Reads trellis.get(i).get(index).get(j) for every lane i and position j, so the trellis must
     * hold that many entries; the sum of products taken mod 2 is the parity of the tapped register
     * bytes.
     */
    protected byte computeOutputBit(final int index) {
        int sum = 0;
        for (int i = 0; i < this.getInputCount(); i++) {
            for (int j = 0; j < this.getRegisterLength(); j++) {
                sum += (this.getShiftRegister()[i][j] & 0xff) * (this.trellis.get(i).get(index).get(j) & 0xff);
            }

        }

        return (byte) (sum % 2);
    }

    protected void shiftInput(final int sourceIndex, final List<Byte> source) {

        for (int i = 0; i < this.getInputCount(); i++) {
            // Moves each lane one place toward the end, dropping the oldest byte, before the new
            // byte is written at position 0.
            for (int j = this.getRegisterLength() - 1; j > 0; j--) {
                this.getShiftRegister()[i][j] = this.getShiftRegister()[i][j - 1];
            }
            if (sourceIndex + i < source.size()) {
                this.getShiftRegister()[i][0] = source.get(sourceIndex + i);
            }
            else {
                this.getShiftRegister()[i][0] = 0;
            }
        }
    }

    public List<Byte> createPrefix() {
        // Subclasses supply the prefix; prependPrefix calls this, so it throws unless overridden.
        throw new NotImplementedException2("Heirs must override CreatePrefix method");
    }

    public void prependPrefix(final List<Byte> dest) {
        dest.addAll(0, this.createPrefix());
    }
}
