package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * Gameplay state that runs the cannon game, its menus and the screens between levels, dispatching
 * on Hud.mode. Sprites live in fixed pools reused round-robin. The images are static, loaded on
 * demand and shared until unloadImages.
 */
public class GameScreen extends GameState {

    public GameScreen3 controller;
    public static MenuList menu;
    public int previousMenu;
    public Hud canvas;

    public static int currentMenu;
    public static int frameCounter;
    public static boolean skipNextPaint = false;
    public static byte level;
    public ConnectingScreen connectingScreen;
    public static Image playerImage;
    public static Image shieldImage;
    public static Image deathImage;
    public static Image enemyImage;
    public static Image bulletImage;
    public static Image extraImage;
    public static Image gridTileImage;
    public static Image altTileImage;
    public static Image dropImage;
    public static Image highlightImage;
    public static Image groundImage;
    public static Image playerSheet;
    public static Image starImage;
    public static Image missileImage;
    public static Image enemyImageHigh;
    public static Image enemyImageLow;
    public static Image scrollLayerA;
    public static Image scrollLayerB;
    public static Image softKeyIcon;
    public static Image sparkFrames[] = new Image[6];
    public static Image groundTile;
    public static boolean levelEnded = false;
    public static boolean roundOver = false;
    public static boolean enabled2 = true;
    public static boolean running = false;
    public int enemyCursor;
    public static int score;
    public int width;
    public int height;
    public static Image topBarImage;
    public boolean stageStarted;
    public Image spriteFrames[];
    public boolean pendingStart;
    public Random random;
    public Cannon ship;
    /**
     * These are the pool capacities. initSprites sizes the arrays from them and every loop is
     * bounded by them, so they must stay fixed once the pools exist.
     */
    public int maxEnemies;
    public int maxStars;
    public int maxBullets;
    public int pendingSpawns;
    public int maxSparks;
    public int maxDrops;
    public int maxMissiles;
    public int spawnInterval;
    public SlidingSprite enemies[];
    public Projectile stars[];
    public SlideAnimation bullets[];
    public FlashEffect sparks[];
    public ArcProjectile missiles[];
    public SlideBanner drops[];
    public int starCursor;
    public int bulletCursor;
    public int sparkCursor;
    public int dropCursor;
    public int missileCursor;
    /**
     * Counts from 400 down to 1, then restarts at 400.
     */
    public int levelTimer;
    public int deathFrame;
    public int timeLeft;
    public int elapsedTicks;
    public int bonusTimer;
    public int hitCount;
    public int phaseTicks;
    /**
     * Flips between 1 and 2 at the start of each phase.
     */
    public int laneSide;
    public int phaseLength;
    public int endTimer;
    public boolean phaseActive;
    public boolean canSpawn;
    public boolean dropping;
    public boolean assaultStarted;
    public boolean assaulting;
    public boolean unusedFlagF;
    public boolean deathSequence;
    public boolean bombHitSequence;
    /**
     * One entry per tile column, set to 1 when reserved by allocGridSlot and rebuilt by
     * loadLevelImages.
     */
    public int gridOccupied[];
    public int phaseCount;
    public int maxPhases;
    /**
     * A value of 1 turns the barrel with decreaseAngle, and 2 turns it with increaseAngle.
     */
    public int moveMode;
    public boolean moving;
    public boolean moveStarted;
    public boolean waveActive;
    public int comboCount;
    public boolean stateFlag;
    public int bgOffsetA;
    public int bgOffsetB;
    public boolean active;
    public static boolean loading;
    public int pendingKey;
    public boolean inputEnabled;
    public Font font;
    public int loadProgress;
    public boolean fromSavedLevel;
    public boolean levelEndedFlag;
    public String separator;
    public int unusedCounter;
    public static int panelWidth = 70;
    public static int panelHeight = 40;
    public static int panelMargin = 0;
    public int lineSpacing;
    public static Random sharedRandom = new Random();
    public boolean hudVisible;
    public int bannerHeight;
    public int bannerWidth;

    public GameScreen() {
        enemyCursor = 0;
        width = Hud.screenWidth;
        height = Hud.screenHeight;
        stageStarted = false;
        spriteFrames = new Image[15];
        random = new Random();
        maxEnemies = 20;
        maxStars = 50;
        maxBullets = 20;
        pendingSpawns = 0;
        maxSparks = 20;
        maxDrops = 3;
        maxMissiles = 3;
        spawnInterval = 18;
        starCursor = 0;
        bulletCursor = 0;
        sparkCursor = 0;
        dropCursor = 0;
        missileCursor = 0;
        levelTimer = 400;
        deathFrame = 0;
        elapsedTicks = 0;
        bonusTimer = 0;
        hitCount = 0;
        phaseTicks = 0;
        laneSide = 1;
        phaseLength = 3;
        endTimer = 0;
        phaseActive = false;
        canSpawn = true;
        dropping = false;
        assaultStarted = false;
        assaulting = false;
        unusedFlagF = false;
        deathSequence = false;
        bombHitSequence = false;
        phaseCount = 0;
        maxPhases = 3;
        moveMode = 1;
        moving = false;
        moveStarted = false;
        waveActive = false;
        comboCount = 0;
        stateFlag = false;
        active = true;
        pendingKey = 0;
        inputEnabled = true;
        // System face, bold, medium size.
        font = Font.getFont(0, 1, 0);
        levelEndedFlag = false;
        separator = ".";
        unusedCounter = 0;
        lineSpacing = 4;
        // The banner is the preloader text size plus one hudMargin on each side, with
        // screenPadding added to the height. Text of 120 by 40 with a margin of 6 and padding of 4
        // gives 132 by 56.
        bannerHeight = (Hud.hudMargin << 1) + GameScreen3.preloader.getHeight() + GameConfig.screenPadding;
        bannerWidth = GameScreen3.preloader.getWidth() + (Hud.hudMargin << 1);

        // initSprites must run before the cannon bounds below, because it is what loads
        // playerImage.
        initSprites();
        canvas = (Hud) getUserData();
        frameSettings.fixedStep = true;
        controller = GameScreen3.instance;
        connectingScreen = new ConnectingScreen(canvas);
        // Shift binds looser than minus, so this is (screenWidth - playerWidth) / 2, the cannon's
        // left edge, and the next line gives its right edge. With a 240-pixel screen and a
        // 40-pixel cannon image these are 100 and 140. spawnWave, checkThreats, allocGridSlot and
        // both assaults split the ground at these two values.
        GameConfig.cannonLeftX = Hud.screenWidth - playerImage.getWidth() >> 1;
        GameConfig.cannonRightX = Hud.screenWidth + playerImage.getWidth() >> 1;
    }

    public void onLevelStart() {
    }

    public void onLoadComplete() {
    }

    public void onExit() {
    }

    public void destroy() {
    }

    /**
     * While loading, only the progress bar is drawn. Otherwise the stopwatch ticks and the current
     * mode paints, which in play also updates the game.
     */
    public void drawScreen(Graphics g) {
        if (!loading) {
            Hud.stopwatch.tick();
            paintState(g);
        } else {
            drawLoadingBar(g);
            short tick = Hud.frameTick;
        }
    }

    /**
     * Loads whichever sprite images are still null, then rebuilds every pool with new objects.
     * Each call therefore drops whatever was in flight. The arrays are sized from the max fields,
     * which must not change afterwards.
     */
    public void initSprites() {

        if (dropImage == null) {
            dropImage = ResourceLoader.getImage(23552);
        }
        if (highlightImage == null) {
            highlightImage = ResourceLoader.getImage(23553);
        }
        if (playerImage == null) {
            playerImage = ResourceLoader.getImage(17408);
        }
        if (missileImage == null) {
            missileImage = ResourceLoader.getImage(20481);
        }

        if (starImage == null) {
            starImage = ResourceLoader.getImage(20482);
        }
        if (bulletImage == null) {
            bulletImage = ResourceLoader.getImage(22528);
        }
        if (extraImage == null) {
            extraImage = ResourceLoader.getImage(22529);
        }
        if (enemyImage == null) {
            enemyImage = ResourceLoader.getImage(24578);
        }
        if (playerSheet == null) {
            playerSheet = ResourceLoader.getImage(17410);

        }
        ship = new Cannon(this);

        stars = new Projectile[maxStars];
        for (int i = 0; i < maxStars; i++) {
            stars[i] = new Projectile();

        }

        bullets = new SlideAnimation[maxBullets];
        for (int i = 0; i < maxBullets; i++) {
            bullets[i] = new SlideAnimation(this);
        }

        enemies = new SlidingSprite[maxEnemies];
        for (int i = 0; i < maxEnemies; i++) {
            enemies[i] = new SlidingSprite(this);
        }

        sparks = new FlashEffect[maxSparks];
        for (int i = 0; i < maxSparks; i++) {
            sparks[i] = new FlashEffect(this);
        }

        drops = new SlideBanner[maxDrops];
        for (int i = 0; i < maxDrops; i++) {
            drops[i] = new SlideBanner(this);
        }

        missiles = new ArcProjectile[maxMissiles];
        for (int i = 0; i < maxMissiles; i++) {
            missiles[i] = new ArcProjectile(this);
        }
    }

