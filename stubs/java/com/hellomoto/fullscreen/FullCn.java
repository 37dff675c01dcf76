/*
 * Stand-in for the handset maker's full-screen Canvas, which is not to be had here. It holds
 * only what the game calls: a Canvas that hands each key press to KEYPRESSED(int).
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas
{
	protected void keyPressed(int keyCode)
	{
		KEYPRESSED(keyCode);
	}

	public abstract void KEYPRESSED(int keyCode);
}
