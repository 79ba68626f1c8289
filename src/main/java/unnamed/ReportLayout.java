/*
 * Holds a raw list of controls and whether reports carry report ids; both are final.
 */
package unnamed;

import java.util.List;

public final class ReportLayout {
    public final List controls;
    public final boolean usesReportIds;

    public ReportLayout(List controls, boolean usesReportIds) {
        this.controls = controls;
        this.usesReportIds = usesReportIds;
    }
}
