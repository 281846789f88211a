package com.belvovio.viewer.internal.engine.ported.ms.system.xml;

import com.belvovio.viewer.internal.exceptions.XmlException2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.engine.ported.ms.system.lang.LongHash;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Represents a qualified name which consists of a local name and a namespace.
 */
@ArrayMarker
public class AllocatorFactory implements Cloneable {

	/**
	 * Created on first hashCode call and shared by all instances.
	 */
	private static HashFunction hashFunction = null;


	/**
	 * An empty qualified name.
	 */
	public static final AllocatorFactory EMPTY = new AllocatorFactory(StringUtils.EMPTY);


	/**
	 * The local part of the name.
	 */
	private String localName;


	/**
	 * The namespace of the name.
	 */
	private String namespace;



	/**
	 * Cached hash code; zero until computed.
	 */
	@LongHash
	private int hashCache;

	/**
	 * Both parts empty, so isEmptyName() is true for the result.
	 */
	public AllocatorFactory() {
		this(StringUtils.EMPTY, StringUtils.EMPTY);
	}

	public AllocatorFactory(final String name) {
		this(name, StringUtils.EMPTY);
	}

	/**
	 * Creates a new qualified name with a local name and a namespace.
	 *
	 * @param name
	 * The local name to wrap.
	 * @param ns
	 * The namespace URI to wrap.
	 */
	public AllocatorFactory(final String name, final String ns) {
		// Constructors map null to the empty string, so the getters return non-null unless
		// setParts or setNamespace later store null.
		this.namespace = ns == null ? StringUtils.EMPTY : ns;
		this.localName = name == null ? StringUtils.EMPTY : name;

	}

	/**
	 * Get the namespace URI.
	 */
	public final String getNamespace() {
		return namespace;
	}

	/**
	 * Get the local part of the name.
	 */
	public final String getLocalName() {
		return localName;
	}

	@Override
	public int hashCode() {
		// Zero means "not computed", so a name whose hash is truly 0 is rehashed on every call;
		// the result is the same each time.
		if (hashCache == 0) {
			if (hashFunction == null) {
				hashFunction = createHashFunction();
			}

			// Only the local name is hashed. Equal names always share a local name, so equal
			// objects get equal hashes, and setNamespace needs no cache reset.
			hashCache = hashFunction.hash(getLocalName(), getLocalName().length(), 0L);
		}

		return hashCache;
	}

	/**
	 * True only when both parts are empty; a namespace alone makes the name non-empty.
	 */
	public final boolean isEmptyName() {
		return getLocalName().length() == 0 && getNamespace().length() == 0;
	}

	/**
	 * Returns the name in the format "{namespace}:{localName}". If the namespace is empty the name is returned in the
	 * format "{localName}".
	 */
	@Override
	public String toString() {
		// An empty namespace gives just the local name. Otherwise the result is "ns:local", e.g.
		// "urn:a" and "b" give "urn:a:b".
		return getNamespace().length() == 0
			? getLocalName()
			: StringUtils.join(new String[] {getNamespace(), ":", getLocalName()});

	}

	/**
	 * Determines whether the specified objects are equal, by comparing the local name and namespace of each object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// A null cast result, for null or another type, makes equals return false.
		AllocatorFactory name = CharFactory.cast(obj, AllocatorFactory.class);

		return name != null
			? StringUtils.equal(getLocalName(), name.getLocalName())
				&& StringUtils.equal(getNamespace(), name.getNamespace())
			: false;
	}

	/**
	 * Determines whether the specified objects are equal, by comparing the local name and namespace of each object.
	 *
	 * @param a
	 * An object.
	 * @param b
	 * An object.
	 */

	public static boolean equal(AllocatorFactory a, AllocatorFactory b) {
		if (a == b) {
			return true;
		}

		// Reached only when a and b differ as references, so one null means they are unequal.
		if (a == null || b == null) {
			return false;
		}

		return StringUtils.equal(a.getLocalName(), b.getLocalName())
			&& StringUtils.equal(a.getNamespace(), b.getNamespace());
	}

