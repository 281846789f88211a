/*
 * Builds a DataSet's tables, columns, constraints and relations from the first schema of a schema
 * set. mapSchemaSet gathers every complex-typed element into visitedElements and builds a
 * DataTable for each. Column and child-element handling runs through buildTable, mapChildElement
 * and their helpers, which write into currentTable. Key and keyref children of the root element
 * then become unique and foreign-key constraints. Relation specs gathered along the way are
 * resolved last. mapSchemaSet must run before the private methods, since it sets mappingContext
 * and schema, and the constructor must have set the static placeholderType that element types are
 * compared with.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.dataset.DataAccessException;
import com.belvovio.viewer.internal.dataset.DataColumn;
import com.belvovio.viewer.internal.dataset.DataRelation;
import com.belvovio.viewer.internal.dataset.DataSet;
import com.belvovio.viewer.internal.dataset.DataSetException;
import com.belvovio.viewer.internal.dataset.DataTable;
import com.belvovio.viewer.internal.dataset.ForeignKeyConstraint;
import com.belvovio.viewer.internal.core.adapters.xml.data.access.dataset.UniqueConstraint;
import com.belvovio.viewer.internal.core.adapters.xml.internal.SchemaMapperState.ConstraintInfo;
import com.belvovio.viewer.internal.core.adapters.xml.internal.SchemaMapperState.RelationSpec;
import com.belvovio.viewer.internal.core.adapters.xml.internal.SchemaMapperState.TableContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapping state lives in instance fields and the lists are never cleared, so a second mapSchemaSet
 * call on the same instance starts with the elements, keys and relation specs left by the first.
 */
public final class SchemaTableMapper {
    /**
     * Context of the table being filled; buildTable saves the previous value and restores it, so
     * nested table building does not mix columns into the outer table.
     */
    private TableContext currentTable;
    /**
     * Target DataSet, set by mapSchemaSet; every table, constraint and relation is added here.
     */
    private DataSet mappingContext;
    /**
     * Element accepted by SchemaNode.isDataSet; constraints come from its key and keyref children,
     * and mapTableElement also reassigns it.
     */
    private RelationNode rootElement;
    /**
     * Complex-typed elements in discovery order, with no duplicates; addChildTable and
     * addNestedRelation skip any particle found here because it gets its own table through
     * mapSchemaSet.
     */
    private List<SchemaItem> visitedElements = new ArrayList<>();
    private SchemaContext schema;
    /**
     * Relation specs recorded while tables are built; they refer to tables and columns by name and
     * are resolved only after all tables exist.
     */
    private List<RelationSpec> relations = new ArrayList<>();
    /**
     * Constraint descriptions keyed by the root element's key and keyref nodes, filled before
     * mapping and read when constraints are added.
     */
    private Map<KeyNode, ConstraintInfo> identityConstraints = new HashMap<>();
    /**
     * Receives each non-dataset element that mapElement passes on to buildTable.
     */
    private List<SchemaItem> deferredElements = new ArrayList<>();

    public SchemaTableMapper() {
        // Initializes a sample schema and keeps the type assigned to the untyped element "testBar".
        final SchemaContext schemaContext = new SchemaContext();
        final ValueNode valueNode0 = new ValueNode();
        valueNode0.setName("testFoo");
        valueNode0.setKind(new NodeKind("integer", "http://www.w3.org/2001/XMLSchema"));
        schemaContext.getItems().add(valueNode0);
        final ValueNode valueNode = new ValueNode();
        valueNode.setName("testBar");
        valueNode.setKind(new NodeKind("decimal", "http://www.w3.org/2001/XMLSchema"));
        schemaContext.getItems().add(valueNode);
        RelationNode element = new RelationNode();
        element.setName("testBar");
        schemaContext.getItems().add(element);
        schemaContext.initialize((SchemaContext) null);
        // placeholderType is static, so each construction replaces the value shared by all
        // instances; mapping compares element types with it by identity and leaves out elements
        // typed with it.
        placeholderType = ((ComplexType) element.getType());
    }

