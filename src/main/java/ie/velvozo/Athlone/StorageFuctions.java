package ie.velvozo.Athlone;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import android.content.Context;
import android.util.Log;

/**
 * Keeps objects (the global settings, favourite venues) in the app's private files, one file
 * per key, written with Java serialization. Call it off the UI thread.
 */
public class StorageFuctions {

	/** Key of the list of favourite venue ids */
	private static final String FAVOURITE_LIST = "FavouriteList";

	/**
	 * Returns the object stored under the key, null if there is none or it can't be read
	 */
	public Object getObject(Context context, String key) {
		Object object = null;
		ObjectInputStream ois = null;
		try {
			// openFileInput throws FileNotFoundException when nothing was ever stored under the
			// key, so that case returns null without a log line.
			ois = new ObjectInputStream(context.openFileInput(key));
			object = ois.readObject();
		} catch (FileNotFoundException e) {
			// nothing stored under this key
		} catch (IOException e) {
			Log.d("Error reading " + key, e.toString());
		} catch (ClassNotFoundException e) {
			Log.d("Error reading " + key, e.toString());
		} finally {
			try {
				if (ois != null) ois.close();
			} catch (IOException e) {
			}
		}
		// Null means either nothing stored or unreadable data; callers cannot tell the two apart.
		return object;
	}

	/**
	 * Stores the object under the key
	 */
	public void putObject(Object object, Context context, String key) {
		try {
			// MODE_PRIVATE replaces any earlier file, so each put rewrites the whole object under
			// the key.
			ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			try {
				oos.writeObject(object);
			} finally {
				oos.close();
			}
		} catch (IOException e) {
			Log.d("Error saving " + key, e.toString());
			// don't leave a half written file behind
			context.deleteFile(key);
		}
	}

	/**
	 * Removes the object stored under the key
	 */
	public void deleteObject(Context context, String key) {
		context.deleteFile(key);
	}

	/**
	 * Returns the ids of the favourite venues
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getFavouriteList(Context context) {
		Object list = getObject(context, FAVOURITE_LIST);
		// instanceof is false for null and for any other stored type, and both give a fresh empty
		// list; the elements are not checked to be strings.
		if (list instanceof ArrayList) {
			return (ArrayList<String>) list;
		}
		return new ArrayList<String>();
	}

	/**
	 * Adds a venue id to the favourites
	 */
	public void addToFavouriteList(Context context, String venueId) {
		ArrayList<String> list = getFavouriteList(context);
		// The contains check keeps each id once and skips the write when nothing changes.
		if (!list.contains(venueId)) {
			list.add(venueId);
			putObject(list, context, FAVOURITE_LIST);
		}
	}

	/**
	 * Removes a venue id from the favourites
	 */
	public void deleteFromFavouriteList(Context context, String venueId) {
		ArrayList<String> list = getFavouriteList(context);
		// remove returns false when the id is absent, and then nothing is written.
		if (list.remove(venueId)) {
			putObject(list, context, FAVOURITE_LIST);
		}
	}
}
