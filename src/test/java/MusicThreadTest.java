import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests of the sound thread's jobs, started as GameMIDlet starts them, through the real MMAPI.
 */
public class MusicThreadTest
{
	private GameMIDlet midlet;
	private MusicThread thread;

	/**
	 * Starts the program as the MIDP host does.
	 */
	@Before
	public void start()
	{
		MusicThread.running = true;
		GameEngine.soundEnabled = true;
		midlet = new GameMIDlet();
		midlet.startApp();
		thread = (MusicThread) GameEngine.soundListener;
	}

	/**
	 * Ends the program and waits for its thread.
	 * @throws InterruptedException if interrupted
	 */
	@After
	public void end() throws InterruptedException
	{
		GameEngine.soundEnabled = true;
		midlet.destroyApp(true);
		thread.join(2000);
	}

	/**
	 * Polls a condition for up to two seconds.
	 * @param condition the condition
	 * @return whether it came true
	 * @throws InterruptedException if interrupted
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Tells whether the current track ends within two seconds.
	 * @return whether currentTrack came back to -1
	 * @throws InterruptedException if interrupted
	 */
	private static boolean ends() throws InterruptedException
	{
		return waitFor(() -> MusicThread.currentTrack == -1);
	}

	/** The start loads the tracks, runs the thread in state 4 and plays track 0. */
	@Test
	public void startPlaysTrackZero()
	{
		assertEquals(4, GameEngine.state);
		assertTrue(thread.isAlive());
		assertEquals(0, MusicThread.currentTrack);
	}

	/** Slots are filled from the pack; unpack finds an entry and throws past the last. */
	@Test
	public void loadFillsSlots() throws Exception
	{
		assertEquals("MThd", new String(MusicThread.trackData[7], 0, 4));
		assertEquals("RIFF", new String(MusicThread.trackData[8], 0, 4));
		byte[] pack = {0, 0, 0, 1, 'a', 0, 0, 0, 2, 'b', 'c'};
		assertArrayEquals(new byte[] {'b', 'c'}, GameEngine.unpack(pack, 1));
		try
		{
			GameEngine.unpack(pack, 2);
			fail();
		}
		catch (EOFException e)
		{
		}
	}

	/** MIDI and WAV tracks play and become current; stopPlayback ends them; a 4-bit WAV plays nothing. */
	@Test
	public void playAndStop()
	{
		MusicThread.playTrack(3);
		assertEquals(3, MusicThread.currentTrack);
		MusicThread.playTrack(9);
		assertEquals(9, MusicThread.currentTrack);
		MusicThread.stopPlayback();
		assertEquals(-1, MusicThread.currentTrack);
		MusicThread.trackData[9][34] = 4;
		MusicThread.playTrack(9);
		assertEquals(-1, MusicThread.currentTrack);
	}

	/** A MIDI track other than 2 stops at its end; track 2, a WAV and a looped track stay. */
	@Test
	public void endOfTrack() throws Exception
	{
		assertFalse(ends());
		MusicThread.playTrack(1);
		assertTrue(ends());
		MusicThread.playTrack(2);
		assertFalse(ends());
		MusicThread.playTrack(10);
		assertFalse(ends());
	}

	/** Disabled sound, track -1 and empty slots play nothing; 0 and 1 do not interrupt 2. */
	@Test
	public void skippedTracks()
	{
		MusicThread.playTrack(2);
		MusicThread.playTrack(1);
		MusicThread.playTrack(-1);
		MusicThread.trackData[5] = null;
		MusicThread.playTrack(5);
		assertEquals(2, MusicThread.currentTrack);
		GameEngine.soundEnabled = false;
		MusicThread.playTrack(8);
		assertEquals(2, MusicThread.currentTrack);
	}

	/** The thread updates the engine in state 4 only, and ends when running is false. */
	@Test
	public void engineLoop() throws Exception
	{
		int first = GameEngine.frame;
		assertTrue(waitFor(() -> GameEngine.frame > first));
		GameEngine.state = 0;
		Thread.sleep(200);
		int idle = GameEngine.frame;
		assertFalse(waitFor(() -> GameEngine.frame > idle));
		MusicThread.running = false;
		thread.join(2000);
		assertFalse(thread.isAlive());
	}
}
