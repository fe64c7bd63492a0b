import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;

import javax.microedition.media.PlayerListener;

/**
 * The game engine members that the sound thread uses.
 */
public final class GameEngine
{
	/** Engine state; the sound thread updates the engine while it is 4. */
	public static int state;
	/** Milliseconds between frames. */
	public static int frameDelay = 50;
	/** Whether sound is played. */
	public static boolean soundEnabled = true;
	/** Listener added to each player; the start sets it to the sound thread. */
	public static PlayerListener soundListener;
	/** Frames advanced so far. */
	public static int frame;

	/**
	 * Advances the engine by one frame.
	 */
	public static void update()
	{
		frame++;
	}

	/**
	 * Reads a whole class-path resource.
	 * @param name resource name
	 * @return the resource's bytes
	 * @throws IOException if it can't be read
	 */
	public static byte[] loadResource(String name) throws IOException
	{
		InputStream in = GameEngine.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Returns one entry of a pack, where each entry is a 4-byte big-endian length and its bytes.
	 * @param data the pack
	 * @param index entry number
	 * @return the entry's bytes
	 * @throws IOException if the pack has no such entry
	 */
	public static byte[] unpack(byte[] data, int index) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		for (int i = 0; i < index; i++)
		{
			in.skipBytes(in.readInt());
		}
		byte[] entry = new byte[in.readInt()];
		in.readFully(entry);
		return entry;
	}
}
