package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tracks the player's media period queue and where its periods stand in the timeline. */
public final class PeriodQueueTracker {
    public ImmutableList<PeriodId> queue = ImmutableList.of();
    public PeriodId playingPeriod;
    public PeriodId readingPeriod;
    public PeriodId currentPeriod;
    public final PeriodInfo periodInfo = new PeriodInfo();
    /** Each tracked period's index in the current timeline. */
    public final Map<PeriodId, Integer> timelineIndexes = new LinkedHashMap<>();

    /**
     * The queue's period that matches the player's current period in its current timeline, or
     * the playing period when the queue is empty and it matches; else none.
     */
    public static PeriodId resolveCurrentPeriod(PlayerHandle player, ImmutableList<PeriodId> queue, PeriodId playingPeriod, PeriodInfo periodInfo) {
        List<Object> timeline = player.currentTimeline();
        int index = player.currentPeriodIndex();
        if (index < 0 || index >= timeline.size()) {
            return null;
        }
        periodInfo.uid = timeline.get(index);
        periodInfo.index = index;
        for (PeriodId period : queue) {
            if (ObjectUtils.areEqual(period.periodUid, periodInfo.uid)) {
                return period;
            }
        }
        return queue.isEmpty() && playingPeriod != null && ObjectUtils.areEqual(playingPeriod.periodUid, periodInfo.uid) ? playingPeriod : null;
    }

    /**
     * Looks each tracked period up in the timeline; a period no longer in it is dropped, and a
     * dropped current period is resolved again by the next snapshot.
     */
    public void refresh(List<Object> timeline) {
        timelineIndexes.clear();
        for (PeriodId period : queue) {
            put(timeline, period);
        }
        if (currentPeriod != null && !timeline.contains(currentPeriod.periodUid)) {
            currentPeriod = null;
        }
        put(timeline, currentPeriod);
        put(timeline, readingPeriod);
    }

    private void put(List<Object> timeline, PeriodId period) {
        if (period != null && timeline.contains(period.periodUid)) {
            timelineIndexes.put(period, timeline.indexOf(period.periodUid));
        }
    }
}
