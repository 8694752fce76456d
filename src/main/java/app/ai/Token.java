/*
 * Keeps one game token's board index, image, size and tint, and turns that index into screen
 * coordinates for drawing. A caller runs setup or setupAfterMove. These read flags from the Pawn,
 * choose a black rectangle on the final path or a colored circle elsewhere, start a looping alpha
 * tween, and then place the token through placeOnBoard or moveTo. Placement goes through
 * placeTrack for the 56-square main loop or placeFinal for the final slots. Each of those picks a
 * hard-coded coordinate table by exact GameConfig.screenWidth and falls back to a default table.
 * One of the setup methods must run before act, moveTo or placeOnBoard, because they use glow and
 * game.
 */
package app.ai;

import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.math.Vector2;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tween;
import app.tween.accessors.TokenAccessor;
import com.badlogic.gdx.graphics.Color;

public class Token {
	private final int maxSteps = 1000;
	private int position; // Positions 0-55 are the main spaces of the track.
						  // Final path spots are stored with 100 added to their index.
	private String colorName; // Either RED, BLUE, YELLOW, or GREEN.
	/**
	 * Supplies the flags that drive placement: inHomeRun, blocked, frozen, atHome and onMainTrack.
	 * Only the two setup methods assign it, so moveTo and placeOnBoard read whatever Pawn the last
	 * setup call passed in.
	 */
	private Pawn game;
	/**
	 * Replaced by a fresh manager on every startGlow or stopGlow call, so only the latest tween is
	 * advanced by act. It is null until one of the setup methods has run.
	 */
	private TweenManager glow;
	
	/** Holds the location of the token on the game board. */
	private Vector2 location = new Vector2();
	
	/**
	 * The black rectangle while on the final path, otherwise the circle for colorName. If
	 * colorName matches none of the four colors, the previous region stays.
	 */
	private com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion image;
	/**
	 * One sprite reused for every frame; draw resets its bounds and color each time, so nothing
	 * set on it elsewhere persists.
	 */
	private com.badlogic.gdx.graphics.g2d.Sprite sprite = new com.badlogic.gdx.graphics.g2d.Sprite();
	
	/**
	 * Chooses between placeFinal and placeTrack in moveTo and placeOnBoard. Only the two setup
	 * methods set it, each before it places the token.
	 */
	private boolean onFinalPath; // will be true if token has entered the homerun path

	/** Holds the width of the token. */
	private int width;

	/** Holds the height of the token. */
	private int height;
	
	/**
	 * White with half alpha at start. draw applies it on every frame, startGlow and stopGlow
	 * overwrite its alpha, and setTint swaps the whole object.
	 */
	private Color tint = new Color(1,1,1,0.5f);
	
