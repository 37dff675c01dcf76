import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Animation tables read from a resource for AnimationPlayer. The resource holds three tables of
 * shorts, ranges, frames and links, each as its length and then its entries (big-endian). ranges
 * gives each sequence's first and last frame, frames two entries a frame, the first an offset
 * into links, and links the entries that offset points at.
 */
public final class LevelData
{
	short ranges[];
	short frames[];
	short links[];

	/**
	 * The images and the flag are for drawing the frames, which nothing asks for, so they are not
	 * kept.
	 */
	public LevelData(String resource, Image image, Image altImage, boolean flag) throws IOException
	{
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
		try
		{
			ranges = readTable(in);
			frames = readTable(in);
			links = readTable(in);
		}
		finally
		{
			in.close();
		}
	}

	private static short[] readTable(DataInputStream in) throws IOException
	{
		short table[] = new short[in.readShort()];
		for (int i = 0; i < table.length; i++)
			table[i] = in.readShort();
		return table;
	}
}
