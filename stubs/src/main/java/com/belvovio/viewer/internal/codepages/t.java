// Stand-in for an absent class of the bundled engine: a CAD drawing that saves its pages (see c.a.cd.t).
package com.belvovio.viewer.internal.codepages;

public abstract class t extends com.belvovio.viewer.internal.c.a.cd.t {
}
