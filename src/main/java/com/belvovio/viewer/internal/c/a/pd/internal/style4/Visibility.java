/*
 * Visibility keyword created from a code rather than an index: nameOf maps the code to its name
 * through parallel tables, equality compares codes, and hashing and printing use the name in
 * parentheses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class Visibility extends Keyword {
    private static String[] NAMES = {"visible",
            "hidden",
            "collapse"};
    /**
     * Entry j pairs with NAMES[j], so both tables must keep the same order and length.
     */
    private static int[] CODES = new int[]{159,
            57,
            26};
    public int code;

    public Visibility(int i) {
        // nameOf runs before the superclass constructor, so an unknown code such as 0 throws
        // ArgumentException3 and no instance is made.
        super(Visibility.nameOf(i), i);
        this.code = i;
    }

    public static String nameOf(int i) {
        for (int j = 0; j < CODES.length; ++j) {
            if (CODES[j] == i) {
                return NAMES[j];
            }
        }
        throw new ArgumentException3(StringHelper.concat(new String[]{"Illegal visibility: ",
                IntParser.toString(i)}));
    }

    @Override
    public int hashCode() {
        // Consistent with equals because equal codes map to the same name; new Visibility(57)
        // hashes the string "(hidden)".
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (TypeHelper.isInstanceOf(obj,
                Visibility.class)) {
            Visibility other = (Visibility) obj;
            return this.code == other.code;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append('(');
        sb.append(this.getName());
        sb.append(')');
        return sb.toString();
    }
}
