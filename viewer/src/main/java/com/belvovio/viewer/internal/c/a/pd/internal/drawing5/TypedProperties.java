/*
 * Extends java.util.Properties with typed setters and getters that store values as strings:
 * composite values as parts joined by ", ", null as the literal "null", numbers and booleans in
 * their toString form, while transforms go in as objects through put. Each instance setter
 * forwards to a static twin that can write into any Properties. Lookups check this table, then the
 * inherited defaults, then the extra table in the defaults field, and the typed getters parse what
 * they find. A static helper reads Implementation-Version from the manifest of the directory or
 * jar that holds this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Properties that can also store and read typed values such as string arrays,
 * colors, rectangles, insets, dimensions, numbers, booleans and transforms.
 * Composite values are stored as comma separated strings, a null value as "null".
 */
public class TypedProperties extends Properties {

    // additional defaults consulted by getProperty
    protected Properties defaults;

    /**
     * Creates an empty property list with no default values.
     */
    public TypedProperties()
    {
        super();
        // An empty table, not null, so the getProperty fallback can always be dereferenced.
        defaults = new Properties();
    }

    /**
     * Creates an empty property list with the specified defaults.
     *
     * @param defaults the defaults.
     */
    public TypedProperties(Properties defaults) {
        // The argument becomes the inherited defaults that super.getProperty consults; the extra
        // defaults start empty.
        super(defaults);
        this.defaults = new Properties();
    }

    public TypedProperties(Properties properties, Properties defaults) {
        // The entries of properties are not copied into this table: they become the inherited
        // defaults, so keys() and printProperties skip them while getProperty still finds them.
        // getProperty dereferences the defaults field when a key is missing, so a null second
        // argument makes lookups of absent keys throw NullPointerException.
        super(properties);
        this.defaults = defaults;
    }

    /**
     * Get an Enumeration of the property keys.
     * Search is performed on this
     * properties object and its additional defaults.
     *
     * @return an Enumeration of the property keys.
     */
    @Override
    public Enumeration propertyNames() {
        // list to hold all the property names
        List list = new ArrayList();

        // first add all of the property names from this object
        Enumeration etemp = super.propertyNames();
        // super.propertyNames already includes names from the inherited defaults.
        while (etemp.hasMoreElements()) {
            list.add(etemp.nextElement());
        }

        // then add the property names of the additional defaults
        if (defaults != null) {
            etemp = defaults.propertyNames();
            while (etemp.hasMoreElements()) {
                // Names are not deduplicated: a key present both in this table and in the extra
                // defaults appears twice.
                list.add(etemp.nextElement());
            }
        }

        // convert List to Enumeration
        return Collections.enumeration(list);
    }

