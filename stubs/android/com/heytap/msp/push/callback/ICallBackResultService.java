/* Stand-in for ICallBackResultService of the heytap (Oppo) push SDK, which is not served here. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    /** responseCode 0 is success. */
    void onRegister(int responseCode, String registerID);
}
