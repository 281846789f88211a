/*
 * Contract that maps a name to a resolved string and can be configured from a layout page.
 */
package com.belvovio.viewer.internal.layout6;

interface FileNameResolver {

	String resolve(String name);

	void configure(LayoutPage2 page);

}
