package valrarix._engine30;

/**
 * Fixed capacity of 64 with no growth. count is one past the highest slot in use, and slots below
 * it may be null.
 */
public class ThingManager
{
	protected RenderListener updater = null;
	
	protected volatile Thing[] things;
	private int count = 0;

	/**
	 * Constructs a ThingManager object that manages a set of thing objects.
	 */
	public ThingManager() {
		things = new Thing[64];
	}

	/**
	 * Advances all things in a thing manager based on their elapsed time.
	 * 
	 * @param timeDelta the change in time between this frame and the last frame
	 */
	public synchronized void update(float timeDelta) {
		update(timeDelta, false);
	}
	
	/**
	 * Dead things are detached and nulled in the same pass. count shrinks by one only when the
	 * last slot dies. Example: with slots 0 to 4 full, slot 4 dying gives 4, while slot 2 dying
	 * leaves 5.
	 */
	public synchronized void update(float timeDelta, boolean performUpdates) {
		for (int n = 0; n < count; n++) {
			Thing thing = things[n];
			if (thing != null) {
				if (thing.isDead()) {
					thing.detach();
					things[n] = null;

					if (count == n + 1) {
						count -= 1;
					}
				} else if (performUpdates) {
					thing.update(timeDelta);
				} else {
					thing.advance(timeDelta);
				}
			}
		}
	}

	/**
	 * Draws all things in a thing manager.
	 * 
	 * @param state the TransformState object to use to draw the thing.
	 */
	public synchronized void draw(TransformState state) {
		for (int n = 0; n < count; n++) {
			Thing thing = things[n];
			if (thing != null) {
				thing.draw(state);
			}
		}
	}

	/**
	 * Adds a new thing to a ThingManager instance.
	 * 
	 * @param thing the thing to add
	 * @return true if the thing was successfully added.
	 */
	public synchronized boolean add(Thing thing) {
		boolean result = false;
		// The first empty slot is reused. count rises only when the slot is beyond it.
		for (int n = 0; n < things.length; n++) {
			if (things[n] == null) {
				things[n] = thing;
				thing.manager = this;
				if ((n) >= count) {
					count = n + 1;
					if (count > things.length) {
						count = things.length;
					}
				}
				result = true;
				break;
			}
		}
		if (!result)
			Logger.error("ERROR: thingManager out of space!");
		return result;
	}
	
	/**
	 * Preloads each held thing's mesh and texture.
	 */
	public void prepare(TransformState state) {
		for (int n = 0; n < count; n++) {
			Thing thing = things[n];
			if (thing != null) {
				thing.prepare(state);
			}
		}
	}
}