    /**
     * Throws IllegalArgumentException for an empty schema set; only the schema at index 0 is
     * mapped.
     */
    public void mapSchemaSet(final SchemaSet schemaSet, final DataSet dataSet) throws DataSetException, DataAccessException {
        if (schemaSet.getSchemas().isEmpty()) {
            throw new IllegalArgumentException("SchemaSet cannot be empty.");
        }
        mappingContext = dataSet;
        schema = (SchemaContext) schemaSet.getSchemas().get(0);
        rootElement = null;
        // The first element that isDataSet accepts becomes the root; complex-typed elements other
        // than placeholder-typed ones are appended in schema order.
        for (final SchemaItem scope : schema.getItems()) {
            RelationNode element;
            if ((element = ((scope instanceof RelationNode) ? (RelationNode) scope : null)) != null) {
                if (rootElement == null && SchemaNode.isDataSet(element, schema)) {
                    rootElement = element;
                }
                if (element.getType() instanceof ComplexType && element.getType() != placeholderType && !visitedElements.contains(scope)) {
                    visitedElements.add((scope));
                }
            }
        }
        // Keys go into identityConstraints in one loop and keyrefs in a second, so all non-keyref
        // entries exist before any keyref entry is added.
        if (rootElement != null) {
            for (final SchemaItem child : rootElement.getChildren()) {
                // Every child that is not a KeyRefNode is cast to KeyNode, so the root element's
                // children must all be key nodes.
                if (!(child instanceof KeyRefNode)) {
                    SchemaNode.addKeyEntry((KeyNode) child, identityConstraints);
                }
            }
            for (final SchemaItem child : rootElement.getChildren()) {
                if (child instanceof KeyRefNode) {
                    SchemaNode.addConstraintEntry((KeyRefNode) child, identityConstraints);
                }
            }
        }
        for (final SchemaItem scope : schema.getItems()) {
            RelationNode element;
            if ((scope instanceof RelationNode) && (element = ((RelationNode) scope)).getType() instanceof ComplexType && element.getType() != placeholderType && !visitedElements.contains(scope)) {
                visitedElements.add((scope));
            }
        }
        // Elements declared inside the content model of a top-level complex type are appended
        // after the top-level elements.
        for (final SchemaItem scope : schema.getItems()) {
            SchemaElement contentModel;
            if ((scope instanceof ComplexType) && ((contentModel = ((ComplexType) scope).getContentModel()) != null)) {
                for (SchemaItem item : contentModel.getItems()) {
                    RelationNode element;
                    if ((item instanceof RelationNode) && (element = (RelationNode) item).getType() instanceof ComplexType
                            && element.getType() != placeholderType && !visitedElements.contains(element)) {
                        visitedElements.add(element);
                    }
                }
            }
        }
        // Entries below this snapshot go through mapElement; entries past it, if the list has
        // grown, go straight to buildTable.
        int maxObjects = visitedElements.size();
        for (int i = 0; i < maxObjects; i++) {
            mapElement((RelationNode) visitedElements.get(i));
        }
        for (int j = maxObjects; j < visitedElements.size(); j++) {
            buildTable((RelationNode) visitedElements.get(j));
        }
        for (final SchemaItem scope : schema.getItems()) {
            if (scope instanceof ModelGroup) {
                visitAttributeGroups((ModelGroup) scope, false);
            }
        }
        // Unique constraints must be on their tables first, because addIdentityConstraint finds
        // the referenced parent constraint by name among the table's constraints.
        if (rootElement != null) {
            for (final SchemaItem child : rootElement.getChildren()) {
                if (!(child instanceof KeyRefNode)) {
                    addUniqueConstraint(identityConstraints.get(child));
                }
            }
            for (final SchemaItem child : rootElement.getChildren()) {
                if ((child instanceof KeyRefNode)) {
                    addIdentityConstraint(rootElement, identityConstraints.get(child));
                }
            }
        }
        for (final RelationSpec spec : relations) {
            mappingContext.getRelations().add(SchemaNode.resolveRelation(spec, mappingContext, rootElement));
        }
    }

