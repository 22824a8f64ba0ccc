// Stand-in for the Google, Amazon and Millennial Media ad SDKs, ad services that can't be had here:
// a view that, once loaded, shows a text ad for its network and ad unit id.
package adnetworks;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    public final String network;
    public final String adUnitId;
    public int loadCount = 0;

    public AdView(Context context, String network, String adUnitId) {
        super(context);
        this.network = network;
        this.adUnitId = adUnitId;
    }

    /**
     * Sets the text at once, with no network fetch.
     */
    public void loadAd() {
        loadCount++;
        setText(network + " ad #" + loadCount + " for " + adUnitId);
    }
}
