/*
 * Mutable holder with no logic of its own: four int fields, three long fields, an array of
 * ConnectionState and two AbstractTextWalker references, each with a plain getter and setter.
 * ByteRecord keeps an array of these, and each one links down to its own ConnectionState objects
 * in turn.
 */
package com.belvovio.viewer.internal.codec.frame;

public class BitWriter
{
	private int kind;
	private int count;
	private int index;
	private int level;
	private long start;
	private long end;
	private long step;
	/**
	 * Stored and returned by reference, so a caller that changes entries through getStates changes
	 * what this object holds; null until setStates is called.
	 */
	private ConnectionState[] states;
	private AbstractTextWalker lowPass;
	private AbstractTextWalker highPass;

	public int getKind() { return this.kind; }
	public void setKind(int value) { this.kind = value; }

	public int getCount() { return this.count; }
	public void setCount(int value) { this.count = value; }

	public int getIndex() { return this.index; }
	public void setIndex(int value) { this.index = value; }

	public int getLevel() { return this.level; }
	public void setLevel(int value) { this.level = value; }

	public long getStart() { return this.start; }
	public void setStart(long value) { this.start = value; }

	public long getEnd() { return this.end; }
	public void setEnd(long value) { this.end = value; }

	public long getStep() { return this.step; }
	public void setStep(long value) { this.step = value; }

	public ConnectionState[] getStates() { return this.states; }
	public void setStates(ConnectionState[] value) { this.states = value; }

	public AbstractTextWalker getLowPass() { return this.lowPass; }
	public void setLowPass(AbstractTextWalker value) { this.lowPass = value; }

	public AbstractTextWalker getHighPass() { return this.highPass; }
	public void setHighPass(AbstractTextWalker value) { this.highPass = value; }

}
