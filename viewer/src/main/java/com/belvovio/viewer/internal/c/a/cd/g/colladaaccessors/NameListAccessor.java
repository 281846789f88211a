/*
 * Declares get/set pairs for three separate String arrays: labels, titles and authors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

public interface NameListAccessor {

    public String[] getLabels();
    public void setLabels(String[] value);
    public String[] getTitles();
    public void setTitles(String[] value);
    public String[] getAuthors();
    public void setAuthors(String[] value);
}
