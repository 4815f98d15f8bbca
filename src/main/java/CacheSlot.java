// A person as the server describes them: the own user or a friend. photoImageId gives the image id
// of the person's photo, which OkApi fetches into one of the 100 slots of UiHelper.photoBytes.
public final class CacheSlot {
	/** Placeholder image id while no photo is loaded. */
	public static final int PLACEHOLDER = 7;

	/** The person's id. */
	public String uid;
	/** First name. */
	public String firstName;
	/** Last name. */
	public String lastName;
	/** Online state: 0 offline, 1 to 3 the ways of being online. */
	public int online;
	/** Pinned by the user (icon 11, else 12). */
	public boolean pinned;
	/** Status text. */
	public String status;
	/** Birthday: day of the month. */
	public int birthDay;
	/** Birthday: month, 1 to 12. */
	public int birthMonth;
	/** Where the person is from. */
	public String location;

	/** fields: uid, first name, last name, online state, pinned, birthday day, month, from, status. */
	public CacheSlot(String[] fields) {
		uid = fields[0];
		firstName = fields[1];
		lastName = fields[2];
		online = Integer.parseInt(fields[3]);
		pinned = fields[4].equals("1");
		birthDay = Integer.parseInt(fields[5]);
		birthMonth = Integer.parseInt(fields[6]);
		location = fields[7];
		status = fields.length > 8 ? fields[8] : null;
	}

	/**
	 * The image id of the person's photo: 100 + its slot once loaded, else the placeholder. While
	 * photos are switched on (recordData[0]) a missing photo is fetched into the least recently
	 * used slot.
	 */
	public int photoImageId() {
		int oldest = 0;
		for (int i = 0; i < UiHelper.photoUids.length; i++) {
			if (uid.equals(UiHelper.photoUids[i])) {
				UiHelper.photoUseTimes[i] = System.currentTimeMillis();
				return UiHelper.photoBytes[i] != null ? 100 + i : PLACEHOLDER;
			}
			if (UiHelper.photoUseTimes[i] < UiHelper.photoUseTimes[oldest]) {
				oldest = i;
			}
		}
		if (UiHelper.recordData[0] != 0) {
			UiHelper.photoUids[oldest] = uid;
			UiHelper.photoBytes[oldest] = null;
			UiHelper.photoUseTimes[oldest] = System.currentTimeMillis();
			// The picture of the slot's former person leaves the image cache
			for (int i = 0; UiHelper.imageCache != null && i < UiHelper.imageCache.length; i++) {
				if (UiHelper.imageCacheIds[i] == 100 + oldest) {
					UiHelper.imageCache[i] = null;
				}
			}
			OkApi.loadPhoto(oldest, uid);
		}
		return PLACEHOLDER;
	}
}
