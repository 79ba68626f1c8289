package unnamed;

/** The app's callback for an AudioSource's events. */
public interface AudioSourceCallback {
}
