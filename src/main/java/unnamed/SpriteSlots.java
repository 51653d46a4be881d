/*
 * Holds a fixed array of GameState screens and forwards key and lifecycle events only to the
 * active one. Switching is deferred: requestSwitch or scheduleSwitch records a pending index, and
 * the next paint call leaves the old screen, enters the new one and may draw it. paint also drives
 * a frame timer: once the active screen's frameDelay has passed, it draws the overlay, redraws and
 * re-arms the timer for fixed-step screens, and calls onTick when the screen is enabled. init must
 * be called first, because setSlot, the key methods, pause, resume and paint do nothing while
 * slots is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteSlots {
  private GameState[] slots = null;
  /**
   * -1 means no screen is active; likewise, a pendingIndex of -1 means no switch is waiting.
   */
  private int activeIndex = -1;
  private int pendingIndex = -1;
  private boolean pendingRedraw = false;
  private boolean transitionPending = false;
  /**
   * -1 means the timer is off; otherwise this is an absolute time in milliseconds from
   * System.currentTimeMillis.
   */
  private long timerDeadline = -1;

  public int lastKey = -1;

  public SpriteSlots() {
  }

  public void init(int slotCount, Object userData) {
    // Later calls are ignored, so the first slot count and userData stay in place.
    if (this.slots == null) {
      GameState.stateManager = this;
      GameState.userData = userData;
      this.slots = new GameState[slotCount];
    }
  }

  public void setSlot(int index, GameState screen, FrameSettings settings) {
    if (
      this.slots != null &&
      screen != null &&
      index >= 0 &&
      index < this.slots.length &&
      !screen.equals(this.slots[index])
    ) {
      screen.stepCount = index;

      // A different screen replaces the old one, which is destroyed first; a screen equal to the
      // current occupant is ignored by the check above.
      if (this.slots[index] != null) {
        this.slots[index].destroy();
        this.slots[index] = null;
      }

      this.slots[index] = screen;

      if (settings != null) {
        screen.frameSettings.copyFrom(settings);
      }
    }
  }

  public void scheduleSwitch(int index, boolean keepVisible) {
    this.pendingIndex = index;
    this.pendingRedraw = keepVisible;
  }

  public int getActiveIndex() {
    if (this.slots != null && this.activeIndex >= 0) {
      return this.activeIndex;
    }

    return -1;
  }

  public void requestSwitch(int index, boolean keepVisible) {
    this.pendingIndex = index;
    this.pendingRedraw = keepVisible;
  }

  public void pressKey(int keyCode) {
    if (
      this.slots != null &&
      this.pendingIndex < 0 &&
      this.activeIndex >= 0 &&
      this.slots[this.activeIndex] != null
    ) {
      // Key events are dropped while a switch is pending, so the outgoing screen never sees keys
      // meant for the next one.
      this.lastKey = keyCode;
      // Java uses only the low five bits of an int shift count, so key codes 16 to 47 map to
      // distinct bits and other codes wrap onto those same bits.
      int mask = 1 << keyCode - 16;
      GameState screen = this.slots[this.activeIndex];
      screen.heldKeys |= mask;
      this.slots[this.activeIndex].keyPressed(keyCode);
    }
  }

  public void releaseKey(int keyCode) {
    if (
      this.slots != null &&
      this.pendingIndex < 0 &&
      this.activeIndex >= 0 &&
      this.slots[this.activeIndex] != null
    ) {
      int mask = 1 << keyCode - 16;
      GameState screen = this.slots[this.activeIndex];
      screen.heldKeys &= ~mask;
      this.slots[this.activeIndex].keyReleased(keyCode);
    }
  }

  public void pause() {
    if (
      this.slots != null &&
      this.pendingIndex < 0 &&
      this.activeIndex >= 0 &&
      this.slots[this.activeIndex] != null
    ) {
      // The timer is cancelled before onLeave(true), so paint issues no ticks while the game is
      // paused.
      this.cancelTimer();
      this.slots[this.activeIndex].onLeave(true);
    }
  }

  public void resume() {
    if (
      this.slots != null &&
      this.pendingIndex < 0 &&
      this.activeIndex >= 0 &&
      this.slots[this.activeIndex] != null
    ) {
      this.slots[this.activeIndex].onEnter(true);
      // Screens with autoRepaint come back with no held keys and re-enabled, since key releases
      // may have been missed while paused.
      if (this.slots[this.activeIndex].frameSettings.autoRepaint) {
        this.slots[this.activeIndex].heldKeys = 0;
        this.slots[this.activeIndex].enabled = true;
      }

      if (this.slots[this.activeIndex].frameSettings.drawSprites) {
        this.startTimer();
      }
    }
  }

  public void paint(Graphics graphics) {
    if (this.slots != null) {
      if (this.transitionPending) {
        if (
          this.pendingIndex < 0 &&
          this.activeIndex >= 0 &&
          this.slots[this.activeIndex] != null
        ) {
          this.slots[this.activeIndex].onEnter(true);
          if (this.slots[this.activeIndex].frameSettings.autoRepaint) {
            this.slots[this.activeIndex].heldKeys = 0;
            this.slots[this.activeIndex].enabled = true;
          }

          if (this.slots[this.activeIndex].frameSettings.drawSprites) {
            this.slots[this.activeIndex].drawScreen(graphics);
            this.startTimer();
          }
        }

        this.transitionPending = false;
      } else if (this.pendingIndex >= 0) {
        // The switch order is: stop the timer, let the old screen leave if it has drawBackground,
        // destroy it if it is throttled, then enter the new one.
        this.cancelTimer();
        if (this.activeIndex >= 0 && this.slots[this.activeIndex] != null) {
          if (this.slots[this.activeIndex].frameSettings.drawBackground) {
            this.slots[this.activeIndex].onLeave(false);
          }

          if (this.slots[this.activeIndex].frameSettings.throttled) {
            this.slots[this.activeIndex].destroy();
            this.slots[this.activeIndex] = null;
          }
        }

        // A pending index that is out of range or points at an empty slot leaves activeIndex
        // unchanged, but pendingIndex is still cleared below.
        if (
          this.pendingIndex < this.slots.length &&
          this.slots[this.pendingIndex] != null
        ) {
          // The incoming screen receives the index of the screen it replaced through targetIndex.
          this.slots[this.pendingIndex].targetIndex = this.activeIndex;
          this.activeIndex = this.pendingIndex;
          if (this.slots[this.pendingIndex].frameSettings.autoRepaint) {
            this.slots[this.pendingIndex].heldKeys = 0;
            this.slots[this.pendingIndex].enabled = true;
          }

          if (this.slots[this.pendingIndex].frameSettings.drawBackground) {
            this.slots[this.pendingIndex].onEnter(false);
          }

          // Without pendingRedraw the timer is not started, so the new screen gets no timed frames
          // until resume starts it.
          if (this.pendingRedraw) {
            this.slots[this.pendingIndex].drawScreen(graphics);
            this.startTimer();
          }
        }

        this.pendingIndex = -1;
      } else if (this.activeIndex >= 0 && this.timerDeadline >= 0L) {
        long now = System.currentTimeMillis();
        // The deadline has passed once the difference becomes negative.
        if (this.timerDeadline - now < 0L) {
          this.slots[this.activeIndex].drawOverlay(graphics);
          // Fixed-step screens redraw and re-arm every frame; other screens get one overlay and
          // the timer then stops.
          if (this.slots[this.activeIndex].frameSettings.fixedStep) {
            this.slots[this.activeIndex].drawScreen(graphics);
            this.startTimer();
          } else {
            this.cancelTimer();
          }

          if (this.slots[this.activeIndex].enabled) {
            this.slots[this.activeIndex].onTick();
          }
        }
      }
    }
  }

  private void startTimer() {
    // The next frame is due frameDelay milliseconds after now, using the active screen's own
    // settings.
    this.timerDeadline = System.currentTimeMillis() + this.slots[this.activeIndex].frameSettings.frameDelay;
  }

  private void cancelTimer() {
    this.timerDeadline = -1L;
  }
}
