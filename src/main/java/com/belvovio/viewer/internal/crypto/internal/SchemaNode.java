/*
 * Static helpers turn parsed schema nodes into data set objects. addKeyEntry and
 * addConstraintEntry fill a map keyed by node with ConstraintInfo records, reducing selector and
 * field XPaths to decoded local names, and hasNamedUniqueOrKey later scans that map.
 * createRelation finds parent and child tables and columns in a DataSet, creating missing child
 * columns, and builds a DataRelation. isDataSet decides whether a root element is a data set
 * container, either from an IsDataSet attribute or from the shape of its choice content. Instances
 * carry a text, a FloatBits children object and ordered/readOnly flags, all without setters.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.DataAccessException;
import com.belvovio.viewer.internal.dataset.DataColumn;
import com.belvovio.viewer.internal.dataset.DataRelation;
import com.belvovio.viewer.internal.dataset.DataSet;
import com.belvovio.viewer.internal.dataset.DataSetException;
import com.belvovio.viewer.internal.dataset.DataTable;

import java.util.Map;

/**
 * Text entry with options, plus helpers that map XML schema keys, constraints and relations to data set objects.
 */
public class SchemaNode {
  /**
   * Linear scan over every collected constraint, so an empty map gives false; a match needs both
   * the element name and the primary-key or unique flag.
   */
  static boolean hasNamedUniqueOrKey(String name, Map<KeyNode, ConstraintTypes.ConstraintInfo> keyById) {
    for (ConstraintTypes.ConstraintInfo ci : keyById.values()) {
      if (ci.elementName.equals(name) && (ci.primaryKey || ci.unique)) {
        return true;
      }
    }
    return false;
  }

  static DataRelation createRelation(ConstraintTypes.RelationSpec rel,
                                     DataSet dataSet,
                                     RelationNode exportRel) throws DataSetException, DataAccessException {
    DataTable parentTable = dataSet.getTables().get(rel.getParentTableName());
    DataTable childTable = dataSet.getTables().get(rel.getChildTableName());
    // Without an explicit name, the decoded parent and child table names are joined by an
    // underscore, e.g. decoded names Order and Item give Order_Item.
    String name = rel.getRelationName() != null ? rel.getRelationName() :
            UnderscoreEscapeDecoder.decodeCached(parentTable.getTableName()) + '_' + UnderscoreEscapeDecoder.decodeCached(childTable.getTableName());
    DataRelation dr;
    // Only when exportRel is non-null are the column strings split into lists; otherwise each
    // string is looked up as one column name.
    if (exportRel != null) {
      // Column lists are space-separated
      String[] pCols = rel.getParentColumns().split(" ");
      String[] cCols = rel.getChildColumns().split(" ");
      DataColumn[] parentCols = new DataColumn[pCols.length];
      for (int i = 0; i < parentCols.length; i++)
        parentCols[i] = parentTable.getColumns().get(UnderscoreEscapeDecoder.decodeCached(pCols[i]));
      DataColumn[] childCols = new DataColumn[cCols.length];
      for (int i = 0; i < childCols.length; i++) {
        childCols[i] = childTable.getColumns().get(UnderscoreEscapeDecoder.decodeCached(cCols[i]));
        if (childCols[i] == null) {
          // A missing child column is built from the parent column at the same index, so the child
          // list may not be longer than the parent list.
          childCols[i] = createChildColumn(parentCols[i], childTable);
        }
      }
      dr = new DataRelation(name, parentCols, childCols, rel.createConstraints());
    } else {
      DataColumn parentCol = parentTable.getColumns().get(UnderscoreEscapeDecoder.decodeCached(rel.getParentColumns()));
      DataColumn childCol;
      // Same fallback as the multi-column branch: a child column not found is created from the
      // parent column.
      if ((childCol = childTable.getColumns().get(UnderscoreEscapeDecoder.decodeCached(rel.getChildColumns()))) == null) {
        childCol = createChildColumn(parentCol, childTable);
      }
      dr = new DataRelation(name, parentCol, childCol, rel.createConstraints());
    }
    dr.setNested(rel.isNested());
    // When constraints are requested, the relation's foreign key is also added to its child
    // constraints collection.
    if (rel.createConstraints())
      dr.getChildConstraints().add(dr.getForeignKey());
    return dr;
  }

  /**
   * The new child column copies the parent's name and data type, gets an empty namespace and
   * mapping type 4.
   */
  private static DataColumn createChildColumn(DataColumn parentCol, DataTable childTable) {
    DataColumn cc;
    (cc = childTable.getColumns().add(parentCol.getName(), parentCol.getDataType())).setNamespace("");
    cc.setMappingType(4);
    return cc;
  }

