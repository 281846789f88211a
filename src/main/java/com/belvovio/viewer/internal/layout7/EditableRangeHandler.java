/*
 * Handles tokens 52, 53 and 54, which matchElement claims for this handler, and passes every other
 * token to the base handler. Opening 53 or 54 creates a start or end field node and appends it
 * through getSettings. Text under 52 adds a name to the reader's name table, and text under 53 or
 * 54 is decoded as a 16-character hex value into the matching node. Closing 53 reads a keyword and
 * an integer that set the start node's length or nesting level.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class EditableRangeHandler extends ElementHandler
{
	/**
	 * Holds the node created by the last opening 53; applyAttribute and parseStartValue write into
	 * it, so a 53 start must come before them.
	 */
	private FieldStart startNode;
	private FieldEnd endNode;
	private static final NameIndex EDITABLE_RANGE_KEYWORDS;
	static 
	{
		EDITABLE_RANGE_KEYWORDS = new NameIndex("\\bkmkcolf", "\\bkmkcoll");
	}
	EditableRangeHandler(Registrar registrar)
	{
		super(registrar);
	}
	
	/**
	 * Handle the specified opening element.
	 */
	@Override
	final void startElement(TokenBuffer tb) throws Exception
	{
		switch (getToken().getValue())
		{
			case 53: 
				startNode = new FieldStart(getSession());
				getSettings().appendNode(startNode);
				break;
				
			case 54: 
				endNode = new FieldEnd(getSession());
				getSettings().appendNode(endNode);
				break;
				
			default: 
				super.startElement(tb);
				break;
			
		}
	}
	
	/**
	 * Handle the specified closing element.
	 */
	@Override
	final void endElement(TokenBuffer tb) throws Exception
	{
		switch (getToken().getValue())
		{
			case 53: 
				applyAttribute(tb);
				break;
				
			case 54: 
				break;
				
			default: 
				super.endElement(tb);
				break;
			
		}
	}
	
	/**
	 * Applies the specified attribute to the element being handled.
	 */
	private void applyAttribute(TokenBuffer tb) throws Exception
	{
		// Only results 0 and 1 from the keyword lookup are handled; any other result leaves the
		// start node unchanged and consumes no integer.
		switch (EDITABLE_RANGE_KEYWORDS.indexOf(tb.readString()))
		{
			case 0: 
				startNode.setLength(tb.parseInt());
				break;
				
			case 1: 
				// The stored level is one less than the value read; for example, 3 in the stream
				// becomes nesting level 2.
				int level = (tb.parseInt() - 1);
				startNode.setNestingLevel(level);
				break;
			
		}
	}
	
	/** Parse start value. */
	private void parseStartValue(String hexValue)
	{
		if (hexValue.length() != 16)
			throw new IllegalArgumentException("incorrect EditableRangeStartValue format");
		
		// The first four hex characters are tried as a number; any result other than
		// Integer.MIN_VALUE becomes the index with empty text, otherwise the index is 0 and the
		// text comes from the name table.
		int strIndex = NumberUtil.tryParse(hexValue.substring(0, 4));
		HexByteReader reader = new HexByteReader(hexValue);
		// Masking with 255 reads the byte as unsigned before subtracting 1, so byte 0x05 gives
		// name-table index 4.
		int trIndex = (((int) reader.readByte()) & ((int) (255))) - 1;
		reader.skip(3);
		short code = reader.readShort();
		if (strIndex != Integer.MIN_VALUE)
		{
			startNode.setIndex(strIndex);
			startNode.setText("");
		}
		else 
		{
			startNode.setIndex(0);
			startNode.setText(documentReader.getNameTable().getName(trIndex));
		}
		startNode.setCode(code);
	}
	
	/** Parse end value. */
	private void parseEndValue(String hexValue)
	{
		if (hexValue.length() != 16)
			throw new IllegalArgumentException("incorrect EditableRangeEndValue format");
		
		HexByteReader reader = new HexByteReader(hexValue);
		
		// The first int is read only to move the reader to the short that follows.
		reader.readInt();
		endNode.setCode(reader.readShort());
	}
	
	/**
	 * Perform required action with text.
	 */
	@Override
	final void readText(TokenBuffer tb) throws Exception
	{
		switch (getToken().getValue())
		{
			case 52: 
				documentReader.getNameTable().addName(tb.getText());
				break;
				
			case 53: 
				parseStartValue(tb.getText());
				break;
				
			case 54: 
				parseEndValue(tb.getText());
				break;
				
			default: 
				super.readText(tb);
				break;
			
		}
	}
	
	/** Match element. */
	@Override
	final TableElement matchElement(NamedValue2 tk) throws Exception
	{
		switch (tk.getValue())
		{
			case 52:
			case 53:
			case 54: 
				return this;
				
			default: 
				return super.matchElement(tk);
			
		}
	}
}