    /**
     * Adds a ForeignKeyConstraint to the table named by info.tablePath. Field i is looked up by
     * fieldPaths[i] and checked against attributeFlags[i]: a true flag needs mapping type 2
     * (attribute) and a false flag needs type 1 (simple element). The parent unique constraint is
     * found by info.refName among the element's key children. A DataRelation joining both
     * constraints is added unless info.suppressRelation is set. A missing table throws here,
     * whereas addUniqueConstraint skips it.
     */
    private void addIdentityConstraint(final RelationNode element, final ConstraintInfo info) throws DataSetException, DataAccessException {
        final String table = info.tablePath;
        final DataTable dataTable = mappingContext.getTables().findTable(table);
        if (dataTable == null) {
            throw new IllegalStateException(StringUtil2.format("Invalid XPath selection inside selector. Cannot find: {0}", table));
        }
        // fieldPaths and attributeFlags are parallel; for example {"id","code"} with {true,false}
        // requires id to be an attribute column and code a simple-element column.
        final DataColumn[] columns = new DataColumn[info.fieldPaths.length];
        for (int i = 0; i < columns.length; ++i) {
            final String column = info.fieldPaths[i];
            final boolean attribute = info.attributeFlags[i];
            final DataColumn dataColumn = dataTable.getColumns().findColumn(column);
            if (attribute && dataColumn.getMappingType() != 2) {
                throw new IllegalStateException("The XPath specified attribute field, but mapping type is not attribute.");
            }
            if (!attribute && dataColumn.getMappingType() != 1) {
                throw new IllegalStateException("The XPath specified simple element field, but mapping type is not simple element.");
            }
            columns[i] = dataColumn;
        }
        final UniqueConstraint parentConstraint = findIdentityConstraint(info.refName, element);
        final ForeignKeyConstraint childConstraint = new ForeignKeyConstraint(info.constraintName, (parentConstraint.getConstraintName()), columns);
        dataTable.getConstraints().add(childConstraint);
        if (!info.suppressRelation) {
            final DataRelation relation = new DataRelation(info.constraintName, (parentConstraint.getConstraintName()), columns, true);
            relation.setNestedName(info.nestedName);
            relation.addParentConstraint(parentConstraint);
            relation.addChildConstraint(childConstraint);
            mappingContext.getRelations().add(relation);
        }
    }

    /**
     * Turns a key description into a UniqueConstraint on the table named by tablePath, which
     * becomes primary when isPrimary is set. If the table does not exist, nothing is added. A
     * missing field column or a mapping type that contradicts its attribute flag throws
     * IllegalStateException.
     */
    private void addUniqueConstraint(final ConstraintInfo constraintInfo) throws DataSetException, DataAccessException {
        final String tableName = constraintInfo.tablePath;
        final DataTable dataTable = mappingContext.getTables().findTable(tableName);
        if (dataTable == null) {
            return;
        }
        final DataColumn[] columns = new DataColumn[constraintInfo.fieldPaths.length];
        for (int i = 0; i < columns.length; ++i) {
            final String column = constraintInfo.fieldPaths[i];
            final boolean attribute = constraintInfo.attributeFlags[i];
            final DataColumn dataColumn = dataTable.getColumns().findColumn(column);
            if (dataColumn == null) {
                throw new IllegalStateException(StringUtil2.format("Invalid XPath selection inside field. Cannot find: {0}", tableName));
            }
            if (attribute && dataColumn.getMappingType() != 2) {
                throw new IllegalStateException("The XPath specified attribute field, but mapping type is not attribute.");
            }
            if (!attribute && dataColumn.getMappingType() != 1) {
                throw new IllegalStateException("The XPath specified simple element field, but mapping type is not simple element.");
            }
            columns[i] = dataTable.getColumns().findColumn(column);
        }
        final boolean isPrimary = constraintInfo.isPrimary;
        final String constraintName = constraintInfo.constraintName;
        dataTable.getConstraints().add(new UniqueConstraint(constraintName, columns, isPrimary));
    }