	/**
	 * Returns the live object, not a copy, so a caller's changes to it show at the next draw.
	 */
	public Color getTint(){
		return tint;
	}
	/**
	 * Either a main-loop index 0-55 or a final slot plus 100. For example, RED's third final slot
	 * 58 is reported as 158.
	 */
	public int getPosition(){
		return position;
	}
	/**
	 * Records the final slot with 100 added and then sets location from the table for the current
	 * screen width. Only slots 14-19, 28-33, 42-47 and 56-61 have entries. Any other s still
	 * changes position but leaves location where it was.
	 */
	private void placeFinal(int s) {
		position = s+100;
		// Place the sprite on the board for final placement.  These positions
		// are at the end of the homerun path.
		int screenWidth = GameConfig.screenWidth;
		// Only these exact widths get their own table; any other width, larger or smaller, falls
		// to the default table, whose coordinates run up to about 1536 in y for the final slots.
		if (screenWidth == 480) {
			placeFinal480(s);
		} else if (screenWidth == 720) {
			placeFinal720(s);
		} else if (screenWidth == 1080) {
			placeFinal1080(s);
		} else if (screenWidth == 768) {
			placeFinal768(s);
		} else {
			placeFinalDefault(s);
		}
	}
	/**
	 * Four groups of six slots, each starting at its color's start square on the main loop: 14 for
	 * YELLOW, 28 for GREEN, 42 for BLUE, and 56 for RED, whose start is 0. The groups 14-19 and
	 * 42-47 form rows at y 876, moving toward the middle from left and right. The groups 28-33 and
	 * 56-61 form columns at x 684, moving toward the middle from top and bottom, with neighbours
	 * about 95 apart.
	 */
	private void placeFinalDefault(int s) {

		// Place the sprite on the board for final placement.  These positions
		// are at the end of the homerun path.

		switch (s) { // Used to place the tokens on the final path
		case 14:
			location.x = 106;
			location.y = 876;
			break;
		case 15:
			location.x = 201;
			location.y = 876;
			break;
		case 16:
			location.x = 296;
			location.y = 876;
			break;
		case 17:
			location.x = 392;
			location.y = 876;
			break;
		case 18:
			location.x = 487;
			location.y = 876;
			break;
		case 19:
			location.x = 582;
			location.y = 876;
			break;
		case 28:
			location.x = 684;
			location.y = 298;
			break;
		case 29:
			location.x = 684;
			location.y = 393;
			break;
		case 30:
			location.x = 684;
			location.y = 488;
			break;
		case 31:
			location.x = 684;
			location.y = 583;
			break;
		case 32:
			location.x = 684;
			location.y = 679;
			break;
		case 33:
			location.x = 684;
			location.y = 774;
			break;
		case 42:
			location.x = 1344;
			location.y = 876;
			break;
		case 43:
			location.x = 1249;
			location.y = 876;
			break;
		case 44:
			location.x = 1154;
			location.y = 876;
			break;
		case 45:
			location.x = 1058;
			location.y = 876;
			break;
		case 46:
			location.x = 963;
			location.y = 876;
			break;
		case 47:
			location.x = 868;
			location.y = 876;
			break;
		case 56:
			location.x = 684;
			location.y = 1536;
			break;
		case 57:
			location.x = 684;
			location.y = 1441;
			break;
		case 58:
			location.x = 684;
			location.y = 1346;
			break;
		case 59:
			location.x = 684;
			location.y = 1250;
			break;
		case 60:
			location.x = 684;
			location.y = 1155;
			break;
		case 61:
			location.x = 684;
			location.y = 1059;
			break;
		}

	}
	/**
	 * Same slot numbers and layout as the default table, scaled down with neighbouring slots about
	 * 30 apart.
	 */
	private void placeFinal480(int s) {
		switch (s) { // Used to place the tokens on the final path
		case 14:
			location.x = 33;
			location.y = 274;
			break;
		case 15:
			location.x = 63;
			location.y = 274;
			break;
		case 16:
			location.x = 93;
			location.y = 274;
			break;
		case 17:
			location.x = 123;
			location.y = 274;
			break;
		case 18:
			location.x = 152;
			location.y = 274;
			break;
		case 19:
			location.x = 182;
			location.y = 274;
			break;
		case 28:
			location.x = 214;
			location.y = 93;
			break;
		case 29:
			location.x = 214;
			location.y = 123;
			break;
		case 30:
			location.x = 214;
			location.y = 153;
			break;
		case 31:
			location.x = 214;
			location.y = 183;
			break;
		case 32:
			location.x = 214;
			location.y = 213;
			break;
		case 33:
			location.x = 214;
			location.y = 242;
			break;
		case 42:
			location.x = 420;
			location.y = 274;
			break;
		case 43:
			location.x = 390;
			location.y = 274;
			break;
		case 44:
			location.x = 360;
			location.y = 274;
			break;
		case 45:
			location.x = 330;
			location.y = 274;
			break;
		case 46:
			location.x = 301;
			location.y = 274;
			break;
		case 47:
			location.x = 271;
			location.y = 274;
			break;
		case 56:
			location.x = 214;
			location.y = 480;
			break;
		case 57:
			location.x = 214;
			location.y = 450;
			break;
		case 58:
			location.x = 214;
			location.y = 420;
			break;
		case 59:
			location.x = 214;
			location.y = 390;
			break;
		case 60:
			location.x = 214;
			location.y = 361;
			break;
		case 61:
			location.x = 214;
			location.y = 331;
			break;
		}
	}
	/**
	 * Same slot numbers and layout, with neighbouring slots about 44 apart.
	 */
	private void placeFinal720(int s) {
		switch (s) { // Used to place the tokens on the final path
		case 14:
			location.x = 50;
			location.y = 410;
			break;
		case 15:
			location.x = 94;
			location.y = 410;
			break;
		case 16:
			location.x = 139;
			location.y = 410;
			break;
		case 17:
			location.x = 183;
			location.y = 410;
			break;
		case 18:
			location.x = 228;
			location.y = 410;
			break;
		case 19:
			location.x = 272;
			location.y = 410;
			break;
		case 28:
			location.x = 320;
			location.y = 139;
			break;
		case 29:
			location.x = 320;
			location.y = 184;
			break;
		case 30:
			location.x = 320;
			location.y = 228;
			break;
		case 31:
			location.x = 320;
			location.y = 273;
			break;
		case 32:
			location.x = 320;
			location.y = 318;
			break;
		case 33:
			location.x = 320;
			location.y = 362;
			break;
		case 42:
			location.x = 629;
			location.y = 410;
			break;
		case 43:
			location.x = 585;
			location.y = 410;
			break;
		case 44:
			location.x = 540;
			location.y = 410;
			break;
		case 45:
			location.x = 496;
			location.y = 410;
			break;
		case 46:
			location.x = 451;
			location.y = 410;
			break;
		case 47:
			location.x = 406;
			location.y = 410;
			break;
		case 56:
			location.x = 320;
			location.y = 720;
			break;
		case 57:
			location.x = 320;
			location.y = 675;
			break;
		case 58:
			location.x = 320;
			location.y = 631;
			break;
		case 59:
			location.x = 320;
			location.y = 586;
			break;
		case 60:
			location.x = 320;
			location.y = 542;
			break;
		case 61:
			location.x = 320;
			location.y = 497;
			break;
		}
	}

