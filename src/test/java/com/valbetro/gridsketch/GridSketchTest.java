/*
 * Exercises GridSketch by passing key releases straight to its first key listener and by drawing
 * on its DrawingArea, then reading the PlayerRoll that the keys build. O starts or toggles looping
 * playback, D plays once and ends a loop, minus removes the selected scribble, space clears
 * everything, and other keys change nothing. Notes are read back from the roll's first MIDI track.
 * The 1024-pixel width splits into an 896-pixel grid of 32 columns and a 128-pixel keyboard.
 */
package com.valbetro.gridsketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.After;
import org.junit.Test;

/**
 * The start and the quilt keys, through GridSketch's own key listener. Cells are 28 x 51.
 */
public class GridSketchTest
{
GridSketch gs = new GridSketch(1024, 768);

static void key(GridSketch gs, int code)
{
	gs.getKeyListeners()[0].keyReleased(new KeyEvent(gs, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
}

// Two drag events of a few pixels: a scribble of two points.
static void scribble(DrawingArea da, int x, int y)
{
	DrawingAreaTest.mouse(da, MouseEvent.MOUSE_PRESSED, x, y);
	DrawingAreaTest.mouse(da, MouseEvent.MOUSE_DRAGGED, x + 2, y);
	DrawingAreaTest.mouse(da, MouseEvent.MOUSE_DRAGGED, x + 4, y);
	DrawingAreaTest.mouse(da, MouseEvent.MOUSE_RELEASED, x + 4, y);
}

/**
 * Lists each short message other than a program change as command:data1@tick, where 144 is note on
 * and 128 is note off.
 */
static Vector notes(PlayerRoll roll)
{
	Vector notes = new Vector();
	Track trk = roll.seq.getTracks()[0];
	for (int n = 0; n < trk.size(); n++)
	{
		if (trk.get(n).getMessage() instanceof ShortMessage)
		{
			ShortMessage msg = (ShortMessage)trk.get(n).getMessage();
			if (msg.getCommand() != ShortMessage.PROGRAM_CHANGE)
			{
				notes.add(msg.getCommand() + ":" + msg.getData1() + "@" + trk.get(n).getTick());
			}
		}
	}
	return notes;
}

@After
public void stopLooping()
{
	// Clears the loop flag of any roll a test started, so that it does not keep looping after the
	// test.
	if (gs.roll != null)
	{
		gs.roll.loop = false;
	}
}

@Test
public void startsWithAWholeGridAndTheCursorImage()
{
	assertEquals(896, gs.grid_width);
	assertEquals(128, gs.keyboard_width);
	assertNotNull(GridSketch.class.getResource("black_left_cursor.png"));
}

@Test
public void duckPlaysEachCrossedCellOnceJoiningMaskedCellsAndEndsALoop()
{
	// Scribbles in column 1 (x 30) and column 3 (x 90) of row 2 (110 / 51), plus one at x 900,
	// past the 896-pixel grid. The click at x 112 = 4 x 28 masks the line between columns 3 and 4.
	scribble(gs.da, 30, 110);
	scribble(gs.da, 90, 110);
	scribble(gs.da, 900, 110);
	DrawingAreaTest.click(gs.da, 112, 110);
	key(gs, KeyEvent.VK_O);
	PlayerRoll looping = gs.roll;
	key(gs, KeyEvent.VK_D);
	assertFalse(looping.isLooping());

	// Row 2 sounds pitch 67. Column 1 plays from tick 1 to 2, and columns 3 and 4, joined by the
	// mask, play from 3 to 5. The scribble past the grid adds nothing, and the sequence spans all
	// 32 columns.
	Vector expected = new Vector();
	expected.add("144:67@1");
	expected.add("128:67@2");
	expected.add("144:67@3");
	expected.add("128:67@5");
	assertEquals(expected, notes(gs.roll));
	assertEquals(32, gs.roll.seq.getTickLength());
	assertFalse(gs.roll.isLooping());
}

@Test
public void oLoopsStopsAfterThePassAndLoopsAgainOnOneThread() throws Exception
{
	scribble(gs.da, 30, 110);
	key(gs, KeyEvent.VK_O);
	PlayerRoll roll = gs.roll;
	Thread player = roll.t;
	assertTrue(roll.isLooping());
	final int[] ends = new int[1];
	roll.sequencer.addMetaEventListener(new MetaEventListener()
	{
		public void meta(MetaMessage msg)
		{
			// Type 47 is the MIDI end-of-track meta event, which arrives once for each finished
			// pass.
			ends[0] += msg.getType() == 47 ? 1 : 0;
		}
	});
	// A pass takes 5.3 s: the first has ended once and the second is playing from its start.
	Thread.sleep(6500);
	assertEquals(1, ends[0]);
	assertTrue(roll.sequencer.isRunning());
	// A position below tick 16, the first half of the 32 ticks, shows that the second pass has
	// only just begun.
	assertTrue(roll.sequencer.getTickPosition() < 16);
	// The second pass runs in the same call of run(), not in one nested in it.
	int runs = 0;
	StackTraceElement[] frames = player.getStackTrace();
	for (int n = 0; n < frames.length; n++)
	{
		runs += frames[n].getMethodName().equals("run") && frames[n].getClassName().equals(PlayerRoll.class.getName()) ? 1 : 0;
	}
	assertEquals(1, runs);
	// O toggles looping off and then on again, reusing the same roll and its player thread.
	key(gs, KeyEvent.VK_O);
	assertFalse(roll.isLooping());
	key(gs, KeyEvent.VK_O);
	assertTrue(roll.isLooping());
	assertSame(roll, gs.roll);
	assertSame(player, roll.t);
}

@Test
public void minusRemovesOnlyTheSelectedScribble()
{
	scribble(gs.da, 30, 110);
	// Nothing is selected yet, so minus removes nothing; the click at (32, 110) then picks the
	// scribble drawn from x 30 to 34.
	key(gs, KeyEvent.VK_MINUS);
	assertEquals(1, gs.getScribbleSegments().length);
	DrawingAreaTest.click(gs.da, 32, 110);
	key(gs, KeyEvent.VK_MINUS);
	assertEquals(0, gs.getScribbleSegments().length);
}

@Test
public void spaceClearsEndsTheLoopAndTheNextOPlaysTheEmptyCanvas()
{
	scribble(gs.da, 30, 110);
	DrawingAreaTest.click(gs.da, 112, 110);
	key(gs, KeyEvent.VK_O);
	PlayerRoll before = gs.roll;
	key(gs, KeyEvent.VK_SPACE);
	assertEquals(0, gs.getScribbleSegments().length);
	// [3][2] is the mask set by the click at (112, 110); space has to clear it along with the
	// scribbles.
	assertFalse(gs.getGridMasks()[3][2]);
	assertFalse(before.isLooping());

	key(gs, KeyEvent.VK_O);
	// O after clearing builds a new roll, and with nothing drawn that roll holds no notes.
	assertNotSame(before, gs.roll);
	assertTrue(notes(gs.roll).isEmpty());
}

@Test
public void otherKeysChangeNothing()
{
	scribble(gs.da, 30, 110);
	// X is not a quilt key, so no scribble is removed and no roll is created.
	key(gs, KeyEvent.VK_X);
	assertEquals(1, gs.getScribbleSegments().length);
	assertEquals(null, gs.roll);
}

}
