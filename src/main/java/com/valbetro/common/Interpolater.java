package com.valbetro.common;

import java.util.Vector;

/**
 * Fills in the straight line between two mouse positions that lie too far apart.
 */
public class Interpolater
{
	public Interpolater() {}

	// Adds to vec the int[]{x, y} points from (x1, y1), left out, to (x2, y2), so that no two
	// consecutive points are more than threshold apart on either axis; returns vec.
	public Vector interpolateLinearlyToThreshold( Vector vec, int x1, int y1, int x2, int y2, int threshold )
	{
		int span = Math.max( Math.abs(x2 - x1), Math.abs(y2 - y1) );
		int steps = (span + threshold - 1) / threshold;
		for ( int n=1; n <= steps; n++ )
		{
			vec.add( new int[] { x1 + (x2 - x1) * n / steps, y1 + (y2 - y1) * n / steps } );
		}
		return vec;
	}
}
