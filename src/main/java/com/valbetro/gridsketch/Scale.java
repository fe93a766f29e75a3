/*
 * Shows a column of 15 gray bands and plays a scale note when one is pressed. The constructor
 * opens the default synthesizer and uses its channel 1. A press picks a row, starts that row's
 * note and stores it in note, so the release stops the same note.
 */
package com.valbetro.gridsketch;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Synthesizer;
import javax.swing.JComponent;

public class Scale extends JComponent
{
public static final int PENTATONIC_C = 0;
public static final int MICROTONAL = 1;

int octaves;
int w, h;

int note;

Synthesizer synth;
Instrument[] instruments;
MidiChannel[] mch;
MidiChannel mc;

int[] scale = new int[]{
                          72, 70, 67, 65,
                          63, 60, 58, 55,
                          53, 51, 48, 46,
                          43, 41, 39, 36};

public Scale(int noctaves, int w, int h)
{
	this.w = w;
	this.h = h;
	
	try {
		synth = MidiSystem.getSynthesizer();
		synth.open();
	}
	catch (Exception ex) {
		ex.printStackTrace();
	}
	
	if (synth.getDefaultSoundbank() != null) 
	{
		instruments = synth.getDefaultSoundbank().getInstruments();
		synth.loadInstrument(instruments[4]);
	}

	mch = synth.getChannels();
	mc = mch[1];
	
	addMouseListener(new MouseAdapter()
	{
		public void mousePressed(MouseEvent me)
		{
			// Map the click to one of the 15 rows.
			int by = (me.getY() * 15) / h;
			// Example: with h=900, a press at y=130 gives row 1950/900 = 2, so note 67 plays.
			note = scale[by];
			
		    mc.noteOn(scale[by], 120);			
		}
		
		public void mouseReleased(MouseEvent me) {
		  mc.noteOff(note);
		}
	});
}

public void paint(Graphics g)
{
	Graphics2D g2d = (Graphics2D)g;
	
	// Within each group of five bands the gray steps from 0 up to 204 by 51, and this repeats for
	// each third of the height.
	int c = 51;
	int y = 0;
	int hfrag = h / 3;
	int frag = h / 15;
	
	for (int n = 0; n < 3; n++)
	{
		int a = 0;
		for (int p = 0; p < 5; p++)
		{
	    	g2d.setPaint(new Color(a, a, a));
	    	g2d.fillRect(0, (frag * p) + y, w, frag);
			a += c;
		}
		y += hfrag;
	}
}

private void play(int note_number)
{
    mc.noteOn(note_number, 120);
    // Sleeps half a second on the calling thread between note on and note off.
    try {Thread.sleep(500);} catch (Exception ex) {}   
    mc.noteOff(note_number);
}

}
