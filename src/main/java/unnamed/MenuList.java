/*
 * Drives a vertical, scrollable button menu whose pages are Action records that share one pool of
 * Item rows. allocate builds the pools and a fixed window of row slots. setAction then loads one
 * page's string ids into the items, and setItems positions the visible rows and seeds the scroll
 * window through updateScroll. moveUp and moveDown move the selection and slide that window, and
 * paint, paintItem or paintList draw it, while getValue and getAction read back the result.
 * rowIndices, slots and shownRows link these steps, and because every page writes into the same
 * items, only the page last passed to setAction has valid row text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class MenuList
{
    /**
     * Together with titleHeight it places the framed text block drawn by paint and paintItem;
     * neither is assigned in this class.
     */
    public static int titleY;
    public static int titleHeight;
    /**
     * Horizontal inset for that framed text, and how far the frame starts above titleY; the
     * constructor sets it to 4.
     */
    public static int titleOffset;
    /**
     * Size of the scroll window in rows; allocate resets it to 7 and sizes rowIndices and slots
     * from it.
     */
    public int visibleRows;
    /**
     * For each window row, the index of the item shown there, or -1 for an empty row; both paint
     * loops stop at the first -1.
     */
    public int[] rowIndices;
    /**
     * Only mode 0 has any effect in setItems, moveUp and moveDown; setMode accepts 0 or 1.
     */
    public int mode;
    public int itemCount;
    public int actionCount;
    /**
     * Number of rows setItems laid out; moveDown reads rowIndices[shownRows - 1] as the last
     * visible row, so it must be at least 1 before moving down.
     */
    public int shownRows;
    /**
     * Right shift applied to the row height to get the gap between rows: 1 halves it on screens
     * taller than 220 pixels, 2 quarters it otherwise.
     */
    public int rowShift;
    public byte spacing;
    public byte lastSpacing;
    /**
     * Set together by updateScroll when the page has more than 7 items; paintList draws one arrow
     * for each.
     */
    public boolean canScrollUp;
    public boolean canScrollDown;
    /**
     * When true, moving past either end jumps to the other end; the constructor enables it and
     * nothing here clears it.
     */
    public boolean wrapAround;
    /**
     * Screen position of each window row, copied from the item positions in setItems and read by
     * the paint methods.
     */
    public IntPoint[] slots;
    public Region headerLayout;
    public Region titleLayout;
    public Hud game;
    public GameScreen3 state;
    public Action[] actions;
    public Item[] items;
    public int blinkTick;
    /**
     * Window row whose label blinks in paintList, or -1 for none.
     */
    public int blinkRow;

    /**
     * Builds an empty menu: items, actions, rowIndices and slots stay null until allocate, which
     * must run before any page method. The reset call here only clears shownRows, because every
     * pool is still null.
     */
    public MenuList(final Hud hud, final int rows)
    {
        this.blinkTick = 0;
        this.blinkRow = 0;
        this.state = GameScreen3.instance;
        this.game = hud;
        this.items = null;
        this.actions = null;
        this.rowIndices = null;
        this.slots = null;
        this.mode = 0;
        this.visibleRows = 7;
        this.wrapAround = true;
        if (Hud.screenHeight > 220)
        {
            this.rowShift = 1;
        }
        else
        {
            this.rowShift = 2;
        }
        this.reset();
        MenuList.titleOffset = 4;
        this.titleLayout = new Region();
        // The title glyph set is selected first so getHeight measures it; the title region is then
        // centred vertically as (screenHeight - height) >> 1, since the shift binds after the
        // subtraction.
        GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
        this.titleLayout.setRegion(GameConfig.maxHealth, Hud.screenHeight - GameScreen3.sprites.getHeight() >> 1, 0, 0);
    }

    /**
     * Drops every reference held in the row, item and page arrays and then the arrays themselves.
     * The loops use visibleRows, itemCount and actionCount, so those must still match the array
     * lengths when it runs.
     */
    public void destroy()
    {
        int length;
        if (this.rowIndices != null)
        {
            this.rowIndices = null;
        }
        if (this.slots != null)
        {
            for (length = this.visibleRows - 1; length >= 0; --length)
            {
                this.slots[length] = null;
            }
            this.slots = null;
        }
        if (this.items != null)
        {
            for (length = this.itemCount - 1; length >= 0; --length)
            {
                if (this.items[length] != null)
                {
                    this.items[length] = null;
                }
            }
            this.items = null;
        }
        if (this.actions != null)
        {
            for (length = this.actionCount - 1; length >= 0; --length)
            {
                if (this.actions[length] != null)
                {
                    this.actions[length] = null;
                }
            }
            this.actions = null;
        }
    }

    /**
     * Returns the menu to its just-allocated state: window rows go to -1 and every item and page
     * gets its default ids. Each pool is checked for null, so this also works before allocate.
     */
    public void reset()
    {
        if (this.rowIndices != null)
        {
            this.clearSelection();
        }
        this.shownRows = 0;
        if (this.items != null)
        {
            for (int length = this.itemCount - 1; length >= 0; --length)
            {
                this.items[length].reset();
            }
        }
        if (this.actions != null)
        {
            for (int length2 = this.actionCount - 1; length2 >= 0; --length2)
            {
                this.actions[length2].reset();
            }
        }
    }

    /**
     * Needs rowIndices and slots allocated; marks every window row empty and moves every slot to
     * (-1, -1).
     */
    public void clearSelection()
    {
        for (int length = this.visibleRows - 1; length >= 0; --length)
        {
            this.rowIndices[length] = -1;
            this.slots[length].set(-1, -1);
        }
        this.shownRows = 0;
    }

    /**
     * Seeds the scroll window for page n and fills rowIndices from it. An offset of 0 counts as
     * unset and is replaced by selected - 6, so the selection lands on the seventh row, clamped at
     * 0: selected 9 gives offset 3 and rows 3 to 9, while selected 2 gives -4, clamped to 0.
     */
    public void updateScroll(final int n)
    {
        this.canScrollUp = false;
        this.canScrollDown = false;
        if (this.actions[n].scrollOffset == 0)
        {
            this.actions[n].scrollOffset = this.actions[n].selected - 6;
        }
        if (this.actions[n].scrollOffset < 0)
        {
            this.actions[n].scrollOffset = 0;
        }
        // Both arrows turn on together whenever the page has more items than the seven rows the
        // default window holds.
        if (this.actions[n].itemCount > 7)
        {
            this.canScrollUp = true;
            this.canScrollDown = true;
        }
        // The bound uses the item pool size rather than the page's own count; the paint loops stop
        // at the first item whose textId is -1.
        for (int i = 0; i < this.visibleRows && i < this.itemCount; ++i)
        {
            this.rowIndices[i] = i + this.actions[n].scrollOffset;
        }
    }

    /**
     * Sizes and centres headerLayout for a block of up to visibleRows rows. Example with hudMargin
     * 15, rowShift 1, 3 rows and a 240-pixel screen: row height 16, gap 8, height 16 + 3*16 + 2*8
     * = 80, cap 240 - 28 = 212, so regionY is (240 - 80) >> 1 = 80.
     */
    public void layoutRows(int visibleRows)
    {
        this.headerLayout.reset();
        if (visibleRows > this.visibleRows)
        {
            visibleRows = this.visibleRows;
        }
        // row height rounded up to an even value
        int hudMargin = Hud.hudMargin;
        if (hudMargin % 2 != 0)
        {
            ++hudMargin;
        }
        final int gap = hudMargin >> this.rowShift;
        // hudMargin2 is the margin rounded down to even; twice it is the vertical space kept free,
        // so the block is capped at screenHeight minus that amount.
        int hudMargin2 = Hud.hudMargin;
        if (hudMargin2 % 2 != 0)
        {
            --hudMargin2;
        }
        int n2 = hudMargin2 * 2;
        if (n2 % 2 != 0)
        {
            --n2;
        }
        this.headerLayout.regionX = 0;
        this.headerLayout.regionWidth = Hud.screenWidth;
        this.headerLayout.regionHeight = hudMargin + visibleRows * hudMargin + (visibleRows - 1) * gap;
        if (this.headerLayout.regionHeight > Hud.screenHeight - n2)
        {
            this.headerLayout.regionHeight = Hud.screenHeight - n2;
        }
        // An even height keeps the centring shift below exact.
        if (this.headerLayout.regionHeight % 2 != 0)
        {
            --this.headerLayout.regionHeight;
        }
        // The shift binds after the subtraction, so this centres the block vertically.
        this.headerLayout.regionY = Hud.screenHeight - this.headerLayout.regionHeight >> 1;
    }

    /**
     * Lays out the first n2 entries of page n's id array as evenly spaced rows. updateScroll runs
     * before the range check, so n must already index an existing page. Entries equal to -1 are
     * left out of the count and the result is capped at visibleRows; a null array counts all n2
     * entries.
     */
    public void setItems(final int n, final int[] array, final int n2)
    {
        this.updateScroll(n);
        if (n < 0 || n >= this.actionCount || n2 <= 0 || n2 > this.itemCount)
        {
            return;
        }
        final byte hudMargin = Hud.hudMargin;
        int n3 = hudMargin;
        final int n4 = 2;
        if (n3 % n4 != 0)
        {
            ++n3;
        }
        final int n6 = -1;
        final int n7 = n3 >> this.rowShift;
        int n8 = -1;
        final int n9 = -1;
        int n10 = 0;
        if (array != null)
        {
            for (int i = 0; i < n2; ++i)
            {
                if (array[i] == n9)
                {
                    ++n10;
                }
            }
        }
        int n11;
        // Clamps the row count to visibleRows; the loop body runs at most once.
        for (int visibleRows = n11 = n2 - n10; n11 > this.visibleRows; n11 = visibleRows)
        {
            visibleRows = this.visibleRows;
        }
        switch (this.mode)
        {
        case 0:
            n10 = (this.shownRows = n11);
            final short screenWidth = Hud.screenWidth;
            final int n12 = Hud.screenWidth >> 1;
            final int n13 = n3 >> 1;
            // Start y centres a block of n11 rows of hudMargin height plus an eighth of the
            // rounded margin per row. Example: hudMargin 15 (rounded to 16), 4 rows, 240-pixel
            // screen gives (240 - (60 + 8)) >> 1 = 86.
            int n14 = Hud.screenHeight - (n11 * Hud.hudMargin + (n3 >> 3) * n11) >> 1;
            // A block taller than the screen would start at or above 0, so it is pushed down to
            // one margin instead.
            if (n14 <= 0)
            {
                n14 = Hud.hudMargin;
            }
            for (int j = 0; j < n11; ++j)
            {
                // Every row is centred horizontally; slots keep a copy of each position for the
                // paint methods.
                this.items[j].x = n12;
                this.items[j].y = n14;
                this.slots[j].x = this.items[j].x;
                this.slots[j].y = this.items[j].y;
                // The step is the rounded margin plus two quarters of it, 16 + 4 + 4 = 24, so the
                // four example rows sit at 86, 110, 134 and 158.
                n14 += n3 + ((n3 >> 2) + (n3 >> 2));
            }
            if (GameScreen2.state == 0)
            {
                final int n15 = Hud.screenWidth >> 1;
                final int n16 = Hud.screenHeight + Hud.screenWidth >> 1 - (hudMargin + Hud.screenWidth >> 1) * n11 >> 1;
            }
            break;
        }
    }

    /**
     * Loads page n: its title, default, softkey and result ids, and its rows from the string id
     * array. All items are reset first because every page shares the one pool, so loading a page
     * discards the rows of the page shown before.
     */
    public void setAction(final int n, final int[] array, final int[] array2, final int titleId, final int defaultId, final int n2, final int defaultValue, final int actionId, final int leftKey, final int rightKey)
    {
        if (n < 0 || n >= this.actionCount)
        {
            return;
        }
        this.clearSelection();
        for (int i = 0; i < this.itemCount; ++i)
        {
            this.items[i].reset();
        }
        byte[] array3 = null;
        this.actions[n].titleId = titleId;
        this.actions[n].defaultId = defaultId;
        this.actions[n].rightKey = rightKey;
        this.actions[n].leftKey = leftKey;
        // The clamp is against n2, the raw entry count including -1 entries, not the compacted
        // count computed below.
        if (this.actions[n].selected < 0 || this.actions[n].selected >= n2)
        {
            this.actions[n].selected = 0;
        }
        if (array3 != null)
        {
            array3 = null;
        }
        int n3 = 0;
        if (array != null)
        {
            int n4 = 0;
            for (int j = 0; j < n2; ++j)
            {
                // Entries of -1 are dropped and the rest are packed to the front: array {5, -1, 7}
                // gives items[0].textId 5 and items[1].textId 7, and array2 {10, 11, 12}, read at
                // the source index j, gives valueIds 10 and 12.
                if (array[j] != -1)
                {
                    this.items[n4].textId = array[j];
                    if (array2 != null && j < array2.length)
                    {
                        this.items[n4].valueId = array2[j];
                    }
                    array3 = null;
                    ++n4;
                    // Once the pool is full the write index stays on the last item, so any further
                    // entries overwrite it.
                    if (n4 >= this.items.length)
                    {
                        n4 = this.items.length - 1;
                    }
                }
                else
                {
                    ++n3;
                }
            }
        }
        else
        {
            // A null id array marks every item with -2; the paint methods treat items[0] holding
            // -2 with no label as a page with no rows.
            for (int k = this.itemCount - 1; k >= 0; --k)
            {
                this.items[k].textId = -2;
            }
        }
        if (array != null)
        {
            // Compacted count of non -1 entries; the byte cast wraps counts above 127.
            this.actions[n].itemCount = (byte)(n2 - n3);
        }
        else
        {
            this.actions[n].itemCount = 0;
        }
        this.actions[n].defaultValue = (byte)defaultValue;
        this.actions[n].actionId = actionId;
    }

    /**
     * Moves the selection of page n one item down in mode 0. When the new index passes the last
     * visible row, the window slides so the selection sits on row shownRows - 1. With 7 rows and
     * 10 items, going from 6 to 7 sets offset 1 and rows 1 to 7, and rows past the page end get
     * -1.
     */
    public void moveDown(final int n)
    {
        if (this.mode == 0)
        {
            if (this.actions[n].selected < this.actions[n].itemCount - 1)
            {
                final Action action = this.actions[n];
                ++action.selected;
                if (this.actions[n].selected > this.rowIndices[this.shownRows - 1])
                {
                    final int scrollOffset = this.actions[n].selected - (this.shownRows - 1);
                    this.actions[n].scrollOffset = scrollOffset;
                    for (int i = 0; i < this.visibleRows; ++i)
                    {
                        if (scrollOffset + i < this.actions[n].itemCount)
                        {
                            this.rowIndices[i] = scrollOffset + i;
                        }
                        else
                        {
                            this.rowIndices[i] = -1;
                        }
                    }
                }
            }
            else if (this.wrapAround)
            {
                // From the last item with wrapping enabled, the selection and the window both
                // return to the top.
                this.actions[n].selected = 0;
                this.actions[n].scrollOffset = 0;
                for (int j = 0; j < this.visibleRows && j < this.itemCount; ++j)
                {
                    this.rowIndices[j] = j;
                }
            }
        }
    }

    /**
     * Moves the selection of page n one item up in mode 0. If the new index lies above the first
     * visible row, that index becomes the scroll offset and the window is refilled from it, with
     * -1 past the page end.
     */
    public void moveUp(final int n)
    {
        if (this.mode == 0)
        {
            if (this.actions[n].selected > 0)
            {
                final Action action = this.actions[n];
                --action.selected;
                if (this.actions[n].selected < this.rowIndices[0])
                {
                    final byte selected = this.actions[n].selected;
                    this.actions[n].scrollOffset = selected;
                    for (int i = 0; i < this.visibleRows; ++i)
                    {
                        if (selected + i < this.actions[n].itemCount)
                        {
                            this.rowIndices[i] = selected + i;
                        }
                        else
                        {
                            this.rowIndices[i] = -1;
                        }
                    }
                }
            }
            else if (this.actions[n].itemCount > 1 && this.wrapAround)
            {
                // Wrapping needs at least two items and jumps to the last one; the window only
                // changes if that item lies beyond the rows already shown.
                this.actions[n].selected = (byte)(this.actions[n].itemCount - 1);
                if (this.actions[n].selected > this.shownRows - 1)
                {
                    int selected2 = this.actions[n].selected;
                    // The window is filled backwards from the selection so it ends on the last
                    // row: with 10 items and 7 rows, selected 9 gives offset 3 and rows 3 to 9.
                    if ((this.actions[n].scrollOffset = this.actions[n].selected - 6) < 0)
                    {
                        this.actions[n].scrollOffset = 0;
                    }
                    for (int j = this.visibleRows - 1; j >= 0; --j)
                    {
                        this.rowIndices[j] = selected2;
                        --selected2;
                    }
                }
            }
        }
    }

    /**
     * Page n has a result value when its selected item carries a valueId or the page has a default
     * value; selected indexes the compacted items from setAction.
     */
    public boolean hasValue(final int n)
    {
        return this.items[this.actions[n].selected].valueId != -1 || this.actions[n].defaultValue != -1;
    }

    public boolean hasAction(final int n)
    {
        return this.actions[n].actionId != -1;
    }

    /**
     * The item's value takes precedence over the page default; -1 means neither is set, the same
     * case in which hasValue reports false.
     */
    public int getValue(final int n)
    {
        if (this.items[this.actions[n].selected].valueId != -1)
        {
            return this.items[this.actions[n].selected].valueId;
        }
        if (this.actions[n].defaultValue != -1)
        {
            return this.actions[n].defaultValue;
        }
        return -1;
    }

    /**
     * Returns the page's action id, or -1 when setAction stored none.
     */
    public int getAction(final int n)
    {
        if (this.actions[n].actionId != -1)
        {
            return this.actions[n].actionId;
        }
        return -1;
    }

    /**
     * Draws page n full screen. Page 2 shows its title and the intro text lines, page 3 a framed
     * block of preloader text, and any other page the banner with one button per visible row. An n
     * of -1 stops after the background, which is painted before the check.
     */
    public void paint(final Graphics graphics, final int n)
    {
        graphics.setColor(1777442);
        graphics.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
        BootScreen.loadImages();
        int rows = this.shownRows;
        // The button stack is rows button heights plus a GameConfig.startLevel gap between each,
        // centred inside the banner, which is itself centred on screen. Example: 3 rows, 30-pixel
        // buttons, gap 4, 200-pixel banner and 320-pixel screen give a stack of 98, an inset of 51
        // and a first row at 60 + 51 = 111.
        final int n2 = rows * BootScreen.buttonImageA.getHeight() + (rows - 1) * GameConfig.startLevel;
        final int n3 = BootScreen.bannerImage.getHeight() - n2 >> 1;
        int n4 = (Hud.screenHeight - BootScreen.bannerImage.getHeight() >> 1) + n3;
        // Fixed y at which the intro lines start for page 2.
        this.headerLayout.regionY = 60;
        if (n == -1)
        {
            return;
        }
        if (n == 2)
        {
            if (this.actions[n].titleId != -1)
            {
                GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the title is centred at x =
                // screenWidth / 2 with its top at y = 8.
                GameScreen3.sprites.drawTextAligned(graphics, GameScreen3.strings.getString(this.actions[n].titleId), Hud.screenWidth >> 1, 8, 17);
            }
            this.state.introScreen.paintLines(graphics, this.headerLayout.regionY, true);
            graphics.setClip(0, 0, Hud.screenWidth, Hud.screenHeight);
        }
        else if (n == 3)
        {
            GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
            this.game.drawFrame(graphics, 0, MenuList.titleY - MenuList.titleOffset, Hud.screenWidth, MenuList.titleHeight, 1777442);
            // Text starts a quarter of the spare height below titleY, with the width of "A" used
            // as the line height: a 100-pixel area, an "A" 8 wide and 5 lines give (100 - 40) >> 2
            // = 15.
            GameScreen3.preloader.drawText(graphics, MenuList.titleOffset, MenuList.titleY + (MenuList.titleHeight - GameScreen3.sprites.stringWidth("A") * GameScreen3.preloader.getLineCount() >> 2), 17);
        }
        else
        {
            // Anchor 20 is TOP | LEFT, so the overlay covers from the corner; anchor 3 centres the
            // banner on both axes.
            BaseCanvas.drawImage(graphics, GameScreen2.overlay, 0, 0, 20);
            BaseCanvas.drawImage(graphics, BootScreen.bannerImage, Hud.screenWidth >> 1, Hud.screenHeight >> 1, 3);
            GameScreen.frameCounter = this.actions[n].selected;
            // An items[0] with textId -2 and no label means setAction got no id array, so no rows
            // are drawn.
            if (this.items[0].textId == -2 && this.items[0].label == null)
            {
                rows = 0;
            }
            int n5 = 0;
            // Stops at the first empty window row or at an item with no text id, so only a
            // contiguous run of rows is drawn.
            for (int n6 = 0; n6 < rows && this.rowIndices[n6] != -1 && this.items[this.rowIndices[n6]].textId != -1; ++n6)
            {
                final int n7 = this.rowIndices[n6];
                final int n8 = 17;
                n5 = 0;
                GameScreen3.sprites.setGlyphs(GameScreen3.itemImages);
                // Offset that centres text of hudMargin height inside a button image.
                final int n9 = BootScreen.buttonImageA.getHeight() - Hud.hudMargin >> 1;
                if (n5 == 0 && (this.items[n7].textId != -2 || this.items[n7].label == null) && this.items[n7].textId != -1 && this.items[n7].textId != -2)
                {
                    final String label = GameScreen3.strings.getString(this.items[n7].textId);
                    // The selected row uses buttonImageB and the title glyphs; other rows keep
                    // buttonImageA and the item glyphs chosen at the top of the iteration.
                    if (this.actions[n].selected == n7)
                    {
                        BaseCanvas.drawImage(graphics, BootScreen.buttonImageB, this.slots[n6].x, n4, 17);
                        GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
                        GameScreen3.sprites.drawTextAligned(graphics, label, Hud.screenWidth >> 1, n4 + n9, n8);
                    }
                    else
                    {
                        BaseCanvas.drawImage(graphics, BootScreen.buttonImageA, this.slots[n6].x, n4, 17);
                        GameScreen3.sprites.drawTextAligned(graphics, label, Hud.screenWidth >> 1, n4 + n9, n8);
                    }
                }
                // Advances by one button plus the gap whether or not the row was drawn.
                n4 += BootScreen.buttonImageA.getHeight() + GameConfig.startLevel;
            }
        }
        if (n == 2)
        {
            // Softkey labels come from the page's leftKey and rightKey ids, which reset to -1.
            this.game.drawSoftkeys(this.actions[n].leftKey, this.actions[n].rightKey, graphics, true);
        }
        else
        {
            this.game.drawSoftkeys(this.actions[n].leftKey, this.actions[n].rightKey, graphics, true);
        }
        graphics.setClip(0, 0, Hud.screenWidth, Hud.screenHeight);
    }

    /**
     * Draws page n's banner and button rows with uppercased labels, plus scroll arrows. The layout
     * maths matches paint, but labels are drawn at each slot's x rather than at the screen centre.
     */
    public void paintList(final Graphics graphics, final int n)
    {
        // tick counter driving the blinking row, wraps after 20 frames
        ++this.blinkTick;
        if (this.blinkTick > 20)
        {
            this.blinkTick = 0;
        }
        // With the upsell flag set, window row 1 blinks; otherwise blinkRow -1 matches no row and
        // nothing blinks.
        if (GameMIDlet.upsellActive)
        {
            this.blinkRow = 1;
        }
        else
        {
            this.blinkRow = -1;
        }
        int rows = this.shownRows;
        final int n2 = rows * BootScreen.buttonImageA.getHeight() + (rows - 1) * GameConfig.startLevel;
        final int n3 = BootScreen.bannerImage.getHeight() - n2 >> 1;
        int n4 = (Hud.screenHeight - BootScreen.bannerImage.getHeight() >> 1) + n3;
        if (GameScreen2.state != 0)
        {
            // Anchor 40 is RIGHT | BOTTOM, so the backdrop's bottom-right corner sits on the
            // screen's.
            BaseCanvas.drawImage(graphics, GameScreen2.backdrop, Hud.screenWidth, Hud.screenHeight, 40);
        }
        BaseCanvas.drawImage(graphics, GameScreen2.overlay, 0, 0, 20);
        BaseCanvas.drawImage(graphics, BootScreen.bannerImage, Hud.screenWidth >> 1, Hud.screenHeight >> 1, 3);
        Hud.currentIndex = this.actions[n].selected;
        if (this.items[0].textId == -2 && this.items[0].label == null)
        {
            rows = 0;
        }
        // The row advance sits in the loop update, so rows skipped by continue still keep their
        // space.
        for (int n5 = 0; n5 < rows && this.rowIndices[n5] != -1 && this.items[this.rowIndices[n5]].textId != -1; ++n5, n4 += BootScreen.buttonImageA.getHeight() + GameConfig.startLevel)
        {
            final int n6 = this.rowIndices[n5];
            GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
            int n8 = BootScreen.buttonImageA.getHeight() - Hud.hudMargin >> 1;
            if (this.items[n6].textId == -1 || this.items[n6].textId == -2)
            {
                continue;
            }
            final String label = GameScreen3.strings.getString(this.items[n6].textId);
            if (this.actions[n].selected == n6)
            {
                BaseCanvas.drawImage(graphics, BootScreen.buttonImageB, this.slots[n5].x, n4, 17);
                GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
                // When GameScreen2.state is 0 no row blinks; otherwise the blinkRow label is
                // hidden on ticks divisible by 8 (0, 8 and 16), three of every 21 frames.
                if (GameScreen2.state == 0)
                {
                    GameScreen3.sprites.drawTextAligned(graphics, label.toUpperCase(), this.slots[n5].x, n4 + n8, 17);
                }
                else if (n5 == this.blinkRow)
                {
                    if (this.blinkTick % 8 != 0)
                    {
                        GameScreen3.sprites.drawTextAligned(graphics, label.toUpperCase(), this.slots[n5].x, n4 + n8, 17);
                    }
                }
                else
                {
                    GameScreen3.sprites.drawTextAligned(graphics, label.toUpperCase(), this.slots[n5].x, n4 + n8, 17);
                }
            }
            else
            {
                BaseCanvas.drawImage(graphics, BootScreen.buttonImageA, this.slots[n5].x, n4, 17);
                GameScreen3.sprites.setGlyphs(GameScreen3.itemImages);
                if (GameScreen2.state == 0)
                {
                    GameScreen3.sprites.drawTextAligned(graphics, label.toUpperCase(), this.slots[n5].x, n4 + n8, 17);
                }
                else if (n5 == this.blinkRow)
                {
                    if (this.blinkTick % 8 != 0)
                    {
                        GameScreen3.sprites.drawTextAligned(graphics, label.toUpperCase(), this.slots[n5].x, n4 + n8, 17);
                    }
                }
                else
                {
                    GameScreen3.sprites.drawTextAligned(graphics, label.toUpperCase(), this.slots[n5].x, n4 + n8, 17);
                }
            }
        }
        // The up arrow sits two arrow heights plus half a margin above the first slot. The clip
        // spans [x - w/2, x) while the image is centred on x, so only the left half of arrowImage
        // shows.
        if (this.canScrollUp)
        {
            final int n9 = this.slots[0].y - ((Hud.arrowImage.getHeight() << 1) + (Hud.hudMargin >> 1));
            graphics.setClip(this.slots[0].x - (Hud.arrowImage.getWidth() >> 1), n9, Hud.arrowImage.getWidth() >> 1, Hud.arrowImage.getHeight());
            BaseCanvas.drawImage(graphics, Hud.arrowImage, this.slots[0].x, n9, 17);
        }
        // The down arrow sits below the last slot by a margin, half an arrow and half a margin.
        // Here the image is centred on x - w/2 under the same clip, so only the right half of
        // arrowImage shows.
        if (this.canScrollDown)
        {
            final int n10 = this.slots[this.slots.length - 1].y + Hud.hudMargin + (Hud.arrowImage.getHeight() >> 1) + (Hud.hudMargin >> 1);
            graphics.setClip(this.slots[0].x - (Hud.arrowImage.getWidth() >> 1), n10, Hud.arrowImage.getWidth() >> 1, Hud.arrowImage.getHeight());
            BaseCanvas.drawImage(graphics, Hud.arrowImage, this.slots[0].x - (Hud.arrowImage.getWidth() >> 1), n10, 17);
        }
    }

    /**
     * Full-screen draw keyed by page number: pages 2 and 3 draw the intro lines, pages 4, 9 and 10
     * the framed preloader text, and the rest go to paintList. The title, when set, is drawn first
     * at y 15 and the softkeys last.
     */
    public void paintItem(final Graphics graphics, final int n)
    {
        graphics.setColor(1777442);
        graphics.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
        this.headerLayout.regionY = 60;
        if (this.actions[n].titleId != -1)
        {
            graphics.setClip(0, 0, Hud.screenWidth, Hud.screenHeight);
            GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
            GameScreen3.sprites.drawTextAligned(graphics, GameScreen3.strings.getString(this.actions[n].titleId), Hud.screenWidth >> 1, 15, 17);
        }
        if (n == -1)
        {
            return;
        }
        if (n == 2 || n == 3)
        {
            this.state.introScreen.paintLines(graphics, this.headerLayout.regionY, true);
            graphics.setClip(0, 0, Hud.screenWidth, Hud.screenHeight);
        }
        else if (n == 4 || n == 9 || n == 10)
        {
            GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
            this.game.drawFrame(graphics, 0, MenuList.titleY - MenuList.titleOffset, Hud.screenWidth, MenuList.titleHeight, 1777442);
            GameScreen3.preloader.drawText(graphics, MenuList.titleOffset, MenuList.titleY + (MenuList.titleHeight - GameScreen3.sprites.stringWidth("A") * GameScreen3.preloader.getLineCount() >> 2), 17);
        }
        else
        {
            this.paintList(graphics, n);
        }
        this.game.drawSoftkeys(this.actions[n].leftKey, this.actions[n].rightKey, graphics, true);
    }

    /**
     * Accepts values up to 8; allocate resets the window to 7, so a call has to follow allocate
     * for the value to last.
     */
    public void setVisibleRows(final int visibleRows)
    {
        if (visibleRows <= 8)
        {
            this.visibleRows = visibleRows;
        }
    }

    /**
     * Ignores anything outside 0 and 1.
     */
    public void setMode(final int mode)
    {
        if (mode < 2 && mode >= 0)
        {
            this.mode = mode;
        }
    }

    /**
     * Builds fresh pools; a zero count for either leaves the current pools untouched. It must run
     * before any page method, since those index items, actions, rowIndices and slots directly.
     */
    public void allocate(final int itemCount, final int actionCount)
    {
        if (itemCount == 0 || actionCount == 0)
        {
            return;
        }
        // destroy runs first with the old counts, which still match the old arrays because
        // visibleRows, itemCount and actionCount are only updated below.
        this.destroy();
        this.headerLayout = new Region();
        this.visibleRows = 7;
        this.rowIndices = new int[this.visibleRows];
        this.slots = new IntPoint[this.visibleRows];
        for (int i = this.visibleRows - 1; i >= 0; --i)
        {
            this.slots[i] = new IntPoint();
        }
        this.itemCount = itemCount;
        this.items = new Item[itemCount];
        for (int j = itemCount - 1; j >= 0; --j)
        {
            this.items[j] = new Item();
        }
        this.actionCount = actionCount;
        this.actions = new Action[actionCount];
        for (int k = actionCount - 1; k >= 0; --k)
        {
            this.actions[k] = new Action();
        }
        // reset leaves every window row at -1 and every item and page at its defaults.
        this.reset();
    }

    /**
     * One menu page: its selection and scroll state, the string ids for its title and softkeys,
     * and what getValue and getAction return for it. selected and itemCount are bytes, so a page
     * holds at most 127 items.
     */
    class Action
    {
        public String label;
        public byte selected;
        public byte itemCount;
        public byte defaultValue;
        public int actionId;
        public int titleId;
        public int spareA;
        public int defaultId;
        public int spareB;
        public int leftKey;
        public int rightKey;
        public int scrollOffset;
        public final MenuList owner;

        {
            // Every new page starts from the reset defaults, with all ids at -1.
            this.owner = MenuList.this;
            this.reset();
        }

        public void reset()
        {
            this.label = null;
            this.selected = 0;
            this.itemCount = 0;
            this.defaultValue = -1;
            this.actionId = -1;
            this.titleId = -1;
            this.spareA = 0;
            this.defaultId = -1;
            this.spareB = 0;
            this.leftKey = -1;
            this.rightKey = -1;
            this.scrollOffset = 0;
        }
    }

    /**
     * One row of the shared pool. textId -1 means empty and ends the paint loops; -2 marks a page
     * loaded with no ids.
     */
    class Item
    {
        public String label;
        public int flags;
        public int textId;
        public int valueId;
        public int altValue;
        /**
         * Position set by setItems and copied into slots.
         */
        public int x;
        public int y;
        public final MenuList owner;

        {
            this.owner = MenuList.this;
            this.label = null;
            this.reset();
        }

        public void reset()
        {
            if (this.label != null)
            {
                this.label = null;
            }
            this.flags = 0;
            this.textId = -1;
            this.valueId = -1;
            this.altValue = -1;
            this.x = 0;
            this.y = 0;
        }
    }
}
