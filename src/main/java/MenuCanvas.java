import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text list that wraps strings into fixed-width lines and shows them a page at a time.
 */
public final class MenuCanvas extends Canvas
{
	public Font font;
	public Vector itemLines;
	public Vector headerLines;
	public Vector footerLines;
	
	public int rowHeight;
	public int charsPerLine;	
	public int pageCount;
	public int itemsPerPage;
	public int pageIndex;
	public int selectedIndex;
	public int itemCount;
	
	public int width;
	public int height;	

	public final void moveSelection(int keyCode, int type)
	{
		// Type 1 moves the selection and wraps at both ends; any other type turns the page
		// instead.
		switch(getGameAction(keyCode)) 
		{
			case Canvas.UP:
				if (type == 1) {
					if (selectedIndex > 0)
					{
						selectedIndex--;
					}
					else 
					{
						selectedIndex = itemCount-1;                  
					}
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
				}
				break;
			
			case Canvas.DOWN:
				if (type == 1) {
					if (selectedIndex < itemCount-1)
					{
						selectedIndex++;
					}
					else 
					{
						selectedIndex = 0;
					}
				} else {
					// pageCount is the last page index, not a count, so pageIndex stops at
					// pageCount.
					if (pageIndex < pageCount) {
						pageIndex++;
					}
				}
				break;
		}
	}

	public final void paint(Graphics g) {
		
	}
	
	/**
	 * Returns 0 for a left soft key, 1 for a right soft key and -1 for any other key code.
	 */
	public static int mapSoftKey(int keyCode) {
		switch (keyCode) {
		case -6:
		case -21:
		case 21:
			return 0;
		case -7:
		case -22:
		case 22:
			return 1;
		}
		return -1;
	}

	public MenuCanvas(int width, int height, int lineWidth, int rowHeight, int itemCount, String[] headerContent, String[] itemContent, String[] footerContent) 
    {
		this.font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.itemCount = itemCount;
		this.headerLines = new Vector(0,1);
		this.itemLines = new Vector(0,1);
		this.footerLines = new Vector(0,1);
		this.width = width;
		this.height = height;			
		this.rowHeight = rowHeight;
		this.charsPerLine = 26;
		// For example, height 320 and rowHeight 20 give 15 rows per page. rowHeight must be
		// positive, and itemsPerPage must be at least 1, or the pageCount division below throws.
		itemsPerPage = (this.height - 20) / this.rowHeight;
		pageIndex = 0;
		int r;
		int i;
		int lineCount;
		for (i = 0; i < headerContent.length; i++) {
			lineCount = 1 + (headerContent[i].length() - 1) / charsPerLine;
			for (r = 0; r < lineCount; r++) {
				if (r < lineCount - 1) {
					headerLines.addElement(headerContent[i].substring(r
							* charsPerLine, (r + 1) * charsPerLine));
				} else {
					headerLines.addElement(headerContent[i].substring(r
							* charsPerLine));
				}
			}
		}
		for (i = 0; i < itemContent.length; i++) {
			// Line count is the length rounded up to 26 characters. For example, 60 characters
			// give 1+59/26 = 3 lines of 26, 26 and 8. An empty string gives one empty line.
			lineCount = 1 + (itemContent[i].length() - 1) / charsPerLine;
			for (r = 0; r < lineCount; r++) {
				if (r < lineCount - 1) {
					itemLines.addElement(itemContent[i].substring(r
							* charsPerLine, (r + 1) * charsPerLine));
				} else {
					itemLines.addElement(itemContent[i].substring(r
							* charsPerLine));
				}
			}
		}
		// Last page index, counted before footer lines are added. For example, 31 lines at 15 per
		// page give 30/15 = 2, so pages run 0 to 2.
		pageCount = (itemLines.size() - 1) / itemsPerPage;
		for (i = 0; i < footerContent.length; i++) {
			lineCount = 1 + (footerContent[i].length() - 1) / charsPerLine;
			for (r = 0; r < lineCount; r++) {
				if (r < lineCount - 1) {
					footerLines.addElement(footerContent[i].substring(r
							* charsPerLine, (r + 1) * charsPerLine));
				} else {
					footerLines
							.addElement(footerContent[i].substring(r
									* charsPerLine));
				}
			}
		}
		
    }
	
