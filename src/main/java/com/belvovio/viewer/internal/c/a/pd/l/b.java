/*
 * Builds the document's structure layer on top of a c context created from the document. hOn
 * fetches the tree object from the context once, calls hOM on it and caches it. hOm lazily builds
 * an l, hands it once to a.a.g.a and caches it. The static b(c, l0t) reads a dictionary's Type and
 * S entries, resolves the role through the role map and asks k.Ql for the matching element. The
 * many single-letter factories each wrap a (c, l0t) pair in one fixed element class. Other helpers
 * create content nodes for text or marked-content ids, and hOo and hOp run finishing steps through
 * the context.
 */
package com.belvovio.viewer.internal.c.a.pd.l;

import com.belvovio.viewer.internal.pdf.bY;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l0if;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l1if;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l1l;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l1u;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l1v;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.lv;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.f;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.n;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.o;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.p;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.q;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.r;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.s;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.b.a;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.b.d;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.b.e;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.b.j;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.b.m;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.b_2;
import com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline.t;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.c_2;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.h;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.i;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.l;
import com.belvovio.viewer.internal.pdf.structure2.g;
import com.belvovio.viewer.internal.pdf.structure2.k;

public class b implements a_2 {
    /**
     * Cached by hOm: null until its first call, after which every call returns the same instance.
     */
    private l ump;
    /**
     * Context created once in the constructor; hOn, hOo and hOp all reach the document through it.
     */
    private c umq;
    /**
     * Cached result of hOn, so the hOM call on it runs only on the first hOn call.
     */
    private g umr;

    /**
     * Only creates the context; the tree is not fetched until hOn, hOo or hOp is called.
     */
    public b(bY document) {
        umq = new c(document);
    }

    /**
     * Wraps any object in an h without looking at its Type, unlike b(c, l0t), which picks h only
     * when Type is MCR.
     */
    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 a(c context, l0t object) {
        return new h(context, object);
    }

    /**
     * Returns null in several cases: the Type is not StructElem, MCR or OBJR; a StructElem has no
     * S entry; l10l.lf is true for the role; or the lookup throws ClassCastException. Example: S =
     * Heading1 with a role map entry Heading1 -> H1 makes k.Ql("H1") build the element. Since
     * Heading1 and H1 differ, Heading1 is then passed to Qp.
     */
    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 b(c context, l0t object) {
        com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 element = null;
        lh dictionary = object.l5j();
        // Type is read only when the key is present, so a dictionary without it never reaches
        // lf("Type").
        lv type = dictionary.lt("Type") ? dictionary.lf("Type").l5u() : null;
        if (type == null) {
            // A dictionary with no Type entry is handled exactly like a StructElem.
            type = new l1v("StructElem");
        }
        if ("StructElem".equals(type.lt())) {
            if (dictionary.lt("S")) {
                String role = l1if.lI(dictionary.lf("S"));
                String originalRole = role;
                // The role map may be null; then the role taken from S is used unchanged.
                lh roleMap = context.hOu().hOJ();
                if (roleMap != null && roleMap.lt(role)) {
                    // The map is consulted once. A mapped role that is itself a key in the map is
                    // not followed a second time.
                    role = l1if.lI(roleMap.lf(role));
                }
                // Only roles for which l10l.lf returns false reach the lookup; for the others
                // element stays null.
                if (!l10l.lf(role)) {
                    try {
                        // A ClassCastException is swallowed. Thrown by this lookup, it leaves
                        // element null; thrown by the cast below, it keeps the built element but
                        // skips Qp.
                        element = k.Ql(role).Z(context, object);
                        // Keep the original structure type when it was mapped to another one
                        if (lb.lf(element, com.belvovio.viewer.internal.c.a.pd.l.a.a.k.class) && !l10l.lb(originalRole, role)) {
                            lb.lI(element, com.belvovio.viewer.internal.c.a.pd.l.a.a.k.class).Qp(originalRole);
                        }
                    } catch (ClassCastException ignored) {}
                }
            }
        } else if ("MCR".equals(type.lt())) {
            // Marked-content and object references get fixed classes and never consult the role
            // map or S.
            element = new h(context, object);
        } else if ("OBJR".equals(type.lt())) {
            element = new i(context, object);
        }
        return element;
    }

    @Override
    public final l hOm() {
        // Built only on the first call and passed once to a.a.g.a before being cached and
        // returned.
        if (ump == null) {
            ump = new l();
            com.belvovio.viewer.internal.c.a.pd.l.a.a.g.a(ump);
        }
        return ump;
    }

    @Override
    public final g hOn() {
        // Later calls return the cached object, so hOM is not repeated.
        if (umr != null) {
            return umr;
        }
        umr = umq.hOu();
        umr.hOM();
        return umr;
    }

    /**
     * Creates a content node around a new l1u built from context.hOq() and stores the text through
     * Qn. b(c, String) is the same except that it calls Qm.
     */
    public static h a(c context, String text) {
        h node = new h(context, new l1u(context.hOq()));
        node.Qn(text);
        return node;
    }

