package com.valbetro.gridsketch;

import com.valbetro.sketch.ScribbleSegment;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Turns scribbles into a 32-step MIDI sequence, one note per occupied cell, and plays it on its
 * own thread, optionally looping.
 */
public class PlayerRoll implements Runnable
{
ScribbleSegment[] scribbles;

Sequence seq;
Sequencer sequencer;
Track trk;

GridSketch gs;

boolean[][] grid = new boolean[32][15];
boolean[][] grid_masks = new boolean[32][15];
int w, h;

// MIDI command constants
final int NOTEON = 0x90;
final int NOTEOFF = 0x80;
final int PROGRAM = 0xC0;

/**
 * Indexed by grid row, with row 0 at the top as the highest note. Only rows 0..14 are used.
 */
int[] scale = new int[]{
                          72, 70, 67, 65,
                          63, 60, 58, 55,
                          53, 51, 48, 46,
                          43, 41, 39, 36};
                          
Thread t = null; 

volatile boolean loop = false;

public PlayerRoll(ScribbleSegment[] scribbles, boolean[][] grid_masks, int w, int h,
				  GridSketch gs)
{
	this.scribbles = scribbles;
	this.grid_masks = grid_masks;
	this.gs = gs;	// used for looping.
	this.w = w;
	this.h = h;
	
	// Start with an empty grid.
	initGrid();
	
	try
	{	      
		// use a resolution of 4 ticks per quarter note
		seq = new Sequence(Sequence.PPQ, 4);  
		sequencer = MidiSystem.getSequencer();
		
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
		
	trk = seq.createTrack();
	
	crunch();
}

/**
 * Marks every cell that any scribble point falls in; points at or beyond w or h are ignored.
 */
private void crunch()
{
	for (int n = 0; n < scribbles.length; n++)
	{
		Vector coords = scribbles[n].getCoords();

	    for (int p = 0; p < coords.size(); p++)
    	{
	        int[] pair = (int[])coords.get(p);
    	    int x = pair[0];
        	int y = pair[1];
	                        
    	    if (x < w && y < h)
        	{
        		// Get x, y location in grid
            	int gx = (int)Math.floor((double)x / (w / grid.length)); 
    	        int gy = (int)Math.floor((double)y / (h / grid[0].length));
    	        
        	    if (gx < grid.length && gy < grid[0].length && gx >= 0 && gy >= 0)
            	{
                	if (grid[gx][gy] == false)
	                {
    	                grid[gx][gy] = true;
        	        }
	            }
    	    }
	    }	// for coords
    	
	}	// for n loop for each segment in the canvas
                        	        
    // Now with the grid set for the roll, we can crunch it into a midi sequence.
	newMessage(PROGRAM, 4, 0x01, 0);
	
    for (int x = 0; x < 32; x++)
    {
    	for (int y = 0; y < 15; y++)
    	{
    		if (grid[x][y] == true)
    		{
    			// end will be at next column for unmasked (solid) cells.
    			int end = x + 1;
    			
				// A run of masked boundaries makes one long note. Example: masks at columns 3 and
				// 4 but not 5 give len=2 and end=6, so the note covers ticks 3 to 6. Cells 4 and 5
				// are cleared so they start no notes of their own.
				if (grid_masks[x][y])
				{
					// A masked boundary joins the note with the following cell.
					int len = 1;
					for (int x2 = x + 1; x2 < 32; x2++)
					{
						if (grid_masks[x2][y])
						{
							len++;
							if (x2 + 1 < 32)
							{
								grid[x2 + 1][y] = false; // turn off next cell since we're adding it to this one
							}
						}
						else
						{
							break;
						}
					}	// for rest of the row to the right
					
					// Extend the end by the run of masks.
					end += len;
					
					if (x + 1 < 32)
					{
						grid[x + 1][y] = false;	// turn off the next cell from this one.
					}
				}	// if mask
	    		
				newMessage(NOTEON, 4, scale[y], x);
            	newMessage(NOTEOFF, 4, scale[y], end);
	    	}
    	}
    }
   
    // Add a program change at tick 32, the end of the 32 steps, so every pass has the same length.
   	newMessage(PROGRAM, 4, 0x01, 32);

}

// We have separated construction of the PlayerRoll from it's playing to allow for looping.
public boolean isLooping()
{
	return loop;
}

public void switchLooping()
{
	if (loop)
	{
		loop = false;
	}
	else
	{
		loop = true;
	}
}

public void play(boolean loop)
{
	this.loop = loop;
	// A thread still playing its last pass loops on by itself; a second one would fight it for
	// the sequencer.
	if (t == null || !t.isAlive())
	{
		play();
	}
}

public void play()
{
	t = new Thread(this);
    t.start();
}

/**
 * At 90 BPM a quarter lasts 0.67 s, so the 32 ticks take about 5.3 s.
 */
public void run()
{
	do
	{
	    if (!sequencer.isOpen())
	    {
	        try 
	        {
	          sequencer.open();
	        } 
	        catch (Exception ex) 
	        { 
	        	ex.printStackTrace(); 
	        	// With no open sequencer no pass can play, so there is nothing to loop.
	        	loop = false;
	        }
	    }

	    try
	    {
	    	sequencer.setSequence(seq);
	        sequencer.setTempoInBPM(90);
			sequencer.start();
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
    
	    // Holds this thread until playback ends.
	    while (sequencer.isRunning()) { }
	    
	    // Each pass rebuilds from the live drawing, so edits made during playback are heard on the
	    // next pass. Clearing loop ends the passes.
	    if (loop)
	    {
	    	// Closing waits until the sequencer has finished the pass; reopened, it plays from
	    	// tick 0 again, where setting the same sequence would leave it at the end.
	    	sequencer.close();

	    	// Also, when we update the measure we have to update the own
	    	//	grid_mask variable so they're still in sync.
	    	updateMeasure(gs.getScribbleSegments(), gs.getGridMasks());
	    }
	}
	while (loop);
    
    if (sequencer.isOpen())
    {
        sequencer.stop();
    }
	sequencer.close();
}

// Call with additional parameters to update a measure during looping on the fly.
public void updateMeasure(ScribbleSegment[] ss, boolean[][] gm)
{
	scribbles = ss;
	grid_masks = gm;
	
	// Any holes in the grid should now be set to false.
	initGrid();

	// Now delete the track in the current sequence
	if (seq.deleteTrack(trk))
	{
		trk = seq.createTrack();
	}
	
	crunch();
}

private void initGrid()
{
	for (int n = 0; n < 32; n++)
	{
		for (int p = 0; p < 15; p++)
		{
			grid[n][p] = false;
		}
	}
}

/**
 * The second data byte is always 100, which is the velocity for notes. If building the message
 * fails, the trace is printed and no event is added.
 */
private void newMessage(int command, int chl, int data1, long tks)
{
	ShortMessage msg = new ShortMessage();
	try
	{
		msg.setMessage(command, chl, data1, 100);
		MidiEvent evt = new MidiEvent(msg, tks);
		trk.add(evt);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

}