  /**
   * Order of lookup: the field's value, its default, then (for non-literal kinds) the value or
   * default of the context item stored under that kind; null if none exists or that item is not a
   * ValueNode.
   */
  static Object resolveValue(SchemaContext ctx, ValueNode field) {
    if (field.getValue() != null) return field.getValue();
    if (field.getDefaultValue() != null) return field.getDefaultValue();
    if (field.getKind() == NodeKind.LITERAL) return null;
    SchemaItem sourceField = ctx.getItems().get(field.getKind());
    ValueNode sourceValue = sourceField instanceof ValueNode ? (ValueNode) sourceField : null;
    if (sourceValue == null) return null;
    if (sourceValue.getValue() != null) return sourceValue.getValue();
    return sourceValue.getDefaultValue();
  }

  /**
   * ComplexType gives null, a TableRef is returned unchanged, null stays null, and any other
   * object is cast to WrapperNode to read its tableRef.
   */
  static TableRef toTableRef(Object type) {
    if (type instanceof ComplexType) return null;
    TableRef tr = type instanceof TableRef ? (TableRef) type : null;
    if (tr == null && type != null)
      tr = ((WrapperNode) type).tableRef;
    return tr;
  }

  static boolean isDataSet(RelationNode root, SchemaContext ctx) {
    // An IsDataSet attribute settles the result; Boolean.parseBoolean makes any value other than
    // "true", ignoring case, mean false.
    if (root.getAttributes().size() > 0) {
      for (Map.Entry<?, ?> attr : root.getAttributes().entrySet()) {
        if ("IsDataSet".equals(attr.getKey()))
          return Boolean.parseBoolean((String) attr.getValue());
      }
    }
    // Without that attribute the root qualifies only if it is the sole element, its complex type
    // has no attributes, and its content is a non-empty choice whose particles all fail
    // containsNonEmptyChild.
    if (ctx.getElements().getCount() != 1) return false;
    if (!(root.getType() instanceof ComplexType)) return false;
    ComplexType rootType = (ComplexType) root.getType();
    if (rootType.getAttributes().getCount() > 0) return false;
    ChoiceGroup particle = rootType.getContent() instanceof ChoiceGroup ? (ChoiceGroup) rootType.getContent() : null;
    if (particle == null || particle.getParticles().getCount() == 0) return false;
    for (SchemaItem t : particle.getParticles()) {
      if (containsNonEmptyChild((SchemaElement) t)) return false;
    }
    return true;
  }

  /**
   * A RelationNode returns true when its type is not a ComplexType, is the placeholder type, or
   * has no attributes and maxOccurs 0; any other element is cast to ChoiceGroup and searched
   * recursively.
   */
  private static boolean containsNonEmptyChild(SchemaElement child) {
    RelationNode el = child instanceof RelationNode ? (RelationNode) child : null;
    if (el != null) {
      ComplexType childType = el.getTypeRef() instanceof ComplexType ? (ComplexType) el.getTypeRef() : null;
      if (childType == null || childType == SchemaTableMapper.placeholderType) return true;
      if (childType.getAttributes().getCount() > 0) return false;
      if (childType.getMaxOccurs() == 0) return true;
      return false;
    }
    ChoiceGroup choice = (ChoiceGroup) child;
    for (int i = 0; i < choice.getParticles().getCount(); i++) {
      if (containsNonEmptyChild((SchemaElement) choice.getParticles().get(i))) return true;
    }
    return false;
  }

  /**
   * Literal elements give their own value; otherwise the context element stored under this
   * element's kind supplies it, or null when absent.
   */
  static Object resolveDefault(RelationNode element, SchemaContext ctx) {
    if (element.getKind() == NodeKind.LITERAL) return element.getValue();
    RelationNode sourceElement = (RelationNode) ctx.getElements().get(element.getKind());
    return sourceElement == null ? null : sourceElement.getValue();
  }

