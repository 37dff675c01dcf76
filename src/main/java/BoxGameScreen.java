/*
 * Runs a dots-and-boxes game on a 9 by 9 grid of dots. paint() advances one step per call, and
 * keyPressed() handles input. paint() first loads images a group per frame, then shows the level
 * menu, a level intro, the board or the result screen. Every line goes through Cell.placeEdge,
 * which flags both end dots, checks the two boxes beside the line with countSides, and keeps the
 * turn after a capture or passes it. baseCells is the committed board that is drawn and scored.
 * cells mirrors it and is scratch space: lookahead draws trial lines only on cells, then copies
 * baseCells back.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen for a dots-and-boxes board, drawn and stepped once per frame in paint(). gameState
 * values: 0 is the player's turn (the first player in gameMode 0), 1 the computer's turn and 7 the
 * second player's turn in gameMode 0. 10 runs the chain lookahead, 11 commits the move it chose,
 * 12 is the level-5 scan that scores single lines, 50 a pause before the computer moves, and 100
 * waits on the level intro. levelStage values: 0 playing, 1 intro screen, 2 result screen.
 */
public final class BoxGameScreen {
	/**
	 * showLevelSelect switches paint and the up, down and fire keys to the level menu.
	 * assetsLoaded becomes true when loadStep reaches 20. buildingBoard picks the pass that state
	 * 10 runs: true scans boxes forward from (0,0), false scans backward from (7,7).
	 */
	static boolean showLevelSelect = false, assetsLoaded = false, buildingBoard = true;
	int characterIndex = 1, gameMode;
	/**
	 * hintCol and hintRow hold the box the computer last began to capture. loadStep counts loading
	 * frames from 0 to 20, shown as 5 percent each. spinnerFrame runs 0 to 10 for the other
	 * loading display. stallCount counts random dots in a row that offered no usable line.
	 * retryCount counts the level-4 draws in state 11.
	 */
	int hintCol, hintRow, loadStep, spinnerFrame, loadingStage, stallCount, retryCount = 0;
	Random random;
	/**
	 * moveSelected is true while a computer capture waits for its animation to finish. placeEdge
	 * sets lastWon to true after a computer capture and to false after a player capture.
	 */
	boolean moveSelected = false, lastWon = false;
	/**
	 * cursorX and cursorY are the pixel position of the selected dot, multiples of cellWidth from
	 * 0 to 160. In cursorPhase 0 the arrows move the dot. In cursorPhase 1 they pick which line
	 * from (fromX, fromY) to (targetX, targetY) is previewed and then placed by fire.
	 */
	int cursorX, cursorY, cursorPhase, targetX, targetY, fromX, fromY, gameState;
	/**
	 * cells is the working board. It mirrors baseCells during play. The lookahead states draw
	 * trial lines on it and then copy baseCells back over it.
	 */
	Cell[][] cells = new Cell[9][9];
	/**
	 * baseCells is the committed board that paint draws, scores and animates. The constructor
	 * creates Cell objects only for indexes 0 to 8 in each dimension.
	 */
	Cell[][] baseCells = new Cell[11][11];
	/**
	 * Lookahead records: entry i names a box with two sides by moveRows[i] (first index) and
	 * moveCols[i] (second index). moveOrder[i] holds how many boxes the simulated chain captured
	 * after that box got its third side. 200 marks an unused entry, and state 11 stops scanning at
	 * the first 200.
	 */
	int[] moveRows = new int[40], moveCols = new int[40], moveOrder = new int[40];
	/**
	 * pendingMove is 1 in a state-10 frame where a simulated chain captured a box, so the next
	 * frame gives nothing new away. recordedMoves and recordedCols advance together as the next
	 * free record index. turnTimer counts captures in a simulated chain and, outside lookahead,
	 * the frames after the board fills.
	 */
	int pendingMove, recordedMoves, recordedCols, lastMoveIndex, turnTimer, opponentScore, playerScore, filledCount;
	/**
	 * Dots sit 20 pixels apart, so 9 dots span boardWidth = boardHeight = 180. A dot's index is
	 * its pixel coordinate divided by 20; for example, x = 60 is column 3.
	 */
	int cellWidth = 20, boardWidth = 9 * cellWidth, cellHeight = 20, boardHeight = 9 * cellHeight;
	/**
	 * The line from (startX, startY) to (endX, endY) is the last line played, drawn in red. With
	 * startX at -50 and the rest at 0 it counts as a horizontal line going right. It is then drawn
	 * at x = -50 + 12 = -38, left of the screen.
	 */
	int endX, startX = -50, endY, startY;
	/**
	 * Pixel offsets added to a captured box's corner for each of the five animation frames,
	 * indexed by frameIndex. The first player's boxes use the man frames. Second-player and
	 * level-5 opponent boxes use the woman frames, or the man frames when characterIndex is 0.
	 */
	byte[] womanOffsetX = {10, 6, 2, -4, -4}, womanOffsetY = {8, 4, 1, -6, -6}, manOffsetX = {11, 6, 5, 3, 3}, manOffsetY = {9, 5, 3, -2, -2};
	byte levelStage = 1;
	int levelIndex;
	/**
	 * autoMoveCount counts the boxes given to the computer before levels 2 to 4. reset sets it to
	 * 0. Once it passes levelIndex, the placing loop in paint no longer runs.
	 */
	byte autoMoveCount = 0;
	/**
	 * resultFrame paces the result screen up to 19, and tickCount makes it step every second
	 * frame. slideOffset is how far the band on the level menu has risen.
	 */
	int resultFrame = 0, tickCount, slideOffset = 0;
	static int totalScore;
	/**
	 * playerMoves counts player lines toward the state-50 pause, and waitFrames counts that
	 * pause's frames. randomThreshold is the current pause interval, from 10 to 24.
	 */
	int playerMoves, waitFrames, randomThreshold = 10;
	/**
	 * Captures set skipFrame, and paint clears it at the end of each unpaused frame.
	 * randomPickUsed limits level 4 to one random record pick per player move.
	 */
	static boolean skipFrame = false, randomPickUsed;
	/**
	 * solving becomes true the first time state 10 runs and stays true until reset, which turns
	 * off the state-50 pause for the rest of the game.
	 */
	boolean solving = false;
	/**
	 * placedPieces counts computer captures begun on levels 3 to 5 and returns to 0 on the
	 * player's turn.
	 */
	byte placedPieces = 0, hitCount = 0;
	/**
	 * These flags mark which sides of the current level-5 probe box have already been tried, so
	 * each side is probed once per box.
	 */
	boolean leftUsed, rightUsed, bottomUsed, topUsed;
	/**
	 * pathActive means a probe box has been chosen. pathStepped means a side of it has been placed
	 * this round. pathDone means the player's chain after that side has run out.
	 */
	boolean pathActive, pathStepped, pathDone;
	/**
	 * When pendingDrop is true, state 11 on level 5 plays the recorded sacrifice instead of the
	 * probe line.
	 */
	boolean pendingDrop;
	/**
	 * These hold the probe line with the lowest score so far, as a start dot and a direction: 0
	 * up, 1 down, 2 left, 3 right.
	 */
	int dropX, dropY, dropDir;
	/**
	 * candidateScores[m] holds the chain length after probing side m of the current box: 0 left, 1
	 * right, 2 bottom, 3 top. A value of 0 means nothing was captured.
	 */
	int[] candidateScores = new int[4];
	/**
	 * candidateIndex is the side being probed, or -1 between boxes. (pathCol, curY) is the probe
	 * box's top-left dot. bestScore is the lowest nonzero probe score found, 200 while there is
	 * none.
	 */
	int candidateIndex = -1, pathCol, curY, bestScore = 200;
	/**
	 * Where the level-5 scan resumes its search for the next probe box with at most one side.
	 */
	int scanCol, scanRow;
	static Image scoreText, levelMapImage;
	Image overImage, tieImage, winsImage, loseImage;
	Image[] manImages, womanImages, compImages;
	Image redImage2, redImage1, blueVImage, blueHImage, redVImage, redHImage, manImage, womanImage, oppImage;
	Image stripImage;
	/**
	 * During play only one of bgImage1 to bgImage3 is kept; paint sets the other two to null.
	 */
	static Image bgImage1, bgImage2, overImage2, bgImage3;

	/**
	 * A Cell stands for one dot of the 9 by 9 dot grid, indexed [x / cellWidth][y / cellHeight].
	 * Each line is stored as a flag on both of its end dots: lineUp means the line going up from
	 * this dot is drawn, lineDown the line going down, lineLeft the line to the left and
	 * lineRight the line to the right. So a line from dot (2,3) down to (2,4) sets lineDown on
	 * (2,3) and lineUp on (2,4). owner belongs to the box whose top-left dot this is; 2 means
	 * unclaimed.
	 */
	class Cell {
		/**
		 * filled is set on a baseCells box when its capture animation ends, and from then on the
		 * still image is drawn. placeBox sets it at once. frameIndex and frameCount drive the
		 * animation.
		 */
		boolean lineLeft, lineRight, lineUp, lineDown, filled;
		int owner, frameIndex, frameCount;

		/**
		 * Starts unclaimed with the left and right flags set. reset clears every line flag before
		 * play.
		 */
		Cell() {
			lineLeft = true;
			lineRight = true;
			owner = 2;
		}

		/**
		 * Must be called on the Cell of the start dot, because the start's flag is set on this
		 * object and the end's flag on cells. Coordinates are pixels one cell apart.
		 */
		public final void placeEdge(int aStartX, int aStartY, int aEndX, int aEndY) {
			// Only turns 0 and 1 mark the line for the red highlight here. Other states, including
			// the second player's turn 7, clear it, and keyPressed sets it again after a player
			// move.
			if (gameState != 1 && gameState != 0) {
				startX = 0;
				endX = 0;
				startY = 0;
				endY = 0;
			} else {
				startX = aStartX;
				endX = aEndX;
				startY = aStartY;
				endY = aEndY;
			}
			int i = 0, j = 0;
			// Vertical line going down: the boxes beside it both have the start dot's row. Box (x,
			// y) to the right is skipped in column 8, and box (x-1, y) to the left is skipped in
			// column 0. For example, a line from (40,60) to (40,80) checks boxes (2,3) and (1,3).
			if (aStartX == aEndX) {
				if (aStartY < aEndY) {
					lineDown = true;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineUp = true;
					// States 10, 11 and 12 leave baseCells alone, so their trial lines can be
					// undone by copying baseCells back into cells.
					if (gameState != 10 && gameState != 11 && gameState != 12) {
						baseCells[aStartX / cellWidth][aStartY / cellHeight].lineDown = true;
						baseCells[aEndX / cellWidth][aEndY / cellHeight].lineUp = true;
					}
					if (aStartX / cellWidth != 8) {
						i = countSides(aStartX / cellWidth, aStartY / cellHeight);
					}
					if (aStartX / cellWidth != 0) {
						j = countSides(aStartX / cellWidth - 1, aStartY / cellHeight);
					}

				} else {
					lineUp = true;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineDown = true;
					if (gameState != 10 && gameState != 11 && gameState != 12) {
						baseCells[aEndX / cellWidth][aEndY / cellHeight].lineDown = true;
						baseCells[aStartX / cellWidth][aStartY / cellHeight].lineUp = true;
					}
					if (aStartX / cellWidth != 8) {
						i = countSides(aEndX / cellWidth, aEndY / cellHeight);
					}
					if (aEndX / cellWidth != 0) {
						j = countSides(aEndX / cellWidth - 1, aEndY / cellHeight);
					}

				}
			} else if (aStartY == aEndY) {
				if (aStartX < aEndX) {
					lineRight = true;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineLeft = true;
					if (gameState != 10 && gameState != 11 && gameState != 12) {
						baseCells[aEndX / cellWidth][aEndY / cellHeight].lineLeft = true;
						baseCells[aStartX / cellWidth][aStartY / cellHeight].lineRight = true;
					}
					if (aStartY / cellHeight != 8) {
						i = countSides(aStartX / cellWidth, aStartY / cellHeight);
					}
					if (aStartY / cellHeight != 0) {
						j = countSides(aStartX / cellWidth, aStartY / cellHeight - 1);
					}
				} else {
					lineLeft = true;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineRight = true;
					if (gameState != 10 && gameState != 11 && gameState != 12) {
						baseCells[aStartX / cellWidth][aStartY / cellHeight].lineLeft = true;
						baseCells[aEndX / cellWidth][aEndY / cellHeight].lineRight = true;
					}
					if (aStartY / cellHeight != 8) {
						i = countSides(aEndX / cellWidth, aEndY / cellHeight);
					}
					if (aEndY / cellHeight != 0) {
						j = countSides(aEndX / cellWidth, aEndY / cellHeight - 1);
					}
				}
			}
			// countSides returns 4 for a box this line closed. The side on turn keeps it: the
			// player in state 0 or 7 moves again, and the computer in state 1 plays again on a
			// later frame. Lookahead states change nothing here.
			if (i == 4 || j == 4) {
				cursorPhase = 0;
				if (gameState == 0 || gameState == 7) {
					lastWon = false;
					skipFrame = true;
					return;
				}
				if (gameState == 1) {
					lastWon = true;
					skipFrame = true;

					return;
				}
			} else {
				// No box was closed, so the turn passes: between 0 and 1 against the computer, or
				// between 0 and 7 for two players. States 10, 11 and 12 keep their value.
				if (gameMode == 1) {
					if (gameState == 0) {
						gameState = 1;
					} else if (gameState == 1) {
						gameState = 0;
					}
				} else if (gameMode == 0) {
					if (gameState == 0) {
						gameState = 7;
					} else if (gameState == 7) {
						gameState = 0;
					}
				}
				cursorPhase = 0;
			}
		}
	}

