/*
 * Records a drawn stroke as an ordered Vector of {x, y} int pairs, with each point's Color stored
 * under that point's index.
 */
package com.valbetro.sketch;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class ScribbleSegment {
	Vector coords    = new Vector( 2400 );
	// colour of each coordinate, keyed by its index in coords
	Hashtable timbres = new Hashtable( 2400 );

	public ScribbleSegment() {}

	public void addCoordinate( int x, int y, Color timbre ){
		coords.add( new int[] { x, y } );
		// The key is the index just appended, so the first point maps to 0 and the second to 1.
		timbres.put( new Integer(coords.size()-1), timbre );
	}
	
	// shifts every coordinate by the given offset
	public void updateCoords( int xO, int yO ){
		for ( int n=0; n < this.coords.size(); n++ ) {
			int[] location = (int[])this.coords.get(n);
			location[0] += xO;
			location[1] += yO;
			// The array was already changed in place, so this set stores the same object back.
			this.coords.set( n, location );
		}
	}

	public Vector getCoords(){
		return coords;
	}

	public Hashtable getTimbres(){
		return timbres;
	}
	
	public Color getTimbre( int n ){
		return (Color)timbres.get( new Integer(n) );
	}

	public int size(){
		return coords.size();
	}

	

}