    /**
     * An element whose raw name is already a table, or whose type is not complex, is skipped. A
     * dataset element has its content mapped through mapTableElement; any other element gets a
     * table of its own.
     */
    private void mapElement(final RelationNode element) throws DataSetException {
        if (mappingContext.getTables().contains(element.getElement().getName())) {
            return;
        }
        if (!(element.getType() instanceof ComplexType)) {
            return;
        }
        if (SchemaNode.isDataSet(element, schema)) {
            mapTableElement(element);
            return;
        }
        // The current locale is applied only when the DataSet has none yet.
        if (!mappingContext.hasLocale()) {
            mappingContext.setLocale(LocaleInfo2.current().getLocale());
        }
        deferredElements.add(element);
        buildTable(element);
    }

    /**
     * Names the DataSet after the element and reads its annotations. A Locale annotation sets the
     * DataSet locale from its value. A UseCurrentLocale annotation prevents the fallback to the
     * current locale, which otherwise applies only when the DataSet still has no locale.
     */
    private void mapTableElement(final RelationNode element) throws DataSetException {
        mappingContext.setDataSetName(element.getName());
        rootElement = element;
        boolean hasLocale = false;
        if (!element.getAnnotations().isEmpty()) {
            for (final Map.Entry<String, String> annotation : element.getAnnotations().entrySet()) {
                final String key = annotation.getKey();
                if ("UseCurrentLocale".equals(key)) {
                    hasLocale = true;
                }
                if ("Locale".equals(key)) {
                    final LocaleInfo2 localeInfo = new LocaleInfo2(annotation.getValue());
                    mappingContext.setLocale(localeInfo.getLocale());
                }
            }
        }
        if (!hasLocale && !mappingContext.hasLocale()) {
            mappingContext.setLocale(LocaleInfo2.current().getLocale());
        }
        ComplexType type;
        SchemaElement content;
        // Content is mapped only when both the complex type and its content are present.
        if ((content = ((type = (ComplexType) element.getType()) != null ? type.getContent() : null)) != null) {
            mapContent(content);
        }
    }

    /**
     * Creates and fills a DataTable under the decoded element name. It returns at once if that
     * name is already a table. The table is registered before its columns are built, so a
     * recursive call for the same name stops at the check above. Attribute columns come first,
     * then child-element columns, and a text column when the content kind is 0.
     */
    private void buildTable(final RelationNode element) throws DataSetException {
        String tableName = NameDecoder.decodeCached(element.getElement().getName());
        if (mappingContext.getTables().contains(tableName)) {
            return;
        }
        DataTable table;
        (table = new DataTable(tableName)).setNamespace(element.getElement().getNamespace());
        TableContext previous = currentTable;
        currentTable = new TableContext(table);
        mappingContext.getTables().add(table);

        // The element's type is cast without a check, so only complex-typed elements may reach
        // here.
        ComplexType complexType = (ComplexType) element.getType();

        for (SchemaItem item : complexType.getAttributes().getItems()) {
            addColumn((ValueNode) item);

        }
        if (complexType.getContent() instanceof RelationNode) {
            mapChildElement(element, (RelationNode) complexType.getContent());
        } else if ((complexType.getContent() instanceof ChoiceGroup)) {
            mapChildren(element, (ChoiceGroup) complexType.getContent());
        }
        switch (complexType.getContentKind()) {
            case 0:
                // The text column is named after the element, for example Item gives Item_text,
                // and is nullable when minOccurs is 0.
                String name = element.getElement().getName() + "_text";
                DataColumn dataColumn = new DataColumn(name);
                dataColumn.setNullable(element.minOccurs.intValue() == 0);
                dataColumn.setDataType(TypeMapper.mapType(complexType.typeRef));
                currentTable.getPendingColumns().add(dataColumn);
                break;
        }

        // Columns with an explicit order are grouped by order value and added in the sequence
        // MultiMap.getOrdered returns; columns without an order follow in the order they were
        // collected.
        MultiMap multiMap = new MultiMap();
        for (Map.Entry<DataColumn, Integer> o : currentTable.getColumnOrder().entrySet()) {
            multiMap.add(o.getValue(), o.getKey());
        }
        for (Object o : multiMap.getOrdered()) {
            table.getColumns().add((DataColumn) o);
        }
        for (DataColumn column : currentTable.getPendingColumns()) {
            table.getColumns().add(column);
        }

        // Restores the outer table's context so the caller goes on adding columns to its own
        // table.
        currentTable = previous;
    }

