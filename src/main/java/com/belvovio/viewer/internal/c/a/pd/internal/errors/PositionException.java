package com.belvovio.viewer.internal.c.a.pd.internal.errors;

/**
 * Used to show exception with line and column location.
 */
public class PositionException extends NotInitializedException {

	/**
	 * Initializes a new instance of the <see cref="PositionException"/> class.
	 *
	 * @param message Error message.
	 */
	public PositionException(String message) {
		super(message);
	}

	/**
	 * Initializes a new instance of the <see cref="PositionException"/> class.
	 *
	 * @param message Error message.
	 * @param inner   Inner exception.
	 */
	public PositionException(String message, Throwable inner) {
		super(message, inner);
	}

	/**
	 * Initializes a new instance of the <see cref="PositionException" /> class.
	 *
	 * @param message Error message.
	 * @param inner   Inner exception.
	 * @param line    Error line.
	 * @param column  Error column.
	 */
	public PositionException(String message, Throwable inner, int line, int column)

	{
		super(message, inner);
		this.line = line;
		this.column = column;
	}

	/**
	 * Initializes a new instance of the <see cref="PositionException"/> class.
	 *
	 * @param message Error message.
	 * @param line    Error line position inside document.
	 * @param column  Error column position inside document.
	 */
	public PositionException(String message, int line, int column) {
		super(message);
		this.line = line;
		this.column = column;
	}

	/**
	 * Gets the line position of the exception inside document.
	 *
	 * @return The line position.
	 */
	public int getLine() {
		return line;
	}

	private int line;

	/**
	 * Gets the column position of the exception inside document.
	 *
	 * @return The column position.
	 */
	public int getColumn() {
		return column;
	}

	private int column;
}
