/* Stand-in for IPushActionListener of the vivo push SDK, which is not served here. */
package com.vivo.push;

public interface IPushActionListener {
    /** state 0 is success. */
    void onStateChanged(int state);
}
