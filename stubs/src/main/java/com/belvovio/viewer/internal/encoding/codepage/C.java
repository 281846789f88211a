// Stand-in for an absent class of the bundled engine: a text writer collecting what is written.
package com.belvovio.viewer.internal.encoding.codepage;

import java.io.StringWriter;

public class C extends StringWriter {
}
