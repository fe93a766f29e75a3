/*
 * Drives DrawingArea with mouse events sent through dispatchEvent, so its own listeners handle
 * them, then reads back its scribble segments, its selected index and its grid masks. A press,
 * drags and a release draw a stroke. A click near a stroke selects or deselects it, a press on the
 * selected stroke drags it, and a click on an empty grid line toggles a mask. Each test starts
 * from a fresh 896 x 765 area, which is 32 columns by 15 rows.
 */
package com.valbetro.gridsketch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valbetro.sketch.ScribbleSegment;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

/**
 * Drawing, picking, dragging and masks through DrawingArea's own mouse listeners. Cells are 28 x 51.
 */
public class DrawingAreaTest
{
DrawingArea da = new DrawingArea(896, 765);

static void mouse(Component c, int id, int x, int y)
{
	c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
}

static void click(Component c, int x, int y)
{
	mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
	mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
}

// A press, one drag event far away and a release: one fast stroke.
static void stroke(Component c, int x1, int y1, int x2, int y2)
{
	mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1);
	mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2);
	mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2);
}

@Test
public void fastStrokeIsFilledInFromThePressToTheDragPosition()
{
	// The drag lands 100 pixels right and 50 down from the press, far more than one step, so the
	// area has to fill in points between them.
	stroke(da, 30, 30, 130, 80);

	Vector coords = da.getScribbleSegments()[0].getCoords();
	assertEquals(1, da.getScribbleSegments().length);
	int[] last = new int[]{30, 30};
	// Starting from the press point (30, 30), each stored point must move right, never up, and by
	// at most 15 pixels on either axis.
	for (int n = 0; n < coords.size(); n++)
	{
		int[] p = (int[])coords.get(n);
		assertTrue(p[0] > last[0] && p[0] - last[0] <= 15 && p[1] >= last[1] && p[1] - last[1] <= 15);
		last = p;
	}
	assertArrayEquals(new int[]{130, 80}, last);
}

@Test
public void slowStrokeStoresEachEventPoint()
{
	mouse(da, MouseEvent.MOUSE_PRESSED, 30, 30);
	mouse(da, MouseEvent.MOUSE_DRAGGED, 45, 30);
	mouse(da, MouseEvent.MOUSE_DRAGGED, 45, 45);
	mouse(da, MouseEvent.MOUSE_RELEASED, 45, 45);

	Vector coords = da.getScribbleSegments()[0].getCoords();
	// Two 15-pixel moves stay within that limit, so they are stored as they came: no filled-in
	// points, and no point for the press.
	assertEquals(2, coords.size());
	assertArrayEquals(new int[]{45, 30}, (int[])coords.get(0));
	assertArrayEquals(new int[]{45, 45}, (int[])coords.get(1));
}

@Test
public void clickSelectsAndDeselectsAndDragMovesTheSelected()
{
	stroke(da, 40, 100, 120, 100);
	// (80, 103) is 3 pixels off the stroke along y = 100, near enough to pick it; a second click
	// on the same spot deselects it.
	click(da, 80, 103);
	assertEquals(0, da.active_scribble);
	click(da, 80, 103);
	assertEquals(-1, da.active_scribble);

	Vector coords = da.getScribbleSegments()[0].getCoords();
	Vector before = new Vector();
	for (int n = 0; n < coords.size(); n++)
	{
		before.add(((int[])coords.get(n)).clone());
	}
	// Selects the stroke again; the separate press and drags that follow add up to an offset of
	// (20, 20), which every point must take.
	click(da, 80, 100);
	mouse(da, MouseEvent.MOUSE_PRESSED, 80, 100);
	mouse(da, MouseEvent.MOUSE_DRAGGED, 90, 110);
	mouse(da, MouseEvent.MOUSE_DRAGGED, 100, 120);
	mouse(da, MouseEvent.MOUSE_RELEASED, 100, 120);

	for (int n = 0; n < coords.size(); n++)
	{
		int[] p = (int[])before.get(n);
		assertArrayEquals(new int[]{p[0] + 20, p[1] + 20}, (int[])coords.get(n));
	}
	assertEquals(1, da.getScribbleSegments().length);
	assertEquals(0, da.active_scribble);
}

@Test
public void clickAwayDeselectsAndClicksOnGridLinesToggleMasks()
{
	stroke(da, 40, 100, 120, 100);
	click(da, 80, 100);
	// 20 pixels below the stroke is too far to pick it, so the click clears the selection.
	click(da, 70, 120);
	assertEquals(-1, da.active_scribble);

	// x = 84 is 3 x 28, the grid line right of column 2, and 300 / 51 gives row 5, hence mask
	// [2][5]; a second click toggles it back.
	click(da, 84, 300);
	assertTrue(da.getGridMasks()[2][5]);
	click(da, 84, 300);
	assertFalse(da.getGridMasks()[2][5]);

	// 768 is no multiple of 15: the 3 pixels under the last row belong to row 14.
	DrawingArea tall = new DrawingArea(896, 768);
	click(tall, 84, 767);
	assertTrue(tall.getGridMasks()[2][14]);

	// A scribble along the grid line at x = 168 takes the click: it is selected, no mask opens.
	stroke(da, 168, 400, 168, 500);
	click(da, 168, 450);
	assertEquals(1, da.active_scribble);
	// 168 is 6 x 28, the line right of column 5, and 450 / 51 gives row 8, so this is the mask the
	// click would otherwise have toggled.
	assertFalse(da.getGridMasks()[5][8]);
}

@Test
public void draggingAfterDrawingAnotherStoresNothingTwice()
{
	stroke(da, 40, 100, 120, 100);
	ScribbleSegment a = da.getScribbleSegments()[0];
	click(da, 80, 100);
	stroke(da, 300, 300, 400, 300);
	// Drags the first stroke after a second stroke was drawn; the segment count has to stay at 2.
	mouse(da, MouseEvent.MOUSE_PRESSED, 80, 100);
	mouse(da, MouseEvent.MOUSE_DRAGGED, 85, 105);
	mouse(da, MouseEvent.MOUSE_RELEASED, 85, 105);
	assertEquals(2, da.getScribbleSegments().length);

	// (357, 300) lies on the second stroke, so removal takes that one and leaves the first segment
	// object in place.
	click(da, 357, 300);
	da.removeActiveScribble();
	assertEquals(1, da.getScribbleSegments().length);
	assertSame(a, da.getScribbleSegments()[0]);
}

}