    /**
     * Same construction as a(c, String), but the text goes to Qm instead of Qn.
     */
    public static h b(c context, String text) {
        h node = new h(context, new l1u(context.hOq()));
        node.Qm(text);
        return node;
    }

    /**
     * Builds a fresh dictionary holding MCID and Pg, stores it through lf.lI to get a reference,
     * and wraps that reference in an h bound to the page. Example: mcid 3 gives a dictionary with
     * MCID 3 and Pg set to the page's own object.
     */
    static h a(c context, int mcid, PdfPage page) {
        lh dictionary = new l1l(context.hOr());
        dictionary.lI("MCID", new l1u(mcid));
        dictionary.lI("Pg", lb.lI(page.hBG(), l0if.class));
        // The node below is built on this returned reference, not on the dictionary object itself.
        l0if reference = lf.lI(context.hOr(), context.hOr().l6v().lb(), 0, dictionary);
        h node = new h(context, reference);
        // The page is set on the node directly as well as being written into Pg.
        node.L(page);
        return node;
    }

    /**
     * From here on each factory shares the (c, l0t) signature and calls one constructor; the
     * factory itself reads nothing from the object.
     */
    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 c(c context, l0t object) {
        return new e(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 d(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.b.i(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 e(c context, l0t object) {
        return new a(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 f(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.b.k(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 g(c context, l0t object) {
        return new d(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 h(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.b.b(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 i(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.b.c(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 j(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.b.l(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 k(c context, l0t object) {
        return new m(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 l(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.b.g(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 m(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.b.h(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 n(c context, l0t object) {
        return new j(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 o(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.a.i(context, object);
    }

    /**
     * Uses the two-argument constructor of a.a.a.c. q through v use the same class but pass an
     * explicit kind through a(c, int, l0t).
     */
    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 p(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.a.c(context, object);
    }

    /**
     * Package-private helper behind q through v, which pass kinds 1 to 6 in that order; for
     * example s passes 3 and v passes 6.
     */
    static com.belvovio.viewer.internal.c.a.pd.l.a.a.a.c a(c context, int kind, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.a.c(context, kind, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 q(c context, l0t object) {
        return a(context, 1, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 r(c context, l0t object) {
        return a(context, 2, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 s(c context, l0t object) {
        return a(context, 3, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 t(c context, l0t object) {
        return a(context, 4, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 u(c context, l0t object) {
        return a(context, 5, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 v(c context, l0t object) {
        return a(context, 6, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 w(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.a.e(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 x(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.a.g(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 y(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.a.h(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 z(c context, l0t object) {
        return new f(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 A(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.a.l(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 B(c context, l0t object) {
        return new r(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 C(c context, l0t object) {
        return new n(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 D(c context, l0t object) {
        return new p(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 E(c context, l0t object) {
        return new s(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 F(c context, l0t object) {
        return new q(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 G(c context, l0t object) {
        return new o(context, object);
    }

    /**
     * H through T and V take their classes from a.a.c. U, W, X and Y use classes from other
     * packages.
     */
    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 H(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.p(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 I(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.i(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 J(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.h(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 K(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.j(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 L(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.c(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 M(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.d(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 N(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.g(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 O(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.a(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 P(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.l(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 Q(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.m(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 R(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.o(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 S(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.n(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 T(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.r(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 U(c context, l0t object) {
        return new t(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 V(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.c.s(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 W(c context, l0t object) {
        return new b_2(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 X(c context, l0t object) {
        return new com.belvovio.viewer.internal.c.a.pd.l.a.a.d(context, object);
    }

    public static com.belvovio.viewer.internal.c.a.pd.l.a.a.a_2 Y(c context, l0t object) {
        return new c_2(context, object);
    }

    /**
     * Only calls hOK on the context's hOu() result; it neither reads nor sets the cached umr.
     */
    public final void hOo() {
        umq.hOu().hOK();
    }

    /**
     * Runs hOv on the context, then hOL on hOu(). Only after both does it touch the pages: it adds
     * one via hCd if there are none, then sets Tabs on each.
     */
    public final void hOp() {
        umq.hOv();
        umq.hOu().hOL();
        // hCd runs only when the page collection is empty; with pages already present it is
        // skipped.
        if (umq.hOs().hsR().size() == 0) {
            umq.hOs().hsR().hCd();
        }
        // Every page gets the tab order "S" (structure order)
        for (int pageIndex = 1; pageIndex <= umq.hOs().hsR().size(); pageIndex++) {
            // Pages are indexed from 1, so the loop runs from 1 through size() inclusive,
            // rereading size() each pass. Each page object is cast to l0if before its dictionary
            // is written.
            lb.lI(umq.hOs().hsR().auh(pageIndex).hBG(), l0if.class).l5j().lI("Tabs", new l1v("S"));
        }
    }
}