	/**
	 * Same slot numbers and layout, with neighbouring slots about 47 apart.
	 */
	private void placeFinal768(int s) {
		switch (s) { // Used to place the tokens on the final path
		case 14:
			location.x = 53;
			location.y = 438;
			break;
		case 15:
			location.x = 101;
			location.y = 438;
			break;
		case 16:
			location.x = 148;
			location.y = 438;
			break;
		case 17:
			location.x = 196;
			location.y = 438;
			break;
		case 18:
			location.x = 243;
			location.y = 438;
			break;
		case 19:
			location.x = 291;
			location.y = 438;
			break;
		case 28:
			location.x = 342;
			location.y = 149;
			break;
		case 29:
			location.x = 342;
			location.y = 197;
			break;
		case 30:
			location.x = 342;
			location.y = 244;
			break;
		case 31:
			location.x = 342;
			location.y = 292;
			break;
		case 32:
			location.x = 342;
			location.y = 340;
			break;
		case 33:
			location.x = 342;
			location.y = 387;
			break;
		case 42:
			location.x = 672;
			location.y = 438;
			break;
		case 43:
			location.x = 625;
			location.y = 438;
			break;
		case 44:
			location.x = 577;
			location.y = 438;
			break;
		case 45:
			location.x = 529;
			location.y = 438;
			break;
		case 46:
			location.x = 482;
			location.y = 438;
			break;
		case 47:
			location.x = 434;
			location.y = 438;
			break;
		case 56:
			location.x = 342;
			location.y = 768;
			break;
		case 57:
			location.x = 342;
			location.y = 721;
			break;
		case 58:
			location.x = 342;
			location.y = 673;
			break;
		case 59:
			location.x = 342;
			location.y = 625;
			break;
		case 60:
			location.x = 342;
			location.y = 578;
			break;
		case 61:
			location.x = 342;
			location.y = 530;
			break;
		}
	}
	/**
	 * Same slot numbers and layout, with neighbouring slots about 67 apart.
	 */
	private void placeFinal1080(int s) {
		switch (s) { // Used to place the tokens on the final path
		case 14:
			location.x = 75;
			location.y = 615;
			break;
		case 15:
			location.x = 142;
			location.y = 615;
			break;
		case 16:
			location.x = 209;
			location.y = 615;
			break;
		case 17:
			location.x = 276;
			location.y = 615;
			break;
		case 18:
			location.x = 343;
			location.y = 615;
			break;
		case 19:
			location.x = 409;
			location.y = 615;
			break;
		case 28:
			location.x = 481;
			location.y = 209;
			break;
		case 29:
			location.x = 481;
			location.y = 276;
			break;
		case 30:
			location.x = 481;
			location.y = 343;
			break;
		case 31:
			location.x = 481;
			location.y = 410;
			break;
		case 32:
			location.x = 481;
			location.y = 477;
			break;
		case 33:
			location.x = 481;
			location.y = 544;
			break;
		case 42:
			location.x = 945;
			location.y = 615;
			break;
		case 43:
			location.x = 878;
			location.y = 615;
			break;
		case 44:
			location.x = 812;
			location.y = 615;
			break;
		case 45:
			location.x = 745;
			location.y = 615;
			break;
		case 46:
			location.x = 678;
			location.y = 615;
			break;
		case 47:
			location.x = 611;
			location.y = 615;
			break;
		case 56:
			location.x = 481;
			location.y = 1080;
			break;
		case 57:
			location.x = 481;
			location.y = 1013;
			break;
		case 58:
			location.x = 481;
			location.y = 946;
			break;
		case 59:
			location.x = 481;
			location.y = 879;
			break;
		case 60:
			location.x = 481;
			location.y = 812;
			break;
		case 61:
			location.x = 481;
			location.y = 745;
			break;
		}
	}
	/**
	 * Unlike placeFinal, stores s unchanged, so getPosition returns 0-55 on the main loop. The
	 * callers wrap indexes past 55 before calling.
	 */
	private void placeTrack(int s) {
		position = s;
		// Place the sprite on the board
		int screenWidth = GameConfig.screenWidth;
		// Same width dispatch as placeFinal; an index outside 0-55 matches no case in any table
		// and leaves location unchanged.
		if (screenWidth == 480) {
			placeTrack480(s);
		} else if (screenWidth == 720) {
			placeTrack720(s);
		} else if (screenWidth == 1080) {
			placeTrack1080(s);
		} else if (screenWidth == 768) {
			placeTrack768(s);
		} else {
			placeTrackDefault(s);
		}

	}
		/**
		 * A closed loop of 56 squares. From 0 at (582,1630) it climbs a column, runs left along a
		 * row, turns through 13 and right again, then up to 26. It crosses through 27 to 28, comes
		 * down, runs right to 40, turns through 41, and heads back left. Squares 49-54 climb down
		 * the last column, and 55 sits between 54 and 0, so index 55 is followed by 0. The four
		 * middle squares 13, 27, 41 and 55 each sit just before a color's start square.
		 */
		private void placeTrackDefault(int s) {
		switch (s) {
		case 0:
			location.x = 582;
			location.y = 1630;
			break;
		case 1:
			location.x = 582;
			location.y = 1536;
			break;
		case 2:
			location.x = 582;
			location.y = 1441;
			break;
		case 3:
			location.x = 582;
			location.y = 1346;
			break;
		case 4:
			location.x = 582;
			location.y = 1250;
			break;
		case 5:
			location.x = 582;
			location.y = 1155;
			break;
		case 6:
			location.x = 582;
			location.y = 1060;
			break;
		case 7:
			location.x = 487;
			location.y = 1060;
			break;
		case 8:
			location.x = 392;
			location.y = 1060;
			break;
		case 9:
			location.x = 297;
			location.y = 1060;
			break;
		case 10:
			location.x = 201;
			location.y = 1060;
			break;
		case 11:
			location.x = 106;
			location.y = 1060;
			break;
		case 12:
			location.x = 12;
			location.y = 1060;
			break;
		case 13:
			location.x = 12;
			location.y = 916;
			break;
		case 14:
			location.x = 12;
			location.y = 774;
			break;
		case 15:
			location.x = 106;
			location.y = 774;
			break;
		case 16:
			location.x = 201;
			location.y = 774;
			break;
		case 17:
			location.x = 296;
			location.y = 774;
			break;
		case 18:
			location.x = 392;
			location.y = 774;
			break;
		case 19:
			location.x = 487;
			location.y = 774;
			break;
		case 20:
			location.x = 582;
			location.y = 774;
			break;
		case 21:
			location.x = 582;
			location.y = 679;
			break;
		case 22:
			location.x = 582;
			location.y = 583;
			break;
		case 23:
			location.x = 582;
			location.y = 488;
			break;
		case 24:
			location.x = 582;
			location.y = 393;
			break;
		case 25:
			location.x = 582;
			location.y = 298;
			break;
		case 26:
			location.x = 582;
			location.y = 204;
			break;
		case 27:
			location.x = 725;
			location.y = 204;
			break;
		case 28:
			location.x = 868;
			location.y = 204;
			break;
		case 29:
			location.x = 868;
			location.y = 298;
			break;
		case 30:
			location.x = 868;
			location.y = 393;
			break;
		case 31:
			location.x = 868;
			location.y = 488;
			break;
		case 32:
			location.x = 868;
			location.y = 583;
			break;
		case 33:
			location.x = 868;
			location.y = 679;
			break;
		case 34:
			location.x = 868;
			location.y = 774;
			break;
		case 35:
			location.x = 963;
			location.y = 774;
			break;
		case 36:
			location.x = 1058;
			location.y = 774;
			break;
		case 37:
			location.x = 1154;
			location.y = 774;
			break;
		case 38:
			location.x = 1249;
			location.y = 774;
			break;
		case 39:
			location.x = 1344;
			location.y = 774;
			break;
		case 40:
			location.x = 1438;
			location.y = 774;
			break;
		case 41:
			location.x = 1438;
			location.y = 916;
			break;
		case 42:
			location.x = 1438;
			location.y = 1060;
			break;
		case 43:
			location.x = 1344;
			location.y = 1060;
			break;
		case 44:
			location.x = 1249;
			location.y = 1060;
			break;
		case 45:
			location.x = 1154;
			location.y = 1060;
			break;
		case 46:
			location.x = 1058;
			location.y = 1060;
			break;
		case 47:
			location.x = 963;
			location.y = 1060;
			break;
		case 48:
			location.x = 868;
			location.y = 1060;
			break;
		case 49:
			location.x = 868;
			location.y = 1155;
			break;
		case 50:
			location.x = 868;
			location.y = 1250;
			break;
		case 51:
			location.x = 868;
			location.y = 1346;
			break;
		case 52:
			location.x = 868;
			location.y = 1441;
			break;
		case 53:
			location.x = 868;
			location.y = 1536;
			break;
		case 54:
			location.x = 868;
			location.y = 1630;
			break;
		case 55:
			location.x = 725;
			location.y = 1630;
			break;
		}
	}

