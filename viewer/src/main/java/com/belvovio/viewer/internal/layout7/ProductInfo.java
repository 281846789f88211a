package com.belvovio.viewer.internal.layout7;

final class ProductInfo {
	static boolean isEvaluation() {
		return evaluationFlag;
	}

	/**
	 * Both flags start false and nothing shown here changes them.
	 */
	private static boolean evaluationFlag = false;

	/**
	 * Gets the version of the product.
	 */

	public static String getProductVersion() {
		return "Aspose.Words for Java 23.6.0";
	}

	static boolean debugEnabled = false;
}
