/*
 * Turns each display-info change into a network type code for its NetworkTypeListener, checking
 * the override type: NR NSA and NR advanced both count as 10, anything else as 5.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** Tag 0: the display info tells 4G (5) from 5G NSA (10). */
public final class TelephonyCallbackImpl extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final byte tag;
    public NetworkTypeListener listener;

    public TelephonyCallbackImpl(byte tag) {
        this.tag = tag;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        int override = info.getOverrideNetworkType();
        boolean nsa = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        // For example, no override, or an LTE override, gives false here and reports 5.
        listener.updateNetworkType(nsa ? 10 : 5);
    }
}