	/**
	 * The same 56-square loop as the default table for a 480-wide screen, with neighbouring
	 * squares about 30 apart.
	 */
	private void placeTrack480(int s) {
		switch (s) {
		case 0:
			location.x = 182;
			location.y = 509;
			break;
		case 1:
			location.x = 182;
			location.y = 480;
			break;
		case 2:
			location.x = 182;
			location.y = 450;
			break;
		case 3:
			location.x = 182;
			location.y = 420;
			break;
		case 4:
			location.x = 182;
			location.y = 391;
			break;
		case 5:
			location.x = 182;
			location.y = 361;
			break;
		case 6:
			location.x = 182;
			location.y = 331;
			break;
		case 7:
			location.x = 152;
			location.y = 331;
			break;
		case 8:
			location.x = 122;
			location.y = 331;
			break;
		case 9:
			location.x = 93;
			location.y = 331;
			break;
		case 10:
			location.x = 63;
			location.y = 331;
			break;
		case 11:
			location.x = 33;
			location.y = 331;
			break;
		case 12:
			location.x = 4;
			location.y = 331;
			break;
		case 13:
			location.x = 4;
			location.y = 286;
			break;
		case 14:
			location.x = 4;
			location.y = 242;
			break;
		case 15:
			location.x = 33;
			location.y = 242;
			break;
		case 16:
			location.x = 63;
			location.y = 242;
			break;
		case 17:
			location.x = 93;
			location.y = 242;
			break;
		case 18:
			location.x = 122;
			location.y = 242;
			break;
		case 19:
			location.x = 152;
			location.y = 242;
			break;
		case 20:
			location.x = 182;
			location.y = 242;
			break;
		case 21:
			location.x = 182;
			location.y = 212;
			break;
		case 22:
			location.x = 182;
			location.y = 182;
			break;
		case 23:
			location.x = 182;
			location.y = 152;
			break;
		case 24:
			location.x = 182;
			location.y = 123;
			break;
		case 25:
			location.x = 182;
			location.y = 93;
			break;
		case 26:
			location.x = 182;
			location.y = 64;
			break;
		case 27:
			location.x = 226;
			location.y = 64;
			break;
		case 28:
			location.x = 271;
			location.y = 64;
			break;
		case 29:
			location.x = 271;
			location.y = 93;
			break;
		case 30:
			location.x = 271;
			location.y = 123;
			break;
		case 31:
			location.x = 271;
			location.y = 152;
			break;
		case 32:
			location.x = 271;
			location.y = 182;
			break;
		case 33:
			location.x = 271;
			location.y = 212;
			break;
		case 34:
			location.x = 271;
			location.y = 242;
			break;
		case 35:
			location.x = 301;
			location.y = 242;
			break;
		case 36:
			location.x = 331;
			location.y = 242;
			break;
		case 37:
			location.x = 360;
			location.y = 242;
			break;
		case 38:
			location.x = 390;
			location.y = 242;
			break;
		case 39:
			location.x = 420;
			location.y = 242;
			break;
		case 40:
			location.x = 449;
			location.y = 242;
			break;
		case 41:
			location.x = 449;
			location.y = 286;
			break;
		case 42:
			location.x = 449;
			location.y = 331;
			break;
		case 43:
			location.x = 420;
			location.y = 331;
			break;
		case 44:
			location.x = 390;
			location.y = 331;
			break;
		case 45:
			location.x = 360;
			location.y = 331;
			break;
		case 46:
			location.x = 331;
			location.y = 331;
			break;
		case 47:
			location.x = 301;
			location.y = 331;
			break;
		case 48:
			location.x = 271;
			location.y = 331;
			break;
		case 49:
			location.x = 271;
			location.y = 361;
			break;
		case 50:
			location.x = 271;
			location.y = 391;
			break;
		case 51:
			location.x = 271;
			location.y = 420;
			break;
		case 52:
			location.x = 271;
			location.y = 450;
			break;
		case 53:
			location.x = 271;
			location.y = 480;
			break;
		case 54:
			location.x = 271;
			location.y = 509;
			break;
		case 55:
			location.x = 226;
			location.y = 509;
			break;
		}
	}
	/**
	 * The same 56-square loop for a 768-wide screen, with neighbouring squares about 48 apart.
	 */
	private void placeTrack768(int s) {
		switch (s) {
		case 0:
			location.x = 290;
			location.y = 814;
			break;
		case 1:
			location.x = 290;
			location.y = 768;
			break;
		case 2:
			location.x = 290;
			location.y = 720;
			break;
		case 3:
			location.x = 290;
			location.y = 672;
			break;
		case 4:
			location.x = 290;
			location.y = 625;
			break;
		case 5:
			location.x = 290;
			location.y = 577;
			break;
		case 6:
			location.x = 290;
			location.y = 529;
			break;
		case 7:
			location.x = 243;
			location.y = 529;
			break;
		case 8:
			location.x = 195;
			location.y = 529;
			break;
		case 9:
			location.x = 148;
			location.y = 529;
			break;
		case 10:
			location.x = 100;
			location.y = 529;
			break;
		case 11:
			location.x = 53;
			location.y = 529;
			break;
		case 12:
			location.x = 6;
			location.y = 529;
			break;
		case 13:
			location.x = 6;
			location.y = 458;
			break;
		case 14:
			location.x = 6;
			location.y = 386;
			break;
		case 15:
			location.x = 52;
			location.y = 386;
			break;
		case 16:
			location.x = 100;
			location.y = 386;
			break;
		case 17:
			location.x = 148;
			location.y = 386;
			break;
		case 18:
			location.x = 195;
			location.y = 386;
			break;
		case 19:
			location.x = 243;
			location.y = 386;
			break;
		case 20:
			location.x = 291;
			location.y = 386;
			break;
		case 21:
			location.x = 291;
			location.y = 339;
			break;
		case 22:
			location.x = 291;
			location.y = 291;
			break;
		case 23:
			location.x = 291;
			location.y = 244;
			break;
		case 24:
			location.x = 291;
			location.y = 196;
			break;
		case 25:
			location.x = 291;
			location.y = 148;
			break;
		case 26:
			location.x = 291;
			location.y = 102;
			break;
		case 27:
			location.x = 362;
			location.y = 102;
			break;
		case 28:
			location.x = 434;
			location.y = 102;
			break;
		case 29:
			location.x = 434;
			location.y = 148;
			break;
		case 30:
			location.x = 434;
			location.y = 196;
			break;
		case 31:
			location.x = 434;
			location.y = 244;
			break;
		case 32:
			location.x = 434;
			location.y = 291;
			break;
		case 33:
			location.x = 434;
			location.y = 339;
			break;
		case 34:
			location.x = 434;
			location.y = 386;
			break;
		case 35:
			location.x = 481;
			location.y = 386;
			break;
		case 36:
			location.x = 529;
			location.y = 386;
			break;
		case 37:
			location.x = 577;
			location.y = 386;
			break;
		case 38:
			location.x = 624;
			location.y = 386;
			break;
		case 39:
			location.x = 672;
			location.y = 386;
			break;
		case 40:
			location.x = 719;
			location.y = 386;
			break;
		case 41:
			location.x = 719;
			location.y = 458;
			break;
		case 42:
			location.x = 719;
			location.y = 529;
			break;
		case 43:
			location.x = 672;
			location.y = 529;
			break;
		case 44:
			location.x = 624;
			location.y = 529;
			break;
		case 45:
			location.x = 577;
			location.y = 529;
			break;
		case 46:
			location.x = 529;
			location.y = 529;
			break;
		case 47:
			location.x = 481;
			location.y = 529;
			break;
		case 48:
			location.x = 434;
			location.y = 529;
			break;
		case 49:
			location.x = 434;
			location.y = 577;
			break;
		case 50:
			location.x = 434;
			location.y = 625;
			break;
		case 51:
			location.x = 434;
			location.y = 672;
			break;
		case 52:
			location.x = 434;
			location.y = 720;
			break;
		case 53:
			location.x = 434;
			location.y = 768;
			break;
		case 54:
			location.x = 434;
			location.y = 814;
			break;
		case 55:
			location.x = 362;
			location.y = 814;
			break;
		}
	}
	/**
	 * The same 56-square loop for a 720-wide screen, with neighbouring squares about 44 apart.
	 */
	private void placeTrack720(int s) {
		switch (s) {
		case 0:
			location.x = 273;
			location.y = 764;
			break;
		case 1:
			location.x = 273;
			location.y = 720;
			break;
		case 2:
			location.x = 273;
			location.y = 676;
			break;
		case 3:
			location.x = 273;
			location.y = 631;
			break;
		case 4:
			location.x = 273;
			location.y = 586;
			break;
		case 5:
			location.x = 273;
			location.y = 542;
			break;
		case 6:
			location.x = 273;
			location.y = 497;
			break;
		case 7:
			location.x = 228;
			location.y = 497;
			break;
		case 8:
			location.x = 184;
			location.y = 497;
			break;
		case 9:
			location.x = 139;
			location.y = 497;
			break;
		case 10:
			location.x = 95;
			location.y = 497;
			break;
		case 11:
			location.x = 50;
			location.y = 497;
			break;
		case 12:
			location.x = 6;
			location.y = 497;
			break;
		case 13:
			location.x = 6;
			location.y = 430;
			break;
		case 14:
			location.x = 6;
			location.y = 363;
			break;
		case 15:
			location.x = 50;
			location.y = 363;
			break;
		case 16:
			location.x = 95;
			location.y = 363;
			break;
		case 17:
			location.x = 139;
			location.y = 363;
			break;
		case 18:
			location.x = 184;
			location.y = 363;
			break;
		case 19:
			location.x = 228;
			location.y = 363;
			break;
		case 20:
			location.x = 273;
			location.y = 363;
			break;
		case 21:
			location.x = 273;
			location.y = 318;
			break;
		case 22:
			location.x = 273;
			location.y = 274;
			break;
		case 23:
			location.x = 273;
			location.y = 229;
			break;
		case 24:
			location.x = 273;
			location.y = 184;
			break;
		case 25:
			location.x = 273;
			location.y = 140;
			break;
		case 26:
			location.x = 273;
			location.y = 96;
			break;
		case 27:
			location.x = 340;
			location.y = 96;
			break;
		case 28:
			location.x = 407;
			location.y = 96;
			break;
		case 29:
			location.x = 407;
			location.y = 140;
			break;
		case 30:
			location.x = 407;
			location.y = 184;
			break;
		case 31:
			location.x = 407;
			location.y = 229;
			break;
		case 32:
			location.x = 407;
			location.y = 274;
			break;
		case 33:
			location.x = 407;
			location.y = 318;
			break;
		case 34:
			location.x = 407;
			location.y = 363;
			break;
		case 35:
			location.x = 452;
			location.y = 363;
			break;
		case 36:
			location.x = 496;
			location.y = 363;
			break;
		case 37:
			location.x = 541;
			location.y = 363;
			break;
		case 38:
			location.x = 586;
			location.y = 363;
			break;
		case 39:
			location.x = 630;
			location.y = 363;
			break;
		case 40:
			location.x = 674;
			location.y = 363;
			break;
		case 41:
			location.x = 674;
			location.y = 430;
			break;
		case 42:
			location.x = 674;
			location.y = 497;
			break;
		case 43:
			location.x = 630;
			location.y = 497;
			break;
		case 44:
			location.x = 586;
			location.y = 497;
			break;
		case 45:
			location.x = 541;
			location.y = 497;
			break;
		case 46:
			location.x = 496;
			location.y = 497;
			break;
		case 47:
			location.x = 452;
			location.y = 497;
			break;
		case 48:
			location.x = 407;
			location.y = 497;
			break;
		case 49:
			location.x = 407;
			location.y = 542;
			break;
		case 50:
			location.x = 407;
			location.y = 586;
			break;
		case 51:
			location.x = 407;
			location.y = 631;
			break;
		case 52:
			location.x = 407;
			location.y = 676;
			break;
		case 53:
			location.x = 407;
			location.y = 720;
			break;
		case 54:
			location.x = 407;
			location.y = 764;
			break;
		case 55:
			location.x = 340;
			location.y = 764;
			break;
		}
	}
	