	/**
	* This method is called to paint the list header.
	* <p>
	* @param         g			Graphics object on to which the header is painted.
	* @param         x			x-coordinate of the top-left corner.
	* @param         y			y-coordinate of the top-left corner.
	* @param         full		whether to clear the screen before painting.
	*/
	
	public final void paintHeader (Graphics g, int x, int y, boolean full)
	{
		if (full)
		{
			g.setColor(0);
			g.fillRect(0, 0, width, height);
		}
		
		g.setFont(font);
		g.setColor(0xffffff);

		for (int j = 0; j < headerLines.size(); j++) 
		{
			drawOutlinedText(g, 0, 0xffffff, 0xffffff, (String)headerLines.elementAt(j), x+5, y+j*rowHeight, 0);
		}
	}

	public final void paintPauseScreen (Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, width, height);
	
		g.setColor(0xffffff);
		g.drawRect(0, 0, width, height);
		g.drawString("Pause" , width/2-20, height/2, 0);
		g.drawString("press Right Button Continue..." , width/2-40, height-20, 0);    
	}
	
	/**
	* This method is called to paint the items of the list.
	* <p>
	* @param         g			Graphics object on to which the items are painted.
	* @param         x			x-coordinate of the top-left corner.
	* @param         y			y-coordinate of the top-left corner.
	* @param         full		whether to clear the screen before painting.
	*/
	
	public final void paintItems (Graphics g, int x, int y, boolean full)
	{
		if (full)
		{
			g.setColor(0);
			g.fillRect(0, 0, width, height);
		}
		
		g.setFont(font);
		g.setColor(0xffffff);

		for (int j = 0; j < itemsPerPage; j++) 
		{
			// The last page may be only partly filled.
			if (pageIndex*itemsPerPage+j < itemLines.size())
				drawOutlinedText(g, 0, 0xffffff, 0xffffff, (String)itemLines.elementAt(pageIndex*itemsPerPage+j), x+5, y+j*rowHeight, 0);
		}
	}

	/**
	* This method is called to paint the footer lines of the list.
	* <p>
	* @param         g			Graphics object on to which the footer is painted.
	* @param         x			x-coordinate of the top-left corner.
	* @param         y			y-coordinate of the top-left corner.
	* @param         full		whether to clear the screen before painting.
	*/
	
	public final void paintFooter (Graphics g, int x, int y, boolean full)
	{
		if (full)
		{
			g.setColor(0);
			g.fillRect(0, 0, width, height);
		}
		
		g.setFont(font);
		g.setColor(0xffffff);

		for (int j = 0; j < itemsPerPage; j++) 
		{
			// Footer lines are paged with the same pageIndex as the items.
			if (pageIndex*itemsPerPage+j < footerLines.size())
				drawOutlinedText(g, 0, 0xffffff, 0xffffff, (String)footerLines.elementAt(pageIndex*itemsPerPage+j), x+5, y+j*rowHeight, 0);
		}
	}	
	
	/**
	 * Draws the outline up and left, the shadow down and right, then the text in bgcol on top. A
	 * negative colour skips that layer.
	 */
	private static void drawOutlinedText(Graphics g, int bgcol, int outline, int shadow, String str, int x, int y, int anchor)
    {
		if (outline >= 0)
        {
			g.setColor(outline);
            g.drawString(str, x-1, y, anchor);
            g.drawString(str, x, y-1, anchor);
            g.drawString(str, x-1, y-1, anchor);
        }
        
        if (shadow >= 0)
        {
            g.setColor(shadow);
            g.drawString(str, x+1, y, anchor);
            g.drawString(str, x, y+1, anchor);
            g.drawString(str, x+1, y+1, anchor);
        }
        
        g.setColor(bgcol);
        g.drawString(str, x, y, anchor);
    }
}
