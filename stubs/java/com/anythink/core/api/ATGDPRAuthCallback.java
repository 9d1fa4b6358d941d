// Stand-in for the TopOn (AnyThink) ad SDK: the answer of the EU consent page.
package com.anythink.core.api;

public interface ATGDPRAuthCallback {
    void onAuthResult(int level);

    void onPageLoadFail();
}
