/**
 * A floating effect: type 0 a text line over a value line, type 1 a sprite.
 */
public final class Effect
{
	public char[] text = new char[32];
	public short textLength;
	public char[] valueText = new char[12];
	public short valueLength;
	/**
	 * An effect whose timer is below 0 stays active but is not drawn.
	 */
	public int type, velocityY, timer;
	public Motion motion = new Motion();
	public Sprite sprite;


	/**
	 * Frees it, with no text, so that a later text effect without a message shows none.
	 */
	public void remove()
	{
		motion.active = false;
		textLength = 0;
		sprite = null;
	}
}
