/*
 * Runs a pause-style menu whose main list of three to five buttons leads into save, load, music
 * and help screens, each with its own cursor. A caller is expected to call loadContent once, then
 * update, animate and render on each frame. update reads KeyState and changes cursors, the screen
 * in state and engine data; animate does deferred work such as refreshing slots after a save and
 * choosing which help text to show; render draws from the same fields. The methods depend on each
 * other through shared fields: render sets itemCount and helpTop, which update later uses for
 * cursor and scroll limits, and update chooses helpSection, which animate turns into visibleLines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen {
	/**
	 * Shared with the canvas: clearing its menuOpen closes the menu, and render borrows its box
	 * images and drawOverlay.
	 */
	private GameCanvas canvas;

	/**
	 * Which submenu is shown while inSubMenu is set: 0 save, 1 load, 2 music, 3 help; 4 does
	 * nothing.
	 */
	private byte state;
	/**
	 * False while the main button list is active; update and render branch on this first.
	 */
	private boolean inSubMenu;
	/**
	 * Number of main buttons: 3, plus one each for the music and save options.
	 */
	private byte optionCount;
	private byte selectedIndex = 0;
	/**
	 * Save-screen cursor, kept between 0 and itemCount - 1.
	 */
	private byte pageCursor;
	/**
	 * Load-screen cursor, kept in the same range as pageCursor.
	 */
	private byte slotCursor;
	/**
	 * Cursor limit written by render (5 on the main list, 3 in submenus), so the save and load
	 * cursors stop at slot 2.
	 */
	private byte itemCount = 0;
	/**
	 * Chooses between pre-cut sheetSlices and cutting menuSheet regions at draw time; the
	 * constructor sets it false.
	 */
	private boolean useImageSlices;

	/**
	 * Set by a save; animate counts flashFrames while it is set, then re-reads the slots.
	 */
	private boolean flashing;

	/**
	 * Music cursor: 0 is the first row, which turns music on, and 1 is the second, which turns it
	 * off.
	 */
	private byte musicIndex;

	/**
	 * 0 shows the help title list; 1 to 5 show the text of that help section.
	 */
	private byte helpSection;
	/**
	 * Wrapped lines of the open help section, filled in by animate once helpSection is chosen.
	 */
	private String[] visibleLines;
	/**
	 * Selected row in the help title list, also used to pick the title frame shown above the
	 * section text.
	 */
	private byte helpRow = 0;

	/**
	 * Number of help titles in the list; helpRow stays below this, so only sections 1 to 3 can be
	 * opened.
	 */
	private byte helpRowCount = 3;

	/**
	 * Number of title buttons visible at once.
	 */
	private byte helpWindowSize = 3;

	/**
	 * Index of the first title in the visible window.
	 */
	private byte helpOffset;
	/**
	 * Position of the highlight inside the window, 0 to helpWindowSize - 1; helpOffset +
	 * helpWindowIndex follows helpRow.
	 */
	private byte helpWindowIndex;
	private String[] help1Lines;
	private String[] help2Lines;
	private String[] help3Lines;
	private String[] help4Lines;
	private String[] help5Lines;
	/**
	 * Wrap width in glyphs; it is also used to center the text when drawn.
	 */
	private int charsPerLine = 12;
	/**
	 * Top of the help text area, computed in renderHelp and read by update to limit scrolling.
	 */
	private int helpTop;
	/**
	 * Frames counted since a save, up to 5.
	 */
	private int flashFrames;
	/**
	 * Vertical pixel shift of the help text, always 0 or negative and changed in steps of 4.
	 */
	private int scrollOffset;

	/**
	 * One column of 8 equal-height frames: frames 0 to 2 are the save, load and music headers, and
	 * help titles start at frame 5.
	 */
	private Image menuSheet;
	private Image[] sheetSlices;
	private Image selectorImage;
	private Image arrowImage;
	private KeyState keyState = KeyState.getInstance();

	/**
	 * Sets optionCount from the engine's two option flags, so it must be built after those flags
	 * are set.
	 */
	public MenuScreen(GameCanvas gc) {
		canvas = gc;
		useImageSlices = false;

		// selectedIndex is still 0 here, so the menu opens on state 0.
		state = selectedIndex;

		// Both flags give 5 buttons, either one alone gives 4, and neither gives 3.
		if (GameEngine.getEngine().hasMusicOption) {
			if (GameEngine.getEngine().hasSaveOption) {

				optionCount = 5;
			} else {

				optionCount = 4;
			}
		} else if (GameEngine.getEngine().hasSaveOption) {

			optionCount = 4;
		} else {

			optionCount = 3;
		}
	}

	/**
	 * Loads the help text and menu images. It must run before render, which reads menuSheet and
	 * selectorImage without checking them.
	 */
	public final void loadContent() {
		String help1Section;
		String help2Section;
		String help3Section;
		String help4Section;
		String help5Section;

		String aboutText;

		// The five sections all come from one about file, each cut out between its start and end
		// marker.
		help1Section = GraphicsUtil.extractSection(
				aboutText = GraphicsUtil.readText("/sys/about.txt"), "help1:",
				"help1End");
		help2Section = GraphicsUtil.extractSection(aboutText, "help2:",
				"help2End");
		help3Section = GraphicsUtil.extractSection(aboutText, "help3:",
				"help3End");
		help4Section = GraphicsUtil.extractSection(aboutText, "help4:",
				"help4End");
		help5Section = GraphicsUtil.extractSection(aboutText, "help5:",
				"help5End");
		// The wrap width is twelve times the width of one wide glyph, so each line holds about
		// charsPerLine such characters.
		help1Lines = GraphicsUtil.wrapLines(help1Section, "\r\n",
				GraphicsUtil.font.stringWidth("哈") * charsPerLine);
		help2Lines = GraphicsUtil.wrapLines(help2Section, "\r\n",
				GraphicsUtil.font.stringWidth("哈") * charsPerLine);
		help3Lines = GraphicsUtil.wrapLines(help3Section, "\r\n",
				GraphicsUtil.font.stringWidth("哈") * charsPerLine);
		help4Lines = GraphicsUtil.wrapLines(help4Section, "\r\n",
				GraphicsUtil.font.stringWidth("哈") * charsPerLine);
		help5Lines = GraphicsUtil.wrapLines(help5Section, "\r\n",
				GraphicsUtil.font.stringWidth("哈") * charsPerLine);

		menuSheet = GraphicsUtil.loadImage("/sys/menuElements/menv3.ps");
		selectorImage = GraphicsUtil.loadImage("/sys/menuElements/u5.ps");
		arrowImage = GraphicsUtil.loadImage("/sys/menuElements/jiantou2.ps");
		// Slicing needs the sheet; if it is missing the method logs and stops, leaving sheetSlices
		// unset.
		if (useImageSlices) {
			if (menuSheet == null) {
				System.out.println(new StringBuffer("图片").append(menuSheet)
						.append("为空").toString());
				return;
			}
			byte frameWidth = (byte) menuSheet.getWidth();
			// The sheet is split into 8 equal rows; a 160 px tall sheet gives 20 px frames.
			byte frameHeight = (byte) (menuSheet.getHeight() / 8);

			sheetSlices = new Image[8];

			for (int i = 0; i < sheetSlices.length; i++) {
				sheetSlices[i] = Image.createImage(menuSheet, 0, i
						* frameHeight, frameWidth, frameHeight,
						Sprite.TRANS_NONE);

			}
		}
	}

	/**
	 * Handles one frame of input. On the main list it moves selectedIndex or opens a submenu;
	 * inside a submenu it dispatches on state. Most paths end with KeyState.clear() so one press
	 * acts once.
	 */
	public final void update() {
		if (!inSubMenu) {
			// This code leaves the menu at once by clearing the canvas flag.
			if (keyState.isPressed(262144)) {

				canvas.menuOpen = false;
			} else if (keyState.isPressed(65536)
					|| keyState.isPressed(32)
					|| keyState.isPressed(131072)) {

				inSubMenu = true;

				// A button maps to a state by counting only the options that exist. With both
				// flags, buttons 0 to 4 give states 0, 1, 2, 3 and exit. With music only they give
				// 1, 2, 3 and exit. With save only they give 0, 1, 3 and exit. With neither they
				// give 1, 3 and exit.
				if (selectedIndex == 0) {

					// Slot data is read before the save or load screen draws it, and is re-read on
					// each entry.
					GameEngine.getEngine().readSlots();
					if (GameEngine.getEngine().hasSaveOption) {

						state = 0;
					} else {

						state = 1;
					}
				} else if (selectedIndex == 1) {
					if (GameEngine.getEngine().hasMusicOption) {

						if (GameEngine.getEngine().hasSaveOption) {
							GameEngine.getEngine().readSlots();
							state = 1;
						} else {

							state = 2;
						}
					} else {

						if (GameEngine.getEngine().hasSaveOption) {
							GameEngine.getEngine().readSlots();
							state = 1;
						} else {

							state = 3;
						}
					}
				} else if (selectedIndex == 2) {
					if (GameEngine.getEngine().hasMusicOption) {

						if (GameEngine.getEngine().hasSaveOption) {
							state = 2;
						} else {

							state = 3;
						}
					} else {

						if (GameEngine.getEngine().hasSaveOption) {
							state = 3;
						} else {

							// The last button turns music off, clears engine state, drops the
							// active screen and switches to scene 2.
							Config.getInstance().musicEnabled = false;

							GameEngine.getEngine().clearState();
							GameEngine.getEngine().activeScreen = null;
							GameEngine.getEngine().setScene((byte) 2);
						}
					}
				} else if (selectedIndex == 3) {
					if (GameEngine.getEngine().hasMusicOption) {

						if (GameEngine.getEngine().hasSaveOption) {
							state = 3;
						} else {

							Config.getInstance().musicEnabled = false;

							GameEngine.getEngine().clearState();
							GameEngine.getEngine().activeScreen = null;
							GameEngine.getEngine().setScene((byte) 2);
						}
					} else {

						Config.getInstance().musicEnabled = false;

						GameEngine.getEngine().clearState();
						GameEngine.getEngine().activeScreen = null;
						GameEngine.getEngine().setScene((byte) 2);
					}
				} else if (selectedIndex == 4) {

					Config.getInstance().musicEnabled = false;

					GameEngine.getEngine().clearState();
					GameEngine.getEngine().activeScreen = null;
					GameEngine.getEngine().setScene((byte) 2);
				}
			} else if (keyState.isPressed(4096)
					|| keyState.isPressed(4)) {
				// No wrap: the cursor stops at the first button.
				if (selectedIndex > 0) {
					selectedIndex--;
				}
			} else if (keyState.isPressed(8192)
					|| keyState.isPressed(256)) {
				// Stops at the last existing button, optionCount - 1.
				if (selectedIndex < optionCount - 1) {
					selectedIndex++;
				}
			}
		} else {
			// Dispatches on the open submenu. Case 4 only clears keys, and any other value returns
			// without clearing them.
			switch (state) {
			case 0:
				// Back from save resets every cursor, so reopening the menu starts on the first
				// button.
				if (keyState.isPressed(262144)) {

					inSubMenu = false;

					selectedIndex = 0;
					pageCursor = 0;
					slotCursor = 0;
					break;
				}
				if (keyState.isPressed(4096)
						|| keyState.isPressed(4)) {
					if (pageCursor > 0) {
						pageCursor--;
					}
				} else if (keyState.isPressed(8192)
						|| keyState.isPressed(256)) {
					// itemCount is 3 here because render set it while the submenu was drawn.
					if (pageCursor < itemCount - 1) {
						pageCursor++;
					}
				} else if (keyState.isPressed(65536)
						|| keyState.isPressed(32)
						|| keyState.isPressed(131072)) {

					// Saves into the highlighted slot, then starts the flash that makes animate
					// re-read the slot list.
					GameEngine.getEngine().setPage(pageCursor);
					GameEngine.getEngine().saveSlot(pageCursor);

					flashing = true;
				} 

				break;
			case 1:
				if (keyState.isPressed(262144)) {

					inSubMenu = false;

					selectedIndex = 0;
					pageCursor = 0;
					slotCursor = 0;
					break;
				}
				if (keyState.isPressed(4096)
						|| keyState.isPressed(4)) {
					if (slotCursor > 0) {
						slotCursor--;
					}
				} else if (keyState.isPressed(8192)
						|| keyState.isPressed(256)) {
					if (slotCursor < itemCount - 1) {
						slotCursor++;
					}
				} else if (keyState.isPressed(65536)
						|| keyState.isPressed(32)
						|| keyState.isPressed(131072)) {
					// Only a slot with status 1 loads. It starts play, loads the slot and switches
					// to scene 4; any other slot just returns to the main list.
					if (GameEngine.getEngine().slotStatus[slotCursor] == 1) {

						GameEngine.getEngine().inGame = true;
						GameEngine.getEngine().activeScreen.player.play();

						GameEngine.getEngine().loadSlot(slotCursor);
						GameEngine.getEngine().setScene((byte) 4);
						KeyState.clear();
						return;
					} 
					// A slot without status 1 does nothing but close the load screen.
					inSubMenu = false;

					selectedIndex = 0;
					pageCursor = 0;
					slotCursor = 0;
					KeyState.clear();
					return;
				}
				break;
			case 2:
				if (keyState.isPressed(262144)) {

					// Back from music keeps selectedIndex, so the cursor stays on the music
					// button.
					inSubMenu = false;
				} else if (keyState.isPressed(65536)
						|| keyState.isPressed(32)
						|| keyState.isPressed(131072)) {
					// The setting is applied only on confirm; moving the cursor alone changes
					// nothing.
					if (musicIndex == 0) {
						GameEngine.getEngine().musicOn = true;
					} else if (musicIndex == 1) {
						GameEngine.getEngine().musicOn = false;
					} 
				} else if (keyState.isPressed(4096)
						|| keyState.isPressed(4)) {
					musicIndex = 0;
				} else if (keyState.isPressed(8192)
						|| keyState.isPressed(256)) {
					musicIndex = 1;
				}
				break;

			case 3:
				if (inSubMenu) {
					if (keyState.isPressed(65536)
							|| keyState.isPressed(32)
							|| keyState.isPressed(131072)) {

						// Confirm on the list opens section helpRow + 1; inside a section it does
						// nothing but clear keys.
						if (helpSection == 0) {
							if (helpRow == 0) {

								helpSection = 1;
							} else if (helpRow == 1) {

								helpSection = 2;
							} else if (helpRow == 2) {

								helpSection = 3;
							} else if (helpRow == 3) {

								helpSection = 4;
							} else if (helpRow == 4) {

								helpSection = 5;
							}
						}

						KeyState.clear();
						return;
					}

					if (keyState.isPressed(262144)) {
						// Back from a section returns to the title list and keeps the list cursor;
						// back from the list leaves help and resets the list window to the top.
						switch (helpSection) {
						case 0:

							inSubMenu = false;

							helpRow = 0;
							helpOffset = 0;
							helpWindowIndex = 0;
							break;
						case 1:

							helpSection = 0;
							break;
						case 2:

							helpSection = 0;
							break;
						case 3:

							helpSection = 0;
							break;
						case 4:

							helpSection = 0;
							break;
						case 5:

							helpSection = 0;
							break;
						}

						// Each section opens scrolled to its first line.
						scrollOffset = 0;
					} else if (keyState.isPressed(4096)
							|| keyState.isPressed(4)) {
						// Moves up the title list: the highlight moves inside the window first,
						// and the window scrolls only when the highlight is already at its top.
						if (helpSection == 0) {
							if (helpRow > 0) {
								helpRow--;

								if (helpWindowIndex > 0) {

									helpWindowIndex--;

								} else {
									helpWindowIndex = 0;
									if (helpOffset > 0) {

										helpOffset--;

									}
								}

							} else {

								// Wraps to the last title. With 3 titles and a window of 3 this
								// gives helpRow 2, helpOffset 0 and helpWindowIndex 2.
								helpRow = (byte) (helpRowCount - 1);

								helpOffset = (byte) (helpRowCount - 1
										- (helpWindowSize - 1));

								helpWindowIndex = (byte) (helpWindowSize - 1);
							}

							KeyState.clear();
							return;
						}

						// text scrolling leaves the key state uncleared
						if (scrollOffset < 0) {
							// Scrolling up stops at offset 0, so the first line never moves below
							// its starting place.
							scrollOffset += 4;
						}
						return;
					} else if (keyState.isPressed(8192)
							|| keyState.isPressed(256)) {
						if (helpSection == 0) {
							// Moves down the list. Once the highlight reaches the bottom of the
							// window, helpOffset grows, but never past helpRowCount -
							// helpWindowSize.
							if (helpRow < helpRowCount - 1) {
								helpRow++;

								if (helpWindowIndex < helpWindowSize - 1) {

									helpWindowIndex++;

								} else {
									helpWindowIndex = (byte) (helpWindowSize - 1);
									if (helpRow > helpWindowSize - 1) {
										if (helpOffset < helpRowCount
												- helpWindowSize) {

											helpOffset++;

										}
									}
								}

							} else {

								// Past the last title the list wraps back to the first.
								helpRow = 0;
								helpOffset = 0;
								helpWindowIndex = 0;
							}

							KeyState.clear();
							return;
						}

						// Scrolls down while the computed text bottom is below a limit 29 px under
						// the text top. With a font height of 12 and 10 lines, the bottom sits 137
						// + scrollOffset below helpTop against a limit of 44, so scrolling stops
						// at -96.
						int lineHeight = GraphicsUtil.font.getHeight() + 3;
						int subMenuBottom = helpTop
								+ GraphicsUtil.font.getHeight() + 5
								+ GraphicsUtil.font.getHeight()
								* visibleLines.length + scrollOffset;

						if (subMenuBottom > helpTop + lineHeight + 9 + 20) {
							scrollOffset -= 4;
						}
						return;
					} else {
						return;
					}
				} else {

					if (keyState.isPressed(262144)) {

						canvas.menuOpen = false;
						selectedIndex = 0;
						pageCursor = 0;
						slotCursor = 0;
					}
				} 

				break;
			case 4:

				break;
			default:
				// Unknown states return before the final clear, so a pending key stays set.
				return;
			}

			KeyState.clear();
			return;
		} 

		KeyState.clear();
	}

	/**
	 * Per-frame logic separate from input: it finishes the save flash and copies the chosen help
	 * section into visibleLines.
	 */
	public final void animate() {
		switch (state) {
		case 0:
			// Waits 5 calls after a save before re-reading the slots, so the new data shows after
			// a short delay.
			if (flashing) {
				if (flashFrames < 5) {
					flashFrames++;
					return;
				}

				flashing = false;
				flashFrames = 0;

				GameEngine.getEngine().readSlots();

				break;
			}

			break;
		case 1:

			break;
		case 2:

			break;
		case 3:
			// Section 0 keeps the previous visibleLines, which renderHelp does not draw in list
			// mode.
			switch (helpSection) {
			case 0:

				break;
			case 1:

				visibleLines = help1Lines;
				break;
			case 2:

				visibleLines = help2Lines;
				break;
			case 3:

				visibleLines = help3Lines;
				break;
			case 4:

				visibleLines = help4Lines;
				break;
			case 5:

				visibleLines = help5Lines;
				break;
			}

			break;
		case 4:

			break;
		}
	}

	/**
	 * Draws the main button list, or the open submenu below a header frame from the sheet. It also
	 * sets itemCount, which update uses as the cursor limit.
	 */
	public final void render(Graphics graphics, int offsetTop) {
		byte offsetY = 0;

		// Five buttons 45 px apart do not fit from the usual top, so the whole list moves up 15
		// px.
		if (optionCount == 5) {
			offsetY = -15;
		}
		if (!inSubMenu) {
			// Written on each draw so update bounds its cursors by what is on screen.
			itemCount = 5;

			graphics.setColor(65535);
			if (canvas.menuOpen) {
				// The highlight is drawn before the buttons so it shows as a border around the
				// selected one.
				graphics.fillRoundRect(
						120 - selectorImage.getWidth() - 2,
						(offsetTop + 30 + offsetY + selectedIndex * 45 - 2),
						(selectorImage.getWidth() << 1) + 4,
						(selectorImage.getHeight() + 4), 8, 8);
			}
			for (int currentIndex = 0; currentIndex < optionCount; currentIndex++) {
				// Each button is the selector image placed right of x=120 and a mirrored copy left
				// of it, making a shape centered on 120.
				GraphicsUtil
						.drawImage(graphics, selectorImage, 120, (offsetTop
								+ 30 + offsetY + currentIndex * 45), Graphics.TOP | Graphics.RIGHT);

				GraphicsUtil.drawImageRegion(graphics, selectorImage, 0, 0,
						selectorImage.getWidth(), selectorImage.getHeight(),
						Sprite.TRANS_MIRROR, 120, (offsetTop + 30
								+ offsetY + currentIndex * 45), Graphics.TOP | Graphics.LEFT);

				// Slice path: with both flags the slice index is the row; with music only it is
				// row + 1; otherwise rows after the first add 1, and without the save option
				// another 1 is added.
				if (useImageSlices) {
					if (GameEngine.getEngine().hasMusicOption) {
						if (GameEngine.getEngine().hasSaveOption) {

							GraphicsUtil.drawImage(graphics,

							sheetSlices[currentIndex], 120, (offsetTop + 30
									+ offsetY + currentIndex * 45 + 7), Graphics.TOP | Graphics.HCENTER);

							continue;
						}

						GraphicsUtil.drawImage(graphics,
								sheetSlices[currentIndex + 1], 120,
								(offsetTop + 30 + offsetY + currentIndex * 45 + 7),
								Graphics.TOP | Graphics.HCENTER);

						continue;
					}
					if (GameEngine.getEngine().hasSaveOption) {

						byte sliceOffset = 0;
						if (currentIndex != 0) {
							sliceOffset = 1;
						}

						GraphicsUtil.drawImage(graphics,

								sheetSlices[currentIndex + sliceOffset], 120,
								(offsetTop + 30 + offsetY + currentIndex * 45 + 7),
								Graphics.TOP | Graphics.HCENTER);

						continue;
					}

					byte sliceOffset = 0;
					if (currentIndex != 0) {
						sliceOffset = 1;
					}

					GraphicsUtil.drawImage(graphics,

					sheetSlices[currentIndex + 1 + sliceOffset], 120,
							(offsetTop + 30 + offsetY + currentIndex * 45 + 7), Graphics.TOP | Graphics.HCENTER);

					continue;
				}


				// The same 8-frame split as in loadContent, cut fresh on each draw.
				byte frameWidth = (byte) menuSheet.getWidth();
				byte frameHeight = (byte) (menuSheet.getHeight() / 8);
				// With both flags, row n shows frame n, so the title of each button matches the
				// state it opens.
				if (GameEngine.getEngine().hasMusicOption) {
					if (GameEngine.getEngine().hasSaveOption) {

						GraphicsUtil.drawImageRegion(graphics,

						menuSheet, 0, currentIndex * frameHeight, frameWidth,
								frameHeight, Sprite.TRANS_NONE, 120, (offsetTop + 30 + offsetY
										+ currentIndex * 45 + 7), Graphics.TOP | Graphics.HCENTER);

						continue;
					}

					// With music only, rows 0 to 3 show frames 1 to 4, skipping the save frame.
					GraphicsUtil.drawImageRegion(graphics, menuSheet, 0,
							(currentIndex + 1) * frameHeight, frameWidth,
							frameHeight, Sprite.TRANS_NONE, 120, (offsetTop + 30 + offsetY
									+ currentIndex * 45 + 7), Graphics.TOP | Graphics.HCENTER);

					continue;
				}
				if (GameEngine.getEngine().hasSaveOption) {

					// With save only, rows 0 to 3 show frames 0, 1, 3 and 4, skipping the music
					// frame 2.
					byte sliceOffset = 0;
					if (currentIndex > 1) {
						sliceOffset = 1;
					}

					GraphicsUtil.drawImageRegion(graphics,

					menuSheet, 0, (currentIndex + sliceOffset) * frameHeight,
							frameWidth, frameHeight, Sprite.TRANS_NONE, 120, (offsetTop + 30
									+ offsetY + currentIndex * 45 + 7), Graphics.TOP | Graphics.HCENTER);

					continue;
				}

				// With neither option, rows 0 to 2 show frames 1, 3 and 4.
				byte sliceOffset = 0;
				if (currentIndex != 0) {
					sliceOffset = 1;
				}

				GraphicsUtil.drawImageRegion(graphics, menuSheet, 0,
						(currentIndex + 1 + sliceOffset) * frameHeight,
						frameWidth, frameHeight, Sprite.TRANS_NONE, 120, (offsetTop + 30
								+ offsetY + currentIndex * 45 + 7), Graphics.TOP | Graphics.HCENTER);

				continue;
			}

			canvas.drawOverlay(graphics, true, true);
			return;
		}
		// Both slot screens list three slots, so the cursors there run 0 to 2.
		itemCount = 3;
		switch (state) {
		case 0:

			// The save header is frame 0 of the sheet.
			if (useImageSlices) {

				GraphicsUtil.drawImage(graphics, sheetSlices[0], 120,
						(offsetTop + 10), Graphics.TOP | Graphics.HCENTER);

				return;
			} else {


				byte frameWidth = (byte) menuSheet.getWidth();
				byte frameHeight = (byte) (menuSheet.getHeight() / 8);

				GraphicsUtil.drawImageRegion(graphics, menuSheet, 0,
						0 * frameHeight, frameWidth, frameHeight, Sprite.TRANS_NONE, 120,
						(offsetTop + 10), Graphics.TOP | Graphics.HCENTER);

			}

			graphics.setColor(65535);
			// The highlight follows pageCursor. Slots are 70 px apart, so slot 2 starts at
			// offsetTop + 180.
			graphics.fillRoundRect(20, (offsetTop + 30 + 10 + pageCursor * 70 - 1),
					200, 60, 8, 8);

			int slotIndex = 0;

			while (slotIndex < itemCount) {
				// Draws the three slot panels, 200 by 60 px at x=20, from the canvas box images.
				GameEngine.drawPanel(graphics, canvas.boxImage,
						canvas.boxImage, canvas.boxMask, false, 20,
						(offsetTop + 30 + 10 + slotIndex * 70), 200, 60,
						1, 2, 8, 411487, 34443);

				graphics.setColor(65535);

				// Filled slots show a name and level line, and a second line joining six per-slot
				// counters with slashes, a space and colons. Before stats are ready every slot
				// shows only its numbered label.
				if (GameEngine.getEngine().statsReady) {
					if (GameEngine.getEngine().slotStatus[slotIndex] == 1) {

						String slotLabel = new StringBuffer(
								String
										.valueOf(GameEngine.getEngine().slotNames[slotIndex]))
								.append(" 等级 ")
								.append(
										GameEngine.getEngine().slotLevels[slotIndex])
								.toString();

						String slotStats = new StringBuffer(
								String
										.valueOf(GameEngine.getEngine().slotKills[slotIndex]))
								.append("/")
								.append(
										GameEngine.getEngine().slotKillGoals[slotIndex])
								.append("/")
								.append(
										GameEngine.getEngine().slotCombos[slotIndex])
								.append(" ")
								.append(
										GameEngine.getEngine().slotScoreA[slotIndex])
								.append(":")
								.append(
										GameEngine.getEngine().slotScoreB[slotIndex])
								.append(":")
								.append(
										GameEngine.getEngine().slotScoreC[slotIndex])
								.toString();

						graphics.drawString(slotLabel, 120,
								(offsetTop + 30 + 20 + slotIndex * 70),
								Graphics.TOP | Graphics.HCENTER);
						graphics.drawString(slotStats, 120,
								(offsetTop + 30 + 20 + slotIndex * 70 + GraphicsUtil.lineSpacing),
								Graphics.TOP | Graphics.HCENTER);
					} else {
						// Slot numbers are 1-based in the label, so slot index 0 shows 1.
						graphics.drawString(new StringBuffer("存档").append(
								slotIndex + 1).append(":").toString(), 120,
								(offsetTop + 30 + 20 + slotIndex * 70),
								Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					graphics.drawString(new StringBuffer("存档").append(
							slotIndex + 1).append(":").toString(), 120,
							(offsetTop + 30 + 20 + slotIndex * 70), Graphics.TOP | Graphics.HCENTER);
				} 
				slotIndex++;
			} 

			break;
		case 1:

			// The load screen uses the same layout with header frame 1 and slotCursor for the
			// highlight.
			if (useImageSlices) {

				GraphicsUtil.drawImage(graphics, sheetSlices[1], 120,
						(offsetTop + 10), Graphics.TOP | Graphics.HCENTER);

			} else {


				byte frameWidth = (byte) menuSheet.getWidth();
				byte frameHeight = (byte) (menuSheet.getHeight() / 8);

				GraphicsUtil.drawImageRegion(graphics, menuSheet, 0,
						1 * frameHeight, frameWidth, frameHeight, Sprite.TRANS_NONE, 120,
						(offsetTop + 10), Graphics.TOP | Graphics.HCENTER);

			}

			graphics.setColor(65535);
			graphics.fillRoundRect(20, (offsetTop + 30 + 10 + slotCursor * 70 - 1),
					200, 60, 8, 8);

			int panelIndex = 0;

			while (panelIndex < itemCount) {
				GameEngine.drawPanel(graphics, canvas.boxImage,
						canvas.boxImage, canvas.boxMask, false, 20,
						(offsetTop + 30 + 10 + panelIndex * 70), 200, 60,
						1, 2, 8, 411487, 34443);

				graphics.setColor(65535);

				if (GameEngine.getEngine().statsReady) {
					if (GameEngine.getEngine().slotStatus[panelIndex] == 1) {

						String slotInfo = new StringBuffer(
								String
										.valueOf(GameEngine.getEngine().slotNames[panelIndex]))
								.append(" 等级 ")
								.append(
										GameEngine.getEngine().slotLevels[panelIndex])
								.toString();

						String statInfo = new StringBuffer(
								String
										.valueOf(GameEngine.getEngine().slotKills[panelIndex]))
								.append("/")
								.append(
										GameEngine.getEngine().slotKillGoals[panelIndex])
								.append("/")
								.append(
										GameEngine.getEngine().slotCombos[panelIndex])
								.append(" ")
								.append(
										GameEngine.getEngine().slotScoreA[panelIndex])
								.append(":")
								.append(
										GameEngine.getEngine().slotScoreB[panelIndex])
								.append(":")
								.append(
										GameEngine.getEngine().slotScoreC[panelIndex])
								.toString();

						graphics.drawString(slotInfo, 120,
								(offsetTop + 30 + 20 + panelIndex * 70),
								Graphics.TOP | Graphics.HCENTER);
						graphics.drawString(statInfo, 120,
								(offsetTop + 30 + 20 + panelIndex * 70 + GraphicsUtil.lineSpacing),
								Graphics.TOP | Graphics.HCENTER);
					} else {
						graphics.drawString(new StringBuffer("存档").append(
								panelIndex + 1).append(":").toString(), 120,
								(offsetTop + 30 + 20 + panelIndex * 70),
								Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					graphics.drawString(new StringBuffer("存档").append(
							panelIndex + 1).append(":").toString(), 120,
							(offsetTop + 30 + 20 + panelIndex * 70), Graphics.TOP | Graphics.HCENTER);
				} 
				panelIndex++;
			} 

			break;
		case 2:

			renderMusic(graphics, offsetTop);

			break;
		case 3:

			renderHelp(graphics, offsetTop);

			break;
		case 4:

			break;
		}
	}

	/**
	 * Draws the two music buttons under header frame 2; the two labels are drawn on them.
	 */
	private void renderMusic(Graphics graphics, int offsetTop) {
		int baseY = offsetTop + 50;

		if (useImageSlices) {

			GraphicsUtil.drawImage(graphics, sheetSlices[2], 120,
					(offsetTop + 10), Graphics.TOP | Graphics.HCENTER);

		} else {


			byte frameWidth = (byte) menuSheet.getWidth();
			byte frameHeight = (byte) (menuSheet.getHeight() / 8);

			GraphicsUtil.drawImageRegion(graphics, menuSheet, 0,
					2 * frameHeight, frameWidth, frameHeight, Sprite.TRANS_NONE, 120,
					(offsetTop + 10), Graphics.TOP | Graphics.HCENTER);

		}

		graphics.setColor(65535);

		// The highlight follows the cursor musicIndex, while label colors below follow the applied
		// musicOn, so the two can differ until confirm.
		graphics.fillRoundRect(120 - selectorImage.getWidth() - 1,
				(baseY + musicIndex * 70 - 1),
				(selectorImage.getWidth() << 1) + 2,
				(selectorImage.getHeight() + 3), 8, 8);

		for (int currentIndex = 0; currentIndex < 2; currentIndex++) {
			GraphicsUtil.drawImage(graphics, selectorImage, 120, (baseY + currentIndex * 70),
					Graphics.TOP | Graphics.RIGHT);

			GraphicsUtil.drawImageRegion(graphics, selectorImage, 0, 0,
					selectorImage.getWidth(), selectorImage.getHeight(),
					Sprite.TRANS_MIRROR, 120, (baseY + currentIndex * 70), Graphics.TOP | Graphics.LEFT);

		}

		// The label matching the current setting is drawn in 0x00FFFF and shifted 1 px right and
		// down; the other is drawn in white with no shift.
		byte flashOffset = 0;
		if (GameEngine.getEngine().musicOn) {
			graphics.setColor(65535);

			flashOffset = 1;
		} else {

			graphics.setColor(16777215);
		}

		graphics.drawString("开启音乐", 120 + flashOffset, (baseY
				+ 6 + flashOffset), Graphics.TOP | Graphics.HCENTER);

		if (!GameEngine.getEngine().musicOn) {
			graphics.setColor(65535);

			flashOffset = 1;
		} else {
			graphics.setColor(16777215);

			flashOffset = 0;
		}

		graphics.drawString("关闭音乐", 120 + flashOffset, (baseY + 70
				+ 6 + flashOffset), Graphics.TOP | Graphics.HCENTER);

		canvas.drawOverlay(graphics, true, true);
	}

	/**
	 * Draws either the scrolling title list or one section's wrapped text with arrows above and
	 * below it.
	 */
	private void renderHelp(Graphics graphics, int offsetTop) {
		int baseY = offsetTop + 40;
		int lineHeight = GraphicsUtil.font.getHeight() + 3;

		if (helpSection == 0) {
			graphics.setColor(65535);

			// In list mode the highlight row comes from helpWindowIndex, 40 px per button.
			graphics.fillRoundRect(
					120 - selectorImage.getWidth() - 1,
					(baseY + helpWindowIndex * 40 - 1),
					(selectorImage.getWidth() << 1) + 2,
					(selectorImage.getHeight() + 3), 8, 8);

			for (int currentIndex = 0; currentIndex < helpWindowSize; currentIndex++) {

				GraphicsUtil.drawImage(graphics, selectorImage, 120,
						(baseY + currentIndex * 40), Graphics.TOP | Graphics.RIGHT);

				GraphicsUtil.drawImageRegion(graphics, selectorImage, 0, 0,
						selectorImage.getWidth(), selectorImage.getHeight(),
						Sprite.TRANS_MIRROR, 120, (baseY + currentIndex * 40), Graphics.TOP | Graphics.LEFT);

			}

			// Walks titles from helpOffset and draws only those inside the window, at slots 0 to
			// helpWindowSize - 1.
			int itemIndex = helpOffset;
			int slotIndex = 0;

			// help titles start at frame 5 of the menu sheet
			while (itemIndex < helpRowCount) {

				if (itemIndex < helpOffset + helpWindowSize
						&& slotIndex < helpWindowSize) {
					if (useImageSlices) {

						GraphicsUtil.drawImage(

						graphics, sheetSlices[itemIndex + 5], 120, (baseY + 7 + helpOffset
								+ slotIndex * 40), Graphics.TOP | Graphics.HCENTER);

					} else {


						byte frameWidth = (byte) menuSheet.getWidth();
						byte frameHeight = (byte) (menuSheet.getHeight() / 8);

						// Title n is frame 5 + n of the sheet.
						GraphicsUtil.drawImageRegion(

						graphics, menuSheet, 0, 5 * frameHeight + itemIndex
								* frameHeight, frameWidth, frameHeight, Sprite.TRANS_NONE, 120,
								(baseY + 7 + helpOffset + slotIndex * 40), Graphics.TOP | Graphics.HCENTER);

					} 
				}
				itemIndex++;
				slotIndex++;
			}

			canvas.drawOverlay(graphics, true, true);
			return;
		}
		if (useImageSlices) {

			// The section header reuses the selected title frame, helpRow + 5.
			GraphicsUtil.drawImage(graphics, sheetSlices[helpRow + 5], 120,
					(baseY + 4), Graphics.TOP | Graphics.HCENTER);

		} else {

			GraphicsUtil.drawImageRegion(graphics, menuSheet, 0,
					menuSheet.getHeight() / 8 * (helpRow + 5),
					menuSheet.getWidth(), menuSheet.getHeight() / 8,
					Sprite.TRANS_NONE, 120, (baseY + 4), Graphics.TOP | Graphics.HCENTER);

		}

		// helpTop is offsetTop + 60; update reads it to limit scrolling, so it must be set by a
		// draw first.
		helpTop = baseY + 40 - 20;

		// The top arrow is bottom-anchored and moves up as the canvas animation offset grows,
		// while the rotated bottom arrow moves down, so the two move in opposite directions.
		GraphicsUtil.drawImage(graphics, arrowImage, 120,
				helpTop + lineHeight + 9 - canvas.getAnimOffset(), Graphics.BOTTOM | Graphics.HCENTER);

		GraphicsUtil.drawImageRegion(graphics, arrowImage, 0, 0,
				arrowImage.getWidth(), arrowImage.getHeight(),
				Sprite.TRANS_ROT180, 120, helpTop + 130
						+ canvas.getAnimOffset(), Graphics.TOP | Graphics.HCENTER);

		// Clips text to the band between the two arrows, from helpTop + lineHeight + 9 down to
		// helpTop + 130.
		graphics.setClip(0, helpTop + lineHeight + 9, 240, 130 - lineHeight - 9);

		graphics.setColor(16777215);

		for (int currentIndex = 0; visibleLines != null
				&& currentIndex < visibleLines.length; currentIndex++) {
			// Starts each line at 120 minus six glyph widths, so a full 12-glyph line is centered;
			// lines are lineHeight apart and shifted by scrollOffset.
			graphics.drawString(visibleLines[currentIndex],
					(120 - GraphicsUtil.font.stringWidth("哈")
							* (charsPerLine >> 1)), (helpTop + lineHeight + 9 + lineHeight
							* currentIndex + scrollOffset), Graphics.TOP | Graphics.LEFT);
		}

		// Restores a 240 by 320 clip so later drawing, including the overlay, is not cut to the
		// text band.
		graphics.setClip(0, 0, 240, 320);

		canvas.drawOverlay(graphics, false, true);
	}
}
