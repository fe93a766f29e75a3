/*
 * Clicks near the top and bottom of a Scale built as (0, 128, 765), expecting notes 72 and 39.
 */
package com.valbetro.gridsketch;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class ScaleTest
{

@Test
public void bandsSoundTheirPitches()
{
	Scale sc = new Scale(0, 128, 765);
	DrawingAreaTest.click(sc, 10, 5);
	assertEquals(72, sc.note);
	DrawingAreaTest.click(sc, 10, 760);
	assertEquals(39, sc.note);
}

}