    /**
     * Walks choice groups recursively and builds a table for each complex-typed element whose ref
     * is not the element itself; simple-typed content is ignored here.
     */
    private void mapContent(final SchemaElement content) throws DataSetException {
        RelationNode childNode;
        if (content instanceof RelationNode) {
            childNode = (RelationNode) content;
            if (childNode.getType() instanceof ComplexType && childNode.getRef() != childNode.getElement()) {
                buildTable(childNode);
            }
            return;
        }
        if (content instanceof ChoiceGroup) {
            for (final SchemaItem Child : ((ChoiceGroup) content).getItems()) {
                mapContent((SchemaElement) Child);
            }
        }
    }

    /**
     * Turns a schema attribute into a column. A mapped type of Object is replaced by String. Usage
     * 2 gives mapping type 4 with no default; any other usage gives an attribute column with a
     * default resolved from the schema. Usage 3 also makes the column non-nullable. Facet failures
     * are logged and not rethrown, so the column is still added.
     */
    private void addColumn(final ValueNode attribute) {
        DataColumn dataColumn;
        (dataColumn = new DataColumn()).setColumnName(attribute.getElement().getName());
        final WrapperNode type = attribute.getWrapper();
        dataColumn.setDataType(TypeMapper.mapType(SchemaNode.toTableRef(type.typeRef)));
        if (dataColumn.getDataType() == Object.class) {
            dataColumn.setDataType(String.class);
        }
        if (attribute.getUsage() == 2) {
            dataColumn.setMappingType(4);
        } else {
            dataColumn.setMappingType(2);
            dataColumn.setDefaultValue(SchemaNode.resolveValue(schema, attribute));
        }
        if (attribute.getUsage() == 3) {
            dataColumn.setNullable(false);
        }
        try {
            applySimpleTypeFacets(dataColumn, attribute.getWrapper());
        } catch (Exception ex) {
            ErrorLog.logException(ex);
        }
        attribute.getElement();
        applyAnnotations(attribute, dataColumn);
        addColumnToTable(dataColumn);
    }

    /**
     * Flattens nested choice groups, mapping every RelationNode found at any depth against the
     * same parent; other item kinds are ignored.
     */
    private void mapChildren(final RelationNode element, final ChoiceGroup particle) throws DataSetException {
        for (final SchemaItem child : particle.getItems()) {
            RelationNode item;
            if (child instanceof RelationNode) {
                item = (RelationNode) child;
                mapChildElement(element, item);
            } else if (child instanceof ChoiceGroup) {
                final ChoiceGroup choice = (ChoiceGroup) child;
                mapChildren(element, choice);
            }
        }
    }

    /**
     * The default value and nullability (minOccurs 0) are set before the case is chosen. A
     * complex, non-placeholder type becomes a nested relation. A simple element that can repeat,
     * for example maxOccurs 5, gets its own child table. A simple element with maxOccurs 1 becomes
     * a column of the current table.
     */
    private void mapChildElement(final RelationNode element, final RelationNode particle) throws DataSetException {
        final DataColumn column = new DataColumn();
        column.setDefaultValue(SchemaNode.resolveDefault(particle, schema));
        column.setNullable(particle.minOccurs.intValue() == 0);
        if (particle.getType() instanceof ComplexType && particle.getType() != placeholderType) {
            addNestedRelation(element, particle, column);
            return;
        }
        if (particle.maxOccurs.intValue() != 1) {
            addChildTable(element, particle, column);
            return;
        }
        addSimpleColumn(particle, column);
    }

