import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Record stores by number: store n is the record store named "n". An RMS failure becomes a
 * RuntimeException.
 */
public final class RecordStorage
{
	public static boolean exists(int store)
	{
		String[] names = RecordStore.listRecordStores();
		// listRecordStores gives null when the MIDlet has no store, and then this returns false.
		for (int n = 0; names != null && n < names.length; n++)
		{
			if (names[n].equals(String.valueOf(store)) == true)
			{
				return true;
			}
		}
		return false;
	}


	public static byte[] read(int store, int recordId)
	{
		try
		{
			// false: a store that does not exist throws instead of being created, and that becomes
			// a RuntimeException.
			RecordStore rs = RecordStore.openRecordStore(String.valueOf(store), false);
			try
			{
				return rs.getRecord(recordId);
			}
			finally
			{
				// Closed even when getRecord throws, so every open is matched by a close.
				rs.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException("RecordStorage:  Could not read " + store + ": " + e);
		}
	}


	/**
	 * Creates the store when needed, then sets the record, or adds it when it is not there yet.
	 */
	public static void write(int store, int recordId, byte[] bytes)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(String.valueOf(store), true);
			try
			{
				rs.setRecord(recordId, bytes, 0, bytes.length);
			}
			catch (InvalidRecordIDException e)
			{
				// An id that does not exist yet is added; addRecord takes the store's next id,
				// which is 1 in a new store.
				rs.addRecord(bytes, 0, bytes.length);
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException("RecordStorage:  Could not write " + store + ": " + e);
		}
	}


	public static void delete(int store)
	{
		try
		{
			// Throws if the store does not exist or is still open.
			RecordStore.deleteRecordStore(String.valueOf(store));
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException("RecordStorage:  Could not delete " + store + ": " + e);
		}
	}
}