	/**
	 * The same 56-square loop for a 1080-wide screen, with neighbouring squares about 67 apart.
	 */
	private void placeTrack1080(int s) {
		switch (s) {
		case 0:
			location.x = 411;
			location.y = 1147;
			break;
		case 1:
			location.x = 411;
			location.y = 1081;
			break;
		case 2:
			location.x = 411;
			location.y = 1014;
			break;
		case 3:
			location.x = 411;
			location.y = 947;
			break;
		case 4:
			location.x = 411;
			location.y = 880;
			break;
		case 5:
			location.x = 411;
			location.y = 813;
			break;
		case 6:
			location.x = 411;
			location.y = 746;
			break;
		case 7:
			location.x = 344;
			location.y = 746;
			break;
		case 8:
			location.x = 277;
			location.y = 746;
			break;
		case 9:
			location.x = 210;
			location.y = 746;
			break;
		case 10:
			location.x = 143;
			location.y = 746;
			break;
		case 11:
			location.x = 76;
			location.y = 746;
			break;
		case 12:
			location.x = 10;
			location.y = 746;
			break;
		case 13:
			location.x = 10;
			location.y = 645;
			break;
		case 14:
			location.x = 10;
			location.y = 545;
			break;
		case 15:
			location.x = 76;
			location.y = 545;
			break;
		case 16:
			location.x = 143;
			location.y = 545;
			break;
		case 17:
			location.x = 210;
			location.y = 545;
			break;
		case 18:
			location.x = 277;
			location.y = 545;
			break;
		case 19:
			location.x = 344;
			location.y = 545;
			break;
		case 20:
			location.x = 411;
			location.y = 545;
			break;
		case 21:
			location.x = 411;
			location.y = 478;
			break;
		case 22:
			location.x = 411;
			location.y = 411;
			break;
		case 23:
			location.x = 411;
			location.y = 344;
			break;
		case 24:
			location.x = 411;
			location.y = 277;
			break;
		case 25:
			location.x = 411;
			location.y = 210;
			break;
		case 26:
			location.x = 411;
			location.y = 144;
			break;
		case 27:
			location.x = 511;
			location.y = 144;
			break;
		case 28:
			location.x = 612;
			location.y = 144;
			break;
		case 29:
			location.x = 612;
			location.y = 210;
			break;
		case 30:
			location.x = 612;
			location.y = 277;
			break;
		case 31:
			location.x = 612;
			location.y = 344;
			break;
		case 32:
			location.x = 612;
			location.y = 411;
			break;
		case 33:
			location.x = 612;
			location.y = 478;
			break;
		case 34:
			location.x = 612;
			location.y = 545;
			break;
		case 35:
			location.x = 679;
			location.y = 545;
			break;
		case 36:
			location.x = 745;
			location.y = 545;
			break;
		case 37:
			location.x = 812;
			location.y = 545;
			break;
		case 38:
			location.x = 879;
			location.y = 545;
			break;
		case 39:
			location.x = 946;
			location.y = 545;
			break;
		case 40:
			location.x = 1012;
			location.y = 545;
			break;
		case 41:
			location.x = 1012;
			location.y = 645;
			break;
		case 42:
			location.x = 1012;
			location.y = 746;
			break;
		case 43:
			location.x = 946;
			location.y = 746;
			break;
		case 44:
			location.x = 879;
			location.y = 746;
			break;
		case 45:
			location.x = 812;
			location.y = 746;
			break;
		case 46:
			location.x = 745;
			location.y = 746;
			break;
		case 47:
			location.x = 679;
			location.y = 746;
			break;
		case 48:
			location.x = 612;
			location.y = 746;
			break;
		case 49:
			location.x = 612;
			location.y = 813;
			break;
		case 50:
			location.x = 612;
			location.y = 880;
			break;
		case 51:
			location.x = 612;
			location.y = 947;
			break;
		case 52:
			location.x = 612;
			location.y = 1014;
			break;
		case 53:
			location.x = 612;
			location.y = 1081;
			break;
		case 54:
			location.x = 612;
			location.y = 1147;
			break;
		case 55:
			location.x = 511;
			location.y = 1147;
			break;
		}
	}
	

