package com.belvovio.viewer.internal.c.a.cd.g.iges;

/**
 * Provides a file format specific implementation of this class to convert
 * strings to the desired format
 */
public interface FieldDecoder {
	/**
	 * Checks if the given field is empty
	 *
	 * @param intermediate Intermediate form of the given entity
	 * @param fieldNum Number of the field to parse
	 * @param discardWhiteSpace If the parser has to disregard whitespaces
	 * @return If the given field is empty
	 */
	boolean isFieldEmpty(IntermediateForm intermediate, int fieldNum, boolean discardWhiteSpace);

	/**
	 * Returns the value of the given field as a string
	 *
	 * @param intermediate Intermediate form of the given entity
	 * @param fieldNum Number of the field to parse
	 * @return Value of the given field as a string
	 */
	String getStringField(IntermediateForm intermediate, int fieldNum);

	/**
	 * Returns the value of the given field as an integer
	 *
	 * @param intermediate Intermediate form of the given entity
	 * @param fieldNum Number of the field to parse
	 * @return Value of the given field as an integer
	 */
	int getIntField(IntermediateForm intermediate, int fieldNum);

	/**
	 * Returns the value of the given field as a real number
	 *
	 * @param intermediate Intermediate form of the given entity
	 * @param fieldNum Number of the field to parse
	 * @return Value of the given field as a real number
	 */
	double getRealField(IntermediateForm intermediate, int fieldNum);

	/**
	 * Splits the string based on the implementation's field separator
	 * operators
	 *
	 * @param set String to be split
	 * @return Unpacked String array from the provided string
	 */
	String[] unpackStrings(String set);
}
