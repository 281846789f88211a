/*
 * Author2 entries that are added by name and initials, returned as arrays, searched by name with
 * or without initials, and cleared.
 */
package com.belvovio.viewer.internal.shapes3;

public interface AuthorCollection extends Collection3<Author2> {
    Author2 addAuthor(String name, String initials);

    Author2[] getAuthors();

    Author2[] findByName(String name);

    Author2[] findByNameAndInitials(String name, String initials);

    void clear();
}
