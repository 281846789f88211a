/*
 * Holds the shared state of a block parser: seven integer ids that select blocks in a definitions
 * dictionary, the attribute dictionary used to resolve text runs, and the TableModel being filled.
 * Subclasses read every id through protected getters, but only the second id, the attribute map
 * and the owner have protected setters. The constructor gives the third id Integer.MIN_VALUE, and
 * initDefaults then assigns fixed values to all seven ids, so ids are meaningful only after
 * initDefaults has run.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;

abstract class ParserState {
	private int firstBlockId;
	
	protected final int getFirstBlockId() {
		return firstBlockId;
	}
	private void setFirstBlockId(int value) {
		firstBlockId = value;
	}
	
	private int secondBlockId;
	
	protected final int getSecondBlockId() {
		return secondBlockId;
	}
	protected final void setSecondBlockId(int value) {
		secondBlockId = value;
	}
	
	private int thirdBlockId;
	
	protected final int getThirdBlockId() {
		return thirdBlockId;
	}
	private void setThirdBlockId(int value) {
		thirdBlockId = value;
	}
	
	/**
	 * Keyed by an unsigned byte read from a block, it maps to the TextRun2 that byte stands for.
	 */
	private Dictionary2<Integer, TextRun2> attributeMap;
	
	protected final Dictionary2<Integer, TextRun2> getAttributeMap() {
		return attributeMap;
	}
	protected final void setAttributeMap(Dictionary2<Integer, TextRun2> value) {
		attributeMap = value;
	}
	
	private int fourthBlockId;
	
	protected final int getFourthBlockId() {
		return fourthBlockId;
	}
	private void setFourthBlockId(int value) {
		fourthBlockId = value;
	}
	
	private int fifthBlockId;
	
	protected final int getFifthBlockId() {
		return fifthBlockId;
	}
	private void setFifthBlockId(int value) {
		fifthBlockId = value;
	}
	
	private int sixthBlockId;
	
	protected final int getSixthBlockId() {
		return sixthBlockId;
	}
	private void setSixthBlockId(int value) {
		sixthBlockId = value;
	}
	
	/**
	 * The model that parsed values are written into, for example through setParent in page setup.
	 */
	private TableModel owner;
	
	protected final TableModel getOwner() {
		return owner;
	}
	protected final void setOwner(TableModel value) {
		owner = value;
	}
	
	private int seventhBlockId;
	
	protected final int getSeventhBlockId() {
		return seventhBlockId;
	}
	private void setSeventhBlockId(int value) {
		seventhBlockId = value;
	}
	
	/**
	 * Until initDefaults runs, the third id is Integer.MIN_VALUE and the other ids keep Java's
	 * default of 0.
	 */
	protected ParserState() {
		setThirdBlockId(Integer.MIN_VALUE);		
	}
	
	/**
	 * RecordParser4.parse calls this on every parse, so a value set earlier through
	 * setSecondBlockId is overwritten unless an override sets it again afterwards.
	 */
	protected void initDefaults() {
		setSeventhBlockId(574619656);
		setSixthBlockId(574619678);
		setFourthBlockId(574619671);
		setFirstBlockId(574619669);
		setFifthBlockId(574619660);
		setSecondBlockId(574619686);
		setThirdBlockId(574619661);
	}
}
