/*
 * Field-only holder for a title, text, footer and two untyped lists.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class Section
{
	String title;
	String text;
	ArrayList items;
	String footer;
	ArrayList lines;
}