	/**
	 * Creates the Cell objects of both boards over 9 by 9 dots and marks every lookahead record as
	 * unused with 200.
	 */
	public BoxGameScreen() {
		manImages = new Image[5];
		womanImages = new Image[5];
		compImages = new Image[4];
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells.length; j++) {
				cells[i][j] = new Cell();
				baseCells[i][j] = new Cell();
			}
		}
		for (int i = 0; i < moveOrder.length; i++) {
			moveOrder[i] = 200;
		}
		random = new Random();
	}

	/**
	 * Counts the drawn sides of the box whose top-left dot is (col, row), so both must be 0 to 7.
	 * Each side is read from one end dot: left from lineUp of (col,row+1), right from lineDown of
	 * (col+1,row), bottom from lineLeft of (col+1,row+1), top from lineRight of (col,row).
	 */
	public final int countSides(int col, int row) {
		int sides = 0;
		if (cells[col][row + 1].lineUp) {
			sides++;
		}
		if (cells[col + 1][row].lineDown) {
			sides++;
		}
		if (cells[col + 1][row + 1].lineLeft) {
			sides++;
		}
		if (cells[col][row].lineRight) {
			sides++;
		}
		// A full box still owned by 2 is claimed whenever it is counted. State 0 claims it as 0 on
		// both boards, states 1 and 7 as 1 on both boards, and state 10 as 10 on cells only. So a
		// plain scan in those states also claims boxes.
		if (sides == 4) {
			if (gameState == 0 && cells[col][row].owner == 2) {
				cells[col][row].owner = 0;
				baseCells[col][row].owner = 0;
			} else if ((gameState == 1 || gameState == 7) && cells[col][row].owner == 2) {
				cells[col][row].owner = 1;
				baseCells[col][row].owner = 1;
			} else if (gameState == 10 && cells[col][row].owner == 2) {
				cells[col][row].owner = 10;
			}
		}
		return sides;
	}

	/**
	 * Takes a box's pixel corner (x, y) and, only when sides is 3, draws its first missing side
	 * through placeEdge on that line's start dot. A coin flip picks the order: left, right,
	 * bottom, top, or bottom, top, left, right. Callers that want a random side of an emptier box
	 * pass 3.
	 */
	public final void placeRandomEdge(int sides, int x, int y) {
		if (sides == 3) {
			int flip = Math.abs(random.nextInt() % 2);
			if (flip == 0) {
				if (!cells[x / cellWidth][(y + cellHeight) / cellHeight].lineUp) {
					cells[x / cellWidth][(y + cellHeight) / cellHeight].placeEdge(x, y + cellHeight, x, y);
				} else if (!cells[(x + cellWidth) / cellWidth][y / cellHeight].lineDown) {
					cells[(x + cellWidth) / cellWidth][y / cellHeight].placeEdge(x + cellWidth, y, x + cellWidth, y + cellHeight);
				} else if (!cells[(x + cellWidth) / cellWidth][(y + cellHeight) / cellHeight].lineLeft) {
					cells[(x + cellWidth) / cellWidth][(y + cellHeight) / cellHeight].placeEdge(x + cellWidth, y + cellHeight, x, y + cellHeight);
				} else if (!cells[x / cellWidth][y / cellHeight].lineRight) {
					cells[x / cellWidth][y / cellHeight].placeEdge(x, y, x + cellWidth, y);
				}
			} else {
				if (!cells[(x + cellWidth) / cellWidth][(y + cellHeight) / cellHeight].lineLeft) {
					cells[(x + cellWidth) / cellWidth][(y + cellHeight) / cellHeight].placeEdge(x + cellWidth, y + cellHeight, x, y + cellHeight);

				} else if (!cells[x / cellWidth][y / cellHeight].lineRight) {
					cells[x / cellWidth][y / cellHeight].placeEdge(x, y, x + cellWidth, y);
				} else if (!cells[x / cellWidth][(y + cellHeight) / cellHeight].lineUp) {
					cells[x / cellWidth][(y + cellHeight) / cellHeight].placeEdge(x, y + cellHeight, x, y);
				} else if (!cells[(x + cellWidth) / cellWidth][y / cellHeight].lineDown) {
					cells[(x + cellWidth) / cellWidth][y / cellHeight].placeEdge(x + cellWidth, y, x + cellWidth, y + cellHeight);
				}
			}
		}
	}

	/**
	 * Tries a line on cells: it sets the flags on both end dots, counts the two boxes beside it
	 * with the same neighbour rules as placeEdge, and clears both flags again. It returns false if
	 * the line is already drawn (i = 3) or if either box would end with exactly three sides. A
	 * line that hands the player no box returns true.
	 */
	public final boolean canPlaceEdge(int aStartX, int aStartY, int aEndX, int aEndY) {
		int i = 0, j = 0;
		if (aStartX == aEndX) {
			if (aStartY < aEndY) {
				if (!cells[aStartX / cellWidth][aStartY / cellHeight].lineDown) {
					cells[aStartX / cellWidth][aStartY / cellHeight].lineDown = true;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineUp = true;
					if (aStartX / cellWidth != 8) {
						i = countSides(aStartX / cellWidth, aStartY / cellHeight);
					}
					if (aStartX / cellWidth != 0) {
						j = countSides(aStartX / cellWidth - 1, aStartY / cellHeight);
					}
					cells[aStartX / cellWidth][aStartY / cellHeight].lineDown = false;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineUp = false;
				} else {
					i = 3;
				}
			} else if (!cells[aStartX / cellWidth][aStartY / cellHeight].lineUp) {
				cells[aStartX / cellWidth][aStartY / cellHeight].lineUp = true;
				cells[aEndX / cellWidth][aEndY / cellHeight].lineDown = true;
				if (aStartX / cellWidth != 8) {
					i = countSides(aEndX / cellWidth, aEndY / cellHeight);
				}
				if (aEndX / cellWidth != 0) {
					j = countSides(aEndX / cellWidth - 1, aEndY / cellHeight);
				}
				cells[aStartX / cellWidth][aStartY / cellHeight].lineUp = false;
				cells[aEndX / cellWidth][aEndY / cellHeight].lineDown = false;
			} else {
				i = 3;
			}
		} else if (aStartY == aEndY) {
			if (aStartX < aEndX) {
				if (!cells[aStartX / cellWidth][aStartY / cellHeight].lineRight) {
					cells[aStartX / cellWidth][aStartY / cellHeight].lineRight = true;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineLeft = true;
					if (aStartY / cellHeight != 8) {
						i = countSides(aStartX / cellWidth, aStartY / cellHeight);
					}
					if (aStartY / cellHeight != 0) {
						j = countSides(aStartX / cellWidth, aStartY / cellHeight - 1);
					}
					cells[aStartX / cellWidth][aStartY / cellHeight].lineRight = false;
					cells[aEndX / cellWidth][aEndY / cellHeight].lineLeft = false;
				} else {
					i = 3;
				}

			} else if (!cells[aStartX / cellWidth][aStartY / cellHeight].lineLeft) {
				cells[aStartX / cellWidth][aStartY / cellHeight].lineLeft = true;
				cells[aEndX / cellWidth][aEndY / cellHeight].lineRight = true;
				if (aStartY / cellHeight != 8) {
					i = countSides(aEndX / cellWidth, aEndY / cellHeight);
				}
				if (aEndY / cellHeight != 0) {
					j = countSides(aEndX / cellWidth, aEndY / cellHeight - 1);
				}
				cells[aStartX / cellWidth][aStartY / cellHeight].lineLeft = false;
				cells[aEndX / cellWidth][aEndY / cellHeight].lineRight = false;
			} else {
				i = 3;
			}

		}
		if (i != 3 && j != 3) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Draws all four sides of box (row, col), indexed like cells[x][y], on both boards. It gives
	 * the box to the computer (owner 1) already filled, so the still image shows with no
	 * animation.
	 */
	public final void placeBox(int row, int col) {
		cells[row][col + 1].lineUp = true;
		cells[row][col].lineDown = true;
		cells[row + 1][col].lineDown = true;
		cells[row + 1][col + 1].lineUp = true;
		cells[row + 1][col + 1].lineLeft = true;
		cells[row][col + 1].lineRight = true;
		cells[row][col].lineRight = true;
		cells[row + 1][col].lineLeft = true;

		baseCells[row][col + 1].lineUp = true;
		baseCells[row][col].lineDown = true;
		baseCells[row + 1][col].lineDown = true;
		baseCells[row + 1][col + 1].lineUp = true;
		baseCells[row + 1][col + 1].lineLeft = true;
		baseCells[row][col + 1].lineRight = true;
		baseCells[row][col].lineRight = true;
		baseCells[row + 1][col].lineLeft = true;

		baseCells[row][col].filled = true;
		baseCells[row][col].owner = 1;

		cells[row][col].filled = true;
		cells[row][col].owner = 1;
	}

	/**
	 * Prepares a new game: clears both boards and all lookahead records, and returns to levelStage
	 * 1 with gameMode 1. The border loop sets the off-board flags, but the copy from baseCells
	 * below clears them again; paint sets them anew every frame of play.
	 */
	public final void reset() {
		moveSelected = false;
		lastWon = false;
		skipFrame = false;
		placedPieces = 0;
		hitCount = 0;
		playerMoves = 0;
		bestScore = 200;
		solving = false;
		// The menu selection returns to level 1.
		GameScreen.levelIndex = 1;
		resultFrame = 0;
		autoMoveCount = 0;
		cursorX = 0;
		cursorY = 0;
		cursorPhase = 0;
		targetX = 0;
		targetY = 0;
		fromX = 0;
		fromY = 0;
		gameState = 0;
		for (int i = 0; i < cells.length; i++) {
			cells[i][0].lineUp = true;
			cells[i][8].lineDown = true;
			cells[0][i].lineLeft = true;
			cells[8][i].lineRight = true;
		}
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells.length; j++) {
				baseCells[i][j].filled = false;
				baseCells[i][j].owner = 2;
				baseCells[i][j].lineDown = false;
				baseCells[i][j].lineUp = false;
				baseCells[i][j].lineLeft = false;
				baseCells[i][j].lineRight = false;
				cells[i][j].owner = baseCells[i][j].owner;
				cells[i][j].lineDown = baseCells[i][j].lineDown;
				cells[i][j].lineUp = baseCells[i][j].lineUp;
				cells[i][j].lineLeft = baseCells[i][j].lineLeft;
				cells[i][j].lineRight = baseCells[i][j].lineRight;
				cells[i][j].filled = baseCells[i][j].filled;

			}
		}
		recordedMoves = 0;
		recordedCols = 0;
		turnTimer = 0;
		// All 40 lookahead records are marked unused.
		for (int i = 0; i < 40; i++) {
			moveRows[i] = 0;
			moveCols[i] = 0;
			moveOrder[i] = 200;
		}
		playerScore = 0;
		opponentScore = 0;
		filledCount = 0;
		startX = -50;
		endX = 0;
		startY = 0;
		endY = 0;
		// levelStage 1 shows the intro next, and gameMode is set back to 1, play against the
		// computer.
		levelStage = 1;
		gameMode = 1;

	}

	public final void paint(Graphics g) {
		// Before the assets are ready, the menu background is drawn under the loading screen. A
		// failed image load is ignored and tried again next frame.
		if (!showLevelSelect && !assetsLoaded) {
			try {
				if (MenuScreen.background == null) {
					MenuScreen.background = Image.createImage("/intro/bg.png");
				}

			} catch (Exception exception) {
			}
			g.drawImage(MenuScreen.background, 0, 0, 20);
		}
		// tickCounter advances once per frame and times the blinking arrow, the cursor, the
		// loading bar and the lookahead banner.
		MenuScreen.tickCounter++;
		if (showLevelSelect) {
			g.setFont(GameScreen.boldFont);
			g.drawImage(MenuScreen.background, 0, 0, 20);
			// arrowFrame swings between 0 and 1, one step every second frame: at 1 it counts down,
			// at 0 it counts up.
			if (MenuScreen.arrowFrame == 1) {
				MenuScreen.arrowBlink = false;
			}
			if (MenuScreen.arrowFrame == 0) {
				MenuScreen.arrowBlink = true;
			}
			if (MenuScreen.arrowBlink) {
				if (MenuScreen.tickCounter % 2 == 0) {
					MenuScreen.arrowFrame++;
				}
			}
			if (!MenuScreen.arrowBlink) {
				if (MenuScreen.tickCounter % 2 == 0) {
					MenuScreen.arrowFrame--;
				}
			}
			g.setColor(5510158);
			slideOffset++;
			// The filled band rises one pixel per frame until its top reaches 182 - 29 *
			// highestLevel. With highestLevel 2 it stops at y = 124 after 58 frames.
			if (182 - slideOffset > 182 - 29 * GameScreen.highestLevel) {
				g.fillRect(0, 182 - slideOffset, 176, 208);
			}

			else {
				g.fillRect(0, 182 - 29 * GameScreen.highestLevel, 176, 208);
			}
			try {
				if (levelMapImage == null) {
					levelMapImage = Image.createImage("/game/levelmap.png");
				}
			} catch (Exception ex) {
			}

			g.drawImage(levelMapImage, 0, 0, 20);
			g.setFont(GameScreen.boldFont);
			g.setColor(5510158);
			g.drawString("SELECT", 88, 15, Graphics.HCENTER | Graphics.TOP);

			try {

				if (GameScreen.lockImage == null) {
					GameScreen.lockImage = Image.createImage("/intro/lock.png");
				}
			} catch (Exception ex) {

			}

			// Rows for levels 1 to 5 are 22 pixels apart from y = 52. Levels up to highestLevel
			// are bold; the others are plain with a lock drawn at the arrow's place.
			for (int i = 1; i < 6; i++) {
				if (i <= GameScreen.highestLevel) {
					g.setColor(5510158);
					g.setFont(GameScreen.boldFont);
				} else {
					g.setColor(5510158);
					g.setFont(GameScreen.plainFont);
				}
				g.drawString("Level " + i, 88, 30 + 22 * i, 17);

				if (i == GameScreen.levelIndex) {
					g.drawImage(MenuScreen.arrowImages[MenuScreen.arrowFrame], 50, 31 + 22 * i, 20);
				}

				if (i > GameScreen.highestLevel) {
					g.drawImage(GameScreen.lockImage, 50, 30 + 22 * i, 20);
				}
			}
		} else if (!showLevelSelect) {
			if (!assetsLoaded) {
				// loadingStage 0 shows progress at 5 percent per loadStep, so step 20 reads 100
				// percent. The bar image moves 5 pixels right each frame and wraps every 16
				// frames.
				if (loadingStage == 0) {
					try {
						if (MenuScreen.loadingBgImage == null) {
							MenuScreen.loadingBgImage = Image.createImage("/intro/che.png");
						}

						if (MenuScreen.loadingBarImage == null) {
							MenuScreen.loadingBarImage = Image.createImage("/intro/loding.png");
						}
					} catch (Exception exception) {
					}
					g.setFont(GameScreen.plainFont);
					g.drawImage(MenuScreen.loadingBgImage, 0, 0, 20);
					g.setColor(5510158);
					g.drawString("Loading.." + (5 * loadStep) + "%", 88, 142,
							Graphics.HCENTER | Graphics.TOP);
					g.drawImage(MenuScreen.loadingBarImage, 63 + (MenuScreen.tickCounter % 16) * 5, 98, 20);
				} else {
					// Any other loadingStage shows an arc that grows 36 degrees per spinnerFrame,
					// a full circle at 10, with 10 percent per frame in the text.
					g.setColor(0, 255, 0);
					g.fillArc(38, 50, 100, 100, 90, -36 * spinnerFrame);
					g.setColor(0, 0, 0);
					g.drawArc(38, 50, 100, 100, 0, 360);
					g.setColor(0, 0, 0);
					g.drawString("loading", 88, 90, Graphics.HCENTER
							| Graphics.TOP);
					g.drawString("" + (10 * spinnerFrame) + "%", 88, 110,
							Graphics.HCENTER | Graphics.TOP);
				}
				// Each frame loads one group of images for the current loadStep. The increment
				// sits in the same try, so if a load throws, the step does not advance and the
				// same group is tried again next frame. Steps 0, 5 and 8 to 19 load nothing and
				// only advance.
				if (loadingStage == 0) {
					try {
						if (loadStep == 0) {
						} else if (loadStep == 1) {

							for (int i = 0; i < manImages.length; i++) {
								if (manImages[i] == null) {
									manImages[i] = Image.createImage("/game/man"
											+ (i + 1) + ".png");
								}
								if (womanImages[i] == null) {
									womanImages[i] = Image.createImage("/game/woman"
											+ (i + 1) + ".png");
								}
							}
						} else if (loadStep == 2) {
							for (int i = 0; i < compImages.length; i++) {
								if (compImages[i] == null) {
									compImages[i] = Image.createImage("/game/comp"
											+ (i + 1) + ".png");
								}
							}
							if (redHImage == null) {
								redHImage = Image.createImage("/game/rh.png");
							}
							if (blueHImage == null) {
								blueHImage = Image.createImage("/game/bh.png");
							}
							if (redVImage == null) {
								redVImage = Image.createImage("/game/rv.png");
							}

							if (blueVImage == null) {
								blueVImage = Image.createImage("/game/bv.png");
							}

						} else if (loadStep == 3) {
							if (manImage == null) {
								manImage = Image.createImage("/game/mn1.png");
							}
							if (womanImage == null) {
								womanImage = Image.createImage("/game/woman3.png");
							}
							if (oppImage == null) {
								oppImage = Image.createImage("/game/opp1.png");
							}

							if (tieImage == null) {
								tieImage = Image.createImage("/game/tie.png");
							}

							if (winsImage == null) {
								winsImage = Image.createImage("/game/wins.png");
							}

							if (loseImage == null) {
								loseImage = Image.createImage("/game/lose.png");
							}

						} else if (loadStep == 4) {
							if (redImage1 == null) { // this loads in the red dots
								redImage1 = Image.createImage("/game/red1.png");
							}

							if (redImage2 == null) {
								redImage2 = Image.createImage("/game/red2.png");
							}
							if (stripImage == null) {
								stripImage = Image.createImage("/game/strip.png");
							}

						} else if (loadStep == 5) {
						} else if (loadStep == 6) {
							if (overImage == null) {
								overImage = Image.createImage("/game/oh.png");
							}

						} else if (loadStep == 7) {
							if (MenuScreen.man5Image == null) {
								MenuScreen.man5Image = Image.createImage("/game/man5.png");
							}

							if (MenuScreen.woman5Image == null) {
								MenuScreen.woman5Image = Image.createImage("/game/woman5.png");
							}

							if (MenuScreen.comp4Image == null) {
								MenuScreen.comp4Image = Image.createImage("/game/comp4.png");
							}
							if (scoreText == null) {
								scoreText = Image.createImage("/game/score-text.png");
							}
						}
						if (loadStep < 20) {
							loadStep++;
						} else if (loadStep == 20) {
							// throws if the strip image failed to load
							stripImage.getWidth();
							// Loading ends by opening the level menu, with its band starting low
							// again and level 1 selected.
							assetsLoaded = true;
							GameScreen.paused = false;
							showLevelSelect = true; // this loads the level select
													// page
							slideOffset = 0;
							loadStep = 0;
							GameScreen.levelIndex = 1;
						}
					} catch (Exception exception) {
					}
				} else if (loadingStage == 1) {
					try {
						// spinnerFrame cycles from 0 to 10 and back to 0.
						if (spinnerFrame < 10) {
							spinnerFrame++;
						} else if (spinnerFrame == 10) {
							spinnerFrame = 0;
						}

					} catch (Exception exception) {
					}
				}
			} else if (assetsLoaded) {
				if (GameScreen.paused == false) {
					if (this.levelStage == 0) {
						// The menu background is released during play; the intro screen loads it
						// again.
						MenuScreen.background = null;
						int x, y;
						// Before levels 2 to 4 against the computer, random boxes that are not yet
						// full go to the computer until autoMoveCount passes levelIndex. That
						// gives levelIndex + 1 boxes; for example, level 3 starts with 4 and level
						// 4 with 5. Levels 1 and 5 get none.
						if (gameMode == 1) {
							while (levelIndex != 1 && autoMoveCount <= levelIndex && levelIndex != 5) {
								x = Math.abs(random.nextInt() % 8);
								y = Math.abs(random.nextInt() % 8);
								if (countSides(x, y) != 4) {
									autoMoveCount++;
									placeBox(x, y);
								}
							}
						}
						// The off-board lines are set on cells every frame because reset clears
						// them. The cursor pickers and the checks for free lines then treat them
						// as drawn.
						for (int i = 0; i < cells.length; i++) {
							cells[i][0].lineUp = true;
							cells[i][8].lineDown = true;
							cells[0][i].lineLeft = true;
							cells[8][i].lineRight = true;
						}
						GameScreen.phase = 1;
						g.setColor(0, 0, 0);
						g.fillRect(0, 0, 176, 208);
						// The background follows levelIndex modulo 3: level 1 uses bg2, level 2
						// bg3, level 3 bg1, and so on. The other two images are dropped.
						if (levelIndex % 3 == 0) {
							try {
								bgImage2 = null;
								bgImage3 = null;
								if (bgImage1 == null) {
									bgImage1 = Image.createImage("/game/bg1.png");
								}
							} catch (Exception exception) {
							}
							g.drawImage(bgImage1, 0, 0, 20);

						} else if (levelIndex % 3 == 1) {
							try {
								bgImage1 = null;
								bgImage3 = null;
								if (bgImage2 == null) {
									bgImage2 = Image.createImage("/game/bg2.png");
								}
							} catch (Exception exception) {
							}
							g.drawImage(bgImage2, 0, 0, 20);

						}

						else if (levelIndex % 3 == 2) {
							try {
								bgImage1 = null;
								bgImage2 = null;
								if (bgImage3 == null) {
									bgImage3 = Image.createImage("/game/bg3.png");
								}
							} catch (Exception exception) {
							}
							g.drawImage(bgImage3, 0, 0, 20);

						}

						g.drawImage(stripImage, 0, 0, 20);
						g.setColor(255, 0, 0);
						g.setFont(GameScreen.boldFont);
						// Two-player play draws both portraits and a blue frame around the one on
						// turn: the left in state 0, the right in state 7.
						if (gameMode == 0) {
							if (characterIndex == 0) {
								g.drawImage(manImage, 11, 3, 20);
								g.drawImage(womanImage, (166 - manImage.getWidth()) - 5, 5, 20);
								if (gameState == 0) {
									g.setColor(0, 125, 255);
									g.drawRect(8, 7, 23, 23);
								} else if (gameState == 7) {
									g.setColor(0, 125, 255);
									g.drawRect(166 - manImage.getWidth() - 8, 2, 23, 23);
								}
							} else if (characterIndex == 1) {
								g.drawImage(manImage, 13, 9, 20);
								g.drawImage(womanImage, (166 - womanImage.getWidth()) - 4, 3, 20);
								if (gameState == 0) {
									g.setColor(0, 125, 255);
									g.drawRect(10, 7, 23, 23);
								} else if (gameState == 7) {
									g.setColor(0, 125, 255);
									g.drawRect(166 - manImage.getWidth() - 8, 7, 24, 23);
								}
							}

						} else if (gameMode == 1) {
							g.drawImage(manImage, 13, 4, 20);
							if (levelIndex < 5) {
								g.drawImage(oppImage, (166 - oppImage.getWidth()) - 3, 4, 20);
							} else if (levelIndex == 5) {
								g.drawImage(womanImage, (166 - womanImage.getWidth()), 3, 20);
							}
						}

						int rx, ry;
						// Dots are drawn at pixel offset (4, 36) from their board coordinates; all
						// board drawing below uses the same base.
						for (rx = 0; rx < boardWidth; rx += cellWidth) {
							for (ry = 0; ry < boardHeight; ry += cellHeight) {
								g.drawImage(redImage1, rx + 4, ry + 36, 20); //draws the small red dots
							}
						}
						if (gameMode == 1) {
							// The cursor dot alternates between two images every two frames. Both
							// cursorPhase branches draw it the same way.
							if (gameState == 0) {
								if (cursorPhase == 0) {
									if (MenuScreen.tickCounter % 4 < 2) {
										g.drawImage(redImage2, cursorX + 4, cursorY + 36, 20);
									} else {
										g.drawImage(redImage1, cursorX + 4, cursorY + 36, 20);
									}
								} else {
									if (MenuScreen.tickCounter % 4 < 2) {
										g.drawImage(redImage2, cursorX + 4, cursorY + 36, 20);
									} else {
										g.drawImage(redImage1, cursorX + 4, cursorY + 36, 20);
									}
								}

								// The preview image is placed from the upper or left end of the
								// line. A downward line is drawn at fromY + 44, an upward one at
								// fromY - 20 + 44 = fromY + 24, a right one at fromX + 12, and a
								// left one at fromX - 20 + 12 = fromX - 8.
								if (cursorPhase == 1) {
									if (fromX == targetX) {
										if (fromY < targetY) {
											g.drawImage(blueVImage, fromX + 7, fromY + 44, 20);
										} else {
											g.drawImage(blueVImage, fromX + 7, fromY + 24, 20);
										}
									} else if (fromY == targetY) {
										if (fromX < targetX) {
											g.drawImage(blueHImage, fromX + 12, fromY + 39, 20);
										} else {
											g.drawImage(blueHImage, fromX - 8, fromY + 39, 20);
										}
									}
								}

								// Clearing moveSelected on the player's turn lets the computer
								// begin a new capture when its turn comes back.
								moveSelected = false;
							} else if (gameState == 1) {
								// Computer turn. The first scan finds the first box, column by
								// column, with three sides; setting j and k past the end stops
								// both loops. Afterwards sides is 3 only if such a box exists,
								// since otherwise it holds box (7,7)'s count.
								int boxCol = 0, boxRow = 0, sides = 0, p, q, twoSidedCount = 0, closedCount = 0;
								for (int j = 0; j < cells.length - 1; j++) {
									for (int k = 0; k < cells.length - 1; k++) {
										sides = countSides(j, k);

										if (sides == 3) {
											boxCol = j;
											boxRow = k;
											j = cells.length;
											k = cells.length;
										}

									}
								}
								// The second scan counts boxes with exactly two sides and full
								// boxes over all 64.
								for (p = 0; p < cells.length - 1; p++) {
									for (q = 0; q < cells.length - 1; q++) {
										int sidesK = countSides(p, q);
										if (sidesK == 2) {
											twoSidedCount++;
										}
										if (sidesK == 4) {
											closedCount++;
										}

									}
								}

								if (levelIndex == 1 || levelIndex == 2) {

									// Levels 1 and 2 with no box to take: random boxes are drawn
									// until one is not full, and one of its missing sides is drawn
									// in random order, even if it hands the player a box. For
									// example, box (3,5) with only its top drawn gets its left
									// side on flip 0 or its bottom on flip 1.
									if (sides != 3) {
										int col, row;
										boolean flag;

										do {
											col = Math.abs(random.nextInt() % 8);
											row = Math.abs(random.nextInt() % 8);
											flag = false;
											if (countSides(col, row) == 4) {
												flag = false;
											} else {
												placeRandomEdge(3, col * cellWidth, row * cellHeight);
												flag = true;
											}
											// Once filledCount reaches 64, the search stops even
											// without a line.
											if (filledCount >= 64) {
												flag = true;
											}
										} while (!flag);
									}

									else if (sides == 3) {
										// moveSelected holds back the next capture until the box
										// just taken at (hintCol, hintRow) has finished its
										// capture animation, which sets filled in baseCells.
										if (moveSelected == false) {
											hintCol = boxCol;
											hintRow = boxRow;
											placeRandomEdge(sides, boxCol * cellWidth, boxRow * cellHeight);
											moveSelected = true;
										}
										if (baseCells[hintCol][hintRow].filled && moveSelected) {
											moveSelected = false;
										}
									}

								} else if (levelIndex == 3 || levelIndex == 4 || levelIndex == 5) {
									// Levels 3 to 5: while a line exists that gives the player no
									// box, one such line is played. Otherwise the computer
									// switches to lookahead.
									boolean flag = false;
									int col, row;
									if (sides != 3 && twoSidedCount < 100 - closedCount) {
										// Until lookahead has run in this game, the computer
										// pauses in state 50 whenever playerMoves is a multiple of
										// randomThreshold. reset() sets playerMoves to 0, so the
										// first computer turn of a game pauses.
										if (!solving && playerMoves % randomThreshold == 0) {
											randomThreshold = Math.abs(random.nextInt() % 25);
											if (randomThreshold < 10)
												randomThreshold = 10;
											gameState = 50;
											skipFrame = false;
											hitCount = 0;
										}
										// Each try draws a random dot from columns and rows 0 to 7
										// and a coin k. With k 0 it tries up, down, left, right;
										// with k 1, left, right, up, down. The first direction
										// canPlaceEdge allows is drawn through placeEdge on that
										// dot, which passes the turn to the player.
										if (gameState != 50) {
											do {
												flag = false;
												col = Math.abs(random.nextInt() % 8);
												row = Math.abs(random.nextInt() % 8);
												int k = Math.abs(random.nextInt() % 2);

												if (k == 0) {
													boolean l = false;
													if (row != 0) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight - cellHeight)) {
															stallCount = 0;
															l = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight - cellHeight);
														} else {
															l = false;
														}
													}
													if (row != 8 && l == false) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight + cellHeight)) {
															stallCount = 0;
															l = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight + cellHeight);
														} else {
															l = false;
														}
													}
													if (col != 0 && l == false) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth - cellWidth, row * cellHeight)) {
															stallCount = 0;
															l = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth - cellWidth, row * cellHeight);
														} else {
															l = false;
														}
													}
													if (col != 8 && l == false) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth + cellWidth, row * cellHeight)) {
															stallCount = 0;
															l = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth + cellWidth, row * cellHeight);
														} else {
															l = false;
														}
													}
													// No usable line from this dot, so another dot is
													// tried. After more than 200 misses in a row, the
													// board is taken to have no such line left and the
													// computer switches to lookahead: state 12 on level
													// 5, state 10 otherwise. Any line that is played,
													// and the switch itself, sets stallCount back to 0.
													if (l == false) {
														flag = true;
														stallCount++;
														if (stallCount > 200) {
															stallCount = 0;
															flag = false;
															if (levelIndex == 5) {
																gameState = 12;
																scanCol = 0;
																scanRow = 0;
															} else {
																gameState = 10; 
															}
														}
													}

												} else if (k == 1) {
													boolean m = false;

													if (col != 0) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth - cellWidth, row * cellHeight)) {
															stallCount = 0;
															m = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth - cellWidth, row * cellHeight);
														} else {
															m = false;
														}
													}
													if (col != 8 && m == false) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth + cellWidth, row * cellHeight)) {
															stallCount = 0;
															m = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth + cellWidth, row * cellHeight);
														} else {
															m = false;
														}
													}
													if (row != 0 && m == false) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight - cellHeight)) {
															stallCount = 0;
															m = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight - cellHeight);
														} else {
															m = false;
														}
													}
													if (row != 8 && m == false) {
														if (canPlaceEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight + cellHeight)) {
															stallCount = 0;
															m = true;
															cells[col][row].placeEdge(col * cellWidth, row * cellHeight, col * cellWidth, row * cellHeight + cellHeight);
														} else {
															m = false;
														}
													}
													// A miss here is counted and handled as in the k 0
													// branch.
													if (m == false) {
														flag = true;
														stallCount++;
														if (stallCount > 200) {
															stallCount = 0;
															flag = false;
															if (levelIndex == 5) {
																gameState = 12;
																scanCol = 0;
																scanRow = 0;
															} else {
																gameState = 10;
															}
														}
													}
												}
											} while (flag);
										}

									} else if (sides == 3) {

										// Captures are paced as on levels 1 and 2, and
										// placedPieces counts each capture begun.
										if (moveSelected == false) {
											placedPieces++;
											hintCol = boxCol;
											hintRow = boxRow;
											placeRandomEdge(sides, boxCol * cellWidth, boxRow * cellHeight);
											moveSelected = true;

										}

										if (baseCells[hintCol][hintRow].filled && moveSelected) {

											moveSelected = false;
										}
									} else if (twoSidedCount >= 63 - closedCount && levelIndex != 1 && levelIndex != 2) {
										MenuScreen.tickCounter = 0;
										if (levelIndex == 5) {
											gameState = 12;
											scanCol = 0;
											scanRow = 0;
										} else {
											gameState = 10;
										}
									}
								}
							} else if (gameState == 10) { 
								// State 10 measures, for boxes with two sides, how many boxes the
								// player could take if the computer drew the third side. Each
								// frame gives away at most one box and takes at most one box of
								// the chain that follows, on cells only. Boxes closed here are
								// claimed as 10 on cells only.
								int counter = 0;

								solving = true;
								// Forward pass: if no chain captured last frame, the first box
								// with two sides is recorded and gets its first missing side in
								// the order left, right, bottom, top. State 11 uses the same order
								// to play it on the real board.
								if (buildingBoard) {
									for (int j = 0; j < cells.length - 1; j++) {
										for (int k = 0; k < cells.length - 1; k++) {
											int l = countSides(j, k);
											if (l == 2 && pendingMove == 0) {
												moveRows[recordedMoves] = j;
												moveCols[recordedCols] = k;
												recordedMoves++;
												recordedCols++;
												turnTimer = 0;
												if (!cells[j][k + 1].lineUp) {
													cells[j][k + 1].placeEdge(j * cellWidth, k * cellHeight + cellHeight, j * cellWidth, k * cellHeight);
												} else if (!cells[j + 1][k].lineDown) {
													cells[j + 1][k].placeEdge(j * cellWidth + cellWidth, k * cellHeight, j * cellWidth + cellWidth, k * cellHeight + cellHeight);
												} else if (!cells[j + 1][k + 1].lineLeft) {
													cells[j + 1][k + 1].placeEdge(j * cellWidth + cellWidth, k * cellHeight + cellHeight, j * cellWidth, k * cellHeight + cellHeight);
												} else if (!cells[j][k].lineRight) {
													cells[j][k].placeEdge(j * cellWidth, k * cellHeight, j * cellWidth + cellWidth, k * cellHeight);
												}
												j = cells.length;
												k = cells.length;
											}

										}
									}
								} else if (!buildingBoard) {
									// Backward pass from box (7,7), used after the forward pass
									// ends. Its records are appended after the forward ones.
									for (int j = cells.length - 2; j >= 0; j--) {
										for (int k = cells.length - 2; k >= 0; k--) {
											int l = countSides(j, k);
											if (l == 2 && pendingMove == 0) {
												moveRows[recordedMoves] = j;
												moveCols[recordedCols] = k;
												recordedMoves++;
												recordedCols++;
												turnTimer = 0;
												if (!cells[j][k + 1].lineUp) {
													cells[j][k + 1].placeEdge(j * cellWidth, k * cellHeight + cellHeight, j * cellWidth, k * cellHeight);
												} else if (!cells[j + 1][k].lineDown) {
													cells[j + 1][k].placeEdge(j * cellWidth + cellWidth, k * cellHeight, j * cellWidth + cellWidth, k * cellHeight + cellHeight);
												} else if (!cells[j + 1][k + 1].lineLeft) {
													cells[j + 1][k + 1].placeEdge(j * cellWidth + cellWidth, k * cellHeight + cellHeight, j * cellWidth, k * cellHeight + cellHeight);
												} else if (!cells[j][k].lineRight) {
													cells[j][k].placeEdge(j * cellWidth, k * cellHeight, j * cellWidth + cellWidth, k * cellHeight);

												}
												// Setting j and k to -12 ends both descending loops.
												j = -12;
												k = -12;
											}

										}
									}
								}
								// Plays the player's chain: the first box with three sides is
								// completed. turnTimer counts captures since the last box given
								// away and is stored in that record's moveOrder. For example, a
								// chain taking 3 boxes over 3 frames leaves moveOrder 3.
								// pendingMove ends as 1 only in a frame with a capture, since
								// every box passed before it sets 0.
								for (int j = 0; j < cells.length - 1; j++) {
									for (int k = 0; k < cells.length - 1; k++) {
										int sides = countSides(j, k);
										if (sides == 3) {
											turnTimer++;
											lastMoveIndex = recordedMoves - 1;
											moveOrder[lastMoveIndex] = turnTimer;
											pendingMove = 1;
											int p, q;
											p = j;
											q = k;
											j = cells.length; 
											k = cells.length;
											placeRandomEdge(sides, p * cellWidth, q * cellHeight);
										} else {
											pendingMove = 0;
										}
										// counter counts full boxes, but only those passed before
										// the scan stops at a box with three sides. So it covers
										// the whole board only in a frame with no capture.
										if (sides == 4) {
											counter++;
										}

									}
								}

								// The forward pass runs while fewer than 63 boxes are full and
								// there are under 20 records. When it stops, cells is restored and
								// the backward pass starts from the real board. The backward pass
								// ends at 63 full boxes or 40 records, restores cells and moves to
								// state 11.
								if (counter < 63 && recordedMoves < 20 || !buildingBoard) {
									if ((counter >= 63 || recordedMoves >= 40) && !buildingBoard) {

										for (int j = 0; j < cells.length; j++) {
											for (int k = 0; k < cells.length; k++) {
												cells[j][k].owner = baseCells[j][k].owner;
												cells[j][k].lineDown = baseCells[j][k].lineDown;
												cells[j][k].lineUp = baseCells[j][k].lineUp;
												cells[j][k].lineLeft = baseCells[j][k].lineLeft;
												cells[j][k].lineRight = baseCells[j][k].lineRight;
											}
										}
										gameState = 11;
									}

								}

								else {
									buildingBoard = false;
									for (int j = 0; j < cells.length; j++) {
										for (int k = 0; k < cells.length; k++) {
											cells[j][k].owner = baseCells[j][k].owner;
											cells[j][k].lineDown = baseCells[j][k].lineDown;
											cells[j][k].lineUp = baseCells[j][k].lineUp;
											cells[j][k].lineLeft = baseCells[j][k].lineLeft;
											cells[j][k].lineRight = baseCells[j][k].lineRight;
										}
									}

								}
							} else if (gameState == 11) {

								// Chooses a record, starting from record 0.
								int lowestMove = moveOrder[0];
								int bestMoveIndex = 0;
								// Level 5 takes the record with the shortest chain, skipping 0,
								// and stops at the first 200. For example, moveOrder {3, 1, 4,
								// 200} gives index 1.
								if (levelIndex == 5) {
									for (int j = 0; j < 40; j++) {
										if (moveOrder[j] < lowestMove) {
											if (moveOrder[j] != 0) {
												bestMoveIndex = j;
												lowestMove = moveOrder[j];
											}
										}
										if (moveOrder[j] == 200) {
											break;
										}

									}
								} else if (levelIndex == 3) {
									for (int j = 0; j < 40; j++) {
										if (moveOrder[j] > lowestMove) {
											if (moveOrder[j] != 200 && moveOrder[j] != 0) {
												bestMoveIndex = j;
												lowestMove = moveOrder[j];
											}
										}

										if (moveOrder[j] == 200) {
											break;
										}
									}
								}

								else if (levelIndex == 4) {
									if (!randomPickUsed) { // Random order selection
										int p;
										randomPickUsed = true;
										// Draws random indexes from 0 to 19 until one is in use or
										// 20 draws are spent. If 15 or more draws were needed,
										// record 0 is used. If a pick was already used since the
										// last player move, record 0 is used as well.
										do {
											retryCount++;
											p = Math.abs(random.nextInt() % 20);
										} while (moveOrder[p] == 200 && retryCount < 20);

										bestMoveIndex = (retryCount >= 15) ? 0 : p;
										retryCount = 0;
									}
								}

								// The turn goes back to the player whichever line is played.
								gameState = 0;
								if (levelIndex == 5) {
									// Level 5 compares its chosen sacrifice with the best probe
									// line from state 12. If the sacrifice would give away more
									// than bestScore, the probe line is drawn straight onto both
									// boards, skipping placeEdge's capture check and turn change,
									// and the records are cleared. For example, a sacrifice of 3
									// against bestScore 1 draws the probe line. Otherwise
									// pendingDrop sends the sacrifice to the commit below.
									if (moveOrder[bestMoveIndex] > bestScore) {
										pendingDrop = false;
										int xd = dropX * (cellWidth);
										int yd = dropY * (cellHeight);

										// dropDir gives the direction from dot (dropX, dropY): 0
										// up, 1 down, 2 left, 3 right. Both end dots get their
										// flags, and startX to endY mark the line red.
										if (dropDir == 0) {
											baseCells[xd / (cellWidth)][yd / (cellHeight)].lineUp = true;
											baseCells[xd / (cellWidth)][(yd / (cellHeight)) - 1].lineDown = true;
											cells[xd / (cellWidth)][yd / (cellHeight)].lineUp = true;
											cells[xd / (cellWidth)][(yd / (cellHeight)) - 1].lineDown = true;
											startX = xd;
											endX = xd;
											startY = yd;
											endY = yd - cellHeight;
										} else if (dropDir == 1) {
											baseCells[xd / (cellWidth)][(yd / (cellHeight)) + 1].lineUp = true;
											baseCells[xd / (cellWidth)][yd / (cellHeight)].lineDown = true;
											cells[xd / (cellWidth)][(yd / (cellHeight)) + 1].lineUp = true;
											cells[xd / (cellWidth)][yd / (cellHeight)].lineDown = true;
											startX = xd;
											endX = xd;
											startY = yd;
											endY = yd + cellHeight;
										} else if (dropDir == 2) {
											baseCells[xd / (cellWidth) - 1][yd / (cellHeight)].lineRight = true;
											baseCells[xd / (cellWidth)][yd / (cellHeight)].lineLeft = true;
											cells[xd / (cellWidth) - 1][yd / (cellHeight)].lineRight = true;
											cells[xd / (cellWidth)][yd / (cellHeight)].lineLeft = true;
											startX = xd;
											endX = xd - cellWidth;
											startY = yd;
											endY = yd;
										} else if (dropDir == 3) {
											baseCells[xd / (cellWidth) + 1][yd / (cellHeight)].lineLeft = true;
											baseCells[xd / (cellWidth)][yd / (cellHeight)].lineRight = true;
											cells[xd / (cellWidth) + 1][yd / (cellHeight)].lineLeft = true;
											cells[xd / (cellWidth)][yd / (cellHeight)].lineRight = true;
											startX = xd;
											endX = xd + cellWidth;
											startY = yd;
											endY = yd;
										}
										for (int j = 0; j < cells.length; j++) {
											for (int k = 0; k < cells.length; k++) {
												cells[j][k].owner = baseCells[j][k].owner;
												cells[j][k].lineDown = baseCells[j][k].lineDown;
												cells[j][k].lineUp = baseCells[j][k].lineUp;
												cells[j][k].lineLeft = baseCells[j][k].lineLeft;
												cells[j][k].lineRight = baseCells[j][k].lineRight;
											}
										}
										recordedMoves = 0;
										recordedCols = 0;
										turnTimer = 0;
										buildingBoard = true;
										for (int j = 0; j < 40; j++) {                       
											moveRows[j] = 0;
											moveCols[j] = 0;
											moveOrder[j] = 200;
										}
										pendingDrop = false;
										bestScore = 200;
										dropX = 0;
										dropY = 0;
									} else {
										pendingDrop = true;
									}

								}
								// Plays the chosen record: its box gets its first missing side, in
								// the order state 10 used. The line goes through placeEdge on the
								// baseCells start dot with gameState 0, so both boards change.
								// Then cells is copied from baseCells and the records, the probe
								// result and buildingBoard are reset for the next lookahead.
								if (levelIndex != 5 || pendingDrop) {
									int xv = moveRows[bestMoveIndex] * cellWidth;
									int yv = moveCols[bestMoveIndex] * cellHeight;
									if (!baseCells[xv / cellWidth][(yv + cellHeight) / cellHeight].lineUp) {
										baseCells[xv / cellWidth][(yv + cellHeight) / cellHeight].placeEdge(xv, yv + cellHeight, xv, yv);

									} else if (!baseCells[(xv + cellWidth) / cellWidth][yv / cellHeight].lineDown) {
										baseCells[(xv + cellWidth) / cellWidth][yv / cellHeight].placeEdge(xv + cellWidth, yv, xv + cellWidth, yv + cellHeight);
									} else if (!baseCells[(xv + cellWidth) / cellWidth][(yv + cellHeight) / cellHeight].lineLeft) {
										baseCells[(xv + cellWidth) / cellWidth][(yv + cellHeight) / cellHeight].placeEdge(xv + cellWidth, yv + cellHeight, xv, yv + cellHeight);
									} else if (!baseCells[xv / cellWidth][yv / cellHeight].lineRight) {
										baseCells[xv / cellWidth][yv / cellHeight].placeEdge(xv, yv, xv + cellWidth, yv);
									}
									// placeEdge may have passed the turn to 1; it is set back to 0
									// here.
									gameState = 0;
									for (int j = 0; j < cells.length; j++) {
										for (int k = 0; k < cells.length; k++) {
											cells[j][k].owner = baseCells[j][k].owner;
											cells[j][k].lineDown = baseCells[j][k].lineDown;
											cells[j][k].lineUp = baseCells[j][k].lineUp;
											cells[j][k].lineLeft = baseCells[j][k].lineLeft;
											cells[j][k].lineRight = baseCells[j][k].lineRight;
										}

									}
									recordedMoves = 0;
									recordedCols = 0;
									turnTimer = 0;
									buildingBoard = true;
									for (int j = 0; j < 40; j++) {
										moveRows[j] = 0;
										moveCols[j] = 0;
										moveOrder[j] = 200;
									}
									pendingDrop = false;
									bestScore = 200;
									dropX = 0;
									dropY = 0;
								}

							} else if (gameState == 12) {

								if (hitCount > 0) {
									skipFrame = true;
									lastWon = true;
								}
								hitCount = 0; 
								// Finds the next box with at most one side, resuming from
								// (scanCol, scanRow). Its top-left dot becomes (pathCol, curY) and
								// the resume point moves past it. o becomes 64 once the scan has
								// reached box (7, 7).
								if (!pathActive) {

									int o = 0;
									int j, k;
									for (j = scanCol; j < cells.length - 1; j++) {
										for (k = scanRow; k < cells.length - 1; k++) {
											if (k == 7) {
												scanRow = 0;
												scanCol++;
											}
											if (j >= 7 && k >= 7) {
												o = 64;
											}
											int l = countSides(j, k);

											if (l == 1 || l == 0) {
												pathCol = j;
												curY = k;
												if (k >= 7 && j >= 7) {
													o=64;
												} else if (k == 7 && j < 7) {
													scanCol = j + 1;
													scanRow = 0;

												}

												else if (!(k < 7) || !(j < 7) && !(j == 7)) {

												} else {
													scanCol = j;
													scanRow = k + 1;
												}
												j =cells.length;
												k =cells.length;       
												pathActive = true;
												pathStepped = false;
											}

										}
									}
									// After box (7,7), a bestScore above 1 sends the computer to
									// state 10 with a fresh forward pass to compare sacrifices. A
									// bestScore of 1 or less goes straight to state 11: the
									// records are still unused at 200, which exceeds it, so the
									// probe line is drawn.
									if (o == 64) {
										System.out.println("pntx:" + dropX + "pnty:" + dropY + "pntscr:" + dropDir);
										System.out.println(bestScore + "final score");
										if (bestScore > 1) {

											buildingBoard = true;
											gameState = 10;
										} else {
											gameState = 11;

										}
										pathActive = false;
									}
								}

								// Each round places the next untried side of the probe box on
								// cells, in the order left, right, bottom, top, and resets
								// turnTimer for its chain. When no side is left, every nonzero
								// score at or below bestScore replaces it, so a later side wins a
								// tie, and its line is kept in dropX, dropY and dropDir.
								if (!pathStepped) {

									if (pathActive) {

										if (!cells[pathCol][curY + 1].lineUp && !leftUsed) {
											candidateIndex = 0;
											cells[pathCol][curY + 1].placeEdge(pathCol * cellWidth, curY * cellHeight + cellHeight, pathCol * cellWidth, curY * cellHeight);
											leftUsed = true;
											pathStepped = true;
											pathDone = false;
											turnTimer = 0;
										} else if (!cells[pathCol + 1][curY].lineDown && !rightUsed) {
											candidateIndex = 1;
											cells[pathCol + 1][curY].placeEdge(pathCol * cellWidth + cellWidth, curY * cellHeight, pathCol * cellWidth + cellWidth, curY * cellHeight + cellHeight);
											rightUsed = true;
											pathStepped = true;
											pathDone = false;
											turnTimer = 0;
										} else if (!cells[pathCol + 1][curY + 1].lineLeft && !bottomUsed) {
											candidateIndex = 2;
											cells[pathCol + 1][curY + 1].placeEdge(pathCol * cellWidth + cellWidth, curY * cellHeight + cellHeight, pathCol * cellWidth, curY * cellHeight + cellHeight);
											bottomUsed = true;
											pathStepped = true;
											pathDone = false;
											turnTimer = 0;
										} else if (!cells[pathCol][curY].lineRight && !topUsed) {
											candidateIndex = 3;
											cells[pathCol][curY].placeEdge(pathCol * cellWidth, curY * cellHeight, pathCol * cellWidth + cellWidth, curY * cellHeight);
											topUsed = true;
											pathStepped = true;
											pathDone = false;
											turnTimer = 0;
										} else {

											for (int m = 0; m < 4; m++) {
												if (candidateScores[m] <= bestScore && candidateScores[m] != 0) {
													bestScore = candidateScores[m];

													if (m == 0) {
														dropX = pathCol;
														dropY = curY + 1;
														dropDir = 0;
													} else if (m == 1) {
														dropX = pathCol + 1;
														dropY = curY;
														dropDir = 1;
													} else if (m == 2) {
														dropX = pathCol + 1;
														dropY = curY + 1;
														dropDir = 2;
													} else if (m == 3) {
														dropX = pathCol;
														dropY = curY;
														dropDir = 3;
													}
												}
											}

											// Clearing the scores and side flags prepares the next
											// box, and pathActive false makes the next frame
											// search for one.
											for (int m = 0; m < 4; m++) candidateScores[m] = 0;
											candidateIndex = -1;
											pathActive = false;
											pathStepped = true;
											pathDone = true;
											leftUsed = false;
											rightUsed = false;
											bottomUsed = false;
											topUsed = false;
										}

									}
								}

								// Plays one step of the player's chain after the probe: the first
								// box with three sides is completed, and the count is stored in
								// the probed side's score. counter counts boxes without three
								// sides and reaches 64 only when none is left. Then cells is
								// restored, and pathStepped false lets the next side be tried.
								if (!pathDone) {
									int counter = 0;
									for (int j = 0; j < cells.length - 1; j++) {
										for (int k = 0; k < cells.length - 1; k++) {
											int sides = countSides(j, k);
											if (sides == 3) {
												turnTimer++;
												candidateScores[candidateIndex] = turnTimer;
												int p, q;
												p = j;
												q = k;
												j = cells.length; 
												k = cells.length;
												placeRandomEdge(sides, p * cellWidth, q * cellHeight);
											} else {
												counter++;
											}

										}
									}
									if (counter >= 64) {
										pathDone = true;
										pathStepped = false;
										for (int j = 0; j < cells.length; j++) {
											for (int k = 0; k < cells.length; k++) {
												cells[j][k].owner = baseCells[j][k].owner;
												cells[j][k].lineDown = baseCells[j][k].lineDown;
												cells[j][k].lineUp = baseCells[j][k].lineUp;
												cells[j][k].lineLeft = baseCells[j][k].lineLeft;
												cells[j][k].lineRight = baseCells[j][k].lineRight;
											}

										}
									}
								}
							}
						} else if (gameMode == 0) {
							// Between two players the cursor dot is drawn without blinking; the
							// preview uses the same offsets as above.
							if (cursorPhase == 0) {
								g.drawImage(redImage2, cursorX + 4, cursorY + 36, 20);
							} else {
								g.drawImage(redImage2, cursorX + 4, cursorY + 36, 20);
							}

							if (cursorPhase == 1) {
								if (fromX == targetX) {
									if (fromY < targetY) {
										g.drawImage(blueVImage, fromX + 7, fromY + 44, 20);
									} else {
										g.drawImage(blueVImage, fromX + 7, fromY + 24, 20);
									}
								} else if (fromY == targetY) {
									if (fromX < targetX) {
										g.drawImage(blueHImage, fromX + 12, fromY + 39, 20);
									} else {
										g.drawImage(blueHImage, fromX - 8, fromY + 39, 20);
									}
								}
							}

						}

						// Scores and filledCount are rebuilt from scratch every frame.
						playerScore = 0;
						opponentScore = 0;
						filledCount = 0;
						for (int i = 0; i < cells.length; i++) {
							for (int j = 0; j < cells.length; j++) {

								// Each vertical line is drawn from its lower dot's lineUp and
								// skipped on row 0. Each horizontal line is drawn from its left
								// dot's lineRight and skipped on column 8. For example, the line
								// between dots (2,3) and (2,4) is drawn at (2*20+7, 4*20+24) =
								// (47, 104).
								if (baseCells[i][j].lineUp && j != 0 && (i >= 0 && i <= 10)) {
									g.drawImage(blueVImage, i * cellWidth + 7, j * cellHeight + 24, 20);
								}

								if (baseCells[i][j].lineDown && j != 8 && (i >= 0 && i <= 8) && baseCells[i][j].lineLeft && i != 0 && (j >= 0 && j <= 8)) {
									g.drawImage(blueHImage, i * cellWidth - 8, j * cellHeight + 39, 20);
								}

								if (baseCells[i][j].lineRight && i != 8 && (j >= 0 && j <= 8)) {
									g.drawImage(blueHImage, i * cellWidth + 12, j * cellHeight + 39, 20);
								}

							}
						}

						// The last line is drawn in red only on turns 0, 1 and 7, at the same
						// offsets as the preview.
						if (gameState == 0 || gameState == 1 || gameState == 7) {
							if (startX == endX) {
								if (startY < endY) {
									g.drawImage(redVImage, startX + 7, startY + 44, 20);
								} else {
									g.drawImage(redVImage, startX + 7, startY + 24, 20);
								}
							} else if (startY == endY) {
								if (startX < endX) {
									g.drawImage(redHImage, startX + 12, startY + 39, 20);
								} else {
									g.drawImage(redHImage, startX - 8, startY + 39, 20);
								}
							}
						}

						// filledCount counts full boxes on cells, while owner and animation come
						// from baseCells. Owner 0 scores playerScore against the computer but
						// opponentScore between two players; owner 1 is the reverse.
						for (int i = 0; i < cells.length - 1; i++) {
							for (int j = 0; j < cells.length - 1; j++) {
								int sides = countSides(i, j);
								if (sides == 4) {
									filledCount++;
								}

								if (baseCells[i][j].owner == 0) {

									if (gameMode == 0) {
										opponentScore++;
									} else {
										playerScore++;
									}

									// A new box plays a 20-frame animation. It shows frames 0, 1,
									// 2 and 3, holds 3 through frameCount 8 and 4 through 17, then
									// steps back to 3 and 2. At frameCount 20 it is marked filled
									// and shows frame 1 from then on.
									if (!baseCells[i][j].filled) {
										g.drawImage(manImages[baseCells[i][j].frameIndex], i * cellWidth + 4 + manOffsetX[baseCells[i][j].frameIndex], j * cellHeight + 36 + manOffsetY[baseCells[i][j].frameIndex], 20);
										baseCells[i][j].frameCount++;
										if (baseCells[i][j].frameCount < 4) {
											baseCells[i][j].frameIndex++;
										}

										if (baseCells[i][j].frameCount >= 4) {
											if (baseCells[i][j].frameCount < 9) {
												baseCells[i][j].frameIndex = 3;
											} else if (baseCells[i][j].frameCount <= 17) {
												baseCells[i][j].frameIndex = 4;
											}

											if (baseCells[i][j].frameCount > 17) {
												baseCells[i][j].frameIndex--;
											}
											if (baseCells[i][j].frameCount > 19) {
												baseCells[i][j].filled = true;
												baseCells[i][j].frameIndex = 0;
												baseCells[i][j].frameCount = 0;
											}
										}

									} else {
										g.drawImage(manImages[1], i * cellWidth + manOffsetX[1] + 4, j * cellHeight + manOffsetY[1] + 36, 20);
									}

								} else if (baseCells[i][j].owner == 1) {
									if (gameMode == 0) {
										playerScore++;
									} else {
										opponentScore++;
									}

									if (gameMode == 0) {

										// Second-player boxes use the same schedule, in the woman
										// or man frames by characterIndex.
										if (!baseCells[i][j].filled) {
											if (characterIndex == 1) {
												g.drawImage(womanImages[baseCells[i][j].frameIndex], i * cellWidth + 4 + womanOffsetX[baseCells[i][j].frameIndex], j * cellHeight + 36 + womanOffsetY[baseCells[i][j].frameIndex], 20);
											} else if (characterIndex == 0) {
												g.drawImage(manImages[baseCells[i][j].frameIndex], i * cellWidth + 4 + manOffsetX[baseCells[i][j].frameIndex], j * cellHeight + 36 + manOffsetY[baseCells[i][j].frameIndex], 20);
											}
											baseCells[i][j].frameCount++;

											if (baseCells[i][j].frameCount < 4) {
												baseCells[i][j].frameIndex++;
											}

											if (baseCells[i][j].frameCount >= 4) {
												if (baseCells[i][j].frameCount < 9) {
													baseCells[i][j].frameIndex = 3;
												} else if (baseCells[i][j].frameCount <= 17) {
													baseCells[i][j].frameIndex = 4;
												}
												if (baseCells[i][j].frameCount > 17) {
													baseCells[i][j].frameIndex--;
												}

												if (baseCells[i][j].frameCount > 19) {
													baseCells[i][j].filled = true;
													baseCells[i][j].frameIndex = 0;
													baseCells[i][j].frameCount = 0;
												}
											}
										} else {
											if (characterIndex == 1) {
												g.drawImage(womanImages[1], i * cellWidth + womanOffsetX[1] + 4, j * cellHeight + womanOffsetY[1] + 36, 20);
											} else if (characterIndex == 0) {
												g.drawImage(manImages[1], i * cellWidth + manOffsetX[1] + 4, j * cellHeight + manOffsetY[1] + 36, 20);
											}
										}
									} else if (gameMode == 1) {
										// Computer boxes on levels 1 to 4 use a 14-frame animation
										// over the four comp frames. Each step of frameIndex moves
										// the image 2 pixels up and left; for example, index 3
										// draws at (i*20+8, j*20+38). After frameCount 13 the box
										// is filled and shows oppImage.
										if (levelIndex < 5) {
											if (!baseCells[i][j].filled) {
												g.drawImage(compImages[baseCells[i][j].frameIndex], i * cellWidth + 14 - baseCells[i][j].frameIndex * 2, j * cellHeight + 44 - baseCells[i][j].frameIndex * 2, 20);
												baseCells[i][j].frameCount++;
												if (baseCells[i][j].frameCount < 4) {
													baseCells[i][j].frameIndex++;
												}

												if (baseCells[i][j].frameCount >= 4) {
													if (baseCells[i][j].frameCount > 13) {
														baseCells[i][j].frameIndex--;
													}
													if (baseCells[i][j].frameIndex < 1) {
														baseCells[i][j].frameIndex = 1;
													}
													if (baseCells[i][j].frameCount > 13) {
														baseCells[i][j].filled = true;
														baseCells[i][j].frameIndex = 0;
														baseCells[i][j].frameCount = 0;
													}
												}

											} else {
												g.drawImage(oppImage, i * cellWidth + 14 - 4, j * cellHeight + 44 - 3, 20);
											}
										} else if (levelIndex == 5) {
											// The level-5 opponent's boxes use the woman frames on
											// the 20-frame schedule.
											if (!baseCells[i][j].filled) {
												g.drawImage(womanImages[baseCells[i][j].frameIndex], i * cellWidth + 4 + womanOffsetX[baseCells[i][j].frameIndex], j * cellHeight + 36 + womanOffsetY[baseCells[i][j].frameIndex], 20);
												baseCells[i][j].frameCount++;
												if (baseCells[i][j].frameCount < 4) {
													baseCells[i][j].frameIndex++;
												}

												if (baseCells[i][j].frameCount >= 4) {
													if (baseCells[i][j].frameCount < 9) {
														baseCells[i][j].frameIndex = 3;
													} else if (baseCells[i][j].frameCount <= 17) {
														baseCells[i][j].frameIndex = 4;
													}
													if (baseCells[i][j].frameCount > 17) {
														baseCells[i][j].frameIndex--;
													}

													if (baseCells[i][j].frameCount > 19) {
														baseCells[i][j].filled = true;
														baseCells[i][j].frameIndex = 0;
														baseCells[i][j].frameCount = 0;
													}
												}
											} else {
												g.drawImage(womanImages[1], i * cellWidth + womanOffsetX[1] + 4, j * cellHeight + womanOffsetY[1] + 36, 20);
											}
										}
									}
								}
							}
						}
						// Anchor 20 is top-left and 24 is top-right, so playerScore starts at x 42
						// and opponentScore ends at x 135.
						g.setColor(0, 0, 0);
						g.drawString(playerScore + "", 42, 8, 20);
						g.drawString(opponentScore + "", 135, 8, 24);

						// Once all 64 boxes are closed outside lookahead, turnTimer counts 25
						// frames before the level ends. levelStage then leaves 0, so totalScore
						// gains this level's playerScore only once.
						if (filledCount >= 64 && gameState != 10 && gameState != 11 && gameState != 12) {
							turnTimer++;
							if (turnTimer >= 25) {

								if (gameMode == 1) {

									totalScore += playerScore;
									GameScreen.score = totalScore;
								}
								levelStage = 1;
								// Two-player games, level 5 and lost levels go to the result
								// screen (levelStage 2). A won or tied level goes on to the next
								// intro (levelStage 1).
								if (gameMode == 0 || levelIndex == 5 || opponentScore > playerScore) {
									levelStage = 2;
								}
							}

							// On level 5, winsImage covers the board while those frames count
							// down.
							if (levelIndex == 5) { 
								g.drawImage(winsImage, 88, 104, 17);
							}
						}

						// During lookahead, overImage covers the board once tickCounter is above
						// 20; until then placedPieces is cleared.
						if (gameState == 10 || gameState == 11 || gameState == 12) { 
							hitCount = 0;
							skipFrame = false;
							if (MenuScreen.tickCounter > 20) {
								g.setColor(0, 0, 0);
								g.drawImage(overImage, 88, 104, 17);
							} else {
								placedPieces = 0;
							}
						}

						// placedPieces returns to 0 whenever the player is on turn.
						if (gameState == 0) {
							placedPieces = 0;
						}

						// State 50 shows overImage for 21 frames, then returns the turn to state
						// 1. playerMoves is set to 1 so the pause test, whose threshold is at least
						// 10, does not fire again at once.
						if (gameState == 50) {
							hitCount = 0;
							skipFrame = false;
							g.setColor(0, 0, 0);
							g.drawImage(overImage, 88, 104, 17);
							waitFrames++;
							if (waitFrames > 20) {
								playerMoves = 1;
								gameState = 1;
							}
						}

					} else if (this.levelStage == 1) {
						// Between levels against the computer, the intro waits in state 100 for
						// fire. levelIndex here is one below the level about to be played, and
						// 'Level:' shows levelIndex + 1. Between two players, play starts at once.
						if (gameMode == 1) {
							levelMapImage = null;
							gameState = 100;
							try {
								if (MenuScreen.background == null) {
									MenuScreen.background = Image.createImage("/intro/bg.png");
								}

							} catch (Exception exception) {
							}
							g.drawImage(MenuScreen.background, 0, 0, 20);
							g.setFont(GameScreen.plainFont);
							g.setColor(5510158);
							if (levelIndex == 0) {
								g.drawString("Take on", 88, 18, 17);
								g.drawString("the King of", 88, 36, 17);
								g.drawString("Vaidor.", 88, 54, 17);

							} else if (levelIndex == 1) {

								g.drawString("Challenge the Supreme", 88, 18, 17);
								g.drawString("One of Sumerta. He has", 88, 36, 17);
								g.drawString("already captured", 88, 54, 17);
								g.drawString("3 provinces!", 88, 72, 17);
							} else if (levelIndex == 2) {
								g.drawString("Your Empire is growing!", 88, 18, 17);
								g.drawString("You must now defeat", 88, 36, 17);
								g.drawString("the powerful King of", 88, 54, 17);
								g.drawString("Salistasia. He has", 88, 72, 17);
								g.drawString("already captured", 88, 90, 17);
								g.drawString("4 provinces!", 88, 108, 17);
							} else if (levelIndex == 3) {
								g.drawString("Your Empire has become", 88, 18, 17);
								g.drawString("quite formidable.", 88, 36, 17);
								g.drawString("But you must now take", 88, 54, 17);
								g.drawString("on the powerful Ruler", 88, 72, 17);
								g.drawString("of Amarion. He has", 88, 90, 17);
								g.drawString("captured 5 provinces!", 88, 108, 17);
							} else if (levelIndex == 4) {
								g.drawString("Your Empire is truly", 88, 18, 17);
								g.drawString("a force to be reckoned", 88, 36, 17);
								g.drawString("with! But it shall never", 88, 54, 17);
								g.drawString("be supreme unless", 88, 72, 17);
								g.drawString("you defeat the", 88, 90, 17);
								g.drawString("formidable Queen of", 88, 108, 17);
								g.drawString("Purtania.", 88, 126, 17);

							}

							g.setFont(GameScreen.boldFont);
							g.drawString("Level: " + (levelIndex + 1), 27, 174, 20);
							g.drawString("Score: " + totalScore, 151, 174, 24);
							g.drawImage(MenuScreen.pressImage, 88, 204, 33);
						} else if (gameMode == 0) {
							levelStage = 0;
						}

					} else if (this.levelStage == 2) {
						// resultFrame rises every second frame and stops at 19, after about 38
						// frames. From 14 the result picture and the prompt are shown: overImage2
						// if playerScore is at least opponentScore, otherwise loseImage. Fire is
						// accepted only at 19.
						if (tickCount % 2 == 0) {
							resultFrame++;
						}
						tickCount++;
						if (resultFrame >= 19) {
							resultFrame = 19;

						}
						if (gameMode == 1) {
							if (resultFrame >= 14 && resultFrame <= 19) {
								try {
									bgImage1 = null;
									bgImage2 = null;
									bgImage3 = null;
									if (overImage2 == null) {
										overImage2 = Image.createImage("/game/over.png");
									}

								} catch (Exception exception) {
								}

								if (playerScore >= opponentScore) {
									g.drawImage(overImage2, 0, 0, 20);
								} else {
									g.drawImage(loseImage, 88, 104, 17);
								}

								if (resultFrame >= 14) {

									g.drawImage(MenuScreen.pressImage, 88, 204, 33);
								}
							}

						}
					}
					// Clears skipFrame at the end of each unpaused frame.
					if (skipFrame) {
						skipFrame = false;
						return;
					}
				} else if (GameScreen.paused == true) {
					// While paused nothing advances; only a PAUSED bar is drawn across the middle.
					g.setColor(0, 0, 0);
					g.fillRect(0, 94, 176, 22);
					g.setFont(GameScreen.boldFont);
					g.setColor(255, 255, 255);
					g.drawString("PAUSED", 88, 97, 17);
				}
			}
		}
	}

	/**
	 * Each action has a negative and a positive key code. The number keys 2, 4, 5, 6 and 8 (codes
	 * 50, 52, 53, 54, 56) also act as up, left, fire, right and down. A key's effect depends on
	 * the menu flag, levelStage, gameState and cursorPhase.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			case -22:
			case 22: // pause toggle
				// paint draws PAUSED while GameScreen.paused is true.
				// It can only be toggled during play, not on the intro or result screens.
				if (!showLevelSelect && assetsLoaded && this.levelStage != 2 && this.levelStage != 1) {
					GameScreen.paused = !GameScreen.paused;
				}
				break;

			case -21:
			case 21: // back to menu
				// Outside the intro and result screens, this sets paused, which stops play from
				// advancing, and moves MenuScreen to state 3 and GameScreen to state 0.
				if (!showLevelSelect && this.levelStage != 2 && this.levelStage != 1) {
					GameScreen.paused = true;
					MenuScreen.screenState = 3;
					MenuScreen.subScreen = 0;
					MenuScreen.menuIndex = 0;
					GameScreen.screenState = 0;
				}
				break;

			case -20:
			case 20:
			case 53: // fire
				// Starts from the selected menu level, with levelIndex one below it, because the
				// intro shows levelIndex's text and fire there adds 1. For example, selecting
				// Level 3 gives levelIndex 2, the intro reads 'Level: 3', and play runs with
				// levelIndex 3.
				if (showLevelSelect) {
					levelIndex = GameScreen.levelIndex - 1;
					characterIndex = 1;
					showLevelSelect = false;
					reset();
				} else if (assetsLoaded && GameScreen.paused == false) {
					if ((gameState == 0 || gameState == 7) && this.levelStage == 0) {
						// First fire on a dot previews a line in the first free direction among
						// up, down, left and right. A dot with all four lines drawn, border flags
						// included, stays in phase 0.
						if (cursorPhase == 0) {
							fromX = cursorX;
							fromY = cursorY;
							targetX = fromX;
							if (cells[cursorX / cellWidth][cursorY / cellHeight].lineUp) {
								if (cells[cursorX / cellWidth][cursorY / cellHeight].lineDown) {
									if (cells[cursorX / cellWidth][cursorY / cellHeight].lineLeft) {
										targetY = cursorY;
										targetX = cursorX + cellWidth;
									} else {
										targetY = cursorY;
										targetX = cursorX - cellWidth;
									}
								} else {
									targetY = cursorY + cellHeight;
								}
							} else {
								targetY = cursorY - cellHeight;
							}
							if (cells[cursorX / cellWidth][cursorY / cellHeight].lineRight && cells[cursorX / cellWidth][cursorY / cellHeight].lineLeft && cells[cursorX / cellWidth][cursorY / cellHeight].lineUp && cells[cursorX / cellWidth][cursorY / cellHeight].lineDown) {
								cursorPhase = 0;
							} else {
								cursorPhase = 1;
							}
						} else if (cursorPhase == 1) {
							// Second fire places the previewed line through the cursor dot's Cell,
							// which is its start, because the cursor does not move in phase 1. The
							// phase-1 pickers always aim at an undrawn line.
							MenuScreen.soundPlayer.play();
							// A player move allows level 4 one new random pick in state 11. It
							// also counts toward playerMoves for the state-50 pause.
							randomPickUsed = false;
							cells[cursorX / cellWidth][cursorY / cellHeight].placeEdge(fromX, fromY, targetX, targetY);
							if (gameState == 0 || gameState == 7) {
								cursorPhase = 0;
							}
							// The move counts toward the state-50 pause and restarts its wait. The
							// line is marked red here because placeEdge clears the marks in state
							// 7.
							playerMoves++;
							waitFrames = 0;
							startX = fromX;
							endX = targetX;
							startY = fromY;
							endY = targetY;
						}
					} else if (gameState == 100 && this.levelStage == 1 && gameMode == 1) {
						// Fire on the intro starts the next level: reset clears the board and sets
						// levelStage to 1, then levelIndex rises and levelStage 0 begins play.
						reset();
						levelIndex++;
						// Reaching a level raises highestLevel, the highest menu level drawn without
						// a lock.
						if (GameScreen.highestLevel <= levelIndex) {
							GameScreen.highestLevel = levelIndex;
						}
						levelStage = 0;
					}

					// Once the result screen is complete, a two-player game returns to menu state
					// 2. A computer game goes to menu state 5, unless totalScore is below all five
					// stored high scores, in which case it goes to state 2.
					if (this.levelStage == 2 && resultFrame == 19) {
						if (gameMode == 0) {
							MenuScreen.screenState = 2;
							MenuScreen.subScreen = 0;
							MenuScreen.menuIndex = 0;
							GameScreen.screenState = 0;
							GameScreen.phase = 2;
						} else if (gameMode == 1) {
							if (HighScores.highScoreValues[0] > totalScore && HighScores.highScoreValues[1] > totalScore && HighScores.highScoreValues[2] > totalScore && HighScores.highScoreValues[3] > totalScore && HighScores.highScoreValues[4] > totalScore) {
								MenuScreen.screenState = 2;
								MenuScreen.subScreen = 0;
								MenuScreen.menuIndex = 0;
								GameScreen.screenState = 0;
								GameScreen.phase = 2;
							} else {
								MenuScreen.screenState = 5;
							}
							MenuScreen.menuIndex = 0;
							GameScreen.screenState = 0;
						}
					}
				}
				break;

			case -8:
				// Code -8 does nothing.
				break;

			case -6:
			case 6:
			case 56: // down
				if (showLevelSelect) {
					// The menu selection stays within 1 and highestLevel.
					GameScreen.levelIndex++;
					if (GameScreen.levelIndex >= GameScreen.highestLevel) {
						GameScreen.levelIndex = GameScreen.highestLevel;
					}
				} else if (gameState == 0 || gameState == 7) {
					// Phase 0 moves the cursor down a row and wraps from y 160 to 0.
					if (cursorPhase == 0) {
						MenuScreen.soundPlayer.play();
						cursorY += cellHeight;
						if (cursorY >= boardHeight) {
							cursorY = 0;
						}
					} else if (cursorPhase == 1) {
						// Phase 1 aims the preview down if that line is free, else up, else left,
						// else right.
						targetX = cursorX;
						if (cells[cursorX / cellWidth][cursorY / cellHeight].lineDown) {
							if (cells[cursorX / cellWidth][cursorY / cellHeight].lineUp) {
								if (cells[cursorX / cellWidth][cursorY / cellHeight].lineLeft) {
									targetY = cursorY;
									targetX = cursorX + cellWidth;
								} else {
									targetY = cursorY;
									targetX = cursorX - cellWidth;
								}
							} else {
								targetY = cursorY - cellHeight;
							}
						} else {
							targetY = cursorY + cellHeight;
						}
					}
				}
				break;

			case -5:
			case 5:
			case 54: // right
				if (gameState == 0 || gameState == 7) {
					// Phase 0 moves the cursor right and wraps from x 160 to 0. Phase 1 prefers
					// right, then left, then up, then down.
					if (cursorPhase == 0) {
						MenuScreen.soundPlayer.play();
						cursorX += cellWidth;
						if (cursorX >= boardWidth) {
							cursorX = 0;
						}
					} else if (cursorPhase == 1) {
						targetY = cursorY;
						if (cells[cursorX / cellWidth][cursorY / cellHeight].lineRight) {
							if (cells[cursorX / cellWidth][cursorY / cellHeight].lineLeft) {
								if (cells[cursorX / cellWidth][cursorY / cellHeight].lineUp) {
									targetX = cursorX;
									targetY = cursorY + cellHeight;
								} else {
									targetX = cursorX;
									targetY = cursorY - cellHeight;
								}
							} else {
								targetX = cursorX - cellWidth;
							}
						} else {
							targetX = cursorX + cellWidth;
						}
					}
				}
				break;

			case -2:
			case 2:
			case 52: // left
				if (gameState == 0 || gameState == 7) {
					// Phase 0 moves the cursor left and wraps from x 0 to 160. Phase 1 prefers
					// left, then right, then up, then down.
					if (cursorPhase == 0) {
						MenuScreen.soundPlayer.play();
						cursorX -= cellWidth;
						if (cursorX < 0) {
							cursorX = boardWidth - cellWidth;
						}
					} else if (cursorPhase == 1) {
						targetY = cursorY;
						if (cells[cursorX / cellWidth][cursorY / cellHeight].lineLeft) {
							if (cells[cursorX / cellWidth][cursorY / cellHeight].lineRight) {
								if (cells[cursorX / cellWidth][cursorY / cellHeight].lineUp) {
									targetX = cursorX;
									targetY = cursorY + cellHeight;
								} else {
									targetX = cursorX;
									targetY = cursorY - cellHeight;
								}
							} else {
								targetX = cursorX + cellWidth;
							}
						} else {
							targetX = cursorX - cellWidth;
						}
					}
				}
				break;

			case -1:
			case 1:
			case 50: // up
				if (showLevelSelect) {
					// On the menu the selection stops at 1. In play, phase 0 moves up and wraps
					// from y 0 to 160, and phase 1 prefers up, then down, then left, then right.
					GameScreen.levelIndex--;
					if (GameScreen.levelIndex <= 1) {
						GameScreen.levelIndex = 1;
					}
				} else if (gameState == 0 || gameState == 7) {
					if (cursorPhase == 0) {
						MenuScreen.soundPlayer.play();
						cursorY -= cellHeight;
						if (cursorY < 0) {
							cursorY = boardHeight - cellHeight;
						}
					} else if (cursorPhase == 1) {
						targetX = cursorX;
						if (cells[cursorX / cellWidth][cursorY / cellHeight].lineUp) {
							if (cells[cursorX / cellWidth][cursorY / cellHeight].lineDown) {
								if (cells[cursorX / cellWidth][cursorY / cellHeight].lineLeft) {
									targetY = cursorY;
									targetX = cursorX + cellWidth;
								} else {
									targetY = cursorY;
									targetX = cursorX - cellWidth;
								}
							} else {
								targetY = cursorY + cellHeight;
							}
						} else {
							targetY = cursorY - cellHeight;
						}
					}
				}
				break;

			default:
				// '*' key cancels the current edge selection
				if (keyCode == 42) {
					cursorPhase = 0;
				}
				break;
		}
	}
}
