/*
 * Reads 25 ints row by row into a 5 by 5 table, so the sixth int read lands in table[1][0].
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.MatrixHolder;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class GridRecordReader
{

	public static MatrixHolder readGrid(InputStreamReader2 bcr)
	{
		MatrixHolder grid = new MatrixHolder();
		int[][] table;
		table = new int[5][];
		for (int i = 0; i < 5; i++)
		{
			int[] row;
			row = new int[5];
			for (int j = 0; j < 5; j++)
			{
				row[j] = bcr.readInt();
			}
			table[i] = row;
		}
		grid.setTable(table);
		return grid;
	}

}