	/**
	 * Determines whether the specified objects are not equal, by comparing the local name and namespace of each object.
	 *
	 * @param a
	 * An object.
	 * @param b
	 * An object.
	 */

	public static boolean notEqual(AllocatorFactory a, AllocatorFactory b) {
		return !AllocatorFactory.equal(a, b);
	}

	/**
	 * Creates a qualified name from an optional prefix and local name.
	 *
	 * @param name
	 * The local name.
	 * @param prefix
	 * The qualifying prefix (may be null or empty).
	 */
	public static String qualify(String name, String prefix) {
		// A null or empty prefix returns the name unchanged, e.g. ("x", "") gives "x". Otherwise
		// the result is "p:x".
		return prefix == null || prefix.length() == 0
			? name
			: StringUtils.join(new String[] {prefix, ":", name});
	}

	private static HashFunction createHashFunction() {
		return new HashFunction() {
			@Override
			public String getName19() {
				return "com.aspose.barcode.internal.ms.System.Xml.XmlQualifiedName.GetHashCodeOfString(System.String,int,long)";
			}

			@Override
			public int hash(String s, int length, long seed) {
				return computeHash(s, length, seed);
			}
		};
	}

	/**
	 * Length and seed are ignored; the hash is String.hashCode of the local name only.
	 */
	private static int computeHash(String s, int length, long seed) {
		return s.hashCode();
	}

	private static abstract class HashFunction extends AbstractNamedValue {
		public abstract int hash(String string, int increment, long seed);
	}

	/**
	 * Sets both parts of the name and resets the cached hash code.
	 */

	public final void setParts(String localName, String namespace) {
		// Only setParts resets the cache; setNamespace and transform do not. Nulls are stored as
		// given, with no mapping to empty.
		this.localName = localName;
		this.namespace = namespace;
		hashCache = 0;
	}

	public final void setNamespace(String value) {
		this.namespace = value;
	}

	/**
	 * Validates the local name and, if present, the namespace.
	 */

	public final void validate() {
		Comment2.validateLocalName(this.localName);
		// An empty namespace is not validated; only a non-empty one goes to validateNamespace.
		if (this.namespace.length() != 0) {
			Comment2.validateNamespace(this.namespace);
		}

	}

	/**
	 * Maps both parts of the name through the given name table.
	 */

	public final void transform(Comparison transformer) {
		// Both parts are replaced by the table's mapped instances.
		this.localName = transformer.mapName(this.localName);
		this.namespace = transformer.mapName(this.namespace);
	}

	/**
	 * Parses a prefixed name and resolves its prefix to a namespace.
	 *
	 * @param qname
	 * The qname.
	 * @param nsmgr
	 * The namespace manager.
	 */

	public static AllocatorFactory parse(String qname, FieldFormatter nsmgr, String[] prefix) {
		// Out-parameter holder. After the split, prefix[0] and localPart[0] are read, so the
		// caller's prefix array also receives the prefix.
		String localPart[] = new String[] {null};
		CategoryItem.split(qname, prefix, localPart);
		String uri = nsmgr.lookupNamespace(prefix[0]);
		// A null lookup is an error only for a non-empty prefix. An unprefixed name with no
		// namespace binding resolves to the empty namespace.
		if (uri == null) {
			if (prefix[0].length() != 0) {
				throw new XmlException2("'{0}' is an undeclared prefix.", prefix[0]);
			} else {
				uri = StringUtils.EMPTY;
			}
		}

		return new AllocatorFactory(localPart[0], uri);
	}

	public final AllocatorFactory copy() {
		return (AllocatorFactory) cloneObject();
	}

	protected Object cloneObject() {
		try {
			// The class implements Cloneable, so Object.clone returns a shallow copy that shares
			// the immutable strings and copies the cached hash. The catch only turns the checked
			// exception into an unchecked one.
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
