// Stand-in for the StartApp ad SDK, which is not served: ad services are not rebuilt here.
package com.startapp.android.publish.adsCommon;

public class Ad {

    public String getErrorMessage() {
        return null;
    }
}