    public void printProperties() {
        // keys() covers only this table, not either defaults layer, and a transform value prints
        // through its own toString.
        Enumeration e = keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object value = get(key);
            System.out.println(key.toString() + " = " + value.toString());
        }
    }

    public void mergeFrom(Properties properties) {
        // Iterates the source's propertyNames, so its defaults are copied too. A value stored with
        // put that is not a String reads as null from getProperty and arrives here as "null".
        Enumeration enumeration = properties.propertyNames();
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            setProperty(name, properties.getProperty(name));
        }
    }

    @Override
    public Object setProperty(String key, String value) {
        // Writing "null" instead of passing null to the Hashtable lets typed getters tell an
        // explicit null ("null") from an absent key (null).
        if (value == null) {
            return super.setProperty(key, "null");
        } else {
            return super.setProperty(key, value);
        }
    }

    public Object setStringArray(String name, String[] values) {
        return setStringArray(this, name, (String[]) values);
    }

    /**
     * Returns the implementation version stored in the manifest. The method
     * searches in the manifest file to get the implementation version that has
     * been stored in Implementation-Version.
     * @return the found implementation version, or null if no implementation
     *     version has been stored.
     * @exception IOException if the manifest file does not exist or another
     *     I/O error occurs.
     */
    static String readImplementationVersion() throws IOException {
        final String fileName = "META-INF/MANIFEST.MF";
        Manifest mf = null;
        try {
            // Only %20 is turned back into a space; other percent escapes in the location stay as
            // they are.
            String path = TypedProperties.class.getProtectionDomain().getCodeSource().getLocation().getFile().replaceAll("%20", " ");
            // Works when the location is a classes directory ending in a separator; for a jar, the
            // appended path does not exist and the FileNotFoundException leads to the jar branch.
            FileInputStream stream = new FileInputStream(path + fileName);
            try {
                mf = new Manifest(stream);
            }
            finally {
                stream.close();
            }
        }
        catch (FileNotFoundException ex) {
            // Try to load manifest from jar file
            String path = TypedProperties.class.getProtectionDomain().getCodeSource().getLocation().getFile().replaceAll("%20", " ");
            JarFile jar = null;
            try {
                File file = new File(path);
                jar = new JarFile(file);
                // Any IOException other than FileNotFoundException from the first attempt, or any
                // failure opening the jar, propagates to the caller.
                mf = jar.getManifest();
            }
            finally {
                if (jar != null) {
                    jar.close();
                }
            }
        }
        // mf is null here only when the jar has no manifest, since the directory branch always
        // assigns a parsed Manifest.
        if (mf == null) {
            return "";
        }
        else {
            final String implVersion = "Implementation-Version";
            // Null if the main attributes have no Implementation-Version entry.
            return mf.getMainAttributes().getValue(implVersion);
        }
    }

    public static Object setStringArray(Properties properties, String name, String[] values) {
        if (values == null) {
            return properties.setProperty(name, "null");
        }
        else {
            // {"a", "b"} is stored as "a, b", and an empty array as "". A one-element array
            // {"null"} is also stored as "null" and reads back as null.
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
				if (i != 0) {
					buf.append(", ");
                }
				buf.append(values[i]);
            }
            return properties.setProperty(name, buf.toString());
        }
    }

    public Object setColor(String name, Color value) {
        return setColor(this, name, value);
    }

    public static Object setColor(Properties properties, String name, Color value) {
        if (value == null) {
            return properties.setProperty(name, "null");
        }
        else {
            // Order is red, green, blue, alpha; opaque red becomes "255, 0, 0, 255", which
            // getColorOrDefault parses in the same order.
            return properties.setProperty(name, value.getRed() + ", " + value.getGreen() + ", " + value.getBlue() + ", " + value.getAlpha());
        }
    }

    public Object setRectangle(String name, Rectangle value) {
        return setRectangle(this, name, value);
    }

    public static Object setRectangle(Properties properties, String name, Rectangle value) {
        if (value == null) {
            return properties.setProperty(name, "null");
        }
        else {
            return properties.setProperty(name, value.x + ", " + value.y + ", " + value.width + ", " + value.height);
        }
    }

    public Object setInsets(String name, Insets value) {
        return setInsets(this, name, value);
    }

    public static Object setInsets(Properties properties, String name, Insets value) {
        if (value == null) {
            return properties.setProperty(name, "null");
        }
        else {
            // Order top, left, bottom, right matches the Insets constructor used by
            // getInsetsOrDefault.
            return properties.setProperty(name, value.top + ", " + value.left + ", " + value.bottom + ", " + value.right);
        }
    }

    public Object setDimension(String name, Dimension value) {
        return setDimension(this, name, value);
    }

    public static Object setDimension(Properties properties, String name, Dimension value) {
        if (value == null) {
            return properties.setProperty(name, "null");
        }
        else {
            return properties.setProperty(name, value.width + ", " + value.height);
        }
    }

    public Object setInt(String name, int value) {
        return setInt(this, name, value);
    }

    public static Object setInt(Properties properties, String name, int value) {
        return properties.setProperty(name, Integer.toString(value));
    }

    public Object setDouble(String name, double value) {
        return setDouble(this, name, value);
    }

    public static Object setDouble(Properties properties, String name, double value) {
        return properties.setProperty(name, Double.toString(value));
    }

    public Object setFloat(String name, float value) {
        return setFloat(this, name, value);
    }

    public static Object setFloat(Properties properties, String name, float value) {
        return properties.setProperty(name, Float.toString(value));
    }

    public Object setBoolean(String name, boolean value) {
        return setBoolean(this, name, value);
    }

    public static Object setBoolean(Properties properties, String name, boolean value) {
        return properties.setProperty(name, Boolean.toString(value));
    }

    public Object setTransform(String name, AffineTransform value) {
        return setTransform(this, name, value);
    }

    public static Object setTransform(Properties properties, String name, AffineTransform value) {
        // Stores the AffineTransform object itself, so getProperty and the string getters see null
        // for this key, and only getTransform reads it.
        return properties.put(name, value);
    }

    @Override
    public String getProperty(String name) {
        // super.getProperty returns a String from this table or from the inherited defaults; only
        // when both miss is the extra defaults table asked.
        String val = super.getProperty(name);
        if (val != null) {
            return val;
        }
        else {
            return defaults.getProperty(name);
        }
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        // Routing through the override lets both defaults layers be checked before defaultValue is
        // used.
        String val = getProperty(name);
        return (val != null) ? val : defaultValue;
    }

    public String[] getStringArray(String name) {
        return getStringArrayOrDefault(name, null);
    }

    public String[] getStringArrayOrDefault(String name, String[] defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        else if (val.equals("null")) {
            return null;
        }
        else {
            // Splits only on the exact ", " separator: "a, b" gives {"a", "b"}, "a,b" gives
            // {"a,b"}, and "" gives {""}, so an empty array written by setStringArray comes back
            // with one empty element.
            String[] comps = val.split(", ");
            return comps;
        }
    }

    public Color getColor(String name) {
        return getColorOrDefault(name, null);
    }

    public Color getColorOrDefault(String name, Color defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        else if (val.equals("null")) {
            return null;
        }
        else {
            // Needs four parseable parts: fewer throws ArrayIndexOutOfBoundsException, non-numbers
            // throw NumberFormatException, and a part outside 0 to 255 makes the Color constructor
            // throw IllegalArgumentException.
            String[] comps = val.split(", ");
            return new Color(Integer.parseInt(comps[0]), Integer.parseInt(comps[1]), Integer.parseInt(comps[2]), Integer.parseInt(comps[3]));
        }
    }

    public Rectangle getRectangle(String name) {
        return getRectangleOrDefault(name, null);
    }

    public Rectangle getRectangleOrDefault(String name, Rectangle defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        else if (val.equals("null")) {
            return null;
        }
        else {
            // Parses x, y, width, height in the order setRectangle writes them.
            String[] comps = val.split(", ");
            return new Rectangle(Integer.parseInt(comps[0]), Integer.parseInt(comps[1]), Integer.parseInt(comps[2]), Integer.parseInt(comps[3]));
        }
    }

    public Insets getInsets(String name) {
        return getInsetsOrDefault(name, null);
    }

    public Insets getInsetsOrDefault(String name, Insets defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        else if (val.equals("null")) {
            return null;
        }
        else {
            String[] comps = val.split(", ");
            return new Insets(Integer.parseInt(comps[0]), Integer.parseInt(comps[1]), Integer.parseInt(comps[2]), Integer.parseInt(comps[3]));
        }
    }

    public Dimension getDimension(String name) {
        return getDimensionOrDefault(name, null);
    }

    public Dimension getDimensionOrDefault(String name, Dimension defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        else if (val.equals("null")) {
            return null;
        }
        else {
            // Only the first two parts are read, as width then height.
            String[] comps = val.split(", ");
            return new Dimension(Integer.parseInt(comps[0]), Integer.parseInt(comps[1]));
        }
    }

	public int getInt(String name) {
		return getIntOrDefault(name, 0);
	}

	public int getIntOrDefault(String name, int defaultValue) {
		// A missing key parses the string form of defaultValue, so getInt of an absent key gives
		// 0. A stored "null" throws NumberFormatException instead of giving null as the composite
		// getters do.
		return new Integer(getProperty(name, Integer.toString(defaultValue)));
	}

	public double getDouble(String name) {
		return getDoubleOrDefault(name, 0.0);
	}

	public double getDoubleOrDefault(String name, double defaultValue) {
		// Double.toString and parsing round-trip exactly, so setDouble then getDouble returns the
		// same value.
		return new Double(getProperty(name, Double.toString(defaultValue)));
	}

	public float getFloat(String name) {
		return getFloatOrDefault(name, 0.0f);
	}

	public float getFloatOrDefault(String name, float defaultValue) {
		return new Float(getProperty(name, Float.toString(defaultValue)));
	}

	public AffineTransform getTransform(String name) {
		// containsKey looks only at this table, not the defaults, and a key holding a String
		// throws ClassCastException.
		return containsKey(name) ? (AffineTransform) get(name) : null;
	}

	public AffineTransform getTransformOrDefault(String name, AffineTransform defaultValue) {
		// defaultValue is returned only when the key is absent from this table itself.
		return containsKey(name) ? (AffineTransform) get(name) : defaultValue;
	}

	public boolean getBoolean(String name) {
		return getBooleanOrDefault(name, false);
	}

	public boolean getBooleanOrDefault(String name, boolean defaultValue) {
		// true only for "true" in any letter case: "null", "yes" or "1" all give false, and a
		// missing key gives defaultValue.
		return new Boolean(getProperty(name, Boolean.toString(defaultValue)));
	}
}
