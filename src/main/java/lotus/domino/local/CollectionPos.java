/*
 * A position in a view: tumbler[0..level] holds the 1-based position at each depth, the top
 * level first. The back-end fills it for the entries it finds.
 */
package lotus.domino.local;

class CollectionPos
{
	int[] tumbler = new int[32];
	int level;
	int minLevel = 0;
	int maxLevel = 32;

	void copyPos(CollectionPos pos)
	{
		System.arraycopy(pos.tumbler, 0, tumbler, 0, tumbler.length);
		level = pos.level;
		minLevel = pos.minLevel;
		maxLevel = pos.maxLevel;
	}
}
