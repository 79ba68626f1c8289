package unnamed;

/** Tag 8: the observer (first) receives the value (second). */
public final class PairTask implements Runnable {
    public final byte tag;
    public Object first;
    public Object second;

    public PairTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        ((ValueObserver) first).onValue((ObservedValue) second);
    }
}
