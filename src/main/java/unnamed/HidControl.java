package unnamed;

/** A mapped field of an input report, keyed for logs and de-duplication. */
public abstract class HidControl {
    public final int reportId;
    public final String key;

    protected HidControl(int reportId, String key) {
        this.reportId = reportId;
        this.key = key;
    }
}
