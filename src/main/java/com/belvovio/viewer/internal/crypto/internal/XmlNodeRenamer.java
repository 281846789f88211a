/*
 * Infers a DataSet model from an XML document and then picks a table or a row from that model.
 * createModel first renames, in place, any element that shares its name and namespace with an
 * ancestor. It then serialises the document into a memory buffer, reads it back as DataSet XML and
 * appends a fixed suffix to the set name. resolveNode takes that model and the same, already
 * renamed, document. It prefers a table that matches the root element, otherwise merges the tables
 * that match the root's children under a generated parent table that has one row, and otherwise
 * falls back to the model's first table or that table's single row.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.belvovio.viewer.internal.dataset.DataColumn;
import com.belvovio.viewer.internal.dataset.DataRelation;
import com.belvovio.viewer.internal.dataset.DataRow;
import com.belvovio.viewer.internal.dataset.DataSet;
import com.belvovio.viewer.internal.dataset.DataTable;
import com.belvovio.viewer.internal.dataset.ForeignKeyConstraint;
import com.belvovio.viewer.internal.dataset.NullValue;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class XmlNodeRenamer
{
    /**
     * Computed once at class load from the same pattern that renameDuplicates appends to element
     * names, formatted with ArchiveOptions2.EMPTY.
     */
    static int seedLength = StringUtil.format("_{0:N}_320fb408a82d4bb28501c84241f52bab", ArchiveOptions2.EMPTY).length();

    /**
     * Build a DataSet model from an XML document.
     * 
     * @param document     The XML document.
     * @return             The inferred DataSet model.
     */
    static DataSet createModel(Document document) throws Exception
    {
        // Renaming runs before serialisation so that the DataSet reader sees the new names. The
        // map starts empty and is shared by the whole recursion, so a given parent/child name pair
        // gets the same new name every time it occurs.
        renameDuplicates(document, new HashMap<String, String>());

        ByteBuffer2 ms = new ByteBuffer2();
        XmlReaderFactory.saveDocument(document, ms);

        // The buffer is rewound after writing so that readXmlFromSource reads from the start.
        ms.setPosition(0L);

        DataSet dataSet;
        (dataSet = new DataSet()).readXmlFromSource(ms);
        
        dataSet.setDataSetName(dataSet.getDataSetName() + "_320fb408a82d4bb28501c84241f52bab");
        return dataSet;
    }

    /**
     * Resolve a node to a table or a row.
     * 
     * @param model          The DataSet model.
     * @param document       The XML document.
     * @param asRow          Whether a row of a merged table is wanted even for a single child table.
     * @param asColumn       Whether the first table is wanted instead of its single row.
     * @return               The resolved table or row.
     */
    static Object resolveNode(DataSet model, Document document, boolean asRow, boolean asColumn)
    {
        // If the DataSet model is bad, the desired value cannot be found.
        if (model.getTables().getCount() == 0)
        {
            // When the model has no tables, the result is an empty list rather than null.
            return new ArrayList<Object>();
        }

        DataTable table;
        // Only the first element child of the document is considered, and comments or other nodes
        // before it are skipped.
        Node node = firstElement(document);

        // Look for the obvious top-level table.
        if ((table = matchRoot(node, model)) != null)
        {
            // For a matching root table, the result is a row: the first row when the table has no
            // parent relations, otherwise the first row that is not linked to a parent, or null
            // when there is none.
            return findFirstCandidate(table);
        }

        // If none is found, look for child tables that can be merged into one.
        ArrayList<DataTable> list = collectChildMatches(node, model);
        // For example, root children that match tables A and B give a list of two, so a merged
        // parent table is built and its single row is returned. With asRow set, even one match or
        // none is merged.
        if (asRow || list.size() > 1)
        {
            DataTable mergedTable = buildTable(model, list);
            return mergedTable.getRows().get(0);
        }

        // With at most one child match and asRow false, the model's first table is returned whole
        // when asColumn is set or when the table does not hold exactly one row; otherwise its
        // single row is returned.
        if (asColumn || model.getTables().get(0).getRows().getCount() != 1)
        {
            return model.getTables().get(0);
        }

        return model.getTables().get(0).getRows().get(0);
    }
    
    private static Node firstElement(Document document)
    {
        for (int i = 0; i < document.getChildNodes().getLength(); i++)
        {
            Node child = document.getChildNodes().item(i);
            // Node type 1 is Node.ELEMENT_NODE.
            if (child.getNodeType() == 1)
            {
                return child;
            }
        }

        return null;
    }
    
    /**
     * Returns the model table whose local name and namespace match the node, or null. A table with
     * parent relations qualifies only if it has a row that is not linked to a parent. A top-level
     * table is rejected when the node contains a nested element of its own name.
     */
    private static DataTable matchRoot(Node node, DataSet model)
    {
        XmlNameInfo localNameAndNamespace = new DomNameInfo(node);
        DataTable table = model.getTables().find(localNameAndNamespace.getLocalName(), localNameAndNamespace.getNamespaceUri());
        if ( table == null)
        {
            return null;
        }

        if (table.getParentRelations().getCount() > 0)
        {
            DataRow row = findFirstCandidate(table);
            if ( row == null)
            {
                return null;
            }
        }
        else if (isUnresolvable(node))
        {
            return null;
        }

        return table;
    }
    
    private static DataRow findFirstCandidate(DataTable table)
    {
        // A table with no parent relations simply yields its first row.
        if (table.getParentRelations().getCount() == 0)
        {
            int i = table.getRows().getCount();
            return table.getRows().get(0);
        }

        ArrayList<DataRow> candidates = collectMatchingKeys(table);
        int n = candidates.size();

        if (candidates.size() > 0)
        {
            return candidates.get(0);
        }

        return null;
    }

    /**
     * Collects, in row order, the rows in which the first child column of every parent relation
     * holds NullValue.VALUE, meaning rows not attached to any parent. Only the first child column
     * of each relation is checked. For example, with relations R1 and R2, a row whose R1 column is
     * null but whose R2 column holds 5 is left out.
     */
    private static ArrayList<DataRow> collectMatchingKeys(DataTable table)
    {
        ArrayList<DataRow> list = new ArrayList<DataRow>();

        Iterator rowIterator = table.getRows().iterator();

        while (true)
        {
            while (true)
            {
                if (!rowIterator.hasNext())
                {
                    return list;
                }

                DataRow row = (DataRow) rowIterator.next();
                boolean match = false;
                Iterator relationIterator = table.getParentRelations().iterator();

                while (relationIterator.hasNext())
                {
                    DataRelation relation = (DataRelation) relationIterator.next();
                    DataColumn column = relation.getChildColumns()[0];
                    Object value = row.getByColumn(column);
                    if (value != NullValue.VALUE)
                    {
                        match = true;
                        break;
                    }
                }

                if (!match)
                {
                    ListUtil.add(list, row);
                }
            }
        }
    }

    /**
     * True when ArchiveUtil.findNestedElement finds an element with the node's own local name and
     * namespace beneath it.
     */
    private static boolean isUnresolvable(Node node)
    {
        XmlNameInfo localNameAndNamespace = new DomNameInfo(node);
        if (ArchiveUtil.findNestedElement(node, localNameAndNamespace.getLocalName(), localNameAndNamespace.getNamespaceUri()) != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the tables that match the node's element children, in document order. A table is
     * added only when tableSet.add returns true for its name, so several child elements of one
     * table add it a single time.
     */
    private static ArrayList<DataTable> collectChildMatches(Node node, DataSet model)
    {
        ArrayList<DataTable> list = new ArrayList<DataTable>();
        NodeArrayList<Object> tableSet = new NodeArrayList<Object>();

        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == 1)
            {
                XmlNameInfo localNameAndNamespace = new DomNameInfo(child);
                DataTable table = model.getTables().find(localNameAndNamespace.getLocalName(), localNameAndNamespace.getNamespaceUri());
                if (table != null && tableSet.add(table.getTableName()))
                {
                    ListUtil.add(list, table);
                }
            }
        }

        return list;
    }

    /**
     * Adds to the model a parent table named by a new GUID. The table has one auto-increment,
     * non-null, unique integer key column and a single row. Each child table is then linked to it
     * through a nullable integer column with the same name, a foreign key constraint, and a
     * relation registered on both the parent table and the model.
     */
    private static DataTable buildTable(DataSet model, ArrayList<DataTable> childTables)
    {
        String tableName = ArchiveOptions2.newGuid().toString("N");
        String columnName = tableName + "_Id";

        DataTable parentTable = new DataTable(tableName);
        model.getTables().add(parentTable);

        DataColumn parentColumn = new DataColumn(columnName, Integer.TYPE);
        parentColumn.setAutoIncrement(true);
        parentColumn.setAllowDBNull(false);
        parentColumn.setColumnMapping(4);
        parentColumn.setUnique(true);
        parentTable.getColumns().add(parentColumn);
        DataColumn[] primaryKey = new DataColumn[] { parentColumn };
        parentTable.setPrimaryKey(primaryKey);
        int constraintCount = parentTable.getConstraints().getCount();
        DataRow row = parentTable.newRow();
        // The key is set to 0 before the row is added. columnValue then reads back the value the
        // table stored, which becomes the foreign key value for the child rows.
        row.set(0, 0);
        parentTable.getRows().add(row);
        Object columnValue = row.getByColumn(parentColumn);
        Iterator childIterator = childTables.iterator();

        while (childIterator.hasNext())
        {
            DataTable childTable = (DataTable)childIterator.next();
            DataColumn childColumn = new DataColumn(columnName, Integer.TYPE);
            childColumn.setAllowDBNull(true);
            childColumn.setColumnMapping(4);
            childTable.getColumns().add(childColumn);
            ForeignKeyConstraint constraint = new ForeignKeyConstraint(parentColumn, childColumn);
            childTable.getConstraints().add(constraint);
            String relationName = StringUtil.format("{0}_{1}", parentTable.getTableName(), childTable.getTableName());
            DataRelation dataRelation = new DataRelation(relationName, parentColumn, childColumn);
            parentTable.getChildRelations().add(dataRelation);
            model.getRelations().add(dataRelation);
            // Child rows that collectMatchingKeys reports as unattached are pointed at the single
            // parent row, which makes them children of the merged table.
            ArrayList<DataRow> matches = collectMatchingKeys(childTable);
            Iterator matchIterator = matches.iterator();

            while (matchIterator.hasNext())
            {
                DataRow match = (DataRow)matchIterator.next();
                match.setByColumn(childColumn, columnValue);
            }
        }

        return parentTable;
    }

    /**
     * A depth-first walk over element children. Children with no attributes and no element
     * children are skipped, so text-only leaves keep their names. A child whose name and namespace
     * match any ancestor is given its original name plus a new GUID and the fixed suffix. For
     * example, an item element nested inside another item element becomes item_ followed by the
     * GUID and the suffix.
     */
    private static void renameDuplicates(Node node, HashMap<String, String> names)
    {
        NodeList children = node.getChildNodes();
        
        if (children.getLength() == 0)
        {
            return;
        }

        // The children are copied into a plain list first, because replacing children changes the
        // live NodeList while it is being walked.
        ArrayList<Node> childList = new ArrayList<Node>(children.getLength());
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() == 1 && !isLeafEmpty(child))
            {
                ListUtil.add(childList, child);
            }
        }

        Iterator childIterator = childList.iterator();

        while (true)
        {
            while (childIterator.hasNext())
            {
                Node current = (Node)childIterator.next();
                Node replacement = current;
                if (hasAncestorWithSameName(current))
                {
                    // The key joins the parent's qualified name and the child's qualified name
                    // with '<'. Two same-named children under same-named parents therefore share
                    // one new name.
                    String key = nodeKey(node, current);
                    String newName;
                    if (names.containsKey(key))
                    {
                        newName = names.get(key);
                    }
                    else
                    {
                        ArchiveOptions2 seedFormat = ArchiveOptions2.newGuid();
                        newName = current.getNodeName() + StringUtil.format("_{0:N}_320fb408a82d4bb28501c84241f52bab", seedFormat);
                        ArchiveUtil.put(names, key, newName);
                    }

                    replacement = replaceWithRenamed(current, newName);
                }

                // The recursion continues into the replacement node, whose children were moved
                // over from the original.
                renameDuplicates(replacement, names);
            }

            return;
        }
    }
    
    /**
     * True when the element has no attributes and no element children; text content does not
     * count.
     */
    private static boolean isLeafEmpty(Node node)
    {
        if (node.getAttributes() != null && node.getAttributes().getLength() > 0)
        {
            return false;
        }

        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == 1)
            {
                return false;
            }
        }

        return true;
    }

    private static String nodeKey(Node node, Node descendant)
    {
        String key = qualifiedName(node);
        return key + "<" + qualifiedName(descendant);
    }

    /**
     * Gives the namespace URI, then '>', then the node name when the URI has text; otherwise just
     * the node name.
     */
    private static String qualifiedName(Node node)
    {
        return StringUtils.hasText(node.getNamespaceURI()) ? node.getNamespaceURI() + ">" + node.getNodeName() : node.getNodeName();
    }
    
    /**
     * Compares the node name and namespace URI with every ancestor up to the top of the tree, not
     * just the direct parent.
     */
    private static boolean hasAncestorWithSameName(Node node)
    {
        Node parent;
        for (parent = node.getParentNode(); parent != null; parent = parent.getParentNode())
        {
            if (StringUtil.areEqual(parent.getNodeName(), node.getNodeName()) && StringUtil.areEqual(parent.getNamespaceURI(), node.getNamespaceURI()))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Builds a new element under the new name, moves every attribute and child across, then puts
     * it in the old node's place under the parent.
     */
    private static Node replaceWithRenamed(Node node, String newName)
    {
        Node parent = node.getParentNode();
        Node newNode = node.getOwnerDocument().createElement(newName);

        // Each attribute is detached before it is added, because DOM setNamedItem rejects an Attr
        // that another element still owns. Taking index 0 each time works because the removal
        // shrinks the list.
        while (node.getAttributes().getLength() > 0)
        {
            Attr attr = (Attr)node.getAttributes().item(0);
            ArchiveUtil.removeAttribute(node.getAttributes(), attr);
            newNode.getAttributes().setNamedItem(attr);
        }

        // appendChild removes each node from its old parent, so the old node empties and the loop
        // ends.
        while (node.getChildNodes().getLength() > 0)
        {
            newNode.appendChild(node.getChildNodes().item(0));
        }

        parent.replaceChild(newNode, node);
        return newNode;
    }
}
