/*
 * Asks Google Play's install referrer service for the referrer string and writes the outcome
 * through Utils.log. getInstance hands out one lazily created helper, while each start call builds
 * its own client; the listener closes that client after the first setup answer, whatever the
 * answer was.
 */
package com.galtetec.appsflyersdk.referre;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.galtetec.interactivesdk.utils.Utils;

/**
 * Singleton. Reads the install referrer from Google Play once and logs it, then ends the connection.
 */
public class GoogleReferrerHelper {
    /**
     * Created on the first getInstance call and kept for the process; the helper holds no other
     * state.
     */
    private static GoogleReferrerHelper helper;

    public static GoogleReferrerHelper getInstance() {
        if (helper == null) {
            helper = new GoogleReferrerHelper();
        }
        return helper;
    }

    public void start(Context context) {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        // The connection is asynchronous, so the referrer arrives later on this listener and start
        // returns at once.
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    // getInstallReferrer can throw, for example a RemoteException when the service
                    // goes away, so any failure is logged instead of escaping the callback.
                    try {
                        Utils.log("referrer：：：" + client.getInstallReferrer().getInstallReferrer());
                    } catch (Exception e) {
                        Utils.log("referrer失败：：：" + e);
                    }
                } else {
                    Utils.log("referrer不可用：：：" + responseCode);
                }
                // Ends the connection after every setup answer, so each client serves a single
                // read.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Only logged; no reconnect is tried.
                Utils.log("referrer断开");
            }
        });
    }
}