    /**
     * Only the listed annotation keys change the column; any other key is ignored. The seed and
     * step values go through Integer.parseInt and throw NumberFormatException when not numeric.
     * Boolean.parseBoolean gives false for any text other than "true", ignoring case.
     */
    private static void applyAnnotations(final SchemaItem source, final DataColumn target) {
        if (source.getAnnotations().isEmpty()) {
            return;
        }
        for (final Map.Entry<String, String> annotation : source.getAnnotations().entrySet()) {
            final String key = annotation.getKey();
            if ("Caption".equals(key)) {
                target.setCaption(annotation.getValue());
            } else if ("DataType".equals(key)) {
                target.setDataType(TypeConverter.parseDataType(annotation.getValue()));
            } else if ("AutoIncrement".equals(key)) {
                target.setAutoIncrement(Boolean.parseBoolean(annotation.getValue()));
            } else if ("AutoIncrementSeed".equals(key)) {
                target.setAutoIncrementSeed(Integer.parseInt(annotation.getValue()));
            } else if ("AutoIncrementStep".equals(key)) {
                target.setAutoIncrementStep(Integer.parseInt(annotation.getValue()));
            } else if ("ReadOnly".equals(key)) {
                target.setReadOnly(TypeConverter.parseFlag(annotation.getValue()));
            } else {
                annotation.getKey();
            }
        }
    }

    /**
     * Only a wrapper with a simple type is examined. Each MaxLengthFacet member with a value sets
     * the column's maxLength, so a later facet overrides an earlier one.
     */
    private static void applySimpleTypeFacets(final DataColumn column, final WrapperNode wrapperNode) throws DataSetException {
        if (wrapperNode != null && wrapperNode.getSimpleType() != null) {
            ListOrUnionType unionType;
            if ((unionType = (wrapperNode != null && wrapperNode.getSimpleType() instanceof ListOrUnionType)
                    ? (ListOrUnionType) wrapperNode.getSimpleType() : null) == null) {
                throw new DataSetException("DataSet does not support 'list' nor 'union' simple type.");
            }
            for (final SchemaItem simpleType : unionType.getMemberTypes()) {
                if (simpleType instanceof MaxLengthFacet) {
                    final String maxLengthFacet = ((FacetValue) simpleType).getValue();
                    if (maxLengthFacet != null) {
                        column.setMaxLength(Integer.parseInt(maxLengthFacet));
                    }
                }
            }
        }
    }

    /**
     * Maps a repeating simple element to its own table after making sure the current table has a
     * key column. For element Order and particle Tag, it creates table Tag with a non-nullable
     * content column Tag_Column and an int column Order_Id. It then records an enforced, nested
     * relation spec from the key column to Order_Id, which is resolved at the end of mapSchemaSet.
     */
    private void addChildTable(final RelationNode element, final RelationNode particle, final DataColumn parentColumn) throws DataSetException {
        if (visitedElements.contains(particle)) {
            return;
        }
        addPrimaryKey(element, particle, parentColumn);
        final DataColumn primaryKey = currentTable.getPrimaryKeyColumn();
        final String tableName = NameDecoder.decodeCached(particle.getElement().getName());
        final String elementName = NameDecoder.decodeCached(element.getElement().getName());
        final DataTable table;
        (table = new DataTable()).setTableName(tableName);
        table.setNamespace(particle.getElement().getNamespace());
        final DataColumn foreignKey;
        (foreignKey = new DataColumn()).setColumnName(elementName + "_Id");
        foreignKey.setNamespace(element.getElement().getNamespace());
        foreignKey.setMappingType(4);
        foreignKey.setDataType(int.class);
        final DataColumn contentColumn;
        (contentColumn = new DataColumn()).setColumnName(tableName + "_Column");
        contentColumn.setNamespace(particle.getElement().getNamespace());
        contentColumn.setMappingType(3);
        contentColumn.setNullable(false);
        contentColumn.setDataType(TypeMapper.mapType(SchemaNode.toTableRef(particle.getType())));
        table.getColumns().add(contentColumn);
        table.getColumns().add(foreignKey);
        mappingContext.getTables().add(table);
        final RelationSpec spec;
        (spec = new RelationSpec()).setChildTable(elementName);
        spec.setParentTable(table.getTableName());
        spec.setParentColumn(primaryKey.getColumnName());
        spec.setChildColumn(foreignKey.getColumnName());
        spec.setNested(true);
        spec.setEnforced(true);
        relations.add(spec);
    }

