/*
 * Plays one sound resource at a time on a single background thread. play records the file name and
 * wakes the thread, which closes the previous player, opens the resource through XorResourceStream
 * and starts it. The listener clears the playing flag when playback ends, stops or fails. Requests
 * made while sound is disabled or while a track plays are dropped.
 */
package midlet;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.XorResourceStream;

public final class SoundPlayer implements Runnable, PlayerListener
{
	private boolean running = true;

	private String file;

	private Player player;

	private boolean playing;
	
	private boolean enabled = true;

	private static SoundPlayer instance = null;

	public static SoundPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundPlayer();
		}
		return instance;
	}

	private Object lock = new Object();

	private SoundPlayer()
	{
		new Thread(this).start();
	}

	public final void play(String fileName)
	{
		if (!enabled || playing || fileName == null || fileName.length() == 0)
		{
			return;
		}

		file = fileName;

		synchronized (lock)
		{
			lock.notify();
		}
	}

	public final void run()
	{
		while (running)
		{
			synchronized (lock)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// stop() may clear the field on another thread while this track is being opened.
			String file = this.file;
			if (file != null)
			{
				// The previous track's player is released before the next one replaces it.
				Player ended = player;
				player = null;
				if (ended != null)
				{
					ended.close();
				}
				// playing is set before the player is opened so that play calls arriving in the
				// meantime are dropped; both catch blocks reset it.
				playing = true;
				try
				{
					// The MIME type comes from the extension: .wav and .mid get explicit types,
					// and any other name passes null so Manager works out the type from the
					// stream.
					player =
						Manager.createPlayer(
							new XorResourceStream(file),
							file.toLowerCase().endsWith(".wav")
								? "audio/x-wav"
								: (file.toLowerCase().endsWith(".mid")
									? "audio/x-midi"
									: null));
					player.addPlayerListener(this);
					player.realize();
					player.prefetch();
					player.start();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					playing = false;
				}
				catch (MediaException e)
				{
					e.printStackTrace();
					playing = false;
				}
			}
		}
	}

	public final void playerUpdate(Player player, String event, Object data)
	{
		if (event.equals(PlayerListener.CLOSED)
			|| event.equals(PlayerListener.END_OF_MEDIA)
			|| event.equals(PlayerListener.STOPPED)
			|| event.equals(PlayerListener.STOPPED_AT_TIME)
			|| event.equals(PlayerListener.ERROR))
		{
			playing = false;
		}
	}

	/**
	 * Only clears the flag; the loop exits once its next wake-up has finished that pass.
	 */
	public final void terminate()
	{
		running = false;
	}

	/**
	 * Releases the current player and clears file, then wakes the thread, which finds no file and
	 * goes back to waiting.
	 */
	public final void stop()
	{
		if (player != null)
		{
			try
			{
				player.stop();
				player.deallocate();
				player.close();
				player = null;
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}
		}
		file = null;
		synchronized (lock)
		{
			lock.notify();
		}

	}

	public final void setEnabled(boolean yn)
	{
		enabled = yn;
		if (!enabled)
		{
			stop();
		}
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

}