	/**
	 * Prepares the token's image, size and glow and places it from homeIndexBefore plus roll.
	 * homeIndexAfter is only compared with homeIndexBefore and is never used as a position.
	 * Example: RED, homeIndexBefore 50, roll 4, not in the home run and on the main track gives
	 * placeTrack(54). RED already in the home run with roll 3 gives placeFinal(58).
	 */
	public void setup(Pawn newGame, String newColorName, int homeIndexBefore, int roll, int homeIndexAfter) {
		game = newGame;
		colorName = newColorName;
		// Equal before and after indexes are read as a token that did not move along the loop, so
		// it is drawn on the final path just like one whose Pawn reports inHomeRun.
		if (homeIndexBefore == homeIndexAfter || game.inHomeRun) {
			// this was already in home run before the move,
			// or the homeIndexBefore and Homeindex after are the same,
			// so it already was home.
			// place on the final homerun path
			onFinalPath = true;
			// sets the dimensions of black chip, used for final homerun path.
			if (colorName.equals("RED") || colorName.equals("GREEN")) {
				// horizontal
				int screenWidth = GameConfig.screenWidth;
				// RED and GREEN final slots line a column of constant x, so their chip is wider
				// than tall. YELLOW and BLUE slots lie in a row and get the transposed size in the
				// branch below. Each pair keeps roughly a 2:1 ratio, for example 168 by 86 on the
				// default table.
				if (screenWidth == 480) {
					this.width = 52;
					this.height = 27;
				} else if (screenWidth == 720) {
					this.width = 80;
					this.height = 41;
				} else if (screenWidth == 1080) {
					this.width = 119;
					this.height = 61;
				} else if (screenWidth == 768) {
					this.width = 84;
					this.height = 43;
				} else {
					this.width = 168;
					this.height = 86;
				}
			} else {
				// vertical
				int screenWidth = GameConfig.screenWidth;
				if (screenWidth == 480) {
					this.width = 27;
					this.height = 52;
				} else if (screenWidth == 720) {
					this.width = 41;
					this.height = 80;
				} else if (screenWidth == 1080) {
					this.width = 61;
					this.height = 119;
				} else if (screenWidth == 768) {
					this.width = 43;
					this.height = 84;
				} else {
					this.width = 86;
					this.height = 168;
				}
			}
			// The final path uses the same black region for every color; only the fixed width and
			// height above differ by color.
			image = Assets.rectBlack;
			sprite.setRegion(image);
			// Replaces the glow manager with one fading alpha from 0.5 toward 0.
			stopGlow();
		} else {
			// not previously on home run
			onFinalPath = false;
			// An unrecognised colorName leaves image unchanged, so the next two steps use whatever
			// region was there before.
			if (colorName.equals("RED")) {
				image = Assets.circleRed;
			} else if (colorName.equals("BLUE")) {
				image = Assets.circleBlue;
			} else if (colorName.equals("YELLOW")) {
				image = Assets.circleYellow;
			} else if (colorName.equals("GREEN")) {
				image = Assets.circleGreen;
			}
			sprite.setRegion(image);
			// Circle tokens take their size from the atlas region's pixel size, unlike the fixed
			// per-width table used for final-path chips.
			this.width = image.getRegionWidth();
			this.height = image.getRegionHeight();
			startGlow();
		}

		// Placement uses the starting index plus roll, not homeIndexAfter; on the final path,
		// placeOnBoard instead adds roll to a per-color base.
		placeOnBoard(homeIndexBefore, roll);

	}
	
