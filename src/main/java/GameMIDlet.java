import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the MIDP host starts: loads the tracks and starts the sound thread.
 */
public class GameMIDlet extends MIDlet
{
	/**
	 * Loads the tracks, starts the sound thread with the engine in state 4 and plays track 0.
	 */
	protected void startApp()
	{
		MusicThread.initSounds();
		for (int i = 0; i < 21; i++)
		{
			MusicThread.loadSound(i);
		}
		MusicThread thread = new MusicThread();
		GameEngine.soundListener = thread;
		thread.start();
		GameEngine.state = 4;
		MusicThread.playTrack(0, true);
	}

	/**
	 * Does nothing.
	 */
	protected void pauseApp()
	{
	}

	/**
	 * Ends the sound thread and stops playback.
	 * @param unconditional ignored
	 */
	protected void destroyApp(boolean unconditional)
	{
		MusicThread.running = false;
		MusicThread.stopPlayback();
	}
}
