package com.valbetro.common;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * The keys of the quilt board: the keyboard the program is played with.
 */
public class QuiltBoardMappings
{
	// name of each quilt key, keyed by its KeyEvent code
	Hashtable names = new Hashtable();

	public QuiltBoardMappings()
	{
		names.put( new Integer(KeyEvent.VK_SPACE), "blank" );
		names.put( new Integer(KeyEvent.VK_O), "o" );
		names.put( new Integer(KeyEvent.VK_MINUS), "-" );
		names.put( new Integer(KeyEvent.VK_D), "duck" );
	}

	public boolean isActiveQuiltKey( int keyCode )
	{
		return names.containsKey( new Integer(keyCode) );
	}

	public String getQuiltKeyName( int keyCode )
	{
		return (String)names.get( new Integer(keyCode) );
	}
}
