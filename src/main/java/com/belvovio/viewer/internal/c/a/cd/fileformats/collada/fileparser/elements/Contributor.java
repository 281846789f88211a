package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute

@ClassSpec
public class Contributor extends ColladaElement {
    private String author;
    private String authorEmail;
    /**
     * author_website and source_data are tagged with the XSD anyURI type, yet their values are
     * kept as plain strings with no parsing or checks here.
     */
    private String authorWebsite;
    private String authoringTool;
    private String comments;
    private String copyright;
    private String sourceData;

    @GeometrySpec(name = "author")
    public final String getAuthor() {
        return author;
    }

    @GeometrySpec(name = "author")
    public final void setAuthor(String value) {
        author = value;
    }



    @GeometrySpec(name = "author_email")
    public final String getAuthorEmail() {
        return authorEmail;
    }

    @GeometrySpec(name = "author_email")
    public final void setAuthorEmail(String value) {
        authorEmail = value;
    }



    @GeometrySpec(xsdType = "anyURI", name = "author_website")
    public final String getAuthorWebsite() {
        return authorWebsite;
    }

    @GeometrySpec(xsdType = "anyURI", name = "author_website")
    public final void setAuthorWebsite(String value) {
        authorWebsite = value;
    }



    @GeometrySpec(name = "authoring_tool")
    public final String getAuthoringTool() {
        return authoringTool;
    }

    @GeometrySpec(name = "authoring_tool")
    public final void setAuthoringTool(String value) {
        authoringTool = value;
    }



    @GeometrySpec(name = "comments")
    public final String getComments() {
        return comments;
    }

    @GeometrySpec(name = "comments")
    public final void setComments(String value) {
        comments = value;
    }



    @GeometrySpec(name = "copyright")
    public final String getCopyright() {
        return copyright;
    }

    @GeometrySpec(name = "copyright")
    public final void setCopyright(String value) {
        copyright = value;
    }



    @GeometrySpec(xsdType = "anyURI", name = "source_data")
    public final String getSourceData() {
        return sourceData;
    }

    @GeometrySpec(xsdType = "anyURI", name = "source_data")
    public final void setSourceData(String value) {
        sourceData = value;
    }
}