    public void loadLevelImages() {
        try {
            // Levels share art in pairs: 1 and 5, 2 and 6, 3 and 7, 4 and 8. Levels 3 and 7 load
            // no scroll layers, and drawGame skips drawing those layers there. A level outside 1
            // to 8 changes none of the three images.
            switch (level) {
                case 1: // '\001'
                case 5: // '\005'
                    groundTile = ResourceLoader.getImage(11264);
                    scrollLayerA = ResourceLoader.getImage(18432);
                    scrollLayerB = ResourceLoader.getImage(18433);
                    break;

                case 2: // '\002'
                case 6: // '\006'
                    groundTile = ResourceLoader.getImage(12288);
                    scrollLayerA = ResourceLoader.getImage(18434);
                    scrollLayerB = ResourceLoader.getImage(18435);
                    break;

                case 3: // '\003'
                case 7: // '\007'
                    groundTile = ResourceLoader.getImage(13312);
                    break;

                case 4: // '\004'
                case 8: // '\b'
                    groundTile = ResourceLoader.getImage(14336);
                    scrollLayerA = ResourceLoader.getImage(18436);
                    scrollLayerB = ResourceLoader.getImage(18437);
                    break;
            }

            // Shared images load only while null, so later levels reuse them until unloadImages
            // clears them.
            if (gridTileImage == null) {
                gridTileImage = ResourceLoader.getImage(21504);
            }

            if (altTileImage == null) {
                altTileImage = ResourceLoader.getImage(21505);
            }

            if (topBarImage == null) {
                topBarImage = ResourceLoader.getImage(16384);
            }

            if (sparkFrames[0] == null) {
                sparkFrames[0] = ResourceLoader.getImage(25600);
            }
            if (sparkFrames[1] == null) {
                sparkFrames[1] = ResourceLoader.getImage(25601);
            }
            if (sparkFrames[2] == null) {
                sparkFrames[2] = ResourceLoader.getImage(25602);
            }
            if (sparkFrames[3] == null) {
                sparkFrames[3] = ResourceLoader.getImage(26624);
            }
            if (sparkFrames[4] == null) {
                sparkFrames[4] = ResourceLoader.getImage(26625);
            }
            if (sparkFrames[5] == null) {
                sparkFrames[5] = ResourceLoader.getImage(26626);
            }
            if (softKeyIcon == null) {
                softKeyIcon = ResourceLoader.getImage(10240);
            }
            if (enemyImageHigh == null) {
                enemyImageHigh = ResourceLoader.getImage(24576);

            }
            if (enemyImageLow == null) {
                enemyImageLow = ResourceLoader.getImage(24577);
            }

            if (groundImage == null) {
                groundImage = ResourceLoader.getImage(15360);
            }

            if (shieldImage == null) {
                shieldImage = ResourceLoader.getImage(17409);
            }

            if (deathImage == null) {
                deathImage = ResourceLoader.getImage(19456);
            }

            if (dropImage == null) {
                dropImage = ResourceLoader.getImage(23552);
            }
            if (highlightImage == null) {
                highlightImage = ResourceLoader.getImage(23553);
            }

            // There is one gridOccupied entry per whole tile across the screen, and all are free
            // at the start of each level. A 240-pixel screen with 24-pixel tiles gives 10 columns.
            int gridSize = Hud.screenWidth / gridTileImage.getWidth();
            gridOccupied = new int[gridSize];
            for (int i = 0; i < gridSize; i++) {
                gridOccupied[i] = 0;
            }
        } catch (Exception _ex) {
        }
    }

    /**
     * Drops every shared image so the next initSprites and loadLevelImages reload them. Nothing
     * that uses these images may be drawn in between.
     */
    public static void unloadImages() {
        gridTileImage = null;
        altTileImage = null;
        topBarImage = null;
        groundImage = null;
        sparkFrames[0] = null;
        sparkFrames[1] = null;
        sparkFrames[2] = null;
        sparkFrames[3] = null;
        sparkFrames[4] = null;
        sparkFrames[5] = null;
        groundTile = null;
        softKeyIcon = null;
        scrollLayerA = null;
        scrollLayerB = null;
        playerImage = null;
        deathImage = null;
        enemyImageHigh = null;
        enemyImageLow = null;
        bulletImage = null;
        extraImage = null;
        dropImage = null;
        highlightImage = null;
        playerSheet = null;
        shieldImage = null;
        missileImage = null;
        starImage = null;
        enemyImage = null;
    }

    /**
     * Restarts the game at level 1 with a score of 0. running is cleared first and set only after
     * the images and pools are rebuilt, so updateGame does nothing in between.
     */
    public void resetGame() {
        running = false;
        phaseActive = false;
        canSpawn = true;
        dropping = false;
        assaultStarted = false;
        assaulting = false;
        unusedFlagF = false;
        deathSequence = false;
        bombHitSequence = false;
        phaseCount = 0;

        starCursor = 0;
        bulletCursor = 0;
        sparkCursor = 0;
        dropCursor = 0;
        missileCursor = 0;
        deathFrame = 0;

        if (GameMIDlet.cheatEnabled) {
            timeLeft = GameConfig.cheatLevelTimes[0];
        } else {
            timeLeft = GameConfig.levelTimes[0];
        }

        level = 1;
        score = 0;
        elapsedTicks = 0;
        endTimer = 0;
        spawnInterval = 18;
        levelTimer = 400;
        hitCount = 0;

        levelEnded = false;
        roundOver = false;
        stageStarted = false;
        waveActive = false;

        initSprites();
        loadLevelImages();
        running = true;
    }

    /**
     * Restarts the current level. level must be 1 to 8, since it indexes the time tables at level
     * - 1. Past level 1, the score resumes from Hud.savedScore.
     */
    public void resetLevel() {
        waveActive = false;
        running = false;
        phaseActive = false;
        canSpawn = true;
        dropping = false;
        assaultStarted = false;
        unusedFlagF = false;
        deathSequence = false;
        bombHitSequence = false;
        assaulting = false;
        phaseCount = 0;
        starCursor = 0;
        bulletCursor = 0;
        sparkCursor = 0;
        dropCursor = 0;
        missileCursor = 0;
        deathFrame = 0;
        hitCount = 0;

        if (level == 1) {
            score = 0;
        } else {
            score = Hud.savedScore;
        }

        if (GameMIDlet.cheatEnabled) {
            timeLeft = GameConfig.cheatLevelTimes[level - 1];
        } else {
            timeLeft = GameConfig.levelTimes[level - 1];
        }

        spawnInterval = 18;
        levelTimer = 400;

        levelEnded = false;
        roundOver = false;
        stageStarted = false;

        loadLevelImages();

        initSprites();

        running = true;
    }

    /**
     * Searches the enemy pool round-robin from enemyCursor for an inactive slot and starts the
     * enemy there. The cursor stays on the slot used. At least one slot must be inactive, since
     * the search only ends by finding one. spawnMissile, dropItem, spawnWave and spawnSpark follow
     * the same rule.
     */
    public void spawnEnemy(int x, int y) {
        boolean placed = false;
        while (!placed) {
            if (!enemies[enemyCursor].active) {
                enemies[enemyCursor].start(x, y);
                placed = true;
            } else {
                enemyCursor++;
                if (enemyCursor == maxEnemies) {
                    enemyCursor = 0;
                }
            }
        }
    }

    /**
     * The first missile launched after pendingStart is set switches to sound 1, except during an
     * assault.
     */
    public void spawnMissile(int x, int y) {
        boolean placed = false;
        while (!placed) {
            if (!missiles[missileCursor].active) {
                missiles[missileCursor].launch(x, y);
                if (pendingStart && !assaulting) {
                    pendingStart = false;
                    controller.stopSound();
                    controller.playSound((byte) 1);
                }
                placed = true;
            } else {
                missileCursor++;
                if (missileCursor == maxMissiles) {
                    missileCursor = 0;
                }
            }
        }
    }

    /**
     * Hands the next free drop slot the current laneSide and sets dropping, which stops spawnWave
     * from starting bullets while it stays set.
     */
    public void dropItem() {
        boolean handled = false;
        dropping = true;
        while (!handled) {
            if (!drops[dropCursor].active) {
                drops[dropCursor].setSide(laneSide);
                handled = true;
            } else {
                dropCursor++;
                if (dropCursor == maxDrops) {
                    dropCursor = 0;
                }
            }
        }
    }

