package unnamed;

import java.util.List;

/** The player, which the host hands in. */
public interface PlayerHandle {
    /** The uids of the current timeline's periods, in order. */
    List<Object> currentTimeline();

    int currentPeriodIndex();
}
