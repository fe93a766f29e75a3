package com.valbetro.gridsketch;

import com.valbetro.common.GeometryChecker;
import com.valbetro.common.Interpolater;
import com.valbetro.sketch.ScribbleSegment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Canvas over a 32 x 15 grid. The mouse draws scribbles into the offscreen image bi, selects and
 * drags a scribble, or toggles masks on vertical cell boundaries. Press, drag and release share
 * their state through the fields below.
 */
public class DrawingArea extends JComponent
{
int count = 0;
int w,h;
BufferedImage bi;
Graphics2D g2;

int oldX, oldY, currentX, currentY;

// Collection of segments on this DrawingArea
Vector segments = new Vector(18);

ScribbleSegment scribble;

GeometryChecker geomch = new GeometryChecker();

Interpolater intpol = new Interpolater();

/**
 * Index into segments of the selected scribble, or -1 when none is selected.
 */
int active_scribble = -1;

boolean refresh_background = true;
/**
 * Indexed [column][row]. A true entry marks a gap in the boundary on the right of that cell, which
 * is where composeBackground paints the mask square.
 */
boolean[][] grid_masks;

// A list of masked cells so we can track them and draw them if/when needed.
Vector mask_list = new Vector(32 * 15);

/**
 * drag_mode is set by a press near the selected scribble or by selecting one. just_dragged records
 * that the last drag moved a scribble, so the following release keeps it selected.
 */
boolean drag_mode = false;
boolean just_dragged = false;

public DrawingArea(int w, int h)
{
	this.w = w;
	this.h = h;
	
	grid_masks = new boolean[32][15];
	
	for (int col = 0; col < grid_masks.length; col++)
	{
		for (int row = 0; row < grid_masks[col].length; row++)
		{
			grid_masks[col][row] = false;
		}
	}
	
	// This image has no alpha channel; composeBackground fills it white before drawing the grid.
	bi = new BufferedImage(this.w, this.h, BufferedImage.TYPE_3BYTE_BGR);
	g2 = bi.createGraphics();
	addMouseListener(new MouseAdapter()
	{
		public void mousePressed(MouseEvent me)
		{
			oldX = me.getX();
			oldY = me.getY();
			
			// If a line is selected, a press near it means we are going to drag it;
			// otherwise we leave drag mode and start drawing a new line.
			
			if (active_scribble > -1)
			{
				// The press must fall within 7 pixels of the selected scribble to start a drag.
				// mouseReleased uses the same tolerance for picking.
				ScribbleSegment seg = (ScribbleSegment)segments.get(active_scribble);
				Vector vec = seg.getCoords();
				
				// Is the click near the selected line? 
				if (geomch.isPointNearLine(vec, oldX, oldY, 7))
				{
					// We are going to drag this one.
					drag_mode = true;
				}
				else
				{
					drag_mode = false;
				}
			}
			
			// A new scribble is started on every press; a drag leaves it empty, so the release
			// never stores the last drawn scribble again. mouseReleased treats a scribble of one
			// point or none as a click.
			scribble = new ScribbleSegment();

			// Ok if we are not in drag mode the only other option is to write a scribble on the canvas.
			if (!drag_mode)
			{
				just_dragged = false;
				// If we aren't dragging a line, we must be starting a new line on the canvas.
				// So as we drag, add to this new ScribbleSegment...			
			}
		}	// mousePressed
		
		// If we've only clicked on the canvas and not dragged at all, handle it this way.
		public void mouseReleased(MouseEvent me)
		{
			// One point or none means the mouse never moved far enough to draw. The release then
			// selects or deselects a scribble, toggles a mask, or clears the selection.
			if (scribble.size() <= 1)
		    {		
                int px = me.getX();
                int py = me.getY();
                boolean point_in_line = false;
                
                // Only the first scribble within 7 pixels of the click is considered; the break
                // below ends the search.
                for (int n = 0; n < segments.size(); n++)
                {
                    ScribbleSegment ss = (ScribbleSegment)segments.get(n);
                    Vector points = ss.getCoords();
                                            
                    if (geomch.isPointNearLine(points, px, py, 7))
                    {
                        // point_in_line determines whether the click toggles a mask or not.
                        point_in_line = true;
                      
                        if (active_scribble != -1 && n == active_scribble)
                        {		  	   
                            // A release right after dragging the active scribble only clears the
                            // flag and keeps it selected.
                            if (!just_dragged)
                            {
                                // Clicking again on the active line deselects it.
                                active_scribble = -1;
                                drag_mode = false;
                                // refresh_background must be false before repaint, or
                                // paintComponent would compose the background again and wipe the
                                // scribbles just redrawn.
                                refresh_background = false;
                                composeBackground();
                                redrawScribbles(-1, false);
                                repaint();
                            }
                            else
                            {
                                just_dragged = false;
                            }
                        }
                        else
                        {
                            // Make the clicked line the active one.
                            active_scribble = n;
                            
                            // Setting this will allow us to drag lines.
                            drag_mode = true; 	
                            
                            // Now for purposes of highlight we have to redraw all the scribbles, drawing
                            // the active one with a thicker stroke.
                            
                            // First, redraw the background to eliminate the mark where the cursor was pointing
                            refresh_background = false;
                            composeBackground();
                            // Second, redraw all of the scribbles from the scribble vector they are stored in.
                            redrawScribbles(n, true);
                            // Finally, repaint the drawing to show the highlighted line.
                            repaint();
                        }        
                        // This stops checking each line. One line at a time.
                        break;
                    }
                }
            
                // This is how we know the location in cells, either columns or rows
				int[] cells;				
                // Now let's set the masks (a gap in the cell boundary) if they clicked on the boundary
                // and not on a line. 
                if (isOnXBoundry(px, 10) && point_in_line == false)
                {
                    // Get the cell location to see if we have a mask for it.
                	cells = getGridLocation(px, py);
                	
                	// Does this grid cell not have a mask so we need to turn it on?
                    if (!grid_masks[cells[0]][cells[1]])
                    {
                        // Yes. 
                    	grid_masks[cells[0]][cells[1]] = true;
                    	
                    	// And we have to keep track of the mask location so we can redraw it.
                    	mask_list.add(cells);
                    }
                    else
                    {
                        // No, so we have to turn it off.
                    	grid_masks[cells[0]][cells[1]] = false;
                    	
                        // But now we have to delete it from mask_list.
                    	for (int m = 0; m < mask_list.size(); m++)
                    	{
                    		// Masks are matched by value, because getGridLocation returns a new
                    		// array on each call.
                    		int[] a_mask = (int[])mask_list.get(m);
                    		if (a_mask[0] == cells[0] && a_mask[1] == cells[1])
                    			mask_list.remove(m);
                    	}                   	
                    }
                    
                    // Masks change only when the click is within 5 pixels (10 / 2) of a vertical
                    // grid line and not on a scribble. The return skips the deselect step below.
                    refresh_background = false;
                    composeBackground();
                    redrawScribbles(active_scribble, true);
                    repaint();
                    return;
                }
                
                // A click away from any line deselects the active one.
                if (point_in_line == false)
                {
                    refresh_background = false;
                	composeBackground();
                    redrawScribbles(active_scribble, false);
                    repaint();
                    active_scribble = -1;
               }
		    }			
			else
			{
				     // The points are already drawn into bi by mouseDragged, so storing the
				     // scribble is all that is left.
				     segments.add(scribble);		
			}
		}
    });	// addMouseListener()

	addMouseMotionListener(new MouseMotionAdapter()
	{
		public void mouseDragged(MouseEvent me)
		{
			// Get coordinates as they are dragged.
			currentX = me.getX();
			currentY = me.getY();
			
			// If we haven't detected the click in such a way as to drag the currently
			// active line, then we are drawing a new one.
			if (!drag_mode)
			{
				just_dragged = false;
				// If the mouse press coordinates and the mouse drag coordinates are too close, no need
				// to interpolate points.
				if (Math.abs(oldX - currentX) <= 15 && Math.abs(oldY - currentY) <= 15)
				{
					scribble.addCoordinate(currentX, currentY, Color.black);
					if (g2 != null)
					{
						g2.drawLine(oldX, oldY, currentX, currentY);
					}
				}
				else
				{
					// Jumps of more than 15 pixels on either axis between motion events are filled
					// in with interpolated points, so the stored scribble is dense enough for the
					// 7-pixel pick test.
					Vector vec = intpol.interpolateLinearlyToThreshold(new Vector(), oldX, oldY, currentX, currentY, 15);
										
					// Each piece starts where the previous one ended, beginning at the last
					// event's position.
					int xi = oldX, yi = oldY;
					
					// Add each point to this scribble.
					for (int b = 0; b < vec.size(); b++)
					{
						int[] a_pair = (int[])vec.get(b);
						scribble.addCoordinate(a_pair[0], a_pair[1], Color.black);
						if (g2 != null)
						{
							g2.drawLine(xi, yi, a_pair[0], a_pair[1]);
						}
						xi = a_pair[0];
						yi = a_pair[1];
					}
				}
			}
			// If we are in drag mode, change all coordinates and redraw.
			else if (drag_mode && active_scribble > -1)
			{
				just_dragged = true;
				// We get the difference between where the mouse was dragged from and where it was
				// dragged to.  Then add them to each point of the selected line.
				// The delta is taken from the previous drag event, not from the press, because
				// oldX and oldY move to the current position at the end of every event. For
				// example, events at x=100, 104 and 110 move the scribble by 4 and then by 6.
				int xdif = currentX - oldX;
				int ydif = currentY - oldY;
				ScribbleSegment ss = (ScribbleSegment)(segments.get(active_scribble));
				ss.updateCoords(xdif, ydif);
										
				refresh_background = false;
                                
				composeBackground();
				redrawScribbles(active_scribble, true);
	
			}
			// Updated in both modes, so the next event measures from here.
			oldX = currentX;
			oldY = currentY;
			repaint();
		}
	});	// addMouseMotionListener()
	
}	// ctor()

/**
 * Returns the array itself, so later mask toggles and clear() show through to whoever holds it.
 */
public boolean[][] getGridMasks()
{
	return grid_masks;
}

/**
 * The array is new on each call, but its ScribbleSegment objects are the same ones that dragging
 * moves.
 */
public ScribbleSegment[] getScribbleSegments()
{
	ScribbleSegment[] segs = new ScribbleSegment[segments.size()];
	segs = (ScribbleSegment[])segments.toArray(segs);
	
	return segs;
}

public void removeActiveScribble()
{
	if (active_scribble != -1)
	{
		segments.remove(active_scribble);
		active_scribble = -1;
		drag_mode = false;
		refresh_background = false;
        composeBackground();
		redrawScribbles(active_scribble, false);
	
		repaint();
	}
}

/**
 * col is the column left of the nearest vertical boundary, and row is the row. The cell sizes
 * use integer division. Example: w=1152 gives 36-pixel columns, so px=70 rounds 1.94 to 2 and
 * gives column 1. h=900 gives 60-pixel rows, so py=130 gives row 2. Results are clamped to the
 * grid, so the pixels left over past the last whole column or row belong to it.
 */
public int[] getGridLocation(int px, int py)
{
	int col = (int)Math.round((double)px / (w / grid_masks.length)) - 1;
	int row = (int)Math.floor((double)py / (h / grid_masks[0].length));
	
	if (col < 0) col = 0;
	if (row < 0) row = 0;
	if (col > grid_masks.length - 1) col = grid_masks.length - 1;
	if (row > grid_masks[0].length - 1) row = grid_masks[0].length - 1;
	
	return new int[]{col,row};
}

// This is used in determining if we are working on a cell boundary to turn on or off
// a grid mask, compared to writing a new line or dragging an existing one.
public boolean isOnXBoundry(int px, int tolerance)
{
	// px is snapped to the nearest multiple of the cell width. Example: wd=36 and px=68 give p=72,
	// and 68 lies within 72 +/- 5. A click near x=0 snaps to p=0, which also counts as a boundary.
	int wd = w / grid_masks.length; // cell Width
	int p = (int)Math.round((double)px / wd) * wd;
	
	if (px <= (p +(tolerance/2)) && px >= (p-(tolerance/2)))
	{
		return true;
	}
	return false;
}

// Redraw all scribbles; if highlight is true, segment n is drawn with a thicker stroke.
public void redrawScribbles(int n, boolean highlight)
{
	// This takes all the lines presently on the canvas and redraws them as necessary.
	for (int v = 0; v < segments.size(); v++)
	{
		ScribbleSegment ss = (ScribbleSegment)(segments.get(v));
		Vector vec = ss.getCoords();
												
		// The stroke is saved and restored for each scribble, so only scribble n is drawn at 3.25
		// times the current width. Passing n=-1 highlights none.
		BasicStroke stroke = (BasicStroke)g2.getStroke();
		
		if (v == n && highlight)
		{
            // Make the stroke fatter when highlighting.
            float w = stroke.getLineWidth();
            g2.setStroke(new BasicStroke(w * 3.25f));
        }
                
        // Connects consecutive points; a scribble with a single point draws nothing.
        for (int u = 0; u < vec.size() ; u++)
		{
			int[] opair = (int[])vec.get(u);
			
			if (u + 1 < vec.size())
			{
				int[] npair = (int[])vec.get(u + 1);
				g2.drawLine(opair[0], opair[1], npair[0], npair[1]);
			}
		}
		
		g2.setStroke(stroke);
		
    }	// for each scribble segment in canvas, redraw	
}

/**
 * The background is composed here only on the first paint or after clear(). Otherwise bi is shown
 * as it is.
 */
public void paintComponent(Graphics g)
{
	if (refresh_background) {
		composeBackground();
		refresh_background = false;
	}
	g.drawImage(bi, 0, 0, null);
}

/**
 * Wipes bi and draws the grid and the masks only; callers redraw the scribbles afterward. It
 * leaves the paint black for the strokes that mouseDragged draws.
 */
public void composeBackground()
{
	g2.setPaint(Color.white);
    g2.fillRect(0,0,w,h);
    
    // Here we have to draw the lines to create a virtual quilt board (grid) based on a standard
    // 32 x 15.  So, first of all, we need to get cell locations based on current size.
        
    int cw1 = w / 32;
    
    // Dashed lines, 6 pixels drawn and 6 skipped. Only the inner lines 1..31 are drawn, with
    // spacing w / 32, the same cell width that getGridLocation uses.
    g2.setPaint(new Color(215, 215, 215));
    for (int lx = 1; lx < 32; lx++)
    {
    	int cnt = 0;
        int y = 0;
        
        while(y < h)
        {
            int lh = 6;
            if (cnt % 2 == 0)
            {
                g2.drawLine(lx * cw1, y, lx * cw1, y + lh);
            }
            y += lh;
            cnt ++;
        }
    }
    
    int ch1 = h / 15;
    
    g2.setPaint(new Color(215, 215, 215));
    for (int y = 1; y < 15; y++)
    {
        int cnt = 0;
        int x = 0;
        
        while(x < w)
        {
            int lw = 6;
            if (cnt % 2 == 0)
            {
                g2.drawLine(x, y * ch1, x + lw, y * ch1);
            }
            x += lw;
            cnt ++;
        }
    }
    
    // Redraw mask squares on board.
    g2.setPaint(Color.white);
    for (int i = 0; i < mask_list.size(); i++)
    {
    	int[] cells = (int[])(mask_list.get(i));
    	int mw = w / grid_masks.length;
		int mh = h / grid_masks[0].length;
		// The mask square is 4 pixels wide, spans from 2 pixels left of the boundary on the right
		// of column cells[0] to 2 pixels right of it, and is one row tall.
		int mx = (mw * cells[0]) + mw - 2;
		int my = mh * cells[1];

		g2.fillRect(mx, my, 4, mh);
    }
	
    g2.setPaint(Color.black);
	
	
}	// composeBackground()

private void resetGridMasks()
{
	for (int col = 0; col < grid_masks.length; col++)
	{
		for (int row = 0; row < grid_masks[0].length; row++)
		{
			grid_masks[col][row] = false;
		}
	}
}

public void clear()
{
	segments.removeAllElements();
    mask_list.removeAllElements();
	active_scribble = -1;
	resetGridMasks();
	drag_mode = false;
	// Setting this flag makes the next paint compose an empty grid.
	refresh_background = true;
	repaint();
}

}