	/**
	 * Recomputes the token's look and target index after a move and then hands that index to
	 * moveTo. hruns is an extra step count added only under the blocked or in-home-run rules
	 * below. foundAtIndex is the index a move must pass to count as entering the final path.
	 */
	public void setupAfterMove(Pawn newGame, String newColorName, int homeIndexBefore,
			int roll, int hruns, int foundAtIndex) {
		game = newGame;
		colorName = newColorName;
		int homeIndexAfter;
		
		// && binds tighter than ||, so this test has three alternatives. The first is that the
		// move passes foundAtIndex when hruns is counted and throughHome is set. The second is
		// that it passes foundAtIndex without hruns and enteringHome is set. The third is that the
		// token is already inHomeRun. Example: homeIndexBefore 50, roll 3, hruns 2 and
		// foundAtIndex 54 give 55 > 54, so with blocked the token goes to the final path.
		if ((homeIndexBefore <= foundAtIndex)&&((homeIndexBefore + roll +hruns) > foundAtIndex) && game.blocked ||
			(homeIndexBefore <= foundAtIndex)&&((homeIndexBefore + roll) > foundAtIndex) && game.frozen || 
			game.inHomeRun) {
			// place on the final homerun path
			onFinalPath = true;
			// sets the dimensions of black chip, used for final homerun path.
			if (colorName.equals("RED") || colorName.equals("GREEN")) {
				// horizontal
				int screenWidth = GameConfig.screenWidth;
				if (screenWidth == 480) {
					this.width = 52;
					this.height = 27;
				} else if (screenWidth == 720) {
					this.width = 80;
					this.height = 41;
				} else if (screenWidth == 1080) {
					this.width = 119;
					this.height = 61;
				} else if (screenWidth == 768) {
					this.width = 84;
					this.height = 43;
				} else {
					this.width = 168;
					this.height = 86;
				}
			} else {
				// vertical
				int screenWidth = GameConfig.screenWidth;
				if (screenWidth == 480) {
					this.width = 27;
					this.height = 52;
				} else if (screenWidth == 720) {
					this.width = 41;
					this.height = 80;
				} else if (screenWidth == 1080) {
					this.width = 61;
					this.height = 119;
				} else if (screenWidth == 768) {
					this.width = 43;
					this.height = 84;
				} else {
					this.width = 86;
					this.height = 168;
				}
			}
			image = Assets.rectBlack;
			sprite.setRegion(image);
			stopGlow();
			// A token already in the home run gets its slot rebuilt from a color base, not from
			// homeIndexBefore. The exception is the frozen case, which advances exactly one slot
			// from homeIndexBefore; for example, 57 becomes 58.
			if (game.inHomeRun) {
				if (game.frozen){
					homeIndexAfter = homeIndexBefore+1;
				} else {
					// already in Homerun, so adjust accordingly
					if (colorName.equals("RED")){
						// Each color base is one less than the first slot of its final group, so
						// roll 1 with no hruns lands on the first slot. RED with roll 2 and hruns
						// 1 gives 58, which placeFinal draws at (684,1346) on the default table.
						homeIndexAfter = roll+55+hruns;
					}else if (colorName.equals("BLUE")) {
						homeIndexAfter = roll+41+hruns;
					} else if (colorName.equals("YELLOW")) {
						homeIndexAfter = roll+13+hruns;
					} else if (colorName.equals("GREEN")) {
						homeIndexAfter = roll+27+hruns;
					} else {
						// Zero has no final-slot entry, so moveTo leaves location unchanged while
						// position becomes 100.
						homeIndexAfter = 0;
					}
				}
			} else {
				// was not in home run before, and moves into home now
				if (game.frozen){
					// hruns counts only when not frozen, matching the blocked and
					// frozen tests in the condition above.
					homeIndexAfter = homeIndexBefore + roll;
				} else {
					// The sum is passed to placeFinal as it stands, so it only maps to a drawn
					// slot when it lands in the table's 14-19, 28-33, 42-47 or 56-61 groups.
					homeIndexAfter = homeIndexBefore + roll +hruns;
				}
			}
		} else {
			// not on final homerun
			onFinalPath = false;
			if (colorName.equals("RED")) {
				image = Assets.circleRed;
			} else if (colorName.equals("BLUE")) {
				image = Assets.circleBlue;
			} else if (colorName.equals("YELLOW")) {
				image = Assets.circleYellow;
			} else if (colorName.equals("GREEN")) {
				image = Assets.circleGreen;
			}
			sprite.setRegion(image);
			this.width = image.getRegionWidth();
			this.height = image.getRegionHeight();
			startGlow();
			// On the main loop hruns is added only when blocked. For example, from 40 with roll 4
			// and hruns 2, blocked gives 46 and not blocked gives 44. Values past 55 are wrapped
			// by moveTo.
			if (!game.blocked){
				homeIndexAfter = homeIndexBefore + roll;
			} else {
				homeIndexAfter = homeIndexBefore + roll +hruns;
			}
		}

		// moveTo rereads onFinalPath set above, so this step has to come after the branch that
		// assigns it.
		moveTo(homeIndexAfter);

	}

