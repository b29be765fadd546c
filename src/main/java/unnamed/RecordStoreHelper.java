/*
 * Keeps string values by key in the RMS store named counter, opening and closing it on every call.
 * readValue scans all records for the tag. writeValue overwrites matching records and falls back
 * to insertRecord to append a new one.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// values are stored as records of the form "#key#value"
public final class RecordStoreHelper
{
  private static String storeName = "counter";
  private static RecordStore store;

  private RecordStoreHelper()
  {
  }

  public static String readValue(String key)
  {
    String value = "";
    try
    {
      store = RecordStore.openRecordStore(storeName, true);

      // Record ids start at 1, and when several records contain the tag, the last one wins.
      for (int i = 1; i <= store.getNumRecords(); i++) {
        String tag = "#" + key + "#";
        String record = new String(store.getRecord(i));
        if (record.indexOf(tag) >= 0) {
          value = record.substring(record.indexOf(tag) + tag.length());
        }
      }
      store.closeRecordStore();
    } catch (RecordStoreException e) {
      // A store error yields null, whereas a missing key yields an empty string.
      value = null;
    }
    return value;
  }

  public static String writeValue(String key, String value) {
    String str = "";
    try {
      store = RecordStore.openRecordStore(storeName, true);

      for (int i = 1; i <= store.getNumRecords(); i++) {
        String tag = "#" + key + "#";
        String record = new String(store.getRecord(i));
        if (record.indexOf(tag) >= 0) {
          str = "#" + key + "#" + value;
          store.setRecord(i, str.getBytes(), 0, str.getBytes().length);
        }
      }
      store.closeRecordStore();
      // str still holds the empty literal only when no record matched, so the value is appended
      // instead.
      if (str == "") {
        insertRecord(key, value);
      }
      return "";
    } catch (RecordStoreException e) {
      return e.getMessage();
    }
  }

  private static String insertRecord(String key, String value)
  {
    try {
      store = RecordStore.openRecordStore(storeName, true);

      String str = "#" + key + "#" + value;
      store.addRecord(str.getBytes(), 0, str.getBytes().length);
      store.closeRecordStore();
      return ""; } catch (RecordStoreException e) {
      return e.getMessage();
    }
  }
}
