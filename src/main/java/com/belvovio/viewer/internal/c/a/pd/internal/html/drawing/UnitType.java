/*
 * Registry of unit types, each with a name, a category code, a power-of-ten multiplier and a
 * fraction unit it refers to. The static block creates the cache and the multiplier table, then
 * fills every public constant through get. get looks the lower-cased key up in the units cache and
 * otherwise runs that key's Lazy factory from the initializer dictionary. Factories fetch their
 * fraction unit through get as well, so each name maps to one shared instance. That matters
 * because equality between UnitTypes is reference identity. to_UnitType resolves text against the
 * same cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class UnitType implements Equatable<UnitType> {
    /**
     * Category codes stored on each UnitType; Unit.equals treats two units as equal when these
     * codes match.
     */
    public final static byte EMPTY = 0;
    public final static byte FONT_RELATIVE = 1;
    public final static byte VIEWPORT_PERCENTAGE_UNIT = 2;
    public final static byte ABSOLUTE_LENGTH_UNIT = 3;
    public final static byte ANGLE_UNIT = 4;
    public final static byte DURATION_UNIT = 5;
    public final static byte FREQUENCY_UNIT = 6;
    public final static byte RESOLUTION_UNIT = 7;
    public final static byte PERCENTAGE_UNIT = 8;
    public final static byte NUMBER_UNIT = 9;
    public final static byte AUTO_UNIT = 10;
    /**
     * Lower-case key to the single cached instance. Because equality is identity, this cache is
     * what makes the pt that a factory fetches the same object as the PT constant.
     */
    private final static Dictionary3<String, UnitType> units;
    public final static UnitType EM;
    public final static UnitType EX;
    public final static UnitType CH;
    public final static UnitType REM;
    public final static UnitType VW;
    public final static UnitType VH;
    public final static UnitType VMIN;
    public final static UnitType VMAX;
    public final static UnitType CM;
    public final static UnitType MM;
    public final static UnitType Q;
    public final static UnitType IN;
    public final static UnitType PC;
    public final static UnitType PT;
    public final static UnitType PX;
    public final static UnitType DEG;
    public final static UnitType GRAD;
    public final static UnitType RAD;
    public final static UnitType TURN;
    public final static UnitType S;
    public final static UnitType MS;
    public final static UnitType HZ;
    public final static UnitType K_HZ;
    public final static UnitType DPI;
    public final static UnitType DPCM;
    public final static UnitType DPPX;
    public final static UnitType AUTO;
    public final static UnitType PERCENTAGE;
    public final static UnitType INTEGER;
    public final static UnitType REAL;
    /**
     * Power-of-ten table indexed by the constructor's m argument, for example index 4 gives 10000.
     * An index above 5 would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] multiplier;
    /**
     * Built on first use by getInitialization and reused afterwards.
     */
    private static Dictionary3<String, Lazy<UnitType>> initialization;
    /**
     * Every constructor overwrites this; integer and real end up with null.
     */
    private String name = StringHelper.EMPTY;
    private byte category;
    private int scale;
    /**
     * Never null after construction: either the given unit or the instance itself.
     */
    private UnitType fraction;

    static {
        // units and multiplier must be assigned before the first get, because get writes into
        // units and every constructor indexes multiplier. Moving the get calls above these lines
        // would hit null.
        units = new Dictionary3<>();
        multiplier = new int[]{
                1,
                10,
                100,
                1000,
                10000,
                100000,
        };
        // The first request builds the initializer dictionary. It also chains: em's factory calls
        // get("pt"), which caches pt before em is stored, so the later PT = get("pt") returns that
        // same cached instance.
        EM = get("em");
        EX = get("ex");
        CH = get("ch");
        REM = get("rem");
        VW = get("vw");
        VH = get("vh");
        VMIN = get("vmin");
        VMAX = get("vmax");
        CM = get("cm");
        MM = get("mm");
        Q = get("q");
        IN = get("in");
        PC = get("pc");
        PT = get("pt");
        PX = get("px");
        DEG = get("deg");
        GRAD = get("grad");
        RAD = get("rad");
        TURN = get("turn");
        S = get("s");
        MS = get("ms");
        HZ = get("hz");
        // Requested as "kHz" but lowered to "khz" inside get, which is the key the initializer
        // dictionary uses.
        K_HZ = get("kHz");
        DPI = get("dpi");
        DPCM = get("dpcm");
        DPPX = get("dppx");
        AUTO = get("auto");
        PERCENTAGE = get("%");
        // integer and real are separate instances even though both have category NUMBER_UNIT, so
        // they are unequal as UnitTypes.
        INTEGER = get("integer");
        REAL = get("real");
    }

    /**
     * Nameless overload used only by integer and real, giving them a null name, their own fraction
     * and multiplier 1.
     */
    private UnitType(byte cat) {
        this(null, cat);
    }

    private UnitType(String n, byte cat) {
        this(n, cat, null);
    }

    /**
     * The cast to UnitType picks the four-argument overload, where m selects the multiplier entry.
     */
    private UnitType(String n, byte cat, int m) {
        this(n, cat, (UnitType) null, m);
    }

    private UnitType(String n, byte cat, UnitType frac) {
        this(n, cat, frac, 0);
    }

    private UnitType(String n, byte cat, UnitType frac, int m) {
        this.name = n;
        // A unit without a fraction unit is its own fraction
        setFraction(frac == null ? this : frac);
        setCategory(cat);
        // Overloads that take no m pass 0, so units with a separate fraction unit, and ms and
        // auto, get multiplier 1.
        setMultiplier(multiplier[m]);
    }

    /**
     * Since equals is identity, this amounts to a reference comparison in which two nulls count as
     * equal and a single null does not.
     */
    public static boolean op_Equality(UnitType a, UnitType b) {
        if (ObjectHelper.referenceEquals(a, b)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(a, null)) {
            return false;
        }
        return a.equals(b);
    }

    public static boolean op_Inequality(UnitType a, UnitType b) {
        return !op_Equality(a, b);
    }

    /**
     * Lower-casing lets "PX", "Px" and "px" all resolve. Unknown names raise ArgumentException3
     * quoting the lowered text.
     */
    public static UnitType to_UnitType(String s) {
        s = StringHelper.toLowerInvariant(s);
        if (units.containsKey(s)) {
            return units.get_Item(s);
        }

        throw new ArgumentException3(StringHelper.format("Specified unit '{0}' is not supported.", new Object[]{s}));
    }

    /**
     * Returns null for integer and real, which were built without a name, and throws
     * NullPointerException for a null u.
     */
    public static String to_String(UnitType u) {
        return u.name;
    }

    // Creates and caches the unit on first request, keyed by its lower-case name
    private static UnitType get(String key) {
        // Lowering lets the static block ask for "kHz" while the dictionary is keyed "khz".
        key = StringHelper.toLowerInvariant(key);
        if (!units.containsKey(key)) {
            // The factory may re-enter get for its fraction unit, which stores that unit first.
            // This entry is stored only after the factory returns.
            units.set_Item(key, getInitialization().get_Item(key).getValue());
        }

        return units.get_Item(key);
    }

    private static Dictionary3<String, Lazy<UnitType>> getInitialization() {
        // Built once; every later call returns the same dictionary.
        if (initialization == null) {
            initialization = getUnitInitialization();
        }

        return initialization;
    }

    private static Dictionary3<String, Lazy<UnitType>> getUnitInitialization() {
        // Each entry is wrapped in Lazy, so a factory runs only when get asks for its key. The
        // static block asks for all thirty keys, so after class initialization every entry is in
        // units.
        Dictionary3<String, Lazy<UnitType>> initializers = new Dictionary3<String, Lazy<UnitType>>();
        initializers.addItem("em", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // Font-relative, viewport and absolute length units all point their fraction at pt
                // and keep multiplier 1.
                return new UnitType("em", FONT_RELATIVE, get("pt"));
            }
        }));
        initializers.addItem("ex", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("ex", FONT_RELATIVE, get("pt"));
            }
        }));
        initializers.addItem("ch", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("ch", FONT_RELATIVE, get("pt"));
            }
        }));
        initializers.addItem("rem", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("rem", FONT_RELATIVE, get("pt"));
            }
        }));
        initializers.addItem("vw", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("vw", VIEWPORT_PERCENTAGE_UNIT, get("pt"));
            }
        }));
        initializers.addItem("vh", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("vh", VIEWPORT_PERCENTAGE_UNIT, get("pt"));
            }
        }));
        initializers.addItem("vmin", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("vmin", VIEWPORT_PERCENTAGE_UNIT, get("pt"));
            }
        }));
        initializers.addItem("vmax", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("vmax", VIEWPORT_PERCENTAGE_UNIT, get("pt"));
            }
        }));
        initializers.addItem("cm", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("cm", ABSOLUTE_LENGTH_UNIT, get("pt"));
            }
        }));
        initializers.addItem("mm", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("mm", ABSOLUTE_LENGTH_UNIT, get("pt"));
            }
        }));
        initializers.addItem("q", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("q", ABSOLUTE_LENGTH_UNIT, get("pt"));
            }
        }));
        initializers.addItem("in", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("in", ABSOLUTE_LENGTH_UNIT, get("pt"));
            }
        }));
        initializers.addItem("pc", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("pc", ABSOLUTE_LENGTH_UNIT, get("pt"));
            }
        }));
        initializers.addItem("pt", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // pt is its own fraction, with index 4, so its multiplier is 10000.
                return new UnitType("pt", ABSOLUTE_LENGTH_UNIT, 4);
            }
        }));
        initializers.addItem("px", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("px", ABSOLUTE_LENGTH_UNIT, get("pt"));
            }
        }));
        initializers.addItem("deg", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // deg is its own fraction, with multiplier 1000; grad, rad and turn refer to it.
                return new UnitType("deg", ANGLE_UNIT, 3);
            }
        }));
        initializers.addItem("grad", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("grad", ANGLE_UNIT, get("deg"));
            }
        }));
        initializers.addItem("rad", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("rad", ANGLE_UNIT, get("deg"));
            }
        }));
        initializers.addItem("turn", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("turn", ANGLE_UNIT, get("deg"));
            }
        }));
        initializers.addItem("s", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // Requesting s first creates and caches ms through this get call. ms is its own
                // fraction with multiplier 1.
                return new UnitType("s", DURATION_UNIT, get("ms"));
            }
        }));
        initializers.addItem("ms", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("ms", DURATION_UNIT);
            }
        }));
        initializers.addItem("hz", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // hz is its own fraction, with multiplier 1000; kHz refers to it.
                return new UnitType("hz", FREQUENCY_UNIT, 3);
            }
        }));
        initializers.addItem("khz", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // The key is lower case, but the stored name keeps "kHz" for toString and
                // to_String.
                return new UnitType("kHz", FREQUENCY_UNIT, get("hz"));
            }
        }));
        initializers.addItem("dpi", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // dpi is its own fraction, with multiplier 1000; dpcm and dppx refer to it.
                return new UnitType("dpi", RESOLUTION_UNIT, 3);
            }
        }));
        initializers.addItem("dpcm", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("dpcm", RESOLUTION_UNIT, get("dpi"));
            }
        }));
        initializers.addItem("dppx", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType("dppx", RESOLUTION_UNIT, get("dpi"));
            }
        }));
        initializers.addItem("%", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // Percent is its own fraction, with multiplier 1000.
                return new UnitType("%", PERCENTAGE_UNIT, 3);
            }
        }));
        initializers.addItem("integer", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType(NUMBER_UNIT);
            }
        }));
        initializers.addItem("real", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                return new UnitType(NUMBER_UNIT);
            }
        }));
        initializers.addItem("auto", new Lazy<UnitType>(new AsyncFunc0<UnitType>() {
            @Override
            public UnitType invoke() {
                // auto is its own fraction, with multiplier 1, and the only type in AUTO_UNIT.
                return new UnitType("auto", AUTO_UNIT);
            }
        }));
        return initializers;
    }

    public byte getCategory() {
        return this.category;
    }

    private void setCategory(byte value) {
        this.category = value;
    }

    /**
     * Returns the table entry chosen at construction, not the index.
     */
    public int getMultiplier() {
        return this.scale;
    }

    private void setMultiplier(int value) {
        this.scale = value;
    }

    public UnitType getFraction() {
        return this.fraction;
    }

    private void setFraction(UnitType value) {
        this.fraction = value;
    }

    @Override
    public boolean equals(Object obj) {
        UnitType unitType = TypeHelper.tryCast(obj, UnitType.class);
        return this.equals(unitType);
    }

    /**
     * Two UnitTypes are equal only when they are the same cached instance.
     */
    public boolean equals(UnitType obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Identity hash, matching the identity-based equals.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
