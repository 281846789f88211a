/*
 * A holder for a hyperlink's description, sub-address, address, type and index. The four-argument
 * constructor turns an External drive-letter address into a file URL.
 */
package com.belvovio.viewer.internal.visio;

class HyperlinkData {
	String description;
	String subAddress;
	String address;
	String type;
	int index;

	HyperlinkData() {
		description = null;
		subAddress = null;
		address = null;
		type = null;
		// The no-argument constructor sets index to -1. The four-argument one leaves it at the
		// default 0.
		index = -1;
	}

	HyperlinkData(String description, String subAddress, String address,
			String type) {
		this.description = description;
		this.subAddress = subAddress;

		// External links given as a drive-letter path become file URLs.
		if (type != null && type.equals("External") && address != null
				&& address.length() > 3 && address.charAt(1) == ':'
				&& (address.charAt(2) == '/' || address.charAt(2) == '\\')
				&& ((address.charAt(0) >= 'a' && address.charAt(0) <= 'z') || (address
						.charAt(0) >= 'A' && address.charAt(0) <= 'Z'))) {
			address = "file:///" + address;
		}

		this.address = address;
		this.type = type;
	}
}