    /**
     * Each call starts one bullet in the next free bullet slot, or on every maxPhases-th phase a
     * drop instead. A phase flips laneSide between 1 and 2 and lasts phaseLength calls. When it
     * runs out, waveActive blocks further calls until the phase's bullets are gone. While dropping
     * is set, no bullet is started but the call still counts as done.
     */
    public void spawnWave() {
        boolean spawned = false;

        while (!spawned) {

            if (!bullets[bulletCursor].active) {

                System.out.println("if part");

                // The random x lies in 0 .. screenWidth - 2 * enemyWidth - 1. A value of 0, or one
                // whose enemy-wide span would reach into the cannon, is discarded and a new one is
                // drawn for the same slot. With a 240 screen, a 20-wide enemy and the cannon at
                // 100..140, only 1..80 and 140..199 are accepted. The screen must be wider than
                // two enemies, since randomInt cannot take 0.
                int rx = randomInt(Hud.screenWidth - enemyImage.getWidth() * 2);

                // only positions left of or right of the cannon are used
                if ((rx > 0) && ((rx + enemyImage.getWidth() <= GameConfig.cannonLeftX) || (rx >= GameConfig.cannonRightX))) {

                    // Every maxPhases-th phase (3 by default) is replaced by a single drop.
                    // phaseCount counts phase starts, and the swap only happens outside an
                    // assault.
                    if ((phaseCount == maxPhases) && !assaulting) {
                        phaseCount = 0;
                        dropItem();
                        spawned = true;
                        continue;
                    }

                    if (!dropping) {

                        if (!phaseActive) {
                            phaseCount++;
                            if (laneSide == 1) {
                                laneSide = 2;
                            } else {
                                laneSide = 1;
                            }
                            phaseTicks = 0;
                            // randomInt(4) gives 0..3, and 0 is turned into 2. A phase therefore
                            // lasts 1, 2 or 3 calls, with 2 twice as likely as the others.
                            // pendingSpawns starts at the same value.
                            phaseLength = randomInt(4);
                            if (phaseLength == 0) {
                                phaseLength = 2;
                            }
                            phaseActive = true;
                            pendingSpawns = phaseLength;
                        } else {
                            phaseTicks++;
                            if (phaseTicks == phaseLength) {
                                phaseActive = false;
                                canSpawn = false;
                                waveActive = true;
                            }
                        }

                        bullets[bulletCursor].start(rx, laneSide);

                    }

                    spawned = true;

                }

            } else {

                System.out.println("else part");

                bulletCursor++;
                if (bulletCursor == maxBullets) {
                    bulletCursor = 0;
                }

            }

        }
    }

    /**
     * Starts the death sequence only while time remains, cancelling a running bomb-hit sequence.
     */
    public void triggerDeath() {
        if (timeLeft >= 1) {
            bombHitSequence = false;
            deathSequence = true;
        }
    }

