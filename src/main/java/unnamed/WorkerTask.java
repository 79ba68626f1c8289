package unnamed;

/** Tag 1 reads a HID interface (target: HidInterfaceReader); tag 8 tells a ReleaseListener. */
public final class WorkerTask implements Runnable {
    public final byte tag;
    public Object target;

    public WorkerTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        switch (tag) {
            case 1:
                ((HidInterfaceReader) target).readReports();
                return;
            default:
                ((ReleaseListener) target).onReleased();
        }
    }
}