    /**
     * Links a complex child element to the current table. Its decoded name must differ from the
     * DataSet name. A group holding attribute groups is walked through visitAttributeGroups.
     * Otherwise, unless a named unique or key already covers that table, a key column is ensured
     * and a nested, enforced spec joining the same column name on both sides is recorded. An
     * anonymously typed child has its table built right away, nested inside the current one.
     */
    private void addNestedRelation(final RelationNode element, final RelationNode particle, final DataColumn column) throws DataSetException {
        if (visitedElements.contains(particle)) {
            return;
        }
        final String tableName = NameDecoder.decodeCached(particle.getElement().getName());
        if (tableName.equals(mappingContext.getDataSetName())) {
            throw new IllegalArgumentException("Nested element must not have the same name as DataSet's name.");
        }
        if (particle.getGroup() != null && hasWildcard(particle.getGroup())) {
            visitAttributeGroups(particle.getGroup(), true);
        } else if (!SchemaNode.hasNamedUniqueOrKey(tableName, identityConstraints)) {
            addPrimaryKey(element, particle, column);
            final RelationSpec relationSpec;
            (relationSpec = new RelationSpec()).setChildTable(NameDecoder.decodeCached(element.getElement().getName()));
            relationSpec.setParentTable(tableName);
            relationSpec.setParentColumn(column.getColumnName());
            relationSpec.setChildColumn(column.getColumnName());
            relationSpec.setEnforced(true);
            relationSpec.setNested(true);
            relations.add(relationSpec);
        }
        if (particle.getRef() == NodeKind.ANONYMOUS_TYPE) {
            buildTable(particle);
        }
    }

    /**
     * Mapping type 1 marks a simple-element column, which is what the constraint field checks
     * expect for a field with a false attribute flag.
     */
    private void addSimpleColumn(final RelationNode particle, final DataColumn column) throws DataSetException {
        column.setColumnName(NameDecoder.decodeCached(particle.getElement().getName()));
        column.setNamespace(particle.getElement().getNamespace());
        column.setMappingType(1);
        column.setDataType(TypeMapper.mapType(SchemaNode.toTableRef(particle.getType())));
        applySimpleTypeFacets(column, particle.getType() instanceof WrapperNode ? (WrapperNode) particle.getType() : null);
        particle.getElement();
        applyAnnotations(particle, column);
        addColumnToTable(column);
    }