	/**
	 * Bounds and color are reset from location, width, height and tint on every call, so a
	 * placement or tint change appears at the next frame without touching the sprite elsewhere.
	 */
	public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch) {
		sprite.setBounds(location.x,location.y, width, height);
		sprite.setColor(tint);
		sprite.draw(batch);
	}
	
	/**
	 * Drops any running glow by building a new manager. It then starts an endless tween (repeat
	 * -1, no delay) of type 2 on this token through the registered TokenAccessor, toward the four
	 * values 1, 1, 1 and 0. The starting alpha set just before is 0.5.
	 */
	private void stopGlow() {
		tint.a = 0.5f;
		float dur = 1000;
		float opac = 0f;
		glow = new TweenManager();
		// target passes four values, the count allowed by setCombinedAttributesLimit(4) in the constructor.
		Tween.to(this, 2, dur).
		target(1, 1, 1, opac).repeat(-1, 0)
		.start(glow);
	}
	/**
	 * Same endless tween as stopGlow but from alpha 0.6 toward 0.2, used for circle tokens on the
	 * main loop or at their start square.
	 */
	private void startGlow() {
		tint.a = 0.6f;
		float dur = 1000;
		float opac = .2f;
		glow = new TweenManager();
		Tween.to(this, 2, dur).
		target(1, 1, 1, opac).repeat(-1, 0)
		.start(glow);
	}
	
	/**
	 * Swaps the object draw reads; a previously returned getTint object is no longer used, and
	 * startGlow or stopGlow will change the alpha of this new object.
	 */
	public void setTint(Color c){
		tint = c;
	}
	
	/**
	 * Both calls change static Tween Engine settings shared by every tween in the program, and
	 * they run again for each Token built. The limit of 4 allows the four target values passed in
	 * startGlow and stopGlow.
	 */
	public Token(){
		super();
		Tween.setCombinedAttributesLimit(4);
		Tween.registerAccessor(Token.class, new TokenAccessor());
	}
	
	/**
	 * Called after a move has been made to the token.  This
	 * determines where to place the sprite for the new position
	 * on the board
	 */
	public void moveTo(int homeIndex){
		
		// Off the final path, a token flagged atHome goes to its color's start square (RED 0,
		// YELLOW 14, GREEN 28, BLUE 42) regardless of homeIndex. A main-track token has 56
		// subtracted once if homeIndex exceeds 55, so 58 becomes square 2. With neither flag set,
		// position and location stay as they were.
		if (!onFinalPath){
			// not on final path, place on normal game path.
			if (game.atHome == true){
				// at start, place at beginning spot for each color
				if (colorName.equals("RED")) {
					placeTrack(0);
				} else if (colorName.equals("BLUE")) {
					placeTrack(42);
				} else if (colorName.equals("YELLOW")) {
					placeTrack(14);
				} else if (colorName.equals("GREEN")) {
					placeTrack(28);
				}
			} else if (game.onMainTrack) {
				if (homeIndex > 55){
						homeIndex=homeIndex-56;
				}
				placeTrack(homeIndex);
			}
		} else {
			// on final path, place on the final path spot
			placeFinal(homeIndex);
		}
	}
	
	/**
	 * Works like moveTo but builds the index itself: homeIndex plus roll on the main loop, or a
	 * color base plus roll on the final path. Example: homeIndex 53 and roll 5 give 58, wrapped
	 * once to 2. On the final path, BLUE with roll 4 gives 45, drawn as the fourth slot of BLUE's
	 * row.
	 */
	public void placeOnBoard(int homeIndex, int roll){
		int placeHomeIndex;
		if (!onFinalPath){
			// not on final path, place on normal game path.
			if (game.atHome == true){
				// at start, place at beginning spot for each color
				if (colorName.equals("RED")) {
					placeTrack(0);
				} else if (colorName.equals("BLUE")) {
					placeTrack(42);
				} else if (colorName.equals("YELLOW")) {
					placeTrack(14);
				} else if (colorName.equals("GREEN")) {
					placeTrack(28);
				}
			} else if (game.onMainTrack) {
				placeHomeIndex = homeIndex + roll;
				if (placeHomeIndex > 55){
					placeHomeIndex=placeHomeIndex-56;
				}
				placeTrack(placeHomeIndex);
			}
		} else {
			// on final path, place on the final path spot for this color
			if (colorName.equals("RED")) {
				placeFinal(55+roll);
			} else if (colorName.equals("BLUE")) {
				placeFinal(41+roll);
			} else if (colorName.equals("YELLOW")) {
				placeFinal(13+roll);
			} else if (colorName.equals("GREEN")) {
				placeFinal(27+roll);
			}
		}
	}
	
	/**
	 * Advances only the tween in the current glow manager by delta. glow is null until setup or
	 * setupAfterMove has run.
	 */
	public void act(float delta) {
		glow.update(delta);
	}
}
