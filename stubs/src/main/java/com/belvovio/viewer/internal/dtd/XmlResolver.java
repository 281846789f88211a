// Stand-in for an absent class of the bundled engine: resolves external XML resources. Documents here
// never load external resources, with or without one.
package com.belvovio.viewer.internal.dtd;

public class XmlResolver {
}
