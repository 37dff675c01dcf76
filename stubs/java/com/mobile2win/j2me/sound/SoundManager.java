/*
 * Stand-in for the outside sound library, which is not to be had here. It holds only what the
 * game calls and plays the listed resources through javax.microedition.media.Manager.
 */
package com.mobile2win.j2me.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundManager implements PlayerListener
{
	/** While false, nothing plays. */
	public boolean enabled = true;

	private String[] files;
	private String[] types;
	private Player player;
	private int current = -1;

	public SoundManager(String[] files, String[] types)
	{
		this.files = files;
		this.types = types;
	}

	/**
	 * Plays sound index, unless it is the one started last and not yet ended; any other sound is
	 * stopped first.
	 * A sound whose player can't be made stays silent.
	 */
	public synchronized void play(int index)
	{
		if (!enabled || index == current)
			return;
		stop();
		current = index;
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream(files[index]), types[index]);
			player.addPlayerListener(this);
			player.start();
		}
		catch (Exception e)
		{
			// no player for this sound (none is made for some types): it stays silent
			player = null;
		}
	}

	/** The game calls this on cursor moves and drawn lines: it plays the selection sound. */
	public void play()
	{
		play(2);
	}

	public synchronized void stop()
	{
		current = -1;
		if (player == null)
			return;
		try
		{
			player.stop();
			player.close();
		}
		catch (Exception e)
		{
		}
		player = null;
	}

	/** Takes up a change of enabled: playback stops once sound is turned off. */
	public void applySettings()
	{
		if (!enabled)
			stop();
	}

	public synchronized void playerUpdate(Player p, String event, Object data)
	{
		if (p == player && PlayerListener.END_OF_MEDIA.equals(event))
		{
			player = null;
			current = -1;
		}
	}
}