    /**
     * Throws if the table already has primary key columns. If the context already has a key
     * column, its name, type and flags are copied to the column and nothing new is added to the
     * table. Otherwise a non-nullable, auto-increment int column named after the element plus _Id
     * is added and registered. A clash appends an index to the current name: if Order_Id is taken
     * the next try is Order_Id_0, then Order_Id_0_1.
     */
    private void addPrimaryKey(final RelationNode element, final RelationNode particle, final DataColumn column) throws DataSetException {
        if (currentTable.getTable().getPrimaryKeyColumns().length > 0) {
            throw new DataSetException(StringUtil2.format("There is already primary key columns in the table \"{0}\".",
                    currentTable.getTable().getTableName()));
        }
        if (currentTable.getPrimaryKeyColumn() != null) {
            column.setColumnName(currentTable.getPrimaryKeyColumn().getColumnName());
            column.setMappingType(currentTable.getPrimaryKeyColumn().getMappingType());
            column.setNamespace(currentTable.getPrimaryKeyColumn().getNamespace());
            column.setDataType(currentTable.getPrimaryKeyColumn().getDataType());
            column.setAutoIncrement(currentTable.getPrimaryKeyColumn().isAutoIncrement());
            column.setNullable(currentTable.getPrimaryKeyColumn().isNullable());
            particle.getElement();
            applyAnnotations(particle, column);
        } else {
            String elementName = NameDecoder.decodeCached(element.getElement().getName()) + "_Id";
            int index = 0;
            while (currentTable.hasColumn(elementName)) {
                elementName = StringUtil2.format("{0}_{1}", elementName, index++);
            }
            column.setColumnName(elementName);
            column.setMappingType(4);
            column.setNamespace(element.getElement().getNamespace());
            column.setDataType(int.class);
            column.setAutoIncrement(true);
            column.setNullable(false);
            particle.getElement();
            applyAnnotations(particle, column);
            addColumnToTable(column);
            currentTable.registerColumn(column);
        }
    }

    /**
     * A negative order puts the column in the pending list that buildTable appends last; any other
     * order goes into the order map keyed by the column.
     */
    private void addColumnToTable(final DataColumn column) {
        if (column.getOrder() < 0) {
            currentTable.getPendingColumns().add(column);
        } else {
            currentTable.getColumnOrder().put(column, column.getOrder());
        }
    }

    /**
     * True when the group directly contains an AttributeGroup; a null group gives false.
     */
    private static boolean hasWildcard(final ModelGroup group) {
        if (group == null) {
            return false;
        }
        for (final SchemaItem item : group.getItems()) {
            if (item instanceof AttributeGroup) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at AttributeGroup items that sit directly in the group and reads each attribute's
     * name.
     */
    private void visitAttributeGroups(final ModelGroup group, final boolean addColumns) {
        for (final SchemaItem item : group.getItems()) {
            AttributeGroup childGroup;
            if ((childGroup = (item instanceof AttributeGroup) ? (AttributeGroup) item : null) != null) {
                for (Attribute attribute : childGroup.getAttributes()) {
                    attribute.getName();
                    attribute.getName();
                }
            }
        }
    }

    /**
     * Finds the key child named referenceName, ignoring keyrefs, and takes its table from the
     * selector XPath with the prefix removed. The constraint name defaults to the key name, and a
     * ConstraintName annotation replaces it; for example a key PK annotated with Orders_PK looks
     * up Orders_PK in that table. Throws IllegalStateException when no key child matches.
     */
    private UniqueConstraint findIdentityConstraint(final String referenceName, final RelationNode element) {
        for (final SchemaItem child : element.getChildren()) {
            final KeyNode keyNode = (KeyNode) child;
            if (!(keyNode instanceof KeyRefNode) && keyNode.getName().equals(referenceName)) {
                final String table = SchemaNode.stripPathPrefix(keyNode.getSelector().getXPath());
                final DataTable dataTable = mappingContext.getTables().findTable(table);
                String constraintName = keyNode.getName();
                if (keyNode.getAnnotations() != null) {
                    for (final Map.Entry<String, String> annotation : keyNode.getAnnotations().entrySet()) {
                        final String name = annotation.getKey();
                        if ("ConstraintName".equals(name)) {
                            constraintName = annotation.getValue();
                        }
                    }
                }
                return (UniqueConstraint) dataTable.getConstraints().findConstraint(constraintName);
            }
        }
        throw new IllegalStateException("Target identity constraint was not found: " + referenceName);
    }
    /**
     * Shared by all instances and replaced by every constructor call.
     */
    static ComplexType placeholderType;
}
