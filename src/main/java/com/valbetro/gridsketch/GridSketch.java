package com.valbetro.gridsketch;

import com.valbetro.common.QuiltBoardMappings;
import com.valbetro.sketch.ScribbleSegment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Full-screen panel with the Scale keyboard on the left and the DrawingArea on the right. Keys
 * play, loop, clear, or delete the selected scribble.
 */
public class GridSketch extends JPanel {

Color bkgrnd = Color.white;
int w, h;
DrawingArea da;

PlayerRoll roll = null; 
QuiltBoardMappings quilt = new QuiltBoardMappings();

int grid_width, keyboard_width;
GridSketch gs;

public GridSketch(int w, int h) {
	setFocusable(true);
	setBackground(bkgrnd);
	setLayout(new BorderLayout());
	gs = this;
	
	this.w = w;
	this.h = h;
	
	// We need to get the width so it is divisible by 32 and fits the maximum width
	// of the monitor's dimensions.  Lowering it a little should do.
	grid_width = getGridWidth(this.w, 0.90);
	keyboard_width = this.w - grid_width;
	
	JPanel piano = new JPanel(new BorderLayout());
	piano.setBackground(Color.black);
	piano.setPreferredSize(new Dimension(keyboard_width, this.h));
	Scale sc = new Scale(0, keyboard_width, this.h);
	piano.add(sc, BorderLayout.CENTER);
	
	da = new DrawingArea((int)(this.w * 0.9), this.h);

	JPanel drawing_panel = new JPanel(new BorderLayout());
	drawing_panel.setBackground(Color.magenta);
	drawing_panel.add(da);
	drawing_panel.setPreferredSize(new Dimension(grid_width, this.h));
	
	add(piano, BorderLayout.WEST);
	add(drawing_panel, BorderLayout.EAST);
	
	// Key events reach this listener only while the panel has focus, which is why setFocusable is
	// called above.
	addKeyListener(new KeyAdapter()
	{
	    public void keyReleased(KeyEvent e)
	    {
	        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
	        {
	            System.exit(0);
	        }
	        else if (quilt.isActiveQuiltKey(e.getKeyCode()))
	        {
	        	String sig = quilt.getQuiltKeyName(e.getKeyCode());
	        	if (sig == "blank")
	        	{
	        		// A looping roll ends after its current pass, as with "o". Dropping the roll
	        		// makes the next "o" build a new one from the cleared canvas.
	        		if (roll != null && roll.isLooping())
	        		{
	        			roll.switchLooping();
	        		}
	        		roll = null;
	        		da.clear();
	        	}
	        	else if (sig == "o")
	        	{
	        		if (roll != null)
	        		{
	        			// With a roll present, "o" toggles looping. A looping roll ends after its
	        			// current pass; otherwise the roll starts playing again in looping mode.
	        			if (roll.isLooping())
	        			{
	        				roll.switchLooping();
	        			}
	        			else
	        			{
	        				roll.play(true);
	        			}
	        		}
	        		else
	        		{
	        			// The first "o" captures the scribbles and masks as they stand now.
	        			roll = new PlayerRoll(da.getScribbleSegments(), da.getGridMasks(), grid_width, h, gs);
	        			roll.play(true);	// LOOP!!
	        		}
	        	}
	        	else if (sig == "-")
	        	{
	        		da.removeActiveScribble();
	        	}
	        	else if (sig == "duck")
	        	{
					// Builds a fresh roll from the current drawing and plays it once; a looping
					// roll it replaces ends after its current pass.
					if (roll != null && roll.isLooping())
					{
						roll.switchLooping();
					}
					roll = new PlayerRoll(da.getScribbleSegments(), da.getGridMasks(), grid_width, h, gs);
					roll.play();
	        	}
	        }
	    }	// keyReleased()
	});	// KeyAdapter()
}	// ctor()

public ScribbleSegment[] getScribbleSegments()
{
	return da.getScribbleSegments();
}

public boolean[][] getGridMasks()
{
	return da.getGridMasks();
}

/**
 * Largest multiple of 32 not above full_width * limit, so each of the 32 columns is a whole number
 * of pixels.
 */
private int getGridWidth(int full_width, double limit)
{
	int result = (int)(full_width * limit);
	while (result % 32 != 0)
	{
		// Step down one at a time until the width is a multiple of 32.
		result--;
	}
	
	return result;
}

public static void main(String[] args) {
	JFrame f = new JFrame();
	GraphicsConfiguration gc = f.getGraphicsConfiguration();
	int w = gc.getBounds().width;
	int h = gc.getBounds().height;
		
	GridSketch gsketch = new GridSketch(w, h); 
	f.transferFocus(); 
	Container ct = f.getContentPane();
	ct.setLayout(new BorderLayout());
	
	JPanel fullscreen = new JPanel(new BorderLayout());
	fullscreen.add(gsketch);	
	ct.add(fullscreen, BorderLayout.CENTER);
	
        Toolkit tk = Toolkit.getDefaultToolkit();
	// The resource is looked up relative to this class's package.
	Image img = tk.getImage(GridSketch.class.getResource("black_left_cursor.png"));

        Cursor c = tk.createCustomCursor(img, new Point(1,1), "big_black_left");
	f.setCursor(c);

	// Must be called before the frame becomes displayable, so before setVisible.
	f.setUndecorated(true);
	f.setSize(w, h);
	f.setLocation(new Point(0,0));
	f.setVisible(true);
}

}
