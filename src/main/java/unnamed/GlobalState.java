/*
 * Fields are mutable, so each global item read during a walk updates its value in place.
 */
package unnamed;

/** The HID global items that the parser tracks. */
public final class GlobalState {
    public int usagePage;
    /**
     * reportSize is bits per field and reportCount the number of fields, so a size of 8 with a
     * count of 2 spans 16 bits.
     */
    public int reportSize;
    public int reportCount;
    public int reportId;

    public GlobalState(int usagePage, int reportSize, int reportCount, int reportId) {
        this.usagePage = usagePage;
        this.reportSize = reportSize;
        this.reportCount = reportCount;
        this.reportId = reportId;
    }
}
