package com.valbetro.common;

import java.util.Vector;

/**
 * Tells whether a click falls on a scribble, by its distance to the scribble's stored points.
 */
public class GeometryChecker
{
	public GeometryChecker() {}

	// true when some int[]{x, y} in coords lies within tolerance pixels of (px, py)
	public boolean isPointNearLine( Vector coords, int px, int py, int tolerance )
	{
		for ( int n=0; n < coords.size(); n++ )
		{
			int[] pair = (int[])coords.get(n);
			int dx = pair[0] - px;
			int dy = pair[1] - py;
			if ( dx * dx + dy * dy <= tolerance * tolerance )
			{
				return true;
			}
		}
		return false;
	}
}