  static void addConstraintEntry(TableNode selector, Map<KeyNode, ConstraintTypes.ConstraintInfo> keyById) {
    final String xptr = stripPathPrefix(selector.getSelector().getXPath());
    String[] fields = new String[selector.getFields().getCount()];
    boolean[] isAttr = new boolean[fields.length];
    int i = 0;
    for (SchemaItem f : selector.getFields()) {
      String fxptr = ((XPathItem) f).getXPath();
      // A leading '@' marks an attribute; text after the last colon (past index 0) wins, else the
      // '@' is dropped, so "@ns:id" and "@id" both become "id".
      boolean isLookAtAttr = fxptr.length() > 0 && fxptr.charAt(0) == '@';
      int lastIndexOf;
      if ((lastIndexOf = fxptr.lastIndexOf(':')) > 0)
        fxptr = fxptr.substring(lastIndexOf + 1);
      else if (isLookAtAttr)
        fxptr = fxptr.substring(1);

      fields[i] = UnderscoreEscapeDecoder.decodeCached(fxptr);
      isAttr[i++] = isLookAtAttr;
    }
    String constraintName = selector.getName();
    boolean isNested = false;
    boolean constraintOnly = false;
    // Read constraint settings from the schema attributes
    if (!selector.getAttributes().isEmpty()) {
      for (Map.Entry<?, ?> de : selector.getAttributes().entrySet()) {
        if ("ConstraintName".equals(de.getKey()))
          constraintName = (String) de.getValue();
        if ("IsNested".equals(de.getKey()) && "true".equals(de.getValue()))
          isNested = true;
        if ("ConstraintOnly".equals(de.getKey()) && "true".equals(de.getValue()))
          constraintOnly = true;
      }
    }

    // Keyed by the selector node, so adding it again replaces its entry; the record is never a
    // primary key and carries the selector's table name plus the two flags.
    keyById.put(selector, new ConstraintTypes.ConstraintInfo(xptr, fields, isAttr,
            constraintName, false, selector.getTableRef().getName(), isNested, constraintOnly));
  }

  /**
   * Field parsing matches addConstraintEntry; the PrimaryKey attribute goes through
   * Boolean.parseBoolean, and the record has no table name and both flags false.
   */
  static void addKeyEntry(KeyNode key, Map<KeyNode, ConstraintTypes.ConstraintInfo> keyById) {
    final String xptr = stripPathPrefix(key.getSelector().getXPath());
    String[] fields = new String[key.getFields().getCount()];
    boolean[] isAttr = new boolean[fields.length];
    int i = 0;
    for (SchemaItem f : key.getFields()) {
      String fxptr = ((XPathItem) f).getXPath();
      boolean isAttribute = fxptr.length() > 0 && fxptr.charAt(0) == '@';
      int lastIndexOf;
      if ((lastIndexOf = fxptr.lastIndexOf(':')) > 0)
        fxptr = fxptr.substring(lastIndexOf + 1);
      else if (isAttribute)
        fxptr = fxptr.substring(1);

      fields[i] = UnderscoreEscapeDecoder.decodeCached(fxptr);
      isAttr[i++] = isAttribute;
    }
    boolean isPrimaryKey = false;
    String constraintName = key.getName();
    if (!key.getAttributes().isEmpty()) {
      for (Map.Entry<?, ?> de : key.getAttributes().entrySet()) {
        if ("ConstraintName".equals(de.getKey()))
          constraintName = (String) de.getValue();
        if ("PrimaryKey".equals(de.getKey())) {
          isPrimaryKey = Boolean.parseBoolean((String) de.getValue());
        }
      }
    }
    keyById.put(key, new ConstraintTypes.ConstraintInfo(xptr, fields, isAttr, constraintName, isPrimaryKey, null, false, false));
  }

  /**
   * Keeps the text after the last slash, then after the last colon, then decodes, e.g.
   * "a/b/ns:item" becomes "item" before decoding; a separator at index 0 is not cut, so "/item"
   * stays "/item".
   */
  static String stripPathPrefix(String xpath) {
    String xptr = xpath;
    int lastIndexOf = xpath.lastIndexOf('/');
    if (lastIndexOf > 0) xptr = xptr.substring(lastIndexOf + 1);
    if ((lastIndexOf = xptr.lastIndexOf(':')) > 0) xptr = xptr.substring(lastIndexOf + 1);
    xptr = UnderscoreEscapeDecoder.decodeCached(xptr);
    return xptr;
  }

  private String text;
  private FloatBits children;
  private boolean ordered;
  private boolean readOnly;

  /**
   * Supplies a fresh FloatBits and, through the two-argument form, ordered true and readOnly
   * false.
   */
  public SchemaNode(String text) {
    this(text, new FloatBits());
  }

  /**
   * Stores the given children reference itself, with ordered true and readOnly false.
   */
  public SchemaNode(String text, FloatBits children) {
    this(text, children, true, false);
  }

  public SchemaNode(String text, boolean ordered, boolean readOnly) {
    this(text, new FloatBits(), ordered, readOnly);
  }

  private SchemaNode(String text, FloatBits children, boolean ordered, boolean readOnly) {
    this.text = text;
    this.children = children;
    this.ordered = ordered;
    this.readOnly = readOnly;
  }

  public String getText() {
    return this.text;
  }

  public FloatBits getChildren() {
    return this.children;
  }

  public boolean isOrdered() {
    return this.ordered;
  }

  public boolean isReadOnly() {
    return this.readOnly;
  }
}
