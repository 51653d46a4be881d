/*
 * Shows a block of wrapped text in a window lineCount rows high and scrolls it one row at a time.
 * setText lays the text out with WrappedText at a width derived from padding and decides whether
 * scrolling is needed. scroll moves scrollY and updates the showUp and showDown flags. paintLines
 * draws the text clipped to the window, shifted by scrollY, with optional arrows. setText must be
 * called before paintLines or scroll, because textLayout is created there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollText
{
    public int padding;

    private int lineCount = 8;
    public Region bounds;
    public Region scratchBounds;
    
    private WrappedText textLayout;
  
    public  int lineHeight = 0;
    public  int scrollY = 0;
    
    private GameScreen3 display;
    
    public boolean showUp;
    public boolean showDown;

    private boolean scrollable = false;

    public boolean lineMode;
  
    public ScrollText(GameScreen3 display)
    {
        this.display = display;
        
        bounds = new Region();
        scratchBounds = new Region();
        // Screens 240 px or wider get 20 px of padding and others get 10; the text width is still
        // computed from 240, giving 200 or 220.
        if (Hud.screenWidth >= 240)
            padding = 20;
        else
            padding = 10;
    	bounds.regionWidth = (240 - 2 * padding);
        reset();
        lineMode = false;
    }

    public void reset()
    {
         scrollY = 0;
         scrollable = false;
         lineMode = false;
    }


    /**
     * Clips to a centred window lineCount glyph rows high and draws the text at y + scrollY, so a
     * negative scrollY reveals later lines. The clip is still set when the method returns. The up
     * arrow goes two arrow heights above the window and the down arrow at y + rowHeight *
     * lineCount.
     */
    public void paintLines(Graphics g, int y, boolean showArrows)
    {
        int height =( Hud.rowHeight * lineCount);
        int x = (Hud.screenWidth - bounds.regionWidth) >> 1;
        GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
        g.setClip(x, y,
                    bounds.regionWidth, ( GameScreen3.sprites.getHeight() * lineCount));

        textLayout.drawText(g, ((Hud.screenWidth) >> 1) - (bounds.regionWidth >> 1), y + scrollY, Graphics.LEFT);
        int upstr = 0;

        if (showArrows)
        {
            
            
            if (showUp)
            {
                // x centres one half of the arrow image, the half that drawArrow shows.
                drawArrow(g,(Hud.screenWidth - (Hud.arrowImage.getWidth() >> 1 )) >> 1, y - (Hud.arrowImage.getHeight()<<1) + upstr, true);
            }
            if (showDown)
            {
                drawArrow(g, (Hud.screenWidth - (Hud.arrowImage.getWidth() >> 1)) >> 1, y + height, false);
            }
        }

    }

    public void setText(String text, int lines, boolean enableArrows)
    {
    	// With arrows, the text narrows to 240 - 5 * padding, for example 140 at 20 px of padding
    	// or 190 at 10.
    	if(enableArrows)
    		bounds.regionWidth = (240 - 5 * padding);
    	else
    		bounds.regionWidth = (240 - 2 * padding);
        lineCount = lines;

        if (textLayout == null)
        {
            textLayout = new WrappedText(display);
        }
        else
        {
            // A reused layout resets the scroll position and lineMode before the new text is laid
            // out.
            reset();
            textLayout.reset();
        }
        
        GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
        lineHeight = GameScreen3.sprites.getHeight();

        StringBuffer buffer = new StringBuffer(text);
        // <br> markers become newlines before wrapping.
        StringUtils.replace(buffer, "<br>", "\n");
        textLayout.layout(GameScreen3.sprites, buffer.toString(),bounds.regionWidth);
        // Scrolling is enabled only when the wrapped lines outnumber lineCount; it starts at the
        // top, so only the down arrow shows.
        if ((GameScreen3.sprites.getHeight() * textLayout.getLineCount()) > (GameScreen3.sprites.getHeight() * lineCount))
        {
            scrollable = true;
            showUp = false;
            showDown = true;
        }
        else
        {
            scrollable = false;
            showUp = false;
            showDown = false;
        }
    }

    /**
     * left = true scrolls back toward the top and false scrolls down; each call moves one
     * lineHeight, and nothing happens when the text fits.
     */
    public void scroll(boolean left)
    {
     
        if (!scrollable)
            return;
        if (left)
        {
            if (showUp)
            {
                scrollY += lineHeight;
                // scrollY is clamped at 0, where the up arrow is hidden.
                if (scrollY >= 0)
                {
                    scrollY = 0;
                    showUp = false;
                    showDown = true;
                }
                else
                {
                    showUp = true;
                    showDown = true;
                }
            }
        }
        else
        {
            int hidden = 0;
            // In lineMode the stop limit uses the glyph height in place of lineHeight.
            hidden = lineMode ? GameScreen3.sprites.getHeight() : lineHeight;
            if (showDown)
            {
                scrollY -= lineHeight;
                // Example: with lineHeight 12, 10 wrapped lines and lineCount 8, the limit is -24,
                // reached after two presses, which hides the down arrow.
                if (scrollY <= -hidden * (textLayout.getLineCount() - lineCount))
                {
                    showDown = false;
                    showUp = true;
                }
                else
                {
                    showUp = true;
                    showDown = true;
                }
            }
        }
    }

    /**
     * arrowImage holds two frames side by side and the clip shows half its width: true draws the
     * left half (used for the up arrow), and false shifts the image left by half a width to show
     * the right half.
     */
    public void drawArrow(Graphics g, int x, int y, boolean left)
    {
        g.setClip(x, y, (Hud.arrowImage.getWidth() >> 1), Hud.arrowImage.getHeight());
        if (left)
            BaseCanvas.drawImage(g, Hud.arrowImage, x, y, Graphics.TOP | Graphics.LEFT);
        else
            BaseCanvas.drawImage(g, Hud.arrowImage, x - (Hud.arrowImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
    }
}
