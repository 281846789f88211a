/*
 * Reads the task pane part of a package into the host's task pane collection. readTaskPanes first
 * loads the part's relationships into references and then walks the part's XML. Each taskpane
 * element adds one TaskPane and copies its recognized attributes. A webextensionref child links
 * the pane to a web extension: its id is resolved through references to a path, which is
 * normalized and looked up in extensionsById. readTaskPane reads references, so it works only
 * after loadReferences has run.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.formats.model.shapes.platform.util.lookup.KeywordIndex;
import com.belvovio.viewer.internal.formats.model.shapes.platform.core.io.PathSeparators;

import java.util.HashMap;

class TaskPaneReader
{

    private RenderContext2 viewerHost;
    private HashMap extensionsById;
    private HashMap references;
    /**
     * indexOf positions follow the constructor order, from dockstate at 0 to locked at 4, which is
     * what the case numbers in readTaskPane rely on.
     */
    private static final KeywordIndex propertyNames = new KeywordIndex( "dockstate", "visibility", "width", "row", "locked");

    TaskPaneReader( RenderContext2 viewerHost, HashMap extensionsById) {
        super();
        this.viewerHost = viewerHost;
        this.extensionsById = extensionsById;
    }

    /**
     * Read relationship.
     *
     * @param filePackage The package.
     * @param spreadsheetPath The path of the part whose relationships are read.
     */
    private void loadReferences( ZipArchive filePackage, String spreadsheetPath) throws Exception
    {
        XmlReader xmlReader = XmlReaderFactory.openPackageEntry( filePackage, NumberParser.getRelationshipPath( spreadsheetPath), true);
        this.references = RelationshipReader.read( xmlReader);
        xmlReader.close();
    }



    /**
     * Read task panes.
     *
     * @param filePackage The package to read.
     * @param taskPanePath The task pane path.
     */
    void readTaskPanes( ZipArchive filePackage, String taskPanePath) throws Exception
    {
        // Relationships are loaded before the part itself is opened, since readTaskPane resolves
        // every webextensionref through them.
        this.loadReferences( filePackage, taskPanePath);
        XmlReader xmlReader = XmlReaderFactory.openPackageEntry( filePackage, NumberParser.getPartPath( taskPanePath), true);
        if ( xmlReader == null)
            return;
        xmlReader.moveToContent();

        // Move to taskpanes.
        xmlReader.read();
        // Children other than taskpane are skipped whole, so only taskpane elements produce panes.
        while ( NodeUtils.readBoolean( xmlReader))
        {
            if ( "taskpane".equals( xmlReader.getLocalName()))
                this.readTaskPane( xmlReader);
            else
                xmlReader.skip();
        }
        xmlReader.close();
    }

    /**
     * Read a task pane.
     *
     * @param reader The reader.
     */

    private void readTaskPane( XmlReader reader) throws Exception
    {
        // The pane is added before any attribute is read, so a taskpane element with no attributes
        // or children still yields a pane.
        int index = this.viewerHost.getTaskPanes().add();
        TaskPane pane = this.viewerHost.getTaskPanes().get( index);
        if ( reader.hasAttributes())
        {
            while ( reader.moveToNextAttribute())
            {
                // Attribute names outside the five keywords match no case and are ignored.
                switch (propertyNames.indexOf(reader.getLocalName()))
                {
                    case 0: //dockstate
                        pane.setDockState( reader.getValue());
                        break;
                    case 2: //width
                        pane.setWidth(reader.readDoubleValue(0.0));
                        break;
                    case 1: //visibility
                        pane.setVisible( reader.readBooleanValue( true));
                        break;
                    case 3: //row
                        pane.setRow( reader.readIntValue( 1));
                        break;
                    case 4: //locked
                        pane.setLocked( reader.readBooleanValue( false));
                        break;
                }
            }

            // The reader must return from the attributes to the element before isEmptyElement and
            // read, which act on the element node.
            reader.moveToElement();
        }
        if ( reader.isEmptyElement())
            reader.skip();
        else
        {
            reader.read();
            while (NodeUtils.readBoolean(reader))
            {
                if ( "webextensionref".equals( reader.getLocalName()))
                {
                    String id = reader.getAttribute( "id", null);
                    ExternalLink relationship = (ExternalLink)this.references.get( id);
                    // The relationship path is normalized before the lookup, so it must match the
                    // key form used in extensionsById. An id with no matching extension leaves
                    // pane.index unchanged, and when there are several references the last match
                    // wins.
                    String relationshipKey = PathSeparators.normalize( relationship.path);
                    Object referenceId = this.extensionsById.get( relationshipKey);
                    if ( referenceId != null)
                        pane.index = (Integer) referenceId;
                }

                // skip runs for every child, including a webextensionref, so the reader moves past
                // it before the next loop test.
                reader.skip();
            }
        }
    }

}
