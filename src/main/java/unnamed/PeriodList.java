/*
 * A plain ArrayList of PeriodId values, with no added behavior.
 */
package unnamed;

import java.util.ArrayList;

public final class PeriodList extends ArrayList<PeriodId> {
}
