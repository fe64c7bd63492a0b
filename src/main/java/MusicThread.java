import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Sound thread and player helper.
 * Tracks are loaded from "/s_g.bin" and played through MMAPI players:
 * tracks below 8 are MIDI, tracks 8 and above are WAV.
 * While running, the thread drives the game engine in state 4.
 */
public final class MusicThread extends Thread implements PlayerListener
{
    private static Player player;
    public static int currentTrack = -1;
    public static boolean running = true;
    public static byte[][] trackData;
    /**
     * Stops the current MIDI track when it ends or fails, except track 2.
     */
    public void playerUpdate(Player player, String event, Object eventData)
    {
		try
		{		
			// Only MIDI tracks other than track 2 are stopped when they end or fail; track 2 and
			// WAV tracks are left to the player.
			if ((event == PlayerListener.END_OF_MEDIA || event.equals(PlayerListener.ERROR))
					&& currentTrack != 2 && currentTrack < 8)
			{
				stopPlayer();
			}
		}
		catch (Exception e)
		{
		}
    }
    /**
     * Updates the game engine while it is in state 4, otherwise yields.
     */
	public synchronized void run()
	{
		while (running)
		{
			if (GameEngine.state == 4)
			{
				GameEngine.update();
			}
			else
			{
				yield();
			}
			try
			{
				// Sleeps in both branches, so the loop runs once per frameDelay.
				sleep(GameEngine.frameDelay);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Plays a track, optionally in a loop.
	 * @param track track number
	 * @param isLooped loop flag
	 */
	static void playTrack(int track, boolean isLooped)
	{
        if (!GameEngine.soundEnabled || track == -1)
        {
            return;
        }
		// The index must be 0 to 20, as initSounds allocates 21 slots; a slot that failed to load
		// stays null and is skipped.
		if (trackData[track] == null)
        {
            return;
        }
        // tracks 0 and 1 do not interrupt track 2
        if (track == 1 || track == 0)
        {
        	if (currentTrack == 2)
        	{
        		return;
        	}
		}
        // the same MIDI track is already playing
        if (currentTrack == track && track < 8)
        {
        	return;
        }
		stopPlayer();
		player = createPlayer(track);
		if (player == null)
		{
			return;
		}
		player.addPlayerListener(GameEngine.soundListener);
        if (isLooped)
        {
            // MMAPI loop count is the total number of plays, so the track plays 30 times, not
            // endlessly.
            player.setLoopCount(30);
        }
		try
		{
			player.prefetch();
			player.start();
			// Set only after start succeeds; on failure currentTrack stays -1, because stopPlayer
			// reset it.
			currentTrack = track;
		}
		catch (Exception e)
		{
		}
	}
	    
	static void stopPlayer()
	{
		if (!GameEngine.soundEnabled)
		{
			return;
		}
		if (player != null)
		{
			player.removePlayerListener(GameEngine.soundListener);
			closePlayer(player);
			currentTrack = -1;
			player = null;
		}
	}

	static void playTrack(int track)
	{
		playTrack(track, false);
	}

	static void stopPlayback()
	{
		if (!GameEngine.soundEnabled)
		{
			return;
		}
		stopPlayer();
	}

    /**
     * Clears the sound data table and allocates 21 empty slots.
     */
    public static void initSounds()
    {
		trackData = null;
		trackData = new byte[21][]; 
    }

    /**
     * Loads binary sound data from the sound resource file.
     * @param trackNumber number of track to load
     */
	public static void loadSound(int trackNumber)
	{
		try
		{
			// A load failure is swallowed and leaves the slot null.
			trackData[trackNumber] = GameEngine.unpack(GameEngine.loadResource("/s_g.bin"), trackNumber);
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * Creates a player from the track's MIDI or WAV byte array.
	 * @param track track number
	 * @return player created ready to play. If failed, returned value is null.
	 */
	private static Player createPlayer(int track)
	{
		ByteArrayInputStream byteArrayInputStream;
		Player player = null;
		try
		{
			String format;
			if (track >= 8)
			{
				format = "audio/x-wav";
			}
			else
			{
				format = "audio/midi";
			}
			System.out.println("Format is:" + format);
			byteArrayInputStream = new ByteArrayInputStream(trackData[track]);
			player = Manager.createPlayer(byteArrayInputStream, format);
			byteArrayInputStream.close();
			try
			{
				player.realize();
				player.prefetch();
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
		}
		return player;
	}
	
	private static void closePlayer(Player player)
	{
		if (player == null)
		{
			return;
		}
		try
		{
            // Only a started player needs stopping; deallocate then releases resources before
            // close.
            if (player.getState() == Player.STARTED)
			{
				player.stop();
				Thread.yield();
			}
			player.deallocate();
			Thread.yield();
			player.close();
		}
		catch (Exception e)
		{
		}
	}
}
