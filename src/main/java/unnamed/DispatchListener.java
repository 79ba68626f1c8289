/*
 * Receives either a dispatch's list of results or the error it failed with.
 */
package unnamed;

import java.util.List;

public interface DispatchListener {
    void onResult(List results);

    void onError(Throwable error);
}