    /**
     * Reserves a column of gridOccupied for x = i, marks it 1 and returns the x to place at.
     * Columns are gridW wide starting at x = 3. A request landing in the column just left or right
     * of the centre is moved one column further out. Left-half columns map to 3 + slot * gridW,
     * and right-half ones are offset from cannonRightX. Example: with gridW 24, 10 columns and i =
     * 75, slot 3 is free, so x = 75.
     */
    public int allocGridSlot(int i) {
        int result = 0;
        boolean handled = false;
        int gridW = gridTileImage.getWidth();
        int slot = (i - 3) / gridW;
        if (slot == (gridOccupied.length / 2) - 1) {
            slot = (gridOccupied.length / 2) - 2;
        }
        if (slot == (gridOccupied.length / 2) + 1) {
            slot = (gridOccupied.length / 2) + 2;
        }
        while (!handled) {
            if (slot <= (gridOccupied.length / 2) - 2) {
                if (gridOccupied[slot] == 0) {
                    result = 3 + (slot * gridW);
                    gridOccupied[slot] = 1;
                    return result;
                }
                for (int k = slot - 1; k >= 0; k--) {
                    if (gridOccupied[k] == 0) {
                        result = 2 + (k * gridW);
                        gridOccupied[k] = 1;
                        handled = true;
                        break;
                    }
                }
                if (!handled) {
                    for (int k = slot + 1; k <= 3; k++) {
                        if (gridOccupied[k] == 0) {
                            result = 3 + (k * gridW);
                            gridOccupied[k] = 1;
                            handled = true;
                            break;
                        }
                    }
                }
                continue;
            }
            if (slot >= (gridOccupied.length / 2) + 1) {
                if (gridOccupied[slot] == 0) {
                    // With 10 columns, gridW 24 and cannonRightX 140, the base is 140 - 24 * 6 + 2
                    // = -2, so column 7 lands at x = 166.
                    result = (GameConfig.cannonRightX - (gridW * ((gridOccupied.length / 2) + 1))) + 2 + (slot * gridW);
                    gridOccupied[slot] = 1;
                    return result;
                }
                for (int k = slot - 1; k >= (gridOccupied.length / 2) + 1; k--) {
                    if (gridOccupied[k] == 0) {
                        result = (GameConfig.cannonRightX - (gridW * ((gridOccupied.length / 2) + 1))) + 2 + (k * gridW);
                        gridOccupied[k] = 1;
                        handled = true;
                        break;
                    }
                }
                if (!handled) {
                    for (int k = slot + 1; k <= gridOccupied.length; k++) {
                        if (gridOccupied[k] == 0) {
                            result = (GameConfig.cannonRightX - (gridW * ((gridOccupied.length / 2) + 1))) + 2 + (k * gridW);
                            gridOccupied[k] = 1;
                            handled = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 .. i-1 for a positive i. The remainder of nextInt lies strictly between -i and i,
     * and abs folds negatives over: -7 % 4 is -3, giving 3. An i of 0 throws ArithmeticException.
     */
    public int randomInt(int i) {
        return Math.abs(random.nextInt() % i);
    }

    /**
     * The paint order sets the layering: bullets, landed enemies, falling enemies, sparks, drops,
     * then missiles, each drawn over the ones before.
     */
    public void drawSprites(Graphics g) {
        for (int i = 0; i < maxBullets; i++) {
            if (bullets[i].active) {
                bullets[i].render(g);
            }
        }

        for (int i = 0; i < maxEnemies; i++) {
            if (enemies[i].landed) {
                enemies[i].paint(g);
            }
        }

        for (int i = 0; i < maxEnemies; i++) {
            if (enemies[i].active && !enemies[i].landed) {
                if (enemies[i].firstDrop) {
                    // Enemies on their first drop switch image at posY = screenWidth / 3.
                    if (enemies[i].posY < Hud.screenWidth / 3) {
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                        BaseCanvas.drawImage(g, enemyImageLow,
                                enemies[i].posX,
                                enemies[i].posY,
                                20);
                    } else {
                        BaseCanvas.drawImage(g, enemyImageHigh,
                                enemies[i].posX,
                                enemies[i].posY,
                                20);
                    }
                } else {
                    BaseCanvas.drawImage(g, enemyImage,
                            enemies[i].posX,
                            enemies[i].posY,
                            20);
                }
            }
        }

        for (int i = 0; i < maxSparks; i++) {
            if (sparks[i].active) {
                // A frame index outside 0..5, or an unloaded frame, skips that spark for this
                // paint only.
                try {
                    BaseCanvas.drawImage(g, sparkFrames[sparks[i].frame],
                            sparks[i].x,
                            sparks[i].y,
                            20);
                } catch (Exception _ex) {
                }
            }
        }

        for (int i = 0; i < maxDrops; i++) {
            // During an assault, drops and missiles are painted even when inactive, and
            // updateScene updates them the same way.
            if ((drops[i].active) || assaulting) {
                drops[i].paint(g);
            }
        }

        for (int i = 0; i < maxMissiles; i++) {
            if ((missiles[i].active) || assaulting) {
                missiles[i].draw(g);
            }
        }

    }

    public void drawStars(Graphics g) {
        for (int i = 0; i < maxStars; i++) {
            if (stars[i].active) {
                if (stars[i].angle < 90) {
                    BaseCanvas.drawImage(g, starImage,
                            stars[i].x,
                            stars[i].y,
                            20);
                } else {
                    BaseCanvas.drawImage(g, starImage,
                            stars[i].x,
                            stars[i].y,
                            20);
                }
            }
        }
    }

    /**
     * Unlike the other pools, stars are not searched for a free slot. Each shot takes the next
     * slot in turn, so with 50 slots the 51st shot relaunches slot 0 even if that star is still
     * flying.
     */
    public void fireStar() {
        stars[starCursor].launch(ship.tipX, ship.tipY, ship.angle);
        if (++starCursor == maxStars) {
            starCursor = 0;
        }
    }

    /**
     * Layer A scrolls 1 pixel per tick and layer B scrolls 2. Each jumps back to the right once
     * layer A's width has fully left the screen. B wraps to width + bgOffsetB / 2: with a width of
     * 240, a layer width of 300 and bgOffsetB at -302, it restarts at 89.
     */
    public void updateScene() {
        bgOffsetA--;
        if (bgOffsetA + scrollLayerA.getWidth() < 0) {
            bgOffsetA = width;
        }
        bgOffsetB -= 2;
        if (bgOffsetB + scrollLayerA.getWidth() < 0) {
            bgOffsetB = width + (bgOffsetB / 2);
        }

        for (int i = 0; i < maxEnemies; i++) {
            if (enemies[i].active) {
                enemies[i].update();
            }
        }

        for (int i = 0; i < maxStars; i++) {
            if (stars[i].active) {
                stars[i].updateFlight();
            }
        }

        for (int i = 0; i < maxBullets; i++) {
            if (bullets[i].active) {
                bullets[i].update();
                if (!bullets[i].active) {
                    System.out.println("update call_22  == " + pendingSpawns);

                    // Each bullet that leaves play uses up one pendingSpawns. Once that count is
                    // 0, the next bullet to leave clears waveActive so spawnWave may run again.
                    // resolveCollisions repeats this bookkeeping when a bullet is shot down.
                    if (pendingSpawns == 0) {
                        waveActive = false;
                    } else {
                        pendingSpawns--;
                    }
                }
            }
        }

        for (int i = 0; i < maxSparks; i++) {
            if (sparks[i].active) {
                sparks[i].update();
            }
        }

        for (int i = 0; i < maxDrops; i++) {
            if ((drops[i].active) || assaulting) {
                drops[i].update();
            }
        }

        for (int i = 0; i < maxMissiles; i++) {
            if ((missiles[i].active) || assaulting) {
                missiles[i].update();
            }
        }

        // Collisions are checked after every pool has moved. Once an assault has begun, no new one
        // is looked for.
        resolveCollisions();

        if (assaultStarted) {
            return;
        }
        checkThreats();
    }

    /**
     * Counts landed enemies on each side of the cannon. The moment either count reaches 4, an
     * assault starts from that side. Anything right of cannonLeftX counts as the right side. Only
     * one count rises per enemy, so the first side to reach 4 wins.
     */
    public void checkThreats() {
        int leftCount = 0;
        int rightCount = 0;

        for (int i = 0; i < maxEnemies; i++) {
            if (enemies[i].active && enemies[i].landed) {
                if (enemies[i].posX <= GameConfig.cannonLeftX) {
                    leftCount++;
                } else if (enemies[i].posX >= GameConfig.cannonLeftX) {
                    rightCount++;
                }
            }
            if (leftCount != 4 && rightCount != 4) {
                continue;
            }
            assaultStarted = true;
            if (leftCount == 4) {
                assaulting = true;
                startLeftAssault();
            } else {
                assaulting = true;
                startRightAssault();
            }
            break;
        }
    }

    public void spawnSpark(int posX, int posY, boolean large) {
        boolean spawned = false;
        while (!spawned) {
            if (!sparks[sparkCursor].active) {
                sparks[sparkCursor].start(posX, posY, large);
                spawned = true;
            } else {
                sparkCursor++;
                if (sparkCursor == maxSparks) {
                    sparkCursor = 0;
                }
            }
        }
    }

    /**
     * Every hit by a star scores 30 and removes both objects, and only enemies still falling can
     * be hit. A missile reaching the ship starts the bomb-hit sequence while time remains,
     * clearing deathSequence as it does.
     */
    public void resolveCollisions() {
        for (int i = 0; i < maxEnemies; i++) {
            for (int s = 0; s < maxStars; s++) {
                if (enemies[i].active && !enemies[i].landed && stars[s].active && enemies[i].collides(stars[s], true)) {
                    score += 30;
                    enemies[i].destroy();
                    stars[s].destroy();
                    spawnSpark(enemies[i].posX, enemies[i].posY, false);
                }
            }
        }

        for (int i = 0; i < maxBullets; i++) {
            for (int s = 0; s < maxStars; s++) {
                if (bullets[i].active && stars[s].active && bullets[i].collides(stars[s], false)) {
                    score += 30;
                    bullets[i].destroy();
                    stars[s].destroy();
                    spawnSpark(bullets[i].x, bullets[i].y - bulletImage.getHeight(), false);
                    if (!bullets[i].active) {
                        System.out.println("update call_11 == " + pendingSpawns);
                        if (pendingSpawns == 0) {
                            waveActive = false;
                        } else {
                            pendingSpawns--;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < maxDrops; i++) {
            for (int s = 0; s < maxStars; s++) {
                if (drops[i].active && stars[s].active && drops[i].collides(stars[s], false)) {
                    score += 30;
                    drops[i].destroy();
                    stars[s].destroy();
                    spawnSpark(drops[i].slideX, drops[i].slideY - dropImage.getHeight(), false);
                }
            }
        }

        for (int i = 0; i < maxMissiles; i++) {
            for (int s = 0; s < maxStars; s++) {
                if (missiles[i].active && stars[s].active && missiles[i].collides(stars[s], false)) {
                    score += 30;
                    missiles[i].destroy();
                    stars[s].destroy();
                    spawnSpark(missiles[i].x - missileImage.getHeight() / 2, missiles[i].y - missileImage.getHeight() / 2, false);
                }
            }
        }

        for (int i = 0; i < maxMissiles; i++) {
            if (missiles[i].active && missiles[i].collides(ship, false)) {
                controller.stopSound();
                missiles[i].destroy();
                if (timeLeft >= 1) {
                    deathSequence = false;
                    bombHitSequence = true;
                }
            }
        }
    }

    /**
     * True once the clock reaches 0, unless both sequences are flagged together.
     */
    public boolean isLevelOver(int i) {
        return (timeLeft == 0) && (!deathSequence || !bombHitSequence);
    }

    /**
     * Sorts the enemy pool by posX, largest first, using a swap sort that makes 190 comparisons
     * for 20 slots, so the pool order changes. The first four landed enemies at or left of
     * cannonLeftX, which are those nearest the cannon, get stackLevel 1 to 4 and may slide. Every
     * falling enemy and all other projectiles are then removed.
     */
    public void startLeftAssault() {
        for (int i = 0; i < maxEnemies - 1; i++) {
            for (int d = i + 1; d < maxEnemies; d++) {
                if (enemies[i].posX < enemies[d].posX) {
                    SlidingSprite temp = enemies[i];
                    enemies[i] = enemies[d];
                    enemies[d] = temp;
                }
            }
        }

        int count = 1;
        for (int d = 0; d < maxEnemies; d++) {
            if (enemies[d].landed && enemies[d].posX <= GameConfig.cannonLeftX) {
                enemies[d].stackLevel = count++;
                enemies[d].canSlide = true;
                if (count == 5) {
                    break;
                }
            }

        }
        for (int d = 0; d < maxEnemies; d++) {
            if (!enemies[d].landed) {
                enemies[d].destroy();
            }
        }
        for (int s = 0; s < maxStars; s++) {
            stars[s].destroy();
        }
        for (int b = 0; b < maxBullets; b++) {
            bullets[b].destroy();
        }
        for (int dd = 0; dd < maxDrops; dd++) {
            drops[dd].destroy();
        }
        for (int m = 0; m < maxMissiles; m++) {
            missiles[m].destroy();
        }
    }

    /**
     * Works like startLeftAssault for the right side, but the numbering counts down. Scanning from
     * the largest posX, the rightmost landed enemy gets stackLevel 4 and the fourth gets 1.
     */
    public void startRightAssault() {
        for (int i = 0; i < maxEnemies - 1; i++) {
            for (int d = i + 1; d < maxEnemies; d++) {
                if (enemies[i].posX < enemies[d].posX) {
                    SlidingSprite temp = enemies[i];
                    enemies[i] = enemies[d];
                    enemies[d] = temp;
                }
            }
        }
        int count = 4;
        for (int d = 0; d < maxEnemies; d++) {
            if (enemies[d].landed && enemies[d].posX >= GameConfig.cannonRightX) {
                enemies[d].stackLevel = count--;
                enemies[d].canSlide = true;
                if (count == 0) {
                    break;
                }
            }

        }
        for (int d = 0; d < maxEnemies; d++) {
            if (!enemies[d].landed) {
                enemies[d].destroy();
            }
        }
        for (int s = 0; s < maxStars; s++) {
            stars[s].destroy();
        }
        for (int b = 0; b < maxBullets; b++) {
            bullets[b].destroy();
        }
        for (int dd = 0; dd < maxDrops; dd++) {
            drops[dd].destroy();
        }
        for (int m = 0; m < maxMissiles; m++) {
            missiles[m].destroy();
        }
    }

    public void updateGame() {
        try {
            if (!running) {
                return;
            }
            // After the clock runs out, the round lingers for bottomMargin / 2 ticks before
            // roundOver is set and the end sound plays. From then on every call returns at once.
            if (levelEnded) {
                if (roundOver) {
                    return;
                }
                endTimer++;
                if (endTimer != GameConfig.bottomMargin / 2) {
                    return;
                }
                roundOver = true;
                controller.stopSound();
                controller.playSound((byte) 3);
                if (score > 0) {
                    running = false;
                }
                return;
            }
            elapsedTicks++;
            // timeLeft drops once every (bottomMargin - itemSpacing) ticks. With a difference of
            // 20 it drops on ticks 20, 40, 60, and the difference must not be zero. No time is
            // taken while both sequences are flagged at once.
            if ((elapsedTicks % (GameConfig.bottomMargin - GameConfig.itemSpacing)) == 0
                    && (!deathSequence || !bombHitSequence)) {
                timeLeft--;
            }
            if (timeLeft == 0) {
                levelEnded = true;
                return;
            }
            // levelTimer runs from 400 down to 1 and spawnInterval is 18, so this check fires at
            // 396, 378 … 18, which is 22 times per 400 ticks. A check that finds spawning blocked
            // only re-arms canSpawn, so after a phase closes one check slot passes with no spawn.
            if ((levelTimer % spawnInterval) == 0) {
                if (canSpawn && !waveActive) {
                    spawnWave();
                } else {
                    canSpawn = true;
                }
            }
            // deathFrame counts on from where it stands. Frames 1 to 8 show nothing. Frames 9 and
            // 12 stop the sound, 10 and 13 replay sound 3 with a spark at half the cannon height,
            // and 11 and 14 spark at a third of it. Frame 15 removes the ship with a large spark.
            // The timing holds only if deathFrame starts at 0, which resetGame and resetLevel set.
            if (deathSequence) {
                deathFrame++;
                if (deathFrame >= 9) {
                    try {
                        if (deathFrame != 9 && deathFrame != 12) {
                            if (deathFrame != 10 && deathFrame != 13) {
                                if (deathFrame != 11 && deathFrame != 14) {
                                    if (deathFrame == 15) {
                                        deathSequence = false;
                                        ship.destroy();
                                        spawnSpark(ship.restX, ship.restY - playerImage.getHeight(), true);
                                    }
                                } else {
                                    spawnSpark(ship.restX, ship.restY - playerImage.getHeight() / 3, false);
                                }
                            } else {
                                controller.stopSound();
                                controller.playSound((byte) 3);
                                spawnSpark(ship.restX, ship.restY - playerImage.getHeight() / 2, false);
                            }
                        } else {
                            controller.stopSound();
                        }
                    } catch (Exception _ex) {
                    }
                }
            }
            // This is the shorter sequence for a missile hitting the ship. Frames 1 and 4 stop the
            // sound with a small spark, 2 and 5 play sound 3, 3 and 6 spark low, and 7 removes the
            // ship. It shares deathFrame with the death sequence above.
            if (bombHitSequence) {
                deathFrame++;
                if (deathFrame >= 0) {
                    try {
                        if (deathFrame != 1 && deathFrame != 4) {
                            if (deathFrame != 2 && deathFrame != 5) {
                                if (deathFrame != 3 && deathFrame != 6) {
                                    if (deathFrame == 7) {
                                        bombHitSequence = false;
                                        ship.destroy();
                                        spawnSpark(ship.restX, ship.restY - playerImage.getHeight(), true);
                                    }
                                } else {
                                    spawnSpark(ship.restX, ship.restY - playerImage.getHeight() / 3, false);
                                }
                            } else {
                                controller.stopSound();
                                controller.playSound((byte) 3);
                                spawnSpark(ship.restX, ship.restY - playerImage.getHeight() / 2, false);
                            }
                        } else {
                            controller.stopSound();
                            spawnSpark(ship.restX, ship.restY - playerImage.getHeight() / 3, false);
                        }
                    } catch (Exception _ex) {
                    }
                }
            }
            // keyPressed already turns the barrel once, so the first tick after a press only sets
            // moveStarted. From the next tick on, the barrel turns once per tick until keyReleased
            // clears moving.
            if (moving) {
                if (!moveStarted) {
                    moveStarted = true;
                } else if (moveMode == 1) {
                    ship.decreaseAngle();
                } else {
                    ship.increaseAngle();
                }
            }
            updateScene();
            levelTimer--;
            if (levelTimer == 0) {
                levelTimer = 400;
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Progress is frameTick * 5 percent, so the bar fills in 20 frames. barW is the screen width
     * rounded down to whole hundreds plus 4, so 240 gives 204. The fill is progress * (barW /
     * 100), which is 200 pixels at 100 percent. When the bar is full, loading ends and frameTick
     * returns to 0 for the next load.
     */
    public void drawLoadingBar(Graphics g) {
        g.setColor(0x1b1f22);
        g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
        loadProgress = (Hud.frameTick * 100) / 20;
        if (loadProgress >= 100) {
            loadProgress = 100;
        }
        g.setColor(0xffffff);
        int barW = (Hud.screenWidth / 100) * 100 + 4;
        int barH = 15;
        int barY = Hud.screenHeight - 2 * barH - 10;
        int barX = (Hud.screenWidth - barW) >> 1;
        g.setColor(0xe9e8eb);
        BaseCanvas.fillRoundedRect(g, barX, barY, barW, barH, barH, barH);
        g.setColor(0x1b1f22);
        BaseCanvas.fillRoundedRect(g, barX + 1, barY + 1, barW - 2, barH - 2, barH - 2, barH - 2);
        g.setColor(0xf6ff);
        BaseCanvas.fillRoundedRect(g, barX + 2, barY + 2, loadProgress * (barW / 100), barH - 4, barH - 4, barH - 4);
        if (loadProgress < 100) {
            Hud.frameTick++;
        } else {
            loading = false;
            onLoadComplete();
            loadProgress = 0;
            Hud.frameTick = 0;
        }
    }

    /**
     * A flag of false is a fresh entry that builds the menu and the level art. A flag of true
     * while in play (mode 4) returns to the menu (mode 2).
     */
    public void onEnter(boolean flag) {
        if (!flag) {
            connectingScreen = new ConnectingScreen(canvas);
            menu = new MenuList(canvas, GameMIDlet.localeGlCodes.length);
            menu.allocate(7, 4);
            showMenu(0, true);
            frameCounter = 0;
            onLevelStart();
            running = true;
            loadLevelImages();
        } else if (Hud.mode == 4) {
            Hud.mode = 2;
        }
    }

    public void onLeave(boolean flag) {
        if (!flag && connectingScreen != null) {
            connectingScreen = null;
        }
    }

    /**
     * A menuIndex of -1 returns to the root menu with its selection reset. previousMenu keeps the
     * menu being left.
     */
    public void showMenu(int menuIndex, boolean reset) {
        controller.sprites.setGlyphs(controller.titleImages);

        if (menuIndex == -1) {
            previousMenu = 0;
            menuIndex = 0;
            currentMenu = 0;
            reset = true;
        }

        previousMenu = currentMenu;
        currentMenu = menuIndex;

        menu.setVisibleRows(7);
        menu.setMode(0);

        if (reset) {
            menu.actions[menuIndex].reset();
        }

        int padding = 5;
        menu.layoutRows(padding);

        switch (menuIndex) {
            case 0:
                int indices[] = {18, Hud.soundTextId, 11, 19};
                int messages[] = {-1, 0, 2, 3};
                int count = indices.length;
                menu.setAction(menuIndex, indices, messages, -1, -1, count, -1, -1, 0, -1);
                menu.setItems(menuIndex, indices, count);
                break;

            case 2:
                controller.stopSound();
                // This is how many lines of text fit: the usable height divided by a row spacing
                // of 1.25 rows. A screenHeight of 320 and a rowHeight of 16 give 290 / 20 = 14.
                int h = (Hud.screenHeight - 30) / (Hud.rowHeight + (Hud.rowHeight >> 2));
                String msg = controller.strings.getString(22) +
                        "\n" + "\n" + (GameMIDlet.softkeyReversed ? controller.strings.getString(24) : controller.strings.getString(23));
                controller.introScreen.setText(msg, h, false);
                menu.setAction(menuIndex, null, null, 11, -1, 0, -1, 0, -1, 1);
                break;

            case 3:
                controller.preloader.layout(controller.sprites, controller.strings.getString(39), Hud.screenWidth - (MenuList.titleOffset << 2));
                controller.sprites.setGlyphs(controller.titleImages);
                // The title block is twice the height of all wrapped lines plus two titleOffsets.
                // Three lines of 12 pixels with an offset of 5 give 82.
                MenuList.titleHeight = (controller.sprites.getStringHeight("A") * controller.preloader.getLineCount() << 1) + (MenuList.titleOffset << 1);
                MenuList.titleY = (Hud.screenHeight - MenuList.titleHeight) >> 1;
                menu.setAction(menuIndex, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
        }
    }

    /**
     * Keys are ignored while loading. After the mode handler has run, any key except 27 resumes a
     * stopped game unless the round is over, and that key is then not used for turning.
     */
    public void keyPressed(int keyCode) {
        if (loading) {
            return;
        }
        switch (Hud.mode) {
            case 2:
                handleMenuKey(keyCode);
                break;

            default:
                handleMenuAction(keyCode);
                break;
        }

        if (!roundOver && keyCode != 27 && !running) {
            running = true;
            return;
        }

        switch (keyCode) {
            // Keys 2/20 and 5/22 turn the barrel at once, and updateGame keeps it turning until
            // keyReleased.
            case 2:
            case 20:
                moveMode = 1;
                moving = true;
                moveStarted = false;
                if (moving) {
                    ship.decreaseAngle();
                }
                break;

            case 5:
            case 22:
                moveMode = 2;
                moving = true;
                moveStarted = false;
                if (moving) {
                    ship.increaseAngle();
                }
                break;
        }
    }

    public void handleMenuAction(int key) {
        if (Hud.mode == 7) {
            switch (key) {
                // Key 29 during name entry abandons it and returns to state 1 with a fresh game.
                case 29:
                    BootScreen.screenId = 0;
                    Hud.currentIndex = 0;
                    resetGame();
                    Hud.highScores.reset();
                    switchState(1, true);
                    break;

                default:
                    // number keys are passed on as the characters '0' to '9'
                    if (key == 16) {
                        key = 48;
                    }
                    if (key == 17) {
                        key = 49;
                    }
                    if (key == 18) {
                        key = 50;
                    }
                    if (key == 19) {
                        key = 51;
                    }
                    if (key == 20) {
                        key = 52;
                    }
                    if (key == 21) {
                        key = 53;
                    }
                    if (key == 22) {
                        key = 54;
                    }
                    if (key == 23) {
                        key = 55;
                    }
                    if (key == 24) {
                        key = 56;
                    }
                    if (key == 25) {
                        key = 57;
                    }
                    if (key == 3) {
                        key = 0x23;
                        Hud.highScores.backspaceHeld = true;
                    }
                    Hud.highScores.processInput(key);
                    break;
            }
        } else {
            switch (key) {
                case 21:
                    switch (Hud.mode) {

                        case 19:
                            Hud.mode = 27;
                            fromSavedLevel = true;
                            Hud.highScores.reset();
                            resetLevel();
                            break;

                        case 25:
                            if (key == 21 || key == 8) {
                                return;
                            }
                            fromSavedLevel = true;
                            Hud.mode = 27;
                            break;

                        // When coming from a saved level, the saved level and its time are loaded
                        // before the level restarts; otherwise play simply resumes. Hud.savedLevel
                        // must be 1 to 8.
                        case 27:
                            if (fromSavedLevel) {
                                fromSavedLevel = false;
                                Hud.highScores.saveEntries();
                                level = Hud.savedLevel;
                                if (GameMIDlet.cheatEnabled) {
                                    timeLeft = GameConfig.cheatLevelTimes[level - 1];
                                } else {
                                    timeLeft = GameConfig.levelTimes[level - 1];
                                }
                                resetLevel();
                                Hud.mode = 4;
                            } else {
                                Hud.mode = 4;
                            }
                            break;

                        case 11:
                            Hud.mode = 12;
                            ConnectingScreen.state = 12;
                            connectingScreen.startThread();
                            break;

                        case 18:
                            Hud.mode = 26;
                            break;

                        // highScores.start must see the score before resetGame sets it to 0.
                        case 20:
                            Hud.highScores.start(score);
                            Hud.mode = 7;
                            System.out.println("Before   LEVELLLLLLLLLLLLLLLLLLLLLLLL == " + level);
                            resetGame();
                            System.out.println("After   LEVELLLLLLLLLLLLLLLLLLLLLLLL == " + level);
                            break;

                        case 26:
                            Hud.mode = 4;
                            resetLevel();
                            break;

                        // In play, key 21 fires a star unless the round is over.
                        case 4:
                            if (!roundOver) {
                                fireStar();
                            }
                            break;

                        // A score is submitted only when a machine id is known, and the board is
                        // fetched unless statusMessage is "YES".
                        case 9:
                            if (!LeaderBoard.statusMessage.equals("YES")) {
                                canvas.panel.fetchMachineId();
                                if (LeaderBoard.machineId != null && LeaderBoard.machineId.length() > 0) {
                                    canvas.panel.submitScore(Hud.highScores.name, new StringBuffer().append(Hud.highScores.score).toString());
                                }
                                canvas.panel.fetchScoreBoard();
                            }
                            break;
                    }
                    break;

                case 27:
                    switch (Hud.mode) {

                        case 9:
                            if (!LeaderBoard.statusMessage.equals("YES")) {
                                canvas.panel.fetchMachineId();
                                if (LeaderBoard.machineId != null && LeaderBoard.machineId.length() > 0) {
                                    canvas.panel.submitScore(Hud.highScores.name, new StringBuffer().append(Hud.highScores.score).toString());
                                }
                                canvas.panel.fetchScoreBoard();
                            }
                            break;

                        case 19:
                            Hud.mode = 27;
                            fromSavedLevel = true;
                            resetLevel();
                            break;

                        case 25:
                            if (key == 21 || key == 8) {
                                return;
                            }
                            fromSavedLevel = true;
                            level = Hud.savedLevel; // continue from the saved level and score
                            score = Hud.savedScore;
                            Hud.mode = 27;
                            break;

                        case 27:
                            if (fromSavedLevel) {
                                fromSavedLevel = false;
                                Hud.highScores.saveEntries();
                                // The saved level is used if either the current or the saved level
                                // is past 1; otherwise play restarts at level 1.
                                if (level > 1 || Hud.savedLevel > 1) {
                                    level = Hud.savedLevel;
                                    System.out.println("aaaaaaaaaaaaa");
                                } else {
                                    level = 1;
                                    System.out.println("bbbbbbbbbbbbb");
                                }
                                if (GameMIDlet.cheatEnabled) {
                                    timeLeft = GameConfig.cheatLevelTimes[level - 1];
                                } else {
                                    timeLeft = GameConfig.levelTimes[level - 1];
                                }
                                resetLevel();
                                Hud.mode = 4;
                            } else {
                                Hud.mode = 4;
                            }
                            break;

                        case 11:
                            Hud.mode = 12;
                            ConnectingScreen.state = 12;
                            connectingScreen.startThread();
                            break;

                        case 18:
                            Hud.mode = 26;
                            break;

                        // highScores.start must see the score before resetGame sets it to 0.
                        case 20:
                            Hud.highScores.start(score);
                            Hud.mode = 7;
                            resetGame();
                            Hud.highScores.reset();
                            break;

                        case 26:
                            Hud.mode = 4;
                            resetLevel();
                            break;

                        // Key 27 in play pauses to the menu. After a round that ended with a score
                        // of 0, it unloads everything and returns to state 1.
                        case 4:
                            if (!roundOver) {
                                Hud.mode = 2;
                            } else if (score == 0) {
                                level = 1;
                                score = 0;
                                unloadImages();
                                BootScreen.clearProgress();
                                Hud.highScores.reset();
                                switchState(1, true);
                                Hud.pendingIndex = 1;
                            }
                            break;

                    }
                    break;

                case 29:

                    switch (Hud.mode) {

                        // These modes need connectingScreen, which onLeave(false) clears and
                        // onEnter(false) rebuilds.
                        case 19:

                            Hud.counter = 0;
                            connectingScreen.done = false;
                            connectingScreen.thread = null;
                            Hud.paused = true;
                            BootScreen.screenId = 0;
                            Hud.currentIndex = 0;
                            switchState(1, true);
                            break;

                        case 25:
                            Hud.mode = 27;
                            Hud.highScores.reset();
                            break;

                        case 11:
                            BootScreen.screenId = 0;
                            Hud.currentIndex = 0;
                            switchState(1, true);
                            break;

                        case 12:

                            Hud.counter = 0;
                            connectingScreen.done = false;
                            connectingScreen.thread = null;
                            Hud.paused = true;
                            BootScreen.screenId = 0;
                            Hud.currentIndex = 0;
                            switchState(1, true);
                            break;

                        case 9:
                            Hud.counter = 0;
                            connectingScreen.done = false;
                            connectingScreen.thread = null;
                            Hud.paused = true;
                            BootScreen.screenId = 0;
                            Hud.currentIndex = 0;
                            switchState(1, true);
                            break;

                    }
                    break;
            }
        }
    }

    /**
     * In menu 2, the up and down keys scroll the text instead of moving the selection.
     */
    public void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case 1:
            case 18:
                if (currentMenu == 2) {
                    controller.introScreen.scroll(true);
                } else {
                    menu.moveUp(currentMenu);
                }
                break;

            case 6:
            case 24:
                if (currentMenu == 2) {
                    controller.introScreen.scroll(false);
                } else {
                    menu.moveDown(currentMenu);
                }
                break;

            case 29:
                confirmMenu();
                break;

            case 21:
            case 27:
                handleMenuActionSelect(keyCode);
                break;
        }
    }

    public void confirmMenu() {
        if (menu.hasAction(currentMenu)) {
            showMenu(menu.getAction(currentMenu), false);
        }
    }

    public void handleMenuActionSelect(int key) {
        boolean useCurrent = false;

        switch (currentMenu) {
            case 0:
                // Rows with text id -1 or -2 do nothing here.
                if (menu.items[menu.actions[currentMenu].selected].textId != -1 && menu.items[menu.actions[currentMenu].selected].textId != -2) {
                    switch (menu.items[menu.actions[currentMenu].selected].textId) {


                        // Starting a game skips the menu navigation at the end of this method.
                        case 18:

                            useCurrent = true;
                            Hud.stopwatch.reset();
                            BootScreen.startGame();
                            Hud.mode = 4;
                            break;

                        // The row shows 8 while sound is on. Choosing it turns sound off and
                        // relabels the row 9. Choosing 9 does the reverse and plays sound 2.
                        case 8:
                            Hud.soundTextId = 9;
                            GameScreen3.soundOn = false;
                            controller.stopSound();
                            break;

                        case 9:
                            Hud.soundTextId = 8;
                            GameScreen3.soundOn = true;
                            controller.stopSound();
                            controller.playSound((byte) 2);
                            break;
                    }
                }
                break;

            case 3:
                // Only key 27 leaves from menu 3; key 21 or 8 keeps the menu open.
                if (key == 8 || key == 21) {
                    return;
                }
                onExit();
                BootScreen.screenId = 0;
                Hud.currentIndex = 0;
                unloadImages();
                switchState(1, true);
                break;


        }

        // The target menu's selection is reset only when moving to a different menu.
        if (!useCurrent && menu.hasValue(currentMenu)) {
            int target = menu.getValue(currentMenu);
            boolean pushHistory = (target != currentMenu);
            showMenu(target, pushHistory);
        }
    }

    /**
     * Releasing either turn key stops the barrel turning.
     */
    public void keyReleased(int keyCode) {
        switch (keyCode) {
            case 2:
            case 20:
                moving = false;
                moveStarted = false;
                break;

            case 5:
            case 22:
                moving = false;
                moveStarted = false;
                break;
        }
    }

    public void drawMessage(Graphics g) {
        g.setColor(0x1b1f22);
        g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
        int gap = 10;
        controller.sprites.setGlyphs(controller.titleImages);
        controller.sprites.drawTextAligned(g, controller.strings.getString(41), Hud.screenWidth >> 1, (Hud.screenHeight >> 1) - gap * 1, 17);
        g.setClip(0, 0, Hud.screenWidth, Hud.screenHeight);
        canvas.drawSoftkeys(2, 3, g, false);
    }

    public void drawPlaceholder(Graphics g) {
    }

    public void paintState(Graphics g) {
        switch (Hud.mode) {
            case 1:
                drawGame(g);
                break;
            case 2:
                // Menus 1 and 3 are drawn over the game scene.
                if (currentMenu == 1 || currentMenu == 3) {
                    drawGame(g);
                }
                menu.paint(g, currentMenu);
                break;
            case 4:
            case 23:
                tick();
                // The end of the level is checked before updating, so a finished level is drawn
                // once more but not advanced.
                if (!levelEndedFlag && isLevelOver(timeLeft)) {
                    levelEndedFlag = true;
                }
                if (!levelEndedFlag) {
                    updateGame();
                }
                drawGame(g);

                if (levelEndedFlag) {
                    levelEndedFlag = false;
                    Hud.mode = 18;
                    bonusTimer = 0;
                    // timeLeft is reloaded from the finished level's entry before level advances,
                    // and resetLevel later loads the new level's time. After level 8, mode 20
                    // follows and level returns to 1.
                    if (GameMIDlet.cheatEnabled) {
                        timeLeft = GameConfig.cheatLevelTimes[level - 1];
                    } else {
                        timeLeft = GameConfig.levelTimes[level - 1];
                    }
                    level++;
                    Hud.highScores.reset();
                    if (level > 8) {
                        Hud.mode = 20;
                        level = 1;
                    }

                }
                break;
            case 6:
            case 8:
                drawPlaceholder(g);
                break;
            case 7:
                canvas.drawBackground(g);
                Hud.highScores.update();
                Hud.highScores.render(g);
                break;

            case 9:
                Hud.highScores.drawBoard(g, Hud.mode);
                break;

            case 11:
                controller.stopSound();
                drawMessage(g);
                break;
            case 12:
                connectingScreen.drawConnecting(g);
                break;
            case 18:
                drawLevelIntro(g);
                break;

            case 19:
                drawGameOver(g);
                break;
            case 20:
                drawLevelIntro(g);
                break;

            case 21:
                drawGame(g);
                tick();
                break;

            case 25:
                g.setColor(0x1b1f22);
                g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);

                controller.sprites.setGlyphs(controller.titleImages);

                controller.preloader.layout(controller.sprites, controller.strings.getString(50), Hud.screenWidth - (MenuList.titleOffset << 1));
                int mheight = (Hud.hudMargin << 1) + controller.preloader.getHeight();

                int by = (Hud.screenHeight >> 1) - (mheight >> 1);

                controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, by + controller.sprites.getCharHeight('R'), 17);
                g.setClip(0, 0, Hud.screenWidth, Hud.screenHeight);
                canvas.drawSoftkeys(2, 3, g, false);
                break;

            case 26:
                drawLevelInfo(g);
                break;

            case 27:
                drawStatus(g);
                break;
        }
    }

    public void tick() {
    }

    /**
     * Draws a white backdrop with the ground, then a grey rounded box hudPadding taller than
     * boxHeight and centred in the height above hudPadding. A dark panel sits 2 pixels inside its
     * top edge.
     */
    public void drawBackground(Graphics g, int boxWidth, int boxHeight) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        g.setColor(0, 0, 0);
        BaseCanvas.drawImage(g, groundTile, 0, Hud.screenHeight - groundImage.getHeight() + GameConfig.fallSpeed, Graphics.BOTTOM | Graphics.LEFT);
        BaseCanvas.drawImage(g, groundImage, 0, Hud.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        int h = boxHeight + GameConfig.hudPadding;
        int y2 = h - 4;
        int y1 = ((Hud.screenHeight - GameConfig.hudPadding) - boxHeight) >> 1;

        g.setColor(0x9c9aa4);
        g.fillRoundRect(GameConfig.enemySpeed, y1, Hud.screenWidth - 2 * GameConfig.enemySpeed, h, GameConfig.bulletCount, GameConfig.bulletCount);

        g.setColor(0x1b1f22);
        g.fillRoundRect(GameConfig.totalSpeed, y1 + 2, Hud.screenWidth - 2 * GameConfig.totalSpeed, y2, GameConfig.bulletCount, GameConfig.bulletCount);
    }

    public void drawGameOver(Graphics g) {
        drawBackground(g, bannerWidth, bannerHeight);
        controller.sprites.setGlyphs(controller.titleImages);
        // Shift binds looser than minus, so y = (screenHeight - rowHeight) / 2, for example (320 -
        // 16) / 2 = 152.
        controller.sprites.drawTextAligned(g, controller.strings.getString(49), Hud.screenWidth >> 1, Hud.screenHeight - Hud.rowHeight >> 1, 17);
        canvas.drawSoftkeys(42, 5, g, false);
    }

    public void drawLevelIntro(Graphics g) {
        // skipNextPaint suppresses one frame's banner, but the softkeys are still drawn.
        if (skipNextPaint) {
            skipNextPaint = false;
        } else {
            drawBackground(g, bannerWidth, bannerHeight);
            controller.sprites.setGlyphs(controller.titleImages);

            if (Hud.savedLevel > 8) {
                controller.preloader.layout(controller.sprites, controller.strings.getString(56), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);

                int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

                int y = (Hud.screenHeight >> 1) - (h >> 1);

                controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y + controller.sprites.getCharHeight('R'), 17);


            } else {
                controller.preloader.layout(controller.sprites, controller.strings.getString(55), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);

                int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

                int y = (Hud.screenHeight >> 1) - (h >> 1);

                controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y + controller.sprites.getCharHeight('R'), 17);

            }
        }

        canvas.drawSoftkeys(47, -1, g, false);
    }

    public void drawLevelInfo(Graphics g) {
        drawBackground(g, bannerWidth, bannerHeight);
        controller.sprites.setGlyphs(controller.titleImages);

        // Saved levels 2 to 7 use text 53, level 8 uses text 54, and anything else uses text 52
        // with level 1 shown.
        if (Hud.savedLevel > 1 && Hud.savedLevel < 8) {
            controller.preloader.layout(controller.sprites, controller.strings.getString(53), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);

            int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

            int y = (Hud.screenHeight >> 1) - (h >> 1);

            controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y, 17);
            controller.sprites.drawTextAligned(g, controller.strings.getString(57) + "  " + (Hud.savedLevel), Hud.screenWidth >> 1, y + h, 17);

        } else if (Hud.savedLevel == 8) {
            controller.preloader.layout(controller.sprites, controller.strings.getString(54), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);
            int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

            int y = (Hud.screenHeight >> 1) - (h >> 1);

            controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y, 17);
            controller.sprites.drawTextAligned(g, controller.strings.getString(57) + "  " + (Hud.savedLevel), Hud.screenWidth >> 1, y + h, 17);

        } else {
            controller.preloader.layout(controller.sprites, controller.strings.getString(52), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);

            int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

            int y = (Hud.screenHeight >> 1) - (h >> 1);

            controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y, 17);
            controller.sprites.drawTextAligned(g, controller.strings.getString(57) + "  " + 1, Hud.screenWidth >> 1, y + h, 17);

        }

        canvas.drawSoftkeys(47, -1, g, false);
    }

    public void drawStatus(Graphics g) {
        drawBackground(g, bannerWidth, bannerHeight);
        controller.sprites.setGlyphs(controller.titleImages);

        // The saved-level texts are shown only when continuing from a saved level.
        if (fromSavedLevel) {
            if (Hud.savedLevel > 1 && Hud.savedLevel < 8) {
                controller.preloader.layout(controller.sprites, controller.strings.getString(53), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);
                int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

                int y = (Hud.screenHeight >> 1) - (h >> 1);

                controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y, 17);
                controller.sprites.drawTextAligned(g, controller.strings.getString(57) + "  " + (Hud.savedLevel), Hud.screenWidth >> 1, y + h, 17);

            } else if (Hud.savedLevel == 8) {
                controller.preloader.layout(controller.sprites, controller.strings.getString(54), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);
                int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

                int y = (Hud.screenHeight >> 1) - (h >> 1);

                controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y, 17);
                controller.sprites.drawTextAligned(g, controller.strings.getString(57) + "  " + (Hud.savedLevel), Hud.screenWidth >> 1, y + h, 17);

            } else {
                controller.preloader.layout(controller.sprites, controller.strings.getString(52), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);

                int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

                int y = (Hud.screenHeight >> 1) - (h >> 1);

                controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y, 17);
                controller.sprites.drawTextAligned(g, controller.strings.getString(57) + "  " + 1, Hud.screenWidth >> 1, y + h, 17);

            }

        } else {
            controller.preloader.layout(controller.sprites, controller.strings.getString(52), Hud.screenWidth - GameConfig.enemySpeed * 2 - 10);

            int h = (Hud.hudMargin << 1) + controller.preloader.getHeight();

            int y = (Hud.screenHeight >> 1) - (h >> 1);

            controller.preloader.drawText(g, Hud.screenWidth - controller.preloader.getWidth() >> 1, y, 17);
            controller.sprites.drawTextAligned(g, controller.strings.getString(57) + "  " + 1, Hud.screenWidth >> 1, y + h, 17);
        }

        canvas.drawSoftkeys(47, -1, g, false);
    }

    public void drawGame(Graphics g) {
        if (hudVisible) {
            controller.drawLoadingDots(g);
        }

        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        g.setColor(0, 0, 0);
        BaseCanvas.drawImage(g, groundTile, 0, Hud.screenHeight - groundImage.getHeight() + GameConfig.fallSpeed, Graphics.BOTTOM | Graphics.LEFT);
        BaseCanvas.drawImage(g, groundImage, 0, Hud.screenHeight, Graphics.BOTTOM | Graphics.LEFT);


        // Levels 3 and 7 have no scroll layers.
        if (level != 3 && level != 7) {
            BaseCanvas.drawImage(g, scrollLayerA, bgOffsetA, topBarImage.getHeight(), 20);
            BaseCanvas.drawImage(g, scrollLayerB, bgOffsetB, topBarImage.getHeight() + scrollLayerA.getHeight(), 20);
        }

        // A finished round leads to mode 19 either way; this check covers a score of 0.
        if (roundOver) {
            if (score == 0) {
                Hud.mode = 19;
            }
        }

        if (!roundOver) {
            drawStars(g);
            if (ship.active) {
                drawStars(g);
                BaseCanvas.drawImage(g, playerImage, ship.restX, ship.restY, 20);

                // the barrel sheet holds one frame per 10 degrees of angle
                if (ship.angle >= 90) {
                    // At 90 degrees and above, the top row of the 8-by-2 sheet is used with index
                    // (angle - 90) / 10, so 120 degrees shifts the sheet 3 frame widths left under
                    // a one-frame clip. Below 90, the bottom row is used one frame further along,
                    // so 50 degrees shifts it 4 widths.
                    int index = (ship.angle - 90) / 10;

                    g.setClip(ship.restX + GameConfig.dialogHeight, ship.restY - GameConfig.menuSpacing, playerSheet.getWidth() / 8, playerSheet.getHeight() / 2);
                    BaseCanvas.drawImage(g, playerSheet, -1 * index * playerSheet.getWidth() / 8 + (ship.restX + GameConfig.dialogHeight), ship.restY - GameConfig.menuSpacing, 20);

                } else {
                    int index = (ship.angle - 20) / 10;

                    g.setClip(ship.restX - GameConfig.soundVolume, ship.restY - GameConfig.menuSpacing, playerSheet.getWidth() / 8, playerSheet.getHeight() / 2);
                    BaseCanvas.drawImage(g, playerSheet, -1 * (playerSheet.getWidth() / 8 + index * playerSheet.getWidth() / 8) + (ship.restX - GameConfig.soundVolume), -playerSheet.getHeight() / 2 + ship.restY - GameConfig.menuSpacing, 20);
                }

                // The clip must be restored before anything else is drawn.
                g.setClip(0, 0, width, height);
                BaseCanvas.drawImage(g, shieldImage, ship.restX + GameConfig.pauseDelay, ship.restY + GameConfig.dialogWidth, 20);
            } else {
                BaseCanvas.drawImage(g, deathImage, ship.restX, ship.restY, 20);
                roundOver = true;
            }

            drawSprites(g);

            // The top bar is drawn after the sprites so it covers them, and the score and time sit
            // on top of it.
            BaseCanvas.drawImage(g, topBarImage, 0, 0, 20);
            controller.sprites.setGlyphs(controller.titleImages);
            controller.sprites.drawTextAligned(g, " " + score, (Hud.screenWidth >> 1) + GameConfig.jumpHeight, GameConfig.tickDelay, 17);
            controller.sprites.setGlyphs(controller.titleImages);

            controller.sprites.drawTextAligned(g, "" + timeLeft, GameConfig.columnWidth, GameConfig.iconSize, 17);
        } else {
            controller.sprites.setGlyphs(controller.titleImages);
            controller.sprites.drawTextAligned(g, " " + score, (Hud.screenWidth >> 1) + GameConfig.jumpHeight, GameConfig.tickDelay, 17);

            if (score > 0) {
                Hud.mode = 19;
            } else {
                drawBackground(g, bannerWidth, bannerHeight);
                controller.sprites.setGlyphs(controller.titleImages);
                controller.sprites.drawTextAligned(g, controller.strings.getString(49), Hud.screenWidth >> 1, Hud.screenHeight - Hud.rowHeight >> 1, 17);
            }
        }

        if (!roundOver) {
            // The softkey icon sits at the right edge when softkeys are reversed, otherwise at the
            // left.
            if (GameMIDlet.softkeyReversed) {
                BaseCanvas.drawImage(g, softKeyIcon, Hud.screenWidth - (softKeyIcon.getWidth() + 2), Hud.screenHeight - 8, 20);
            } else {
                BaseCanvas.drawImage(g, softKeyIcon, 2, Hud.screenHeight - 8, 20);
            }
        }
    }

}
