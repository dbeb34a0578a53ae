import javax.microedition.rms.RecordStore;

/**
 * Stores and reads game scores and state to the RMS
 */

 class ScoreStore {

  /** RMS store unit */
  private RecordStore recordStore = null;

  /** Database name */
  static final String STORE_NAME = "score";

  /**
   * Reads one string from the RMS record
   * @return		string readed from the RMS
   */
  public String readString() {
    this.openStore();
    String s = this.readFirstRecordText();
    this.closeStore();
    return s;
  }

  /**
   * Overwrites one string to the RMS record
   * @param s	string to be writen to the RMS
   */
  public void saveString(String s) {
    // Deleting the whole store first makes the string become record 1 and drops any other records
    // kept under this name.
    this.deleteStore();
    this.openStore();
    this.addStringRecord(s);
    this.closeStore();
  }

  /**
   * Reads one record from the RMS
   * @param r	number of record in RMS
   * @return	bytearray readed from the RMS
   */
  public byte[] readRecord(int r) {
    this.openStore();
    byte[] b = this.getRecord(r);
    this.closeStore();
    return b;
  }

  /**
   * Save records to the RMS
   * @param b1 bytearray to be writen to the RMS
   * @param b2 bytearray to be writen to the RMS
   * @param b3 bytearray to be writen to the RMS
   */
  public void saveRecords(byte[] b1, byte[] b2, byte[] b3) {
    // Deleting first makes the three arrays land as records 1, 2 and 3 in this order. Readers
    // fetch score, troykas and settings by those numbers.
    this.deleteStore();
    this.openStore();
    this.addRecord(b1);
    this.addRecord(b2);
    this.addRecord(b3);
    this.closeStore();
  }


  /**
   * Opens the store
   */
  public void openStore() {
    try	{
      recordStore = RecordStore.openRecordStore(STORE_NAME, true);
    } catch (Exception e) {}
  }

  /**
   * Closes the store
   */
  public void closeStore() {
    try {
      recordStore.closeRecordStore();
    } catch (Exception e) {}
  }

  /**
   * Deletes the store
   */
  public void deleteStore() {
    // listRecordStores returns null when this MIDlet has no stores. Failures to delete, such as a
    // missing store, are ignored.
    if (RecordStore.listRecordStores()!= null) {
      try {
        RecordStore.deleteRecordStore(STORE_NAME);
      } catch (Exception e) {}
    }
  }

  /**
   * Adds string record into the RMS
   * @param str	string to be stored
   */
  public void addStringRecord(String str) {
    byte[] bytes = str.getBytes();
    try	{
      recordStore.addRecord(bytes, 0, bytes.length);
    } catch (Exception e) {}
  }

  /**
   * Adds bytearray record into the RMS
   * @param bytes bytearray to be stored
   */
  public void addRecord(byte[] bytes) {
    try	{
      recordStore.addRecord(bytes, 0, bytes.length);
    } catch (Exception e) {}
  }

  /**
   * Read text from the first record
   * @return string first readed record
   */
  public String readFirstRecordText() {
    String text = "";
    // A record longer than 50 bytes does not fit and throws, so the result stays "".
    byte[] rec = new byte[50];

    try	{
      int len = recordStore.getRecord(1, rec, 0);
      text = new String(rec, 0, len);
    } catch (Exception e) {}

    return text;
  }

  /**
   * Return bytearray from record
   * @param r record number
   * @return bytearray
   */
  public byte[] getRecord(int r) {
    // Always returns a 50-byte array. A missing record, or r above the record count, leaves it all
    // zeros.
    byte[] rec = new byte[50];
    try   {
      if (r <= recordStore.getNumRecords())  {
        recordStore.getRecord(r, rec, 0);
      }
    } catch (Exception e) {}
    return rec;
  }
}
