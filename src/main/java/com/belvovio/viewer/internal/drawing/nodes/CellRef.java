/*
 * Node2 that addresses a cell by integer row and column and holds a Stroke2 as that cell. Values
 * are stored as given, with no range checks.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class CellRef extends Node2 {
	private int row;
	private int column;
	private Stroke2 cell;


	public int getRow() {      return row;   }

	public void setRow( int value) {      row = value;   }


	public int getColumn() {      return column;   }

	public void setColumn( int value) {      column = value;   }


	public Stroke2 getCell() {      return cell;   }

	public void setCell( Stroke2 value) {      cell = value;   }
}
